/*
 * Inflates one clickable channel entry and repaints it from a ChannelData given through setData.
 * Of four hint kinds, at most one is shown, chosen in priority order: remote icon, red dot, text
 * hint, then local drawable. The remote and local hints share one image view. The show and hide
 * methods change flags on the shared ChannelData and then repaint. A click stores today's day
 * index for the channel so its remote hint stays hidden for the rest of the day. It then opens a
 * screen chosen by channel id and sends the statistics the data carries.
 */
package com.evrovan.search.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.view.PressTouchListener;
import com.evrovan.cartoon.CartoonHomeActivity;
import com.evrovan.cartoon.cache.CartoonManager;
import com.evrovan.focus.MyFocusActivity;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.search.card.item.CartoonItem;
import com.evrovan.search.lbs.LBSHomeWebViewActivity;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.translate.TranslateHomeActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道项
 */
public class ChannelHolder implements View.OnClickListener {
    public static final String TAG = "Channel";
    protected Context mContext;
    protected View mContentView;
    /**
     * Image view shared by the remote URL hint and the local drawable hint.
     */
    protected RecyclingImageView hint;
    protected TextView title;
    protected ImageView mRedDot;
    protected TextView textHint;
    private ViewGroup mParent;
    protected ChannelData mData;
    /**
     * Set by refreshHintView when the remote hint won; onClick uses it to decide whether to record
     * today as the hide day.
     */
    private boolean isRemoteHintVisible = false;

    public ChannelHolder() {
        this(SogouApplication.getInstance(), null);
    }

    /**
     * A null context falls back to the application instance; parent is only the inflation parent
     * and the view is not attached to it.
     */
    public ChannelHolder(Context context, ViewGroup parent) {
        if (context == null) {
            mContext = SogouApplication.getInstance();
        } else {
            mContext = context;
        }
        mParent = parent;
        // The view is built before any data exists, so refreshView and the hint methods must not
        // run until setData has stored non-null data.
        mContentView = initView();
        mContentView.setTag(this);
    }

