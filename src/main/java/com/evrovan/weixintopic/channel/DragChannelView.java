/*
 * Manages a curtain panel with two grids of Editable channels: a draggable grid of chosen channels
 * and a grid of further channels. setData stores the lists and the current channel, marks that
 * channel checked, and builds one adapter per grid. A tap moves an item between the adapters
 * through removeChannel, which plays an animation, adds the item to the target adapter when it
 * starts and removes it from the source when it ends. The isFrozen flag blocks further taps while
 * that runs. When the curtain closes, closeChannelView reports the first removable channel, and
 * whether the chosen list now differs from mChannelList, to the listener.
 */
package com.evrovan.weixintopic.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.search.channel.Editable;
import com.evrovan.search.entry.view.WeixinChannelDragManageBar;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.draggridview.DragDynamicGridView;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Extends CurtainView; expandCondition and closeCondition are the hooks it overrides to react to
 * the curtain opening and closing.
 */
public class DragChannelView extends CurtainView {

    /**
     * Callbacks for the host: onExpand fires from expandCondition, onCurrentChannelClosed fires
     * only when a removable channel exists at close, and onClose follows it.
     */
    public interface ChannelViewStatusListener {
        void onExpand();

        void onCurrentChannelClosed(Editable currentChannel, boolean isEditListChanged);

        void onClose();
    }

    private Context mContext;

    /**
     * List handed to setData; isEditListChanged compares the chosen adapter's items against it
     * title by title.
     */
    List<Editable> mChannelList = new ArrayList<>();

    List<Editable> mMoreList = new ArrayList<>();

    private ScrollView mChannelListScrollView;

    private DragDynamicGridView mSelectedChannelGridView;

    private DragDynamicGridView mUnSelectChannelListView;

    private LinearLayout mMoreChannelContainer;

    private TextView mNoDataHint;

    private Animation animationDown;

    private Animation mCollapseAnimation;

    private Animation animationUp;

    private Animation mExpandAnimation;

    private LinearLayout mStatusFlipperLayout;

    public static final int CHANNEL_COLUMN_NUM = 4;

    /**
     * Static, so every instance shares one edit state. init sets it true through
     * showAllItemCloseIcon; reset and closeChannelView clear it.
     */
    public static boolean isEdit = false;

    private ChannelDragDynamicAdapter mEditAdapter;

    private ChannelDragDynamicMoreAdapter mMoreAdapter;

    private Editable mChannel;

    /**
     * True from the start of a move animation until its end; taps that check it are ignored in
     * between.
     */
    private boolean isFrozen = false;

    private ChannelViewStatusListener onChannelViewStatusChangeListener;

    private TextView mSortDeleteBtn;

    private TextView mTitleText;

    /**
     * The channel last added from the further grid, or the editing channel given to setData; on
     * each add, mChannel takes its previous value.
     */
    private Editable mLastAddChannel;

    private ImageView close;

    /**
     * The same list becomes both the chosen and the further list, so both adapters are built over
     * one list object.
     */
    public void setData(List<Editable> channelList, Editable mEditingChannel) {
        this.mChannelList = channelList;
        this.mMoreList = channelList;
        this.mChannel = mEditingChannel;
        if (mEditingChannel != null) {
            this.mLastAddChannel = mEditingChannel;
        }
        // Runs before initData so the adapters are created over items whose checked flags are
        // already set.
        showSelectedChannel();
        initData();
    }

    public void setData(List<Editable> selectedList, List<Editable> extraList, Editable mEditingChannel) {
        this.mChannelList = selectedList;
        this.mMoreList = extraList;
        this.mChannel = mEditingChannel;
        if (mEditingChannel != null) {
            this.mLastAddChannel = mEditingChannel;
        }
        showSelectedChannel();
        initData();
    }

    public DragChannelView(final Context context) {
        this(context, null);
    }

    public DragChannelView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragChannelView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Stored before init, because init inflates the layout and loads the animations with it.
        mContext = context;
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout is added to this view and root is this view itself.
        View root = LayoutInflater.from(mContext).inflate(R.layout.layout_channel_view_drag, this, true);

