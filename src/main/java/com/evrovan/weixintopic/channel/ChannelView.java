/*
 * Lets the user manage two channel lists in a curtain panel: chosen channels in a top grid and the
 * other channels in a lower grid. setData hands over both lists and the current channel, flags
 * that channel and builds one adapter per grid. Tapping a lower channel flies a bitmap copy of it
 * to the end of the top grid; in edit mode, tapping a top channel flies it to the front of the
 * lower grid. Each move runs in three timed phases, and the isFrozen flag makes lower-grid taps
 * ignored while a move runs. When the panel closes, both lists are saved to ChannelManager and the
 * listener learns the showing channel and whether the top list changed.
 */
package com.evrovan.weixintopic.channel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.search.entry.view.WeixinChannelManageBar;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.draggridview.DragDynamicGridView;
import com.evrovan.weixintopic.channel.draggridview.DynamicGridView;
import com.evrovan.weixintopic.read.model.ChannelManager;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChannelView extends CurtainView {
    /**
     * Column count given to both adapters when initData builds them.
     */
    public static final int CHANNEL_COLUMN_NUM = 4;
    /**
     * Replaced by setData; on close, isEditListChanged compares it by name with the top adapter's
     * items to tell whether the user changed the top list.
     */
    private List<ChannelEntity> mChannelList = new ArrayList<ChannelEntity>();
    private List<ChannelEntity> mMoreList = new ArrayList<ChannelEntity>();
    private DynamicGridView mSelectedChannelGridView;
    private DragDynamicGridView mUnSelectChannelListView;
    private ChannelDynamicAdapter mEditAdapter;
    private ChannelDynamicMoreAdapter mMoreAdapter;
    private RelativeLayout channelContainer;
    /**
     * Channel passed to setData as selected; the add branch of removeChannel later sets it to the
     * previous mLastAddChannel.
     */
    private ChannelEntity mChannel;
    /**
     * Starts as the selected channel, becomes each channel added from the lower grid, and falls
     * back to mChannel when that channel is deleted.
     */
    private ChannelEntity mLastAddChannel;
    private TextView mNoDataHint;
    private View mStatusBar;
    private TextView mSortDeleteBtn, operationDes;
    /**
     * Static and public, so one edit-mode value is shared by every ChannelView instance and can be
     * read outside this class.
     */
    public static boolean isEdit = false;
    private Animation mExpandAnimation;
    private Animation mCollapseAnimation;
    private Animation animationUp;
    private Animation animationDown;
    private LinearLayout moreChannelTitle;
    /**
     * True while a channel is moving between grids; only the lower grid's click handler checks it.
     */
    private boolean isFrozen;
    /**
     * Channel last tapped in the top grid or last added to it; cleared when it moves down and
     * after close, and preferred over the flagged entry by getCurrentShowingChannel.
     */
    private ChannelEntity currentSelectEntity;
    private ChannelViewStatusListener onChannelViewStatusChangeListener;
    private Context mContext;
    private ScrollView mChannelListScrollView;
    private ImageView close;

    public ChannelView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public ChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    public ChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // mContext must be set before init(), because init inflates the layout and loads
        // animations through it.
        this.mContext = context;
        init();
    }

    /**
     * Until this runs mEditAdapter and mMoreAdapter are null, and the grid click handlers use them
     * without null checks, so it must run before the user can tap. A null selectedChannel leaves
     * mLastAddChannel unchanged.
     */
    public void setData(List<ChannelEntity> channels, List<ChannelEntity> moreChannels,
                        ChannelEntity selectedChannel) {
        this.mChannelList = channels;
        this.mMoreList = moreChannels;
        this.mChannel = selectedChannel;
        if (selectedChannel != null) {
            this.mLastAddChannel = selectedChannel;
        }
        // Flags are set before initData so the new adapters start from lists that already mark the
        // selected channel.
        showSelectedChannel();
        initData();
    }


    private void init() {
        // attachToRoot is true, so the layout's views become children of this view and are found
        // through root.
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_channel_view, this, true);
        mChannelListScrollView = (ScrollView) root.findViewById(R.id.sv_read_channel);
        mStatusBar = root.findViewById(R.id.status_bar);
        channelContainer = (RelativeLayout) root.findViewById(R.id.channel_container);
        mSelectedChannelGridView = (DynamicGridView) root.findViewById(R.id.grid_read_channel);
        mUnSelectChannelListView = (DragDynamicGridView) root.findViewById(R.id.lv_read_channel_more);
        moreChannelTitle = (LinearLayout) root.findViewById(R.id.more_channel_layout);
        mNoDataHint = (TextView) root.findViewById(R.id.tv_read_channel_alert);
        close = (ImageView) root.findViewById(R.id.close);
        // The close icon calls hide(), the same call a normal tap on a top-grid channel makes.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        initChannelTopBar(root);
        initAnimation();
        setListener();
        initStatusBar();
    }

    private void initStatusBar() {
        // From API 23 up, the placeholder takes the system status bar height; on older versions it
        // keeps its height from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int height = ScreenUtils.getStatusBarHeight(getContext());
            // Existing params are copied into a new RelativeLayout.LayoutParams so the other
            // layout values stay as they were.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mStatusBar.getLayoutParams());
            params.height = height;
            mStatusBar.setLayoutParams(params);
        }
    }

    private void initAnimation() {
        mExpandAnimation = AnimationUtils.loadAnimation(mContext, R.anim.read_channel_expand);
        mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The expand animation ends with the view visible, and the collapse animation ends
                // with it invisible.
                setVisibility(View.VISIBLE);
            }
        });

        mCollapseAnimation = AnimationUtils.loadAnimation(mContext, R.anim.read_channel_collapse);
        mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.INVISIBLE);
            }
        });
        animationUp = AnimationUtils.loadAnimation(mContext, R.anim.read_channel_push_up);
        animationDown = AnimationUtils.loadAnimation(mContext, R.anim.read_channel_push_down);
    }

    private void setListener() {
        // A long press enters edit mode if it is not already on and changes both labels; it
        // returns false, so the long press is not reported as consumed.
        mSelectedChannelGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                startChannelTitleAnimation();
                if (!isEdit) {
                    mSortDeleteBtn.setText(getResources().getString(R.string.channel_complete));
                    operationDes.setText(mContext
                            .getString(R.string.drag_sort));
                    showAllItemCloseIcon();
                }
                return false;
            }
        });

        mSelectedChannelGridView.setItemClickListener(new DynamicGridView.ItemClickListener() {

            // In edit mode a tap sends the channel down to the lower grid; otherwise it logs the
            // tap and makes the channel the showing one.
            @Override
            public void onItemClick(View v, int position) {
                if (isEdit) {
                    removeChannelItemToMore(position, v);
                } else {

                    // Only the logging is limited to positions inside the adapter.
                    if (position >= 0 && position < mEditAdapter.getCount()) {
                        ChannelEntity channel = (ChannelEntity) mEditAdapter.getItem(position);
                        DataSend.sendLogPair("38", "11#" + channel.getName());

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("channel_name", channel.getName());
                        UmengStat.onEventWithMap("weixin_topic_channel_click", map);
                    }

                    handleSelectedChannelItemClickEvent(position);
                }
            }
        });

        mUnSelectChannelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
                // Taps are ignored outside the list, while a move is running, or on a channel
                // marked not editable.
                if (position >= mMoreAdapter.getItems().size() || position < 0 || isFrozen) {
                    return;
                }
                if (!((ChannelEntity) mMoreAdapter.getItem(position)).isEditable()) {
                    return;
                }
                // The top list is capped at 50: with 49 items a tap adds the 50th, and with 50 it
                // shows a toast.
                if (mEditAdapter.getItems().size() > 49) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.no_add_alert));
                    return;
                }

                // true picks the branch of removeChannel that moves a lower channel into the top
                // grid with the fly animation.
                removeChannel(position, view, true);
            }
        });
    }

    private void showSelectedChannel() {
        // Every flag is cleared first, so at most the selected channel, plus an equal entry in the
        // list, stays flagged.
        for (int a = 0; a < mChannelList.size(); a++) {
            mChannelList.get(a).setFlagged(false);
        }
        if (mChannel != null) {
            mChannel.setFlagged(true);
            // indexOf matches by equals, so the flagged list entry may be a different object from
            // mChannel; it returns -1 when absent, which is why contains guards the get.
            int index = mChannelList.indexOf(mChannel);
            if (mChannelList.contains(mChannel)) {
                mChannelList.get(index).setFlagged(true);
            }
        }
    }

    private void initData() {
        // Every call builds new adapters, so a second setData drops whatever state the old
        // adapters held.
        mEditAdapter = new ChannelDynamicAdapter(mContext, mChannelList, CHANNEL_COLUMN_NUM);
        mSelectedChannelGridView.setAdapter(mEditAdapter);
        mMoreAdapter = new ChannelDynamicMoreAdapter(mContext, mMoreList, CHANNEL_COLUMN_NUM);
        mUnSelectChannelListView.setAdapter(mMoreAdapter);
        // Runs after mMoreAdapter is assigned, because it reads that adapter's items.
        showNoMoreDataHint();
    }

    private void setGridViewListener() {
        mEditAdapter.setAdapterItemListListener(new ChannelDynamicAdapter.AdapterItemListener() {
            @Override
            public void onItemBind(final int position, View itemView) {
                itemView.setOnClickListener(new OnClickListener() {

                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        synchronized (ChannelView.this) {
                            if (isEdit) {
                                removeChannelItemToMore(position, v);
                            }
                        }
                    }
                });
            }
        });
    }

    private void resetCurrentShowItem(int index) {
        if (mEditAdapter != null) {

            // The cast assumes getItems returns an ArrayList; every flag is cleared before the one
            // at index is set.
            ArrayList list = (ArrayList) mEditAdapter.getItems();
            for (int a = 0; a < list.size(); a++) {
                ((ChannelEntity) list.get(a)).setFlagged(false);
            }
            ChannelEntity flagChannel = (ChannelEntity) list.get(index);
            flagChannel.setFlagged(true);
            currentSelectEntity = flagChannel;
        }
    }

    public void handleSelectedChannelItemClickEvent(int position) {
        // Marks the tapped channel as showing, redraws the top grid, then hides the panel.
        resetCurrentShowItem(position);
        mEditAdapter.notifyDataSetChanged();
        hide();
    }

    private void removeChannelItemToMore(final int position, final View itemView) {
        // A null or non-editable channel stays in place.
        final ChannelEntity channel = (ChannelEntity) mEditAdapter.getItem(position);
        if (channel == null || !channel.isEditable()) {
            return;
        }
        // If the removed channel held the flag, the flag passes to the entry at index 1, or to
        // index 0 when the removed channel sits at index 1.
        if (channel.isFlagged()) {
            channel.setFlagged(false);
            if (mEditAdapter.getCount() > 1) {
                ((ChannelEntity) mEditAdapter.getItem(position == 1 ? 0 : 1)).setFlagged(true);
            }
        }
        if (channel == currentSelectEntity) {
            currentSelectEntity = null;
        }
        // The channel is put at the front of the lower list before the animation, so the grid can
        // lay out a view for it to fly to.
        frozenEditStatus(true);
        channel.setChecked(true);
        channel.setMarked(true);
        mMoreAdapter.add(0, channel);
        // post waits until the lower grid has laid out the new item, so getChildAt(0) returns its
        // view rather than the old first child.
        mUnSelectChannelListView.post(new Runnable() {

            @Override
            public void run() {
                final View targetView = mUnSelectChannelListView.getChildAt(0);
                translateChannelItem(itemView, targetView, new AnimationCallback() {

                    @Override
                    public void onTranslationStart() {
                        channel.setMarked(true);
                        // Phase timing comes from translateChannelItem: start at once, midway at
                        // 200 ms, end at 400 ms.
                        mEditAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onTranslationMidway() {
                        // The channel leaves the top adapter only halfway through, so its slot
                        // stays in place while the copy starts to move.
                        mEditAdapter.remove(channel);
                    }

                    @Override
                    public void onTranslationEnd() {
                        channel.setMarked(false);
                        channel.setChecked(false);
                        channel.setSelected(false);
                        channel.setFlagged(false);
                        showNoMoreDataHint();
                        mMoreAdapter.notifyDataSetChanged();
                        frozenEditStatus(false);
                    }
                });
            }
        });

        // This runs before the midway removal, so the item at position is still the channel being
        // moved when the listener gets it.
        if (onChannelViewStatusChangeListener != null) {
            onChannelViewStatusChangeListener.onChannelMovedToMore((ChannelEntity) mEditAdapter.getItem(position));
        }

    }

    /**
     * With hasAnimatoin false, a top channel fades out and is appended to the lower list; with
     * true, the lower channel at position moves to the end of the top grid.
     */
    private void removeChannel(final int position, final View view, boolean hasAnimatoin) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.read_channel_remove);
        if (!hasAnimatoin) {
            final ChannelEntity channel = (ChannelEntity) mEditAdapter.getItem(position);
            String name = channel.getName();
            if ((!isEdit) || (channel != null && channel.isEditable())) {
                // If the deleted channel was the last one added, mLastAddChannel falls back to
                // mChannel.
                if (channel.getName().equals(mLastAddChannel.getName())) {
                    mLastAddChannel = mChannel;
                }

                DataSend.sendLogPair("38", "14#" + channel.getName());

                HashMap<String, String> map = new HashMap<String, String>();
                map.put("channel_name", channel.getName());
                UmengStat.onEventWithMap("weixin_channel_del", map);

                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation anim) {
                        frozenEditStatus(true);
                        channel.setChecked(true);
                        // The channel joins the end of the lower list when the animation starts,
                        // and leaves the top list only when it ends.
                        mMoreAdapter.add(channel);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @SuppressLint("ResourceAsColor")
                    @Override
                    public void onAnimationEnd(Animation anim) {
                        mEditAdapter.remove(channel);
                        channel.setChecked(false);
                        channel.setSelected(false);
                        channel.setFlagged(false);
                        showNoMoreDataHint();
                        mMoreAdapter.notifyDataSetChanged();
                        frozenEditStatus(false);
                        mEditAdapter.notifyDataSetChanged();
                    }
                });
                view.startAnimation(animation);
            }
        } else {
            final ChannelEntity channel = (ChannelEntity) mMoreAdapter.getItem(position);
            // The add history shifts by one: starting from A selected, adding B gives mChannel A
            // and mLastAddChannel B, and then adding C gives B and C.
            mChannel = mLastAddChannel;
            mLastAddChannel = channel;
            final String channelName = channel.getName();

            frozenEditStatus(true);
            channel.setChecked(true);

            // Appended first, and the post below waits for layout, so the top grid's last child is
            // the new slot the copy flies to.
            mEditAdapter.add(channel);
            mSelectedChannelGridView.post(new Runnable() {
                
                @Override
                public void run() {
                    final View targetView = mSelectedChannelGridView.getChildAt(mSelectedChannelGridView.getChildCount() - 1);
                    translateChannelItem(view, targetView, new AnimationCallback() {
                        
                        @Override
                        public void onTranslationStart() {
                            channel.setMarked(true);
                            mMoreAdapter.notifyDataSetChanged();
                        }
                        
                        @Override
                        public void onTranslationMidway() {
                            // Removed from the lower list halfway through, matching the order used
                            // when moving a channel down.
                            mMoreAdapter.remove(channel);
                        }
                        
                        @Override
                        public void onTranslationEnd() {
                            channel.setMarked(false);
                            channel.setChecked(false);
                            // The added channel becomes the one reported as showing when the panel
                            // closes.
                            currentSelectEntity = channel;
                            showNoMoreDataHint();
                            mEditAdapter.notifyDataSetChanged();
                            frozenEditStatus(false);
                        }
                    });
                }
            });

            DataSend.sendLogPair("38", "13#" + channelName);

            HashMap<String, String> map = new HashMap<String, String>();
            map.put("channel_name", channelName);
            UmengStat.onEventWithMap("weixin_channel_add", map);

        }
    }

    /**
     * The copy starts at the source view's screen position and moves by the screen offset to the
     * target: from (100, 600) to (20, 300) gives offsets of -80 and -300.
     */
    private void translateChannelItem(View from, View to, AnimationCallback callback) {
        int[] count = new int[2];
        from.getLocationOnScreen(count);
        int startXLocation = count[0];
        int startYLocation = count[1];

        int[] endCount = new int[2];
        to.getLocationOnScreen(endCount);
        int endXLocation = endCount[0];
        int endYLocation = endCount[1];

        int offsetX = endXLocation - startXLocation;
        int offsetY = endYLocation - startYLocation;

        final ImageView itemView = new ImageView(getContext());
        // A bitmap of the source view stands in for it, so the adapters can change their data
        // while the copy moves.
        Bitmap bitmap = ViewUtils.captureBitmap(from);
        itemView.setImageBitmap(bitmap);

        ObjectAnimator translateXAnimator = null;
        ObjectAnimator translateYAnimator = null;
        AnimatorSet animatorSet = new AnimatorSet();

        channelContainer.addView(itemView);
        // The margins take screen coordinates, so the copy lines up with the source when
        // channelContainer starts at the screen's top-left corner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = startXLocation;
        params.topMargin = startYLocation;
        itemView.setLayoutParams(params);

        translateXAnimator = ObjectAnimator.ofFloat(itemView, View.TRANSLATION_X, 0, offsetX);
        translateYAnimator = ObjectAnimator.ofFloat(itemView, View.TRANSLATION_Y, 0, offsetY);
        animatorSet.playTogether(translateXAnimator, translateYAnimator);
        // The midway call below runs after 200 ms, half of this 400 ms duration.
        animatorSet.setDuration(400);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onTranslationStart();
                }
                // postDelayed runs on this view's handler, so the midway step runs on the UI
                // thread.
                postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onTranslationMidway();
                        }
                    }
                }, 200);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The copy is removed before onTranslationEnd, so it is gone from the container
                // before the adapters redraw.
                channelContainer.removeView(itemView);
                if (callback != null) {
                    callback.onTranslationEnd();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * Phase hooks for a move: start, midway when the source list drops the item, and end after the
     * copy is gone.
     */
    public interface AnimationCallback {
        public void onTranslationStart();
        public void onTranslationMidway();
        public void onTranslationEnd();
    }

    /**
     * Sets the flag that makes the lower grid ignore taps; the click handler reads it without
     * locking.
     */
    private synchronized void frozenEditStatus(boolean isFrozen) {
        this.isFrozen = isFrozen;
    }

    private void showNoMoreDataHint() {
        // The lower section's title is hidden when the lower list is empty.
        if (mMoreAdapter.getItems().size() < 1) {
            moreChannelTitle.setVisibility(View.GONE);
        } else {
            moreChannelTitle.setVisibility(View.VISIBLE);
        }
    }

    private void showAllItemCloseIcon() {
        // Sets the shared edit flag, then redraws the top grid so its items show the new mode.
        isEdit = true;
        if (mEditAdapter != null) {
            mEditAdapter.notifyDataSetChanged();
        }
    }

    private void dissmissAllItemCloseIcon() {
        isEdit = false;
        if (mEditAdapter != null) {
            mEditAdapter.notifyDataSetChanged();
        }
    }

    private ChannelEntity getCurrentShowingChannel() {
        ChannelEntity showingChannel = null;
        if (mEditAdapter != null && mEditAdapter.getItems() != null) {
            // With no stored channel, the first flagged entry is returned; if none is flagged the
            // result is null, and closeChannelView then saves nothing.
            if (currentSelectEntity == null) {
                for (int a = 0; a < mEditAdapter.getItems().size(); a++) {
                    ChannelEntity channel = (ChannelEntity) ((ArrayList) mEditAdapter.getItems()).get(a);
                    if (channel.isFlagged()) {
                        return channel;
                    }
                }
            }
            showingChannel = currentSelectEntity;
        }
        return showingChannel;
    }



    /**
     * onExpanded and onCollapsed come from the panel hooks below, onChannelMovedToMore when a move
     * down starts, and onChannelsClosed when the panel closes.
     */
    public interface ChannelViewStatusListener {

        public void onExpanded();

        public void onCollapsed();

        public void onChannelMovedToMore(ChannelEntity channel);

        public void onChannelsClosed(ChannelEntity channel, boolean isSelectedListChanged);
    }

    public void setChannelViewStatusChangeListener(ChannelViewStatusListener onChannelViewStatusChangeListener) {
        this.onChannelViewStatusChangeListener = onChannelViewStatusChangeListener;
    }

    public void initChannelTopBar(View parent) {
        WeixinChannelManageBar weixinChannelmanageBar = (WeixinChannelManageBar) parent
                .findViewById(R.id.weixin_channelmanage_bar);
        this.mSortDeleteBtn = (TextView) weixinChannelmanageBar.findViewById(R.id.channel_delete);
        this.operationDes = ((TextView) weixinChannelmanageBar.findViewById(R.id.channel_delete_str));
        // The handler works on ACTION_UP and returns true for every event; returning true on
        // ACTION_DOWN is what makes Android send the later ACTION_UP here.
        this.mSortDeleteBtn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        startChannelTitleAnimation();
                        // The same toggle as the long press, plus the reverse: in edit mode it
                        // leaves edit mode and restores the labels.
                        if (isEdit) {
                            dissmissAllItemCloseIcon();
                            operationDes.setText(mContext
                                    .getString(R.string.enter_channel));
                            mSortDeleteBtn.setText(mContext
                                    .getString(R.string.sort_or_delete));
                        } else {
                            showAllItemCloseIcon();
                            operationDes.setText(mContext
                                    .getString(R.string.drag_sort));
                            mSortDeleteBtn.setText(mContext
                                    .getString(R.string.channel_complete));
                        }
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Leaves edit mode, restores both labels and clears the frozen flag, so the next move is not
     * blocked.
     */
    public void reset() {
        isEdit = false;
        dissmissAllItemCloseIcon();
        this.mSortDeleteBtn.setText(this.mContext
                .getString(R.string.sort_or_delete));
        this.operationDes.setText(this.mContext
                .getString(R.string.enter_channel));
        this.frozenEditStatus(false);
    }

    private void startChannelTitleAnimation() {
        if (!ChannelView.isEdit) {
        }
        // Its only effect is to clear the frozen flag.
        this.frozenEditStatus(false);
    }

    private boolean isEditListChanged() {
        boolean listChanged = false;
        // Lists are compared by name in order: [A, B, C] against [A, C, B] differs at index 1,
        // while the same names in the same order count as unchanged even if the objects differ.
        if (mEditAdapter.getItems().size() == mChannelList.size()) {
            for (int i = 0; i < mChannelList.size(); i++) {
                if (!((ChannelEntity) mEditAdapter.getItems().get(i)).getName().equals(mChannelList.get(i).getName())) {
                    listChanged = true;
                    break;
                }
            }
        } else {
            listChanged = true;
        }

        return listChanged;
    }

    @Override
    protected void expandCondition() {
        if (onChannelViewStatusChangeListener != null)
            onChannelViewStatusChangeListener.onExpanded();

        if (mChannelListScrollView != null) {
            // Each expand starts the channel list scrolled to the top.
            mChannelListScrollView.scrollTo(0, 0);
        }
    }

    @Override
    protected void closeCondition() {
        // Lists are saved and onChannelsClosed is reported before onCollapsed.
        closeChannelView();
        if (onChannelViewStatusChangeListener != null)
            onChannelViewStatusChangeListener.onCollapsed();
    }

    private void closeChannelView() {
        ChannelEntity showingChannel = getCurrentShowingChannel();
        // Without a showing channel, neither list is saved and the listener gets no
        // onChannelsClosed.
        if (showingChannel != null) {
            // Both adapters' item lists, cast to ArrayList, become the shared selected and
            // unselected channels in the ChannelManager singleton.
            ChannelManager.getInstance().setSelectedChannels((ArrayList) mEditAdapter.getItems());
            ChannelManager.getInstance().setUnselectedChannels((ArrayList) mMoreAdapter.getItems());

            if (isEdit) {
                dissmissAllItemCloseIcon();
            }
            if (mSortDeleteBtn != null) {
                mSortDeleteBtn.setText(mContext.getString(R.string.edit));
            }

            if (onChannelViewStatusChangeListener != null) {
                // The change check runs after the lists are saved, comparing the top adapter with
                // the list given to setData.
                boolean isListChanged = isEditListChanged();
                onChannelViewStatusChangeListener.onChannelsClosed(showingChannel, isListChanged);
            }

            // Cleared so the next opening starts from the flagged entry unless the user taps or
            // adds a channel.
            currentSelectEntity = null;
        }
    }
}