    /**
     * Like every show and hide method here, this changes the shared data first. A higher-priority
     * hint still wins on screen, so enabling a lower one may change nothing visible.
     */
    public void showRedDot() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "showRedDot: ");
        }
        mData.setRedDotEnable(true);
        refreshHintView();
    }

    public void hideRedDot() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "hideRedDot: ");
        }
        mData.setRedDotEnable(false);
        refreshHintView();
    }

    /**
     * The text is stored on the data, so it survives later repaints; it shows only when no remote
     * hint or red dot is active.
     */
    public void showTextHint(String hint) {
        mData.setTextHintEnable(true);
        mData.setTextHint(hint);
        refreshHintView();
    }

    public void hideTextHint() {
        mData.setTextHintEnable(false);
        refreshHintView();
    }

    /**
     * A resource id of 0 leaves the local hint off even with the flag set, because tryLocalHint
     * rejects it.
     */
    public void showHintLocal(int resourceId) {
        mData.setLocalHintEnable(true);
        mData.setLocalHintDrawableId(resourceId);
        refreshHintView();
    }

    public void hideHintLocal() {
        mData.setLocalHintEnable(false);
        refreshHintView();
    }


    /**
     * Null data is ignored, keeping the previous data and view unchanged.
     */
    public void setData(ChannelData data) {
        if (data == null) {
            return;
        }
        mData = data;
        refreshView();
    }

    public ChannelData getData() {
        return mData;
    }

    public void refreshView() {
        title.setText(mData.getName());
        // Without an active skin, or in night mode, the stock color resource is used. Otherwise
        // the skin's bottom font color is parsed after a '#' prefix, for example "FF3B30" becomes
        // "#FF3B30". Any exception, from a bad hex string or a null skin part, falls back to the
        // resource.
        if (SkinUtils.hasNoCurrentSkin() || NightModeHelper.isNightModeOn()) {
            NightViewUtils.applyTextColor(title, ChannelEntryView.useLightSkin() ? R.color.home_top_vertical_text_light_skin_normal : R.color.home_top_vertical_text_normal);
        } else {
            SkinItem1 skinItem = SkinUtils.getCurrentSkinItem();
            try {
                int color = Color.parseColor("#" + skinItem.getHomeTop().getBottomFontColor());
                title.setTextColor(color);
            } catch (Exception e) {
                NightViewUtils.applyTextColor(title, ChannelEntryView.useLightSkin() ? R.color.home_top_vertical_text_light_skin_normal : R.color.home_top_vertical_text_normal);
            }
        }

        // This branch runs after the block above, so its color is the one the title ends with.
        // Channel 1 under the light skin gets rgb(255, 59, 48); every other case gets the stock
        // resource color.
        if (1 == mData.getId() && ChannelEntryView.isLightSkin()) {
            title.setTextColor(Color.rgb(255, 59, 48));
        } else {
            NightViewUtils.applyTextColor(title, ChannelEntryView.useLightSkin() ? R.color.home_top_vertical_text_light_skin_normal : R.color.home_top_vertical_text_normal);
        }

        refreshHintView();
    }

    /**
     * 刷新hint view，hint有远程的、红点，文字提示，本地提示四种，其中远程的优先级最高等级最低的是本地hint，
     */
    private void refreshHintView() {
        isRemoteHintVisible = false;
        int id = mData.getId();
        // Short-circuit || stops at the first try method that shows something, and each winner
        // hides the other views itself. The assignment records whether the remote hint won.
        // Example: red dot and text hint both enabled, remote off. tryRedDot returns true,
        // tryTextHint never runs, and only the dot is visible.
        boolean isHandled = (isRemoteHintVisible = tryRemoteHint()) || tryRedDot() || tryTextHint() || tryLocalHint();
        // Nothing is enabled, so all three views are hidden.
        if (!isHandled) {
            hideAnyHint();
        }
    }

    private boolean tryRedDot() {
        boolean isHandled = false;
        if (mData.isRedDotEnable()) {
            hint.setVisibility(View.GONE);
            textHint.setVisibility(View.GONE);
            mRedDot.setVisibility(View.VISIBLE);
            isHandled = true;
        }
        return isHandled;
    }

    private boolean tryTextHint() {
        boolean isHandled = false;
        if (mData.isTextHintEnable()) {
            NightViewUtils.applyTextColor(textHint, ChannelEntryView.useLightSkin() ? R.color.channel_text_hint_text_light_skin : R.color.channel_text_hint_text);
            mRedDot.setVisibility(View.GONE);
            hint.setVisibility(View.GONE);
            textHint.setVisibility(View.VISIBLE);
            textHint.setText(mData.getTextHint());
            isHandled = true;
        }
        return isHandled;
    }

    private boolean tryLocalHint() {
        boolean isHandled = false;
        if (mData.isLocalHintEnable() && (mData.getLocalHintDrawableId() != 0)) {
            mRedDot.setVisibility(View.GONE);
            textHint.setVisibility(View.GONE);
            hint.setVisibility(View.VISIBLE);
            hint.setImageResource(mData.getLocalHintDrawableId());
            isHandled = true;
        }
        return isHandled;
    }

    private boolean tryRemoteHint() {
        boolean isHandled = false;
        // The hint switch must equal the string "true" exactly, so null or "TRUE" fail. The
        // channel must also not have been clicked earlier today.
        if ("true".equals(mData.getHintEnable()) && isTimeToShowRemoteHint(mData.getId())) {
            // Clears any drawable left from a local hint before the URL image is requested.
            hint.setImageDrawable(null);
            mRedDot.setVisibility(View.GONE);
            textHint.setVisibility(View.GONE);
            hint.setVisibility(View.VISIBLE);
            if (NightModeHelper.isNightModeOn()) {
                ImageCache.create(mData.getHintIconUrlNight()).reset(hint);
            } else {
                ImageCache.create(mData.getHintIconUrl()).reset(hint);
            }
            isHandled = true;
        }

        return isHandled;
    }

    private void hideAnyHint() {
        hint.setVisibility(View.GONE);
        textHint.setVisibility(View.GONE);
        mRedDot.setVisibility(View.GONE);
    }

    /**
     * 缓存远程提示隐藏时间
     *
     * @param id channel id
     */
    public static void cacheRemoteHintHideTime(int id) {
        // The key is a fixed prefix plus the channel id; for example, id 14 gets its own key
        // ending in 14. It must stay identical to the key read in isTimeToShowRemoteHint.
        SogouPrefs.putLong("cnannel_last_display_day" + id, DateUtils.getDayIndex(System.currentTimeMillis()));
    }

    public static boolean isTimeToShowRemoteHint(int id) {
        // True unless today's day index equals the stored one; a channel with no stored day is
        // compared against the default 0.
        int today = DateUtils.getDayIndex(System.currentTimeMillis());
        return today != SogouPrefs.getLong("cnannel_last_display_day" + id, 0);
    }

    protected View initView() {
        // The inflater is cloned for mContext and attachToRoot is false, so mParent, which may be
        // null, only supplies layout params.
        mContentView = LayoutInflater.from(mContext).cloneInContext(mContext).inflate(R.layout.item_channel_entry, mParent, false);
        title = (TextView) mContentView.findViewById(R.id.tv_channel_entry);
        hint = (RecyclingImageView) mContentView.findViewById(R.id.im_channel_entry_hint);
        textHint = (TextView) mContentView.findViewById(R.id.tv_text_hint);
        mRedDot = (ImageView) mContentView.findViewById(R.id.red_dot);
        // The whole entry is the click target and this holder handles it in onClick.
        mContentView.setOnClickListener(this);
        initTouchAlpha(mContentView, title, null);
        return mContentView;
    }

    public final View getRootView() {
        return mContentView;
    }

    /**
     * Adds press feedback. While pressed, the image drawable drops to alpha 178 of 255, about 70
     * percent, and returns to 255 on release; the text switches between pressed and normal colors.
     */
    protected void initTouchAlpha(View view, final TextView textView, final ImageView imageView) {
        view.setOnTouchListener(new PressTouchListener() {

            @Override
            protected void onPress(boolean pressed) {
                if (imageView != null) {
                    if (pressed) {
                        imageView.getDrawable().setAlpha(178);
                    } else {
                        imageView.getDrawable().setAlpha(255);
                    }
                }

                if (textView == null) {
                    return;
                }

                // Channel 1 keeps the color refreshView gave it, such as the red light-skin title,
                // during presses.
                if (1 == mData.getId()) {
                    return;
                }

                int textColor = ChannelEntryView.useLightSkin() ? (pressed ? R.color.home_top_vertical_text_light_skin_pressed : R.color.home_top_vertical_text_light_skin_normal) : (pressed ? R.color.home_top_vertical_text_pressed : R.color.home_top_vertical_text_normal);
                NightViewUtils.applyTextColor(textView, textColor);

                // Same skin rule as refreshView: with an active skin, the parsed skin color
                // replaces the pressed or normal resource. A skinned title therefore shows no
                // press change in its text.
                if (SkinUtils.hasNoCurrentSkin() || NightModeHelper.isNightModeOn()) {
                    NightViewUtils.applyTextColor(textView, textColor);
                } else {
                    SkinItem1 skinItem = SkinUtils.getCurrentSkinItem();
                    try {
                        int color = Color.parseColor("#" + skinItem.getHomeTop().getBottomFontColor());
                        textView.setTextColor(color);
                    } catch (Exception e) {
                        e.printStackTrace();
                        NightViewUtils.applyTextColor(textView, textColor);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Throwable is caught so a failed navigation or missing data cannot escape the click
        // handler. Steps after the failure, including statistics, are skipped.
        try {
            int id = mData.getId();
            // 以用户主动点击了频道进行记录，重置频道提示时间
            if (isRemoteHintVisible) {
                // Today is recorded so the remote hint stays hidden until the day index changes.
                // The repaint lets the next hint in priority show right away.
                cacheRemoteHintHideTime(id);
                refreshHintView();
            }
            // Ids 1, 23, 14, 22, -3 and 99 open dedicated screens; any other id opens the channel
            // web view with that channel's URL.
            switch (id) {
                case 1:
                    hideRedDot();
                    // Besides the data flag, the cleared state is also persisted under the novel
                    // red-dot preference.
                    SogouPrefs.getInstance().commitBoolean("show_red_dot_in_novel_channel", false);
                    Intent intent = new Intent(SogouApplication.getInstance(), BookRackActivity.class);
                    // Starting an activity from a non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK, and the slide-in transition can only be applied on
                    // an Activity.
                    if (!(mContext instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
                    }
                    break;
                case 23:
                    TranslateHomeActivity.startAct(mContext);
                    break;
                case 14:
                    LBSHomeWebViewActivity.gotoLBS(mContext, LBSHomeWebViewActivity.FROM_HOME_PAGE_CHANNEL);
                    break;
                case 22:
                    ArrayList<CartoonItem> data = CartoonManager.getInstance().getCartoonItems();
                    // A null list counts as empty. With saved cartoon items the favorites screen
                    // opens; otherwise the suggestions screen opens.
                    int size = (data == null ? 0 : data.size());
                    if (size > 0) {
                        CartoonHomeActivity.startAct(mContext, CartoonHomeActivity.TYPE_FAV);
                    } else {
                        CartoonHomeActivity.startAct(mContext, CartoonHomeActivity.TYPE_SUG);
                    }
                    // The red dot is hidden only when its preference was set, and the preference
                    // is cleared first.
                    if (SogouPrefs.getInstance().readBoolean("show_red_dot_in_cartoon_channel", false)) {
                        SogouPrefs.getInstance().commitBoolean("show_red_dot_in_cartoon_channel", false);
                        hideRedDot();
                    }
                    break;
                case -3:
                    ChannelEditActivity.startAct(mContext, HomeChannelSorter.getEditableChannels());
                    break;
                case 99:
                    MyFocusActivity.startAct(mContext);
                    if (SogouPrefs.getInstance().readBoolean("show_red_dot_in_focus_channel", false)) {
                        SogouPrefs.getInstance().commitBoolean("show_red_dot_in_focus_channel", false);
                        hideRedDot();
                    }
                    break;

                default:
                    Intent channel = new Intent(SogouApplication.getInstance(), ChannelWebViewActivity.class);
                    if (!(mContext instanceof Activity)) {
                        channel.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    channel.putExtra("key.from", 1);
                    channel.putExtra("key.channel", id);
                    // The lookup result is used directly, so an id with no channel throws here and
                    // is caught below without sending statistics.
                    String url = ChannelManager.getChannelById(id).getChannelUrl();
                    channel.putExtra("key.jump.url", url);
                    mContext.startActivity(channel);
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
                    }
                    break;
            }
            dsClickEvent();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a click from the data's statistics list. One entry is sent as an Umeng event, and
     * two are sent as a DataSend pair. Three send the pair from the first two and then an Umeng
     * event from the third. Example: [a, b, c] sends pair (a, b), then event c.
     */
    private void dsClickEvent() {
        List<String> statistics = mData.getStatistics();
        if (statistics != null) {
            final int size = statistics.size();
            if (size == 1) {
                UmengStat.onEvent(statistics.get(0));
            } else if (size == 2) {
                DataSend.sendLogPair(statistics.get(0), statistics.get(1));
            } else if (size == 3) {
                DataSend.sendLogPair(statistics.get(0), statistics.get(1));
                UmengStat.onEvent(statistics.get(2));
            }
        }

        // When present, the A/B test info is also sent as a pingback with its channelId and
        // appendix, independent of the statistics list.
        ABTestInfo info = mData.getAbTestInfo();
        if (info != null) {
            ServiceLocator.getPingbackSender().send(mContext, info.channelId, info.appendix);
        }
    }
}
