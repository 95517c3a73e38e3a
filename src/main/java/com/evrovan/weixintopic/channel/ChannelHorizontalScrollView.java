/*
 * Shows channels as a row of tabs in a horizontal scroll view: setChannelList stores the data and
 * notifyDataSetChanaged builds one item view per channel, each tagged with the channel name. Focus
 * is chosen by name. setFocus restyles every item, records mCurrentPosition and then scrolls that
 * item into view, retrying through the main-thread handler until the item has a width. While a
 * page swipe is in progress, changeScrollProgress moves the shared IndicatorView between
 * neighbouring tabs. changeIndicatorLocation scrolls the strip using the neighbour distances that
 * getItemLoaction stored during the last scroll-to-position. mChannelList and mChannelViewList are
 * matched by index, so the views must be rebuilt after the list changes.
 */
package com.evrovan.weixintopic.channel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.night.widget.NightImageView;
import com.evrovan.night.widget.NightRelativeLayout;
import com.evrovan.night.widget.NightTextView;
import com.evrovan.night.widget.NightView;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.search.entry.EntryChannelHelper;
import com.evrovan.search.entry.view.IndicatorView;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ThreadPoolHolder;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 可滚动的频道页面
 */
public class ChannelHorizontalScrollView extends NightRelativeLayout {

    /**
     * Message id for retrying scrollToPosition when the target item has not been laid out yet; its
     * arg1 holds the item index.
     */
    private static final int MSG_ID_SCROLL_TO_POS = 0x01;

    private final Context mContext;
    private HorizontalScrollView mScrollView;
    private LinearLayout mContainer;
    private IndicatorView mIndicatorView;
    //频道数据
    private List<ChannelEntity> mChannelList;
    //频道item视图
    private final List<View> mChannelViewList;
    private ItemClickListener mItemClickListener;

    /**
     * Scroll deltas that would bring the left and right neighbours of the focused tab fully into
     * view. The scroll X recorded at the same time is the base they are added to. A value of 0
     * means changeIndicatorLocation does not scroll in that direction.
     */
    private int leftItemLocation = 0;
    private int rightItemLocation = 0;
    private int currentItemLocation = 0;

    /**
     * Index of the focused tab, written by setFocus(String) and passed to the click listener.
     */
    private int mCurrentPosition;

    /**
     * Runs on the main looper, so the delayed retry of scrollToPosition touches views on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_ID_SCROLL_TO_POS:
                    int pos = msg.arg1;
                    scrollToPosition(pos);
                    break;

                default:
                    break;
            }
        }
    };

    int padding_5 = getResources().getDimensionPixelSize(R.dimen.length_5dp);
    int padding_8 = getResources().getDimensionPixelSize(R.dimen.length_8dp);
    int padding_6 = getResources().getDimensionPixelSize(R.dimen.length_6dp);
    int padding_16 = getResources().getDimensionPixelSize(R.dimen.length_16dp);
    int padding_3 = getResources().getDimensionPixelSize(R.dimen.length_3dp);

    public ChannelHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mChannelList = new ArrayList<ChannelEntity>();
        mChannelViewList = new ArrayList<View>();

        // Adds the layout's children directly into this view, so initView can find the scroll
        // view, item container and indicator as descendants.
        LayoutInflater.from(getContext()).cloneInContext(getContext()).inflate(R.layout.view_read_channel_horizontal_scrollview, this);

        initView();
    }

    private void initView(){
        // If the scroll view is not found, the container and indicator stay null.
        mScrollView = (HorizontalScrollView) findViewById(R.id.widget_hs_channels);
        if (mScrollView != null) {
            mContainer = (LinearLayout) mScrollView.findViewById(R.id.ll_read_channel_hs);
            mIndicatorView = (IndicatorView) mScrollView.findViewById(R.id.indicator_view);
        }
    }

    public interface ItemClickListener{
        void onItemClick(View itemView,int position);
    }

    public void setItemClickListener(ItemClickListener l){
        mItemClickListener = l;
    }

    /**
     * 设置频道数据
     */
    public void setChannelList(List<ChannelEntity> channelEntities) {
        // Keeps the caller's list itself. The item views are not rebuilt until
        // notifyDataSetChanaged is called.
        mChannelList = channelEntities;
    }