        mChannelListScrollView = (ScrollView) root.findViewById(R.id.sv_read_channel);
        mSelectedChannelGridView = (DragDynamicGridView) root.findViewById(R.id.grid_read_channel);
        mUnSelectChannelListView = (DragDynamicGridView) root.findViewById(R.id.lv_read_channel_more);
        mMoreChannelContainer = (LinearLayout) root.findViewById(R.id.ll_read_channel_more);
        mNoDataHint = (TextView) root.findViewById(R.id.tv_read_channel_alert);

        close = (ImageView) root.findViewById(R.id.close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        initChannelTopBar(root);
        initAnimation();
        setListener();
        // Sets isEdit true; mEditAdapter is still null here, so no refresh happens.
        showAllItemCloseIcon();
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
                // Whatever starts the expand animation, the panel ends up visible; the collapse
                // one below leaves it INVISIBLE, which keeps its layout space.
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

        // animationUp and animationDown slide the flipper's children; reset and
        // startChannelTitleAnimation play them.
        animationUp = AnimationUtils.loadAnimation(mContext, R.anim.read_channel_push_up);
        animationDown = AnimationUtils.loadAnimation(mContext, R.anim.read_channel_push_down);
    }

    private void setListener() {
        mSelectedChannelGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.debugEnabled("handy", "onItemLongClick");
                // Only acts after reset or closeChannelView has cleared isEdit;
                // showAllItemCloseIcon then turns it back on.
                if (!isEdit) {
                    mSortDeleteBtn.setText(getResources().getString(R.string.channel_complete));
                    mMoreChannelContainer.setVisibility(View.VISIBLE);
                    showAllItemCloseIcon();
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        mSelectedChannelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A tap never removes the last chosen channel, so the grid cannot be emptied this
                // way.
                if (mEditAdapter.getItems().size() == 1) {
                    return;
                }

                DebugLog.debugEnabled("handy", "onItemClick");
                if (position >= mEditAdapter.getItems().size() || position < 0 || isFrozen) {
                    return;
                }
                final TextView title = (TextView) view.findViewById(R.id.tv_read_channel_item_more);
                // When the tapped item is removable, the checked mark and mChannel move to item 0
                // before removal. Example: with [A, B, C] and B tapped, A becomes checked and
                // mChannel is A, then B animates out.
                if (((Editable) mEditAdapter.getItem(position)).isRemovable()) {
                    title.setTextColor(getResources().getColor(com.video.R.color.text_333333));
                    resetCurrentShowItem(0);
                    mChannel = (Editable) mEditAdapter.getItem(0);
                }
                DataSend.sendLogPair("2", "328");
                // In edit mode removeChannel returns early unless the item isFixed, so this tap
                // may do nothing.
                removeChannel(position, view, false);
            }
        });

        mUnSelectChannelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position >= mMoreAdapter.getItems().size() || position < 0 || isFrozen) {
                    return;
                }
                // Only items whose isFixed is true can move from the further grid into the chosen
                // grid.
                if (!((Editable) mMoreAdapter.getItem(position)).isFixed()) {
                    return;
                }

                // Caps the chosen grid at 24: a tap with 23 items adds a 24th, and a tap with 24
                // shows the toast instead.
                if (mEditAdapter.getItems().size() > 23) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.no_add_alert));
                    return;
                }
                DataSend.sendLogPair("2", "327");
                final TextView title = (TextView) view.findViewById(R.id.tv_read_channel_item_more);
                removeChannel(position, view, true);
            }
        });
    }

    /**
     * Marks the current channel as checked and selected, unchecking all others.
     */
    private void showSelectedChannel() {
        // Unchecks every item first, so at most the current channel stays checked afterwards.
        for (int i = 0; i < mChannelList.size(); i++) {
            mChannelList.get(i).setChecked(false);
        }
        if (mChannel != null) {
            // mChannel is marked even when it is not in the list. The element found by indexOf is
            // marked as well, which matters when it is equal to mChannel but a distinct object.
            mChannel.setChecked(true);
            mChannel.setSelected(true);
            int index = mChannelList.indexOf(mChannel);
            if (mChannelList.contains(mChannel)) {
                mChannelList.get(index).setChecked(true);
                mChannelList.get(index).setSelected(true);
            }
        }
    }

    private void initData() {
        // Each call creates fresh adapters, so a later setData replaces both grids' contents.
        mEditAdapter = new ChannelDragDynamicAdapter(mContext, mChannelList, CHANNEL_COLUMN_NUM);
        mSelectedChannelGridView.setAdapter(mEditAdapter);

        /** 编辑列表关闭按钮监听 */
        setGridViewListener();

        mMoreAdapter = new ChannelDragDynamicMoreAdapter(mContext, mMoreList, CHANNEL_COLUMN_NUM);
        mUnSelectChannelListView.setAdapter(mMoreAdapter);

        // Needs mMoreAdapter set, so it runs last.
        showNoMoreDataHint();
    }

    /**
     * Attaches a close-button handler to each bound row of the chosen grid. The row's position is
     * captured at bind time.
     */
    private void setGridViewListener() {
        mEditAdapter.setAdapterItemListListener(new ChannelDragDynamicAdapter.AdapterItemListener() {
            @Override
            public void onItemBind(final int position, final View view) {
                View mClose = view.findViewById(R.id.ll_read_channel_item_close_ll);
                mClose.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onClick(View v) {
                        // Locks the same monitor as frozenEditStatus, so a close tap and a freeze
                        // change cannot interleave.
                        synchronized (DragChannelView.this) {
                            // Close taps work only in edit mode, never on the last remaining item,
                            // only within range, not while frozen, and only on isFixed items.
                            if (!isEdit || mEditAdapter.getItems().size() == 1) {
                                return;
                            }
                            if (position >= mEditAdapter.getItems().size() || position < 0 || isFrozen) {
                                return;
                            }
                            if (!((Editable) mEditAdapter.getItem(position)).isFixed()) {
                                return;
                            }

                            final TextView title = (TextView) view.findViewById(R.id.tv_read_channel_item_more);
                            // Same hand-over as a grid tap: a removable item passes the checked
                            // mark and mChannel to item 0 before it leaves.
                            if (((Editable) mEditAdapter.getItem(position)).isRemovable()) {
                                title.setTextColor(getResources().getColor(com.video.R.color.text_333333));
                                resetCurrentShowItem(0);
                                mChannel = (Editable) mEditAdapter.getItem(0);
                            }
                            DataSend.sendLogPair("2", "328");
                            removeChannel(position, view, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * Unchecks every chosen item, then checks the one at index. The index must be valid, so an
     * empty adapter makes get throw IndexOutOfBoundsException.
     */
    private void resetCurrentShowItem(int index) {
        if (mEditAdapter != null) {
            ArrayList editableChannel = (ArrayList) mEditAdapter.getItems();
            for (int i = 0; i < editableChannel.size(); i++) {
                ((Editable) editableChannel.get(i)).setChecked(false);
            }
            ((Editable) editableChannel.get(index)).setChecked(true);
        }
    }

    /**
     * Moves the checked mark to the given item, redraws the grid, then hides the curtain.
     */
    public void handleSelectedChannelItemClickEvent(final int index) {
        resetCurrentShowItem(index);
        mEditAdapter.notifyDataSetChanged();
        hide();
    }

    /**
     * isAdd true moves the item at index from the further adapter to the chosen one; false moves
     * it back. The target gets the item when the animation starts and the source drops it when it
     * ends, so during the animation the item sits in both lists.
     */
    private void removeChannel(final int index, final View view, final boolean isAdd) {

        // Loaded anew on each call, because each move attaches its own listener holding its own
        // channel.
        final Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.read_channel_remove);

        if (isAdd) {
            final Editable channel = (Editable) mMoreAdapter.getItem(index);

            // mChannel steps back to the previous last-added channel before the new one is
            // recorded.
            mChannel = mLastAddChannel;
            mLastAddChannel = channel;

            String channel_name = channel.getTitle();
            DataSend.sendLogPair("38", "13#" + channel.getTitle());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("channel_name", channel.getTitle());
            UmengStat.onEventWithMap("weixin_channel_add", map);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    frozenEditStatus(true);
                    channel.setEditMode(true);
                    mEditAdapter.add(channel);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @SuppressLint("ResourceAsColor")
                @Override
                public void onAnimationEnd(Animation animation) {
                    mMoreAdapter.remove(channel);
                    // 刷新数据
                    mMoreAdapter.notifyDataSetChanged();
                    channel.setEditMode(false);

                    channel.setSelected(true);
                    ArrayList editableChannel = (ArrayList) mEditAdapter.getItems();
                    // Clears every checked mark, including the new channel's, so the check just
                    // after leaves it as the only checked item.
                    for (int i = 0; i < mEditAdapter.getItems().size(); i++) {
                        ((Editable) editableChannel.get(i)).setChecked(false);
                    }
                    channel.setChecked(true);

                    // Runs after the removal so the hint reflects the shortened further list.
                    showNoMoreDataHint();

                    mEditAdapter.notifyDataSetChanged();
                    frozenEditStatus(false);
                }
            });
            view.startAnimation(animation);
        } else {
            final Editable channel = (Editable) mEditAdapter.getItem(index);
            String channel_name = channel.getTitle();
            // Outside edit mode any channel may be removed; in edit mode only fixed ones
            if (isEdit && (channel == null || !channel.isFixed())) {
                return;
            }

            // Logging and the event map use the title, so the channel is dereferenced here.
            DataSend.sendLogPair("38", "14#" + channel.getTitle());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("channel_name", channel.getTitle());
            UmengStat.onEventWithMap("weixin_channel_del", map);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    frozenEditStatus(true);
                    channel.setEditMode(true);
                    mMoreAdapter.add(channel);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @SuppressLint("ResourceAsColor")
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The removed item loses checked and selected, so it is not shown as current
                    // in the further grid.
                    mEditAdapter.remove(channel);
                    channel.setEditMode(false);
                    channel.setChecked(false);
                    channel.setSelected(false);

                    showNoMoreDataHint();

                    mMoreAdapter.notifyDataSetChanged();
                    frozenEditStatus(false);
                    mEditAdapter.notifyDataSetChanged();
                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Synchronized on this view, the same monitor the close handler holds.
     */
    private synchronized void frozenEditStatus(final boolean isFrozen) {
        this.isFrozen = isFrozen;
    }

    private void showNoMoreDataHint() {
        // The hint shows only when the further list is empty; otherwise it stays INVISIBLE and
        // keeps its space.
        if (mMoreAdapter.getItems().size() < 1) {
            mNoDataHint.setVisibility(View.VISIBLE);
        } else {
            mNoDataHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the shared edit flag and redraws the bound rows; before setData there is no adapter to
     * redraw.
     */
    private void showAllItemCloseIcon() {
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

    /**
     * Returns the first removable chosen item, not necessarily the checked one. For example, with
     * [X not removable, Y removable, Z] it returns Y. It returns null when no adapter exists or no
     * item is removable.
     */
    private Editable getCurrentShowingChannel() {
        if (mEditAdapter == null || mEditAdapter.getItems() == null) {
            return null;
        }
        for (int i = 0; i < mEditAdapter.getItems().size(); i++) {
            Editable channel = (Editable) ((ArrayList) mEditAdapter.getItems()).get(i);
            if (channel.isRemovable()) {
                return channel;
            }
        }
        return null;
    }

    public void setChannelViewStatusChangeListener(ChannelViewStatusListener listener) {
        onChannelViewStatusChangeListener = listener;
    }

    public void initChannelTopBar(View rootView) {

        WeixinChannelDragManageBar weixinReadChannelManage = (WeixinChannelDragManageBar) rootView
                .findViewById(R.id.weixin_channelmanage_bar);

        mSortDeleteBtn = (TextView) weixinReadChannelManage.findViewById(R.id.channel_delete);
        // 管理文字切换处理
        mTitleText = (TextView) weixinReadChannelManage.findViewById(R.id.channel_manage_str);
        // Fixed title text, set once at startup.
        mTitleText.setText("我的频道（拖拽可排序）");

        mStatusFlipperLayout = (LinearLayout) weixinReadChannelManage.findViewById(R.id.flipper);
        // 隐藏编辑按钮
        mSortDeleteBtn.setVisibility(View.GONE);

        mSortDeleteBtn.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch event, so the color change and mode switch
                // happen here rather than in a click listener.
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mSortDeleteBtn.setTextColor(mContext.getResources().getColor(com.video.R.color.white));
                } else if (action == MotionEvent.ACTION_UP) {
                    mSortDeleteBtn.setTextColor(mContext.getResources().getColor(com.video.R.color.text_ff654c));
                    mSortDeleteBtn.setVisibility(View.GONE);
                    // Each branch sets the text twice; the later call is what shows.
                    if (isEdit) {
                        mSortDeleteBtn.setText(getResources().getString(R.string.edit));
                        mMoreChannelContainer.setVisibility(View.VISIBLE);
                        mSortDeleteBtn.setText(mContext.getString(R.string.edit));
                    } else {
                        mSortDeleteBtn.setText(getResources().getString(R.string.channel_complete));
                        mMoreChannelContainer.setVisibility(View.VISIBLE);
                        showAllItemCloseIcon();
                        mSortDeleteBtn.setText(mContext.getString(R.string.complete_string));
                    }
                }
                return true;
            }
        });

    }

    /**
     * Leaves edit mode and redraws the rows. It plays the push-down animation on the flipper's
     * first two children, so that layout must have at least two.
     */
    public void reset() {
        isEdit = false;
        mMoreChannelContainer.setVisibility(View.VISIBLE);
        dissmissAllItemCloseIcon();
        mSortDeleteBtn.setText(mContext.getString(R.string.edit));
        mStatusFlipperLayout.getChildAt(0).startAnimation(animationDown);
        mStatusFlipperLayout.getChildAt(1).startAnimation(animationDown);
        frozenEditStatus(false);
    }

    /**
     * Chooses push-up when not editing and push-down when editing, then lifts the freeze.
     */
    private void startChannelTitleAnimation() {
        if (!isEdit) {
            mStatusFlipperLayout.getChildAt(0).startAnimation(animationUp);
            mStatusFlipperLayout.getChildAt(1).startAnimation(animationUp);
        } else {
            mStatusFlipperLayout.getChildAt(0).startAnimation(animationDown);
            mStatusFlipperLayout.getChildAt(1).startAnimation(animationDown);
        }
        frozenEditStatus(false);
    }

    /**
     * Any size difference, or any title that differs at the same index, counts as a change, so a
     * reorder alone counts. Example: [A, B] against [B, A] differs at index 0 and returns true.
     */
    private boolean isEditListChanged() {
        boolean changed = false;
        if (mEditAdapter.getItems().size() != mChannelList.size()) {
            return true;
        }
        for (int i = 0; i < mChannelList.size(); i++) {
            if (!((Editable) mEditAdapter.getItems().get(i)).getTitle().equals(mChannelList.get(i).getTitle())) {
                return true;
            }
        }
        return changed;
    }

    @Override
    protected void expandCondition() {
        // The listener hears about the expansion first; then the channel list scrolls back to the
        // top.
        if (onChannelViewStatusChangeListener != null) {
            onChannelViewStatusChangeListener.onExpand();
        }

        if (mChannelListScrollView != null) {
            mChannelListScrollView.scrollTo(0, 0);
        }
    }

    @Override
    protected void closeCondition() {
        // Runs before onClose, so the listener receives onCurrentChannelClosed before onClose.
        closeChannelView();
        if (onChannelViewStatusChangeListener != null) {
            onChannelViewStatusChangeListener.onClose();
        }
    }

    private void closeChannelView() {
        Editable channel = getCurrentShowingChannel();

        // With no removable channel, edit mode stays as it is and the listener gets no
        // close-channel callback.
        if (channel != null) {
            // 通知上层 编辑列表已经改变
            if (isEdit) {
                dissmissAllItemCloseIcon();
            }
            if (mMoreChannelContainer != null) {
                mMoreChannelContainer.setVisibility(View.VISIBLE);
            }
            if (mSortDeleteBtn != null) {
                mSortDeleteBtn.setText(mContext.getString(R.string.edit));
            }
            if (onChannelViewStatusChangeListener != null) {
                onChannelViewStatusChangeListener.onCurrentChannelClosed(channel, isEditListChanged());
            }
        }
    }

    public ArrayList<Editable> getSelectList() {
        // Raw cast of the adapter's item list; getItems must return an ArrayList or this throws
        // ClassCastException.
        return (ArrayList) mEditAdapter.getItems();
    }

    public ArrayList<Editable> getMoreList() {
        return (ArrayList) mMoreAdapter.getItems();
    }

}
