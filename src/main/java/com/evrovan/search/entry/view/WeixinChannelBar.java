/*
 * Shows the reading entry's channel strip: a horizontal channel scroller, an expand/collapse
 * button with a red dot and a one-off "new channel" popup, and a read-mode icon. List, focus and
 * scroll calls pass straight through to the ChannelHorizontalScrollView. The red dot and the popup
 * share state through SogouPrefs. NEW_CHANNEL_POINT_PENDING holds a signature while the dot should
 * show, and NEW_CHANNEL_SIG_SHOWN records which signature already had its popup;
 * checkShowNewChannelTip, the popup's dismiss listener and checkHideTipAndRedPoint move that state
 * between them. Views are bound in initViews during construction, so every public method relies on
 * the inflated layout containing these ids.
 */
package com.evrovan.search.entry.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.view.SogouPopupWindow;
import com.evrovan.night.widget.NightRelativeLayout;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.channel.ChannelHorizontalScrollView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 频道条盒子
 */
public class WeixinChannelBar extends NightRelativeLayout {
    /**
     * 微信阅读模式：正常模式 = 1
     */
    public static final int READ_NORMAL_MODE = 1;
    /**
     * 微信阅读模式：开启模式 = 2
     */
    public static final int READ_OPEN_MODE = 2;

    /**
     * Holds the channel items; list, focus, indicator and scroll calls all delegate to it.
     */
    private ChannelHorizontalScrollView mChannelHorizontalScrollBar;
    private View mChannelExpandOrCloseBtn; // 频道扩展、收起按钮
    private ConstraintLayout operationLayout;
    private ImageView readModeView;
    private View mNewChannelRedPoint;       //小红点
    private Animation mChannelBarRightSwitchBtnUp2DownAnimation;  // 控制关闭频道管理栏按钮从上到下的动画
    private Animation mChannelBarRightSwitchBtnDown2UpAnimation;  // 控制打开频道管理栏按钮从下到上的动画

    /**
     * Rebuilt by each initNewChannelPop call with non-empty text; it stays null until then, and
     * the previous popup is kept when the text is empty.
     */
    private PopupWindow mNewChannelTip;     //新频道提示
    private SogouPopupWindow mPopupWindow;

    public WeixinChannelBar(Context context) {
        super(context);
        initViews();
    }