    public List<ChannelEntity> getChannelList(){
        return mChannelList;
    }

    /**
     * 更新频道数据
     */
    public void updateChannelSubIdAndName(ChannelEntity channel) {
        // Looks up the channel by id and changes only the first match. The view tag is updated
        // along with the text because setFocus(String) compares tags, so focusing by the new name
        // still works.
        if(channel == null || mChannelList == null){
            return;
        }

        int size = mChannelList.size();

        for(int i=0;i<size;++i){
            ChannelEntity entity = mChannelList.get(i);

            if(entity.getId() == channel.getId()){
                entity.setSubId(channel.getSubId());
                entity.setName(channel.getName());

                // Relies on mChannelViewList having the same order as mChannelList, which
                // notifyDataSetChanaged sets up.
                View channelView = mChannelViewList.get(i);
                channelView.setTag(channel.getName());
                TextView textView = (TextView) channelView.findViewById(R.id.tv_read_channel_item_name);
                textView.setText(channel.getName());
                break;
            }
        }
    }

    public void notifyDataSetChanaged() {
        // With an empty or null list the existing item views are left in place and only a log line
        // is written.
        if (mChannelList != null && mChannelList.size() > 0) {
            try{
                // Any exception inside the loop is swallowed, so the views built before the
                // failure stay in the strip.
                mContainer.removeAllViews();
                mChannelViewList.clear();

                for (int i = 0; i < mChannelList.size(); i++) {
                    final View itemView = inflate(getContext(), R.layout.view_read_channel_item, null);

                    TextView channelName = (TextView) itemView.findViewById(R.id.tv_read_channel_item_name);
                    NightImageView channelTips = (NightImageView) itemView.findViewById(R.id.iv_read_channel_item_tips);

                    final ChannelEntity channel = mChannelList.get(i);
                    channelName.setText(channel.getName());

                    // A click first focuses by the item's tag, which updates mCurrentPosition. The
                    // listener then receives that index rather than the loop index i.
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            setFocus((String) view.getTag());

                            if (mItemClickListener != null) {
                                mItemClickListener.onItemClick(itemView, mCurrentPosition);
                            }
                        }
                    });

                    //设置小红点
                    if (channel.getDotNotify() == 1 || EntryChannelHelper.hasPendingUpdate(channel)) {
                        // The dot is shown when dotNotify is 1 or a pending update exists;
                        // setFocus hides it once the channel is focused.
                        channelTips.setVisibility(View.VISIBLE);
                    } else {
                        channelTips.setVisibility(View.INVISIBLE);
                    }

                    // The name tag is the key setFocus(String) matches on, so two channels with
                    // the same name are both treated as focused.
                    itemView.setTag(channel.getName());
                    mContainer.addView(itemView);

                    mChannelViewList.add(itemView);
                }
            }catch (Exception e){
                // 忽略
            }
        } else {
            DebugLog.d("频道数据为空");
        }
    }

    private View getItemView(){
        RelativeLayout rl = new RelativeLayout(getContext());
        rl.setPadding(padding_5, 0, padding_5, 0);
        rl.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        NightTextView tv_name = new NightTextView(getContext());
        tv_name.setId(R.id.tv_read_channel_item_name);
        tv_name.setGravity(Gravity.CENTER);
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        RelativeLayout.LayoutParams tv_name_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tv_name_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(tv_name, tv_name_params);

        NightImageView dot = new NightImageView(getContext());
        dot.setId(R.id.iv_read_channel_item_tips);
        dot.setImageResource(R.drawable.tab_prompt_bg01);
        dot.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams dot_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dot_params.leftMargin = padding_8;
        dot_params.topMargin = padding_6;
        dot_params.addRule(RelativeLayout.RIGHT_OF, R.id.tv_read_channel_item_name);
        rl.addView(dot, dot_params);

        NightView indicatorView = new NightView(getContext());
        indicatorView.setId(R.id.channel_indicator);
        indicatorView.setBackgroundResource(R.drawable.category_indicator);
        RelativeLayout.LayoutParams indicator_params = new RelativeLayout.LayoutParams(padding_16, padding_3);
        indicator_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        indicator_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.addView(indicatorView, indicator_params);

        return rl;
    }

    public void setFocusWithIndicator(int position){
        setFocus(position);
    }

    public void setFocusWithIndicator(String tag){
        setFocus(tag);
    }

    /**
     * 改变频道状态
     */
    public void setFocus(int position){
        // Resolves the index to a channel name and focuses by name, so any item sharing that name
        // is highlighted as well.
        if(position < 0 || ListUtils2.isEmpty(mChannelList)){
            return;
        }
        ChannelEntity channel = mChannelList.get(position);
        if(channel != null){
            setFocus(channel.getName());
        }
    }

    /**
     * 改变频道状态
     */
    public void setFocus(final String focusName) {
        // An empty name returns at once and no item changes state.
        if(TextUtils.isEmpty(focusName)){
            return;
        }
        if (ListUtils2.isEmpty(mChannelList)) {
            DebugLog.d("频道数据为空");
        } else {
            try{
                final int size = mChannelViewList.size();
                for (int i = 0; i < size; i++) {
                    final View view = mChannelViewList.get(i);
                    TextView channelName = (TextView) view.findViewById(R.id.tv_read_channel_item_name);
                    View indicatorView = view.findViewById(R.id.channel_indicator);

                    String channelNames = (String) view.getTag();
                    final ChannelEntity channel = mChannelList.get(i);
                    // With duplicate names every matching item is highlighted and mCurrentPosition
                    // ends on the last match. If nothing matches, mCurrentPosition keeps its
                    // earlier value, and that item is scrolled to even though it is shown
                    // unfocused.
                    if (channelNames.equals(focusName)) {
                        indicatorView.setVisibility(View.VISIBLE);
                        mCurrentPosition = i;

                        NightViewUtils.applyTextColor(channelName, R.color.headline_top_channel_title_selected);
                        channelName.getPaint().setFakeBoldText(true);

                        ImageView channelTips = (ImageView) view.findViewById(R.id.iv_read_channel_item_tips);
                        channelTips.setVisibility(View.INVISIBLE);

                        // A dotNotify of 1 is moved to 2 and saved through ChannelStore, so the
                        // dot stays dismissed when the views are rebuilt.
                        if (channel.getDotNotify() == 1) {
                            channel.setDotNotify(2);
                            ChannelStore.updateChannelInfo(channel);
                            ChannelStore.updateShowTips(channel);
                        }

                        // The pending-update check and its handling run on the thread pool, off
                        // the UI thread.
                        ThreadPoolHolder.getExecutor().submit(new Runnable() {
                            @Override
                            public void run() {
                                if (EntryChannelHelper.hasPendingUpdate(channel)) {
                                    EntryChannelHelper.handlePendingUpdate(channel);
                                }
                            }
                        });

                        //给频道添加一个标记
                        channel.setFlagged(true);
                    } else {
                        indicatorView.setVisibility(View.INVISIBLE);

                        NightViewUtils.applyTextColor(channelName, R.color.headline_top_channel_title);
                        channelName.getPaint().setFakeBoldText(false);
                        channel.setFlagged(false);
                    }
                }

                // Runs after every item is restyled, so the scroll and neighbour distances use the
                // final focus index.
                scrollToPosition(mCurrentPosition);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 改变指示器的滚动宽度和距离,范围在0-1之间
     */
    public void changeScrollProgress(int position,float progress, boolean toLeft) {
        if(position < 0 || ListUtils2.isEmpty(mChannelList)){
            return;
        }

        // A middle item follows the direction given by toLeft. The first item always moves right
        // and the last item always moves left, whatever toLeft says. A single item makes no move.
        final View currentView = mChannelViewList.get(position);
        //当前频道的右一频道
        if(position + 1 < mChannelViewList.size() && position - 1 >= 0){
            View nextView = mChannelViewList.get(position + 1);
            View leftView = mChannelViewList.get(position -1);

            //向右滑动
            if (!toLeft) {
                lineScrollToRight(progress, nextView, currentView);
            } else {
                //向左滑动
                lineScrollToLeft(progress, leftView, currentView);
            }
        }else{
            // Reached only at either end of the list, where one of the two neighbours is missing.
            if(position == 0){
                if(position + 1 >= mChannelViewList.size()){
                    return;
                }
                View nextView = mChannelViewList.get(position + 1);
                lineScrollToRight(progress, nextView, currentView);
            }else if(position == mChannelViewList.size() - 1){
                View leftView = mChannelViewList.get(position -1);
                lineScrollToLeft(progress, leftView, currentView);
            }
        }
    }

    private void lineScrollToLeft(float progress, View leftView, View currentView) {
        if(currentView == null || leftView == null){
            return;
        }

        // Uses the inverse progress. For example, with width 100 and progress 0.75,
        // getIndicatorPos(100, 0.25) is 13, so x is getX() minus 13.
        double x = currentView.getX() - getIndicatorPos(currentView.getWidth(),(1.0f - progress));
        double w = currentView.getWidth();
        mIndicatorView.updateIndicatorPos(x,w, progress, currentView.getWidth(), leftView.getWidth(), false);
    }

    private void lineScrollToRight(float progress, View nextView, View currentView) {
        if(currentView == null || nextView == null){
            return;
        }

        // The start of the indicator moves right by a growing offset. For example, with width 100
        // and progress 0.8, the offset is round(0.7 × 100) = 70.
        double x = currentView.getX() + getIndicatorPos(currentView.getWidth(),progress);
        double w = currentView.getWidth();
        mIndicatorView.updateIndicatorPos(x,w, progress, currentView.getWidth(), nextView.getWidth(), true);
    }

    /**
     * Below 0.5 the offset grows at half speed, reaching 25 for a width of 100 at progress 0.5.
     * Above 0.5 it grows at 1.5× speed, as (1.5p − 0.5) × width, so 0.99 gives 99. Both endpoints,
     * 0 and 1, snap to 0.
     */
    private int getIndicatorPos(float itemWidth, float progress){
        int result;
        if (progress == 0 || progress == 1){//起始点和终止点
            result = 0;
        }else if(progress == 0.5){//指子item一半的时候
            result = Math.round(itemWidth * progress / 2);
        }else{
            if(progress > 0.5){
                result = Math.round((float) ((progress * 1.5 - 0.5)) * itemWidth);
            }else{
                result = Math.round(itemWidth * progress / 2);
            }
        }
        return result;
    }

    public void smoothScrollToX(int x){
        mScrollView.smoothScrollTo(x,0);
    }

    /**
     * 滚动使指定位置的item可见
     */
    public void scrollToPosition(int location){
        // Returns without scrolling for a negative index or an index beyond the built views.
        if(location < 0 || location > mChannelList.size() || ListUtils2.isEmpty(mChannelViewList) || location >= mChannelViewList.size()){
            return;
        }
        final View targetView = mChannelViewList.get(location);
        final int position = location;
        // Posting delays the measurement until after pending layout, so getWidth and the window
        // location describe the current layout.
        targetView.post(new Runnable() {
            @Override
            public void run() {
                updateIndicator(position, targetView);
            }
        });
    }

    private void updateIndicator(int position, View targetView) {
        final int[] location = new int[2];
        // Window coordinates are used so that scrollToTargetView can compare the item's edges with
        // the scroll view's right edge.
        targetView.getLocationInWindow(location);
        final int width = targetView.getWidth();
        int x = location[0];
        int y = location[1];
        // Drops any earlier retry, so at most one delayed scroll is pending at a time.
        mHandler.removeMessages(MSG_ID_SCROLL_TO_POS);
        // A width of 0 means the item is not laid out yet. The whole scrollToPosition is retried
        // after 50 ms until it has a width.
        if(width == 0){
            Message msg = new Message();
            msg.what = MSG_ID_SCROLL_TO_POS;
            msg.arg1 = position;
            mHandler.sendMessageDelayed(msg,50);
        }else{
            mScrollView.smoothScrollBy(scrollToTargetView(position, width, x), 0);
        }
        // Runs on both paths, so the neighbour distances are refreshed each time, read against the
        // scroll X at this moment.
        getItemLoaction(position);
    }

    /**
     * 跟随手指滑动指示器
     */
    public void changeIndicatorLocation(float progress,float lastProgress , boolean toLeft) {

        //停止滚动
        if((toLeft && leftItemLocation == 0) || (!toLeft && rightItemLocation == 0)|| (leftItemLocation == 0 && rightItemLocation == 0)){
            // Stops when the neighbour in the swipe direction needs no scrolling, or when neither
            // neighbour does.
            return;
        }else if(Math.abs(progress - lastProgress) > 0.2){
            return;
        }

        // Moves in proportion to the progress from the recorded base. For example, swiping left
        // with a base of 300, a left distance of −120 and a progress of 0.75 gives round(0.25 ×
        // −120) + 300 = 270. Swiping right with a right distance of 80 and a progress of 0.5 gives
        // 340.
        if (toLeft) {
            mScrollView.smoothScrollTo(Math.round((1-progress)*leftItemLocation)+currentItemLocation,0);
        }else {
            mScrollView.smoothScrollTo(Math.round(progress*rightItemLocation)+currentItemLocation,0);
        }
    }

    public void getItemLoaction(int location) {
        if(mScrollView != null) {
            // Only items with a neighbour on both sides get distances. The first and last items
            // reset both distances to 0, which turns off the following scroll.
            if (location >= 1 && location <= mChannelList.size() -2) {
                leftItemLocation =  getScrollWidth(location - 1);
                rightItemLocation = getScrollWidth(location + 1);
                currentItemLocation = mScrollView.getScrollX();
            } else {
                leftItemLocation = 0;
                rightItemLocation = 0;
                currentItemLocation = mScrollView.getScrollX();
            }
        }
    }

    private int getScrollWidth(int location) {
        int width = 0;
        int[] locationInWindow = new int[2];
        // Uses mChannelViewList by index, so it expects the item views to be built for every
        // channel index in range.
        final View targetView = mChannelViewList.get(location);
        targetView.getLocationInWindow(locationInWindow);
            width = targetView.getWidth();
            int x = locationInWindow[0];
            width = scrollToTargetView(location, width, x);
        return width;
    }

    /**
     * Returns how far to scroll so that the item lies fully inside. If the item overflows on the
     * right, the result is the positive overflow: x 300, width 100 and a right edge of 360 give
     * 40. If the item starts left of 0, the result is its negative x, so −30 gives −30. Otherwise
     * the result is 0.
     */
    private int scrollToTargetView(int position, int width, int x) {
        int scrollViewX = 0;
        int visibleRight = width + x;
        // getRight() is the scroll view's right edge within its parent, and it is compared with
        // the item's right edge in window coordinates.
        int scrollViewRight = mScrollView.getRight();
        if(visibleRight > scrollViewRight){
            int scrollWidth = visibleRight - scrollViewRight;
            scrollViewX = scrollWidth;
        }else {
            if (x < 0) {
                scrollViewX = x;
            } else {
                scrollViewX = 0;
            }
        }
        return scrollViewX;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is left entirely to the RelativeLayout superclass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
