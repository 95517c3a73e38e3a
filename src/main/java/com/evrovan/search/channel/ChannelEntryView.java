/*
 * Shows the home channel strip: a horizontal RecyclerView whose adapter position 0 is a blank
 * spacer and whose later positions are channels, plus one fixed add view pinned at the top right.
 * Widths are computed per instance from screen width and a static column count. Skin lightness is
 * also static, so it is shared by every instance. Channels are updated by ChannelManager list
 * callbacks and by ChannelEvent posts received while the view is attached. Throughout, a channel
 * at list index i sits at adapter position i + 1.
 */
package com.evrovan.search.channel;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovan.night.NightModeHelper;
import com.evrovan.night.widget.NightFrameLayout;
import com.evrovan.search.skin.apply.SkinUtils;
import com.evrovan.search.skin.bean.SkinItem1;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelEntryView extends NightFrameLayout implements ChannelManager.ChannelListListener {

    /**
     * Starting column counts picked once on class load: 5 when screen width is under 720 px,
     * otherwise 6.
     */
    private static final int COLUMN_NUM_720_BELOW = 5;
    private static final int COLUMN_NUM_720_ABOVE = 6;

    /**
     * Static and shared. initParams can lower columnsNum, and a later instance starts from the
     * value an earlier one left behind.
     */
    private static boolean isLightSkin;
    private static int columnsNum;

    /**
     * initParams clamps columnsNum to this range, and getChildViewByName searches only the first
     * COLUMN_NUM_MIN channels.
     */
    public static final int COLUMN_NUM_MIN = 5;
    public static final int COLUMN_NUM_MAX = 6;

    /**
     * May be null until setChannelBeanList is called; the adapter then shows only the spacer. The
     * list is held by reference, not copied.
     */
    List<? extends ChannelData> mChannelBeans;
    private RecyclerView.Adapter<RecyclerViewHolder> mAdapter;
    private RecyclerView mRecyclerView;
    private ChannelHolder mEditChannel;
    private int mDivideHeaderWidth;
    private int mEditChannelWidth;
    private int mItemWidth;
    private boolean disableChild = false;
    private boolean isEditViewAdded = false;

    static {
        initSkinStyle();

        columnsNum = ScreenUtils.getScreenWidth() < 720 ? COLUMN_NUM_720_BELOW : COLUMN_NUM_720_ABOVE;
    }

    public ChannelEntryView(Context context) {
        super(context);
        init();
    }

    public ChannelEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Treated as light when there is no current skin item, when hasNoCurrentSkin is true, or when
     * the skin colour is light.
     */
    private static void initSkinStyle() {
        SkinItem1 skinItem = SkinUtils.getCurrentSkinItem();
        if (skinItem != null) {
            boolean lightTheme = SkinUtils.isLightThemeColor(skinItem);
            boolean noCurrentSkin = SkinUtils.hasNoCurrentSkin();
            isLightSkin = lightTheme || noCurrentSkin;
        } else {
            isLightSkin = true;
        }
    }

    /**
     * initParams must come first, because the add view's layout and the channel holders both read
     * the widths it computes.
     */
    private void init() {
        initParams();
        initEditView();
        initRecycleView();
    }

    private void initRecycleView() {
        mRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new RecyclerView.Adapter<RecyclerViewHolder>() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return createHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerViewHolder holder, int position) {
                bindHolder(holder, position);
            }

            // 第 0 项为左侧留白，其后为频道
            @Override
            public int getItemViewType(int position) {
                if (position == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }

            // Channel items get the fixed width mItemWidth. The spacer is a plain View sized
            // mDivideHeaderWidth by the channel item height.
            public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
                RecyclerViewHolder recyclerViewHolder;
                if (viewType == 1) {
                    ChannelHolder channelHolder = new ChannelHolder(getContext(), parent);
                    View v = channelHolder.getRootView();
                    ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                    layoutParams.width = mItemWidth;
                    v.setLayoutParams(layoutParams);

                    recyclerViewHolder = new RecyclerViewHolder(v);
                    recyclerViewHolder.setChannelHolder(channelHolder);
                } else {
                    View v = new View(getContext());
                    v.setLayoutParams(new ViewGroup.LayoutParams(mDivideHeaderWidth, (int) getContext().getResources().getDimension(R.dimen.home_channel_item_height)));
                    recyclerViewHolder = new RecyclerViewHolder(v);
                }

                return recyclerViewHolder;
            }

            // Shifts by one to skip the spacer; type-0 holders are left unbound.
            public void bindHolder(RecyclerViewHolder holder, int position) {
                if (getItemViewType(position) == 1) {
                    holder.getChannelHolder().setData(mChannelBeans.get(position - 1));
                }
            }

            // Adds one for the spacer. For example, 7 channels give 8 items, and a null or empty
            // list gives 1.
            @Override
            public int getItemCount() {
                int count = 0;
                if (!ListUtils2.isEmpty(mChannelBeans)) {
                    count = mChannelBeans.size();
                }
                return count + 1;
            }
        };

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The right margin equals the add view's width, so the scrolling list stops where the
        // pinned add view begins.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.rightMargin, mEditChannelWidth, layoutParams.bottomMargin);
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // addViewInLayout attaches the child without requesting a new layout, which suits adding
        // children during construction.
        addViewInLayout(mRecyclerView, -1, layoutParams);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Once a move passes the touch slop horizontally and is wider than it is tall, the parent is
     * told not to intercept for the rest of the gesture, so it cannot steal the horizontal scroll.
     * For example, with a slop of 16, dx 30 and dy 10 trigger it. The flag resets on each
     * ACTION_DOWN.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hasRequestDisallow = false;
                downX = event.getX();
                downY = event.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                if (!hasRequestDisallow) {
                    float distanceX = Math.abs(event.getX() - downX);
                    if (distanceX > ViewConfiguration.get(getContext()).getScaledTouchSlop() && distanceX > Math.abs(event.getY() - downY)) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        hasRequestDisallow = true;
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * disableChild 为 true 时拦截子 View 的 hover 事件
     */
    @Override
    public boolean onInterceptHoverEvent(MotionEvent event) {
        // With disableChild set, hover events go no further than this view; otherwise they are
        // dispatched to children as usual.
        if (disableChild) {
            return true;
        }

        return super.onInterceptHoverEvent(event);
    }

    /**
     * Always rebinds every item. disableChild is set here together with the list.
     */
    public void setChannelBeanList(List<? extends ChannelData> channelBeans, boolean disableChild) {
        mChannelBeans = channelBeans;
        this.disableChild = disableChild;
        mAdapter.notifyDataSetChanged();
    }

    private boolean hasRequestDisallow;
    private float downX;
    private float downY;

    /**
     * The channelHolder field stays null for the spacer holder.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {

        ChannelHolder channelHolder;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
        }

        public ChannelHolder getChannelHolder() {
            return channelHolder;
        }

        public void setChannelHolder(ChannelHolder channelHolder) {
            this.channelHolder = channelHolder;
        }
    }

    /**
     * Item width is (screen width - add width - spacer width - paddingLeft - extra) / (columnsNum
     * - 1). For example, 1080 - 120 - 40 - 20 - 24 = 876, and 876 / 5 gives 175. Columns drop
     * while an item is narrower than paddingRight (two text sizes plus hint height plus
     * paddingLeft). The count is then clamped to 5..6 and the width recomputed, because extra
     * depends on the count.
     */
    private void initParams() {
        float screenWidth = ScreenUtils.getScreenWidth();
        mEditChannelWidth = (int) getResources().getDimension(R.dimen.channel_item_add_width);
        mDivideHeaderWidth = (int) getResources().getDimension(R.dimen.channel_edge_left_padding);

        float paddingLeft = getResources().getDimension(R.dimen.channel_item_padding_left);
        float paddingRight = getResources().getDimension(R.dimen.channel_tv_textsize) * 2 + getResources().getDimension(R.dimen.channel_iv_hint_height) + paddingLeft;
        mItemWidth = (int) ((screenWidth - mEditChannelWidth - mDivideHeaderWidth - paddingLeft - getExtraWidth()) / (columnsNum - 1));

        while (mItemWidth < paddingRight) {
            columnsNum--;
            mItemWidth = (int) ((screenWidth - mEditChannelWidth - mDivideHeaderWidth - paddingLeft - getExtraWidth()) / (columnsNum - 1));
        }


        columnsNum = Math.max(columnsNum, COLUMN_NUM_MIN);
        columnsNum = Math.min(columnsNum, COLUMN_NUM_MAX);

        mItemWidth = (int) ((screenWidth - mEditChannelWidth - mDivideHeaderWidth - paddingLeft - getExtraWidth()) / (columnsNum - 1));
    }

    /**
     * Returns 1.5 text sizes at 5 or fewer columns and 0.6 otherwise. For example, a 40 px text
     * size gives 60 or 24.
     */
    private double getExtraWidth() {
        double channelTextSize = getResources().getDimension(R.dimen.channel_tv_textsize);
        return channelTextSize * (columnsNum <= 5 ? 1.5 : 0.6);
    }

    /**
     * Rebinds only when the requested value differs from the shared static; switchChannelSkinForce
     * always rebinds.
     */
    public void switchChannelSkin(boolean isLightSkin) {
        if (ChannelEntryView.isLightSkin != isLightSkin) {
            switchChannelSkinForce(isLightSkin);
        }
    }

    /**
     * The static is written first so the add view and rebound items read the new value.
     */
    public void switchChannelSkinForce(boolean isLightSkin) {
        ChannelEntryView.isLightSkin = isLightSkin;

        if (isEditViewAdded) {
            mEditChannel.refreshView();
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Stops at the first channel with the id. No rebind happens when the flag already matches, and
     * an unknown id does nothing.
     */
    public void switchRedDotVisualState(int id, boolean enable) {
        if (mChannelBeans == null) {
            return;
        }

        for (int i = 0, size = mChannelBeans.size(); i < size; i++) {
            ChannelData channelData = mChannelBeans.get(i);
            if (id == channelData.getId()) {
                if (channelData.isRedDotEnable() != enable) {
                    channelData.setRedDotEnable(enable);
                    mAdapter.notifyItemChanged(i + 1);
                }
                break;
            }
        }
    }

    /**
     * Unlike the red-dot switch, this always sets both values and rebinds the item, even when
     * nothing changed.
     */
    public void switchLocalHintVisualState(int id, int drawableId, boolean enable) {
        if (mChannelBeans == null) {
            return;
        }

        for (int i = 0, size = mChannelBeans.size(); i < size; i++) {
            ChannelData channelData = mChannelBeans.get(i);
            if (id == channelData.getId()) {
                channelData.setLocalHintEnable(enable);
                channelData.setLocalHintDrawableId(drawableId);
                mAdapter.notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /**
     * Rebinds the first matching item without changing its data.
     */
    public void refreshChannel(int channelId) {
        if (mChannelBeans == null) {
            return;
        }

        for (int i = 0, size = mChannelBeans.size(); i < size; i++) {
            ChannelData channelData = mChannelBeans.get(i);
            if (channelId == channelData.getId()) {
                mAdapter.notifyItemChanged(i + 1);
                break;
            }
        }
    }

    /**
     * Delivered on the main thread, and only between onAttachedToWindow and onDetachedFromWindow,
     * where registration is done and undone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChannelEvent event) {
        if (event != null) {
            refreshChannel(event.channelId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fixed channel ids are passed to switchRedDotVisualState; nothing happens if the current list
     * has no such id.
     */
    public void showRedDotInNovelChannel() {
        switchRedDotVisualState(1, true);
    }

    public void hideRedDotInNovelChannel() {
        switchRedDotVisualState(1, false);
    }

    public void showRedDotInCartoonChannel() {
        switchRedDotVisualState(22, true);
    }

    public void hideRedDotInCartoonChannel() {
        switchRedDotVisualState(22, false);
    }

    public void showRedDotInFocusChannel() {
        switchRedDotVisualState(99, true);
    }

    public void hideRedDotInFocusChannel() {
        switchRedDotVisualState(99, false);
    }

    /**
     * Reloads from ChannelManager and re-enables children. A scrollTo of 1 jumps to position 0,
     * the spacer, which is the start of the strip.
     */
    @Override
    public void onChannelListChanged(int scrollTo) {
        setChannelBeanList(ChannelManager.getHomeChannels(), false);
        if (scrollTo == 1) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Light only when the skin is light and night mode is off; isLightSkin ignores night mode.
     */
    public static boolean useLightSkin() {
        return isLightSkin && !NightModeHelper.isNightModeOn();
    }

    public static boolean isLightSkin() {
        return isLightSkin;
    }

    /**
     * The flag keeps this to a single add view per instance, and switchChannelSkinForce checks the
     * same flag before refreshing it.
     */
    private void initEditView() {
        if (!isEditViewAdded) {
            mEditChannel = new ChannelAddHolder(getContext());
            mEditChannel.setData(ChannelConfig.createChannel(-3));
            isEditViewAdded = true;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mEditChannelWidth, (int) getContext().getResources().getDimension(R.dimen.home_channel_item_height));
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            addViewInLayout(mEditChannel.getRootView(), -1, layoutParams);
        }
    }

    /**
     * 获取频道子View 通过name
     */
    public View getChildViewByName(String name) {
        // Only the first five channels are searched. For example, with 8 channels and a match at
        // index 6, the result is null. findViewByPosition also gives null when that item is not
        // currently laid out.
        if (mChannelBeans != null) {
            int endIndex = mChannelBeans.size() >= COLUMN_NUM_MIN ? COLUMN_NUM_MIN : mChannelBeans.size();
            for (int i = 0; i < endIndex; i++) {
                ChannelData channelData = mChannelBeans.get(i);
                if (name.equals(channelData.getName())) {
                    return mRecyclerView.getLayoutManager().findViewByPosition(i + 1);
                }
            }
        }

        return null;
    }

    /**
     * 获取频道“+”child view
     */
    public View getAddView() {
        return mEditChannel.getRootView();
    }
}