    public WeixinChannelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WeixinChannelBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates with this view as the root so the children attach to the bar, then binds them. The
     * red dot starts visible only when a pending signature is still stored in preferences, such as
     * one written back by an earlier popup dismissal.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).cloneInContext(getContext()).inflate(R.layout.layout_entry_weixin_channelbar, this);
        mChannelHorizontalScrollBar = (ChannelHorizontalScrollView) findViewById(R.id.view_channels);
        mChannelExpandOrCloseBtn = findViewById(R.id.im_channels);
        operationLayout = (ConstraintLayout)findViewById(R.id.operation_layout);
        readModeView = (ImageView)findViewById(R.id.open_news_reading_mode);
        mNewChannelRedPoint = findViewById(R.id.iv_new_channel_point);
        String point = SogouPrefs.getInstance().readString("NEW_CHANNEL_POINT_PENDING", "");
        mNewChannelRedPoint.setVisibility(TextUtils.isEmpty(point) ? GONE : VISIBLE);
        initAnimation();
    }

    /**
     * Shows the popup only when the CONFIG_NEW_CHANNEL JSON is non-empty and the current signature
     * is non-empty and differs from the stored shown one. For example, stored "a" and current "b"
     * shows it once, and the next call finds "b" stored and does nothing. A JSON parse failure is
     * swallowed before anything is committed, so the same signature is tried again on the next
     * call.
     */
    public void checkShowNewChannelTip() {
        final String showedSig = SogouPrefs.getInstance().readString("NEW_CHANNEL_SIG_SHOWN", null);
        String alertTxt = SogouPrefs.getInstance().readString("CONFIG_NEW_CHANNEL", null);
        if (!TextUtils.isEmpty(alertTxt)) {
            final String sig = PrefManager.getSogouSigPref().getString("weixin_new_channel");
            if (!TextUtils.isEmpty(sig) && !sig.equals(showedSig)) {
                try {
                    JSONObject json = new JSONObject(alertTxt);
                    alertTxt = json.optString("alert");
                    showNewChannelPop(alertTxt);
                    // The signature is recorded and the pending dot cleared only after the popup
                    // was requested, so a failed parse leaves both untouched.
                    SogouPrefs.getInstance().commitString("NEW_CHANNEL_SIG_SHOWN", sig);
                    SogouPrefs.getInstance().commitString("NEW_CHANNEL_POINT_PENDING", "");
                    // After 5000 ms the dismiss listener is attached and the popup is closed. If
                    // the popup was still showing, that dismissal stores the signature as pending
                    // again and shows the red dot, which then stays until checkHideTipAndRedPoint
                    // clears it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mNewChannelTip != null) {
                                mNewChannelTip.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        SogouPrefs.getInstance().commitString("NEW_CHANNEL_POINT_PENDING", sig);
                                        if (mNewChannelRedPoint != null) {
                                            mNewChannelRedPoint.setVisibility(VISIBLE);
                                        }
                                    }
                                });
                            }
                            hideNewChannelPop();
                        }
                    }, 5000);
                } catch (Throwable e) {
                }
            }
        }
    }

    private void initNewChannelPop(String alertTxt) {
        if (TextUtils.isEmpty(alertTxt)) {
            return;
        }
        // Caps the text at 10 characters plus an ellipsis: a 14-character alert becomes its first
        // 10 characters followed by "...".
        if (alertTxt.length() > 10) {
            alertTxt = alertTxt.substring(0, 10) + "...";
        }
        // The tip layout's root must be a TextView, since the inflated view is cast to one before
        // its text is set.
        View view = LayoutInflater.from(getContext()).cloneInContext(getContext()).inflate(R.layout.layout_new_channel_tips, null);
        ((TextView) view).setText(alertTxt);

        mNewChannelTip = new SogouPopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mNewChannelTip.setTouchable(true);
        mNewChannelTip.setOutsideTouchable(true);
        // A background drawable is set alongside outside-touchable so that taps outside the popup
        // can dismiss it on platform versions where that needs a background.
        mNewChannelTip.setBackgroundDrawable(new BitmapDrawable());
    }

    private void showNewChannelPop(String alertTxt) {
        initNewChannelPop(alertTxt);
        if (mNewChannelTip != null) {
            // Anchors below the expand button, shifted right by the button's own height and up by
            // 4 dp. If the button has not been laid out yet, its height is 0 and there is no
            // horizontal shift.
            mNewChannelTip.showAsDropDown(mChannelExpandOrCloseBtn, mChannelExpandOrCloseBtn.getHeight(), ScreenUtils.dp2px(-4.0F));
        }
        // The dot is hidden while the popup is up; the delayed dismiss handling may bring it back.
        if (mNewChannelRedPoint != null) {
            mNewChannelRedPoint.setVisibility(GONE);
        }
    }

    /**
     * Acts only on a popup that exists and is showing, so it can be called before any popup was
     * built.
     */
    public void hideNewChannelPop() {
        if (mNewChannelTip != null && mNewChannelTip.isShowing()) {
            mNewChannelTip.dismiss();
        }
    }

    private void initAnimation() {
        mChannelBarRightSwitchBtnUp2DownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.read_channel_rotate_up_to_down);
        mChannelBarRightSwitchBtnDown2UpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.read_channel_rotate_down_to_up);
    }

    public boolean hasChannel() {
        return ListUtils2.isNotEmpty(mChannelHorizontalScrollBar.getChannelList());
    }

    //*********************************************频道管理按钮动画****************************************************************

    /**
     * 改变按钮样式为添加HorizontalListView频道样式
     */
    public void changeBtnToAddChannelStyle() {
        // Plays the same down-to-up rotation as dismissChannelManagerBar;
        // changeBtnToDeleteChannelStyle plays the opposite one.
        mChannelExpandOrCloseBtn.startAnimation(mChannelBarRightSwitchBtnDown2UpAnimation);
    }

    private void onChannelMoreClick() {
        changeBtnToDeleteChannelStyle();
    }

    private void changeBtnToDeleteChannelStyle() {
        mChannelExpandOrCloseBtn.startAnimation(mChannelBarRightSwitchBtnUp2DownAnimation);
    }

    public void dismissChannelManagerBar() {
        mChannelExpandOrCloseBtn.startAnimation(mChannelBarRightSwitchBtnDown2UpAnimation);
    }

    //*********************************************频道管理按钮动画****************************************************************


    public void setOnExpandClickListener(OnClickListener l) {
        mChannelExpandOrCloseBtn.setOnClickListener(l);
    }


    //频道阅读模式点击响应
    public void setReadModeClickListener(OnClickListener l) {
        // Enlarges the icon's touch area by 10, 10, 10 and 30 before installing the listener
        // through ClickGuard's debounced setter.
        ViewUtils.expandTouchArea(readModeView, 10, 10, 10, 30);
        ClickGuard.setDebouncedClickListener(readModeView, l);
    }

    //频道阅读模式视图改变
    public void setReadModeViewState(int mode) {
        // READ_NORMAL_MODE picks the normal icon; any other value, not only READ_OPEN_MODE, picks
        // the open icon.
        if (mode == READ_NORMAL_MODE) {
            readModeView.setImageResource(R.drawable.news_reading_normal_mode_ic);
        } else {
            readModeView.setImageResource(R.drawable.news_reading_open_mode_ic);
        }
    }

    //父view 调用，来控制小红点是否显示
    public void checkHideTipAndRedPoint() {
        hideNewChannelPop();
        // Clearing the pending signature also keeps the dot hidden when initViews runs again in a
        // new bar.
        SogouPrefs.getInstance().commitString("NEW_CHANNEL_POINT_PENDING", "");
        if (mNewChannelRedPoint != null) {
            mNewChannelRedPoint.setVisibility(GONE);
        }
    }

    //*********************************************ChannelHorizontalScrollView KEEP********************************************

    /**
     * 用于外部操作HorizontalListView, ViewPager时改变指示器位置，及相应item的颜色
     *
     * @param xScrollValue ViewPager的contanier在x轴上的偏移距离
     * @param itemWidth    HorizontalListView的item宽度
     */
    public void changeIndicatorLocation(float xScrollValue, float itemWidth, boolean isEdage) {
        mChannelHorizontalScrollBar.changeIndicatorLocation(xScrollValue, itemWidth, isEdage);
    }

    /**
     * 给对应栏目频道的 item 设置焦点
     *
     * @param focusSubId 需要获取焦点的频道子栏目 ID
     */
    public void setFocus(String focusSubId) {
        mChannelHorizontalScrollBar.setFocus(focusSubId);
    }

    /**
     * 给对应栏目频道的 item 设置焦点
     *
     * @param focusSubId 需要获取焦点的频道子栏目 ID
     * @see #setFocus(String)
     */
    public void setFocusWithIndicator(String focusSubId) {
        mChannelHorizontalScrollBar.setFocusWithIndicator(focusSubId);
    }

    /**
     * 给对应频道条的 item 设置焦点
     *
     * @param position 需要获取焦点的频道索引
     * @see #setFocus(String)
     */
    public void setFocusWithIndicator(int position) {
        mChannelHorizontalScrollBar.setFocusWithIndicator(position);
    }

    public void smoothScrollToX(int xScrollValue) {
        mChannelHorizontalScrollBar.smoothScrollToX(xScrollValue);
    }

    public void scrollToPosition(int itemPosition) {
        mChannelHorizontalScrollBar.scrollToPosition(itemPosition);
    }

    public void changeScrollProgress(int newPos, float progress, boolean needSmooth) {
    }

    /**
     * The list must be set before notifyDataSetChanaged so the scroller rebuilds from the new
     * data.
     */
    public void updateChannelList(ArrayList<ChannelEntity> list) {
        mChannelHorizontalScrollBar.setChannelList(list);
        mChannelHorizontalScrollBar.notifyDataSetChanaged();
    }

    public void setItemClickListener(ChannelHorizontalScrollView.ItemClickListener itemClickListener) {
        mChannelHorizontalScrollBar.setItemClickListener(itemClickListener);
    }

    /**
     * 更新频道的 id 和 name
     *
     * @param channel 要更新的频道实体
     */
    public void updateChannelSubIdAndName(ChannelEntity channel) {
        mChannelHorizontalScrollBar.updateChannelSubIdAndName(channel);
    }

    /**
     * Both showEmpty(true) and hideEmpty(true) pass false for operationLayout, each through a
     * different ViewUtils helper.
     */
    public void showEmpty(boolean b) {
        ViewUtils.setVisibleOrHidden(operationLayout, !b);
    }

    public void hideEmpty(boolean b) {
        ViewUtils.setVisible(operationLayout, !b);
    }

    //*********************************************ChannelHorizontalScrollView KEEP********************************************
}
