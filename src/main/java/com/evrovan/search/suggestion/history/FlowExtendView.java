/*
 * A wrapping list of search history chips that starts collapsed and can expand. setItems asks
 * HistoryLayoutUtils.computeLineBreak for a row count and a visible item count, sizes the
 * RecyclerView to rows times itemHeight, shows the items that fit, and keeps the rest in
 * entendList. FlowAdapter adds one trailing cell after the chips: an expand button while hasMore
 * is set, or a link to the history manage screen when only showMore is set. A long press marks one
 * chip for deletion, and the next tap deletes it, clears the mark, or opens the item. The
 * registered ItemClickListener is told about expansions, item taps and deletions.
 */
package com.evrovan.search.suggestion.history;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.activity.src.binding.ExtendViewBinding;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.search.suggestion.SearchHistoryManageActivity;
import com.evrovan.search.suggestion.item.SuggestionItem2;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class FlowExtendView extends NightLinearLayout{
    private ExtendViewBinding mBinding;

    /**
     * Copy of every item passed to setItems. It is rebuilt on each setItems call.
     */
    private Vector<SuggestionItem2> list = new Vector<>();
    /**
     * Passed to FlowAdapter as its backing vector, so the adapter's appends and removals change
     * this same vector.
     */
    private Vector<SuggestionItem2> initialList = new Vector<>();
    /**
     * Items that did not fit the collapsed rows. They are appended to the adapter when the expand
     * button is tapped.
     */
    private Vector<SuggestionItem2> entendList = new Vector<>();
    private FlowAdapter flowAdapter;
    /**
     * Height that setItems sets for the list. The row listener compares each reported height
     * against it.
     */
    private int flowViewHeight = 0;
    /**
     * Starts at 42dp per row. It is replaced by the measured height divided by the row count once
     * a first layout lands close to the estimate.
     */
    private int itemHeight = DensityUtils.dp2px(SogouApplication.getInstance(), 42);
    private Context mContext;
    private ItemClickListener mOnFlowExtendViewClickListener;

    private boolean deleteShowText = false;

    /**
     * View type codes returned by getItemViewType and used by onCreateViewHolder to pick a holder.
     */
    private static int TYPE_BTN_ADD_MORE = 1;
    private static int TYPE_NORMAL = 2;
    private static int TYPE_MORE_LIST = 3;

    public FlowExtendView(Context context) {
        this(context, null);
    }

    public FlowExtendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowExtendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;

        LayoutInflater from = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(from, R.layout.layout_extend_view, this, true);
        FlowLayoutManager mFlowLayoutManager = new FlowLayoutManager();
        SpaceItemDecoration mSpaceItemDecoration = new SpaceItemDecoration(DensityUtils.dp2px(SogouApplication.getInstance(), 5), DensityUtils.dp2px(SogouApplication.getInstance(), 7), 0, 0);
        DefaultItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, the notifyItemRangeChanged after a delete rebinds chips in
        // place rather than cross-fading them.
        animator.setSupportsChangeAnimations(false);
        mBinding.extendList.addItemDecoration(mSpaceItemDecoration);
        mBinding.extendList.setItemAnimator(animator);
        mBinding.extendList.setLayoutManager(mFlowLayoutManager);
        mFlowLayoutManager.setListener(new FlowLayoutManager.OnRowsChangedListener() {
            @Override
            public void onRowsChanged(int rowCount, int height, int oldHeight) {
                // Nothing happens when the reported height already equals the height set by
                // setItems.
                if (flowViewHeight != height) {
                    // On the first layout (oldHeight 0), a height within 10dp of the estimate is
                    // applied directly, and itemHeight is recalibrated from it. For example, 2
                    // rows measuring 90px give an itemHeight of 45px. Any other change animates
                    // the height from old to new over 300 ms, starting after a 150 ms delay.
                    if (oldHeight == 0 && Math.abs(flowViewHeight - height) < DensityUtils.dp2px(mContext, 10)) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mBinding.extendList.getLayoutParams());
                        layoutParams.height = height;
                        mBinding.extendList.setLayoutParams(layoutParams);
                        itemHeight = height / rowCount;
                    } else {
                        ValueAnimator valueAnimator = ValueAnimator.ofInt(oldHeight, height);
                        valueAnimator.setDuration(300);
                        valueAnimator.setStartDelay(150);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int value = (int) animation.getAnimatedValue();
                                // Each animation frame writes the height into the existing layout
                                // params and requests a new layout.
                                mBinding.extendList.getLayoutParams().height = value;
                                mBinding.extendList.requestLayout();
                            }
                        });
                        valueAnimator.start();
                    }
                }
            }
        });
    }

    /**
     * Replaces the whole content and builds a new adapter on each call. The passed list is copied
     * into this.list, so adding to or removing from the caller's list afterwards has no effect
     * here. showMore asks for the trailing manage link once no items remain hidden.
     */
    public void setItems(List<SuggestionItem2> list, boolean showMore) {
        this.list.clear();
        entendList.clear();
        initialList.clear();
        this.list.addAll(list);

        // With no items, the previous adapter is only refreshed and the method returns. That
        // adapter's vector is initialList, which was just cleared, so the list shows empty.
        if (this.list == null || this.list.size() == 0) {
            if (flowAdapter != null) {
                flowAdapter.notifyDataSetChanged();
            }
            return;
        }
        // limits[0] is used as the row count and limits[1] as the number of items that fit in
        // those rows.
        final int[] limits = HistoryLayoutUtils.computeLineBreak(mContext, this.list, 2);
        final int itemCount = limits[0];
        final int visibleItems = limits[1];

        flowViewHeight = itemHeight * itemCount;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mBinding.extendList.getLayoutParams());
        layoutParams.height = flowViewHeight;
        mBinding.extendList.setLayoutParams(layoutParams);
        int mCurrentItems;

        // Example: with 12 items and 8 visible, items 8 to 11 go to entendList, and items 0 to 7
        // are shown with an expand button, because hasMore is true whenever not all items fit.
        if (visibleItems >= this.list.size()) {
            mCurrentItems = this.list.size();
        } else {
            mCurrentItems = visibleItems;
            for (int k = mCurrentItems; k < this.list.size(); k++) {
                entendList.add(this.list.get(k));
            }
        }
        initialList.addAll(this.list.subList(0, mCurrentItems));

        flowAdapter = new FlowAdapter(initialList, mCurrentItems != this.list.size(), showMore);
        mBinding.extendList.setAdapter(flowAdapter);
    }

    /**
     * Notifies the listener, then appends all of entendList with hasMore set to false. After that,
     * the trailing cell is the manage link if showMore is set, or there is none. It does nothing
     * when no items were held back.
     */
    private void addList(boolean showMore) {
        if (entendList == null || entendList.size() == 0) {
            return;
        }
        if (mOnFlowExtendViewClickListener != null)
            mOnFlowExtendViewClickListener.onMoreClick();


        flowAdapter.appendItems(entendList, false, showMore);
    }

    /**
     * Holder for one history chip: its text and its delete icon, which is shown while the chip is
     * marked.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView deleteIcon;

        public MyHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv_history);
            deleteIcon = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Holder for the trailing expand button cell.
     */
    static class BtnHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout moreLayout;

        public BtnHolder(View itemView) {
            super(itemView);
            moreLayout = (RelativeLayout) itemView.findViewById(R.id.ll_history_more);
        }
    }

    /**
     * Holder for the trailing cell that links to the history manage screen.
     */
    static class MoreHolder extends RecyclerView.ViewHolder {
        private final TextView listText;
        private final RelativeLayout listLayout;

        public MoreHolder(View itemView) {
            super(itemView);
            listText = (TextView) itemView.findViewById(R.id.tv_history_list);
            listLayout = (RelativeLayout) itemView.findViewById(R.id.rl_history_list);
        }
    }

    /**
     * items is the same vector as initialList. selectedPosition is the single chip showing its
     * delete icon, or -1 when none is. selectedPositions records positions as they are marked.
     */
    class FlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Vector<SuggestionItem2> items = new Vector<>();
        private boolean hasMore = false;
        private int selectedPosition = -1;
        private boolean showMore = false;
        public Set<Integer> selectedPositions = Collections.synchronizedSet(new HashSet<Integer>());

        public FlowAdapter(Vector<SuggestionItem2> list, boolean more, boolean isShow) {
            items = list;
            hasMore = more;
            showMore = isShow;
        }

        /**
         * Synchronized on the adapter. It sets the flags, appends the items and refreshes every
         * cell, so the trailing cell's type is recomputed.
         */
        public void appendItems(Vector<SuggestionItem2> appendList, boolean more, boolean isShow) {
            synchronized(this){
                hasMore = more;
                showMore = isShow;
                items.size();
                items.addAll(appendList);
                notifyDataSetChanged();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // TYPE_NORMAL and any unknown type fall through to a chip holder.
            if (viewType == TYPE_BTN_ADD_MORE) {
                return new BtnHolder(View.inflate(mContext, R.layout.item_history_more, null));
            } else if (viewType == TYPE_MORE_LIST) {
                return new MoreHolder(View.inflate(mContext, R.layout.item_history_to_list, null));
            } else {
                return new MyHolder(View.inflate(mContext, R.layout.item_history, null));
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Position items.size() is the trailing cell, so it passes this check and reaches the
            // button or link branches below.
            if (position > items.size()) {
                return;
            }

            if (holder instanceof MyHolder) {
                if (position < items.size()) {
                    final TextView textView = ((MyHolder) holder).textView;
                    // While items are hidden, the last visible chip's max width is reduced by
                    // minItemWidth plus 1dp, leaving that width next to it for the expand button
                    // cell.
                    if (hasMore && position == items.size() - 1) {
                        int itemWidth = HistoryLayoutUtils.getAvailableWidth() - HistoryLayoutUtils.minItemWidth - DensityUtils.dp2px(SogouApplication.getInstance(), 1);
                        textView.setMaxWidth(itemWidth);
                    } else {
                        textView.setMaxWidth(HistoryLayoutUtils.getAvailableWidth());
                    }
                    if (items.get(position) != null) {
                        textView.setText(items.get(position).getText());
                    }
                    // The click handlers are attached after the chip's next layout pass. The
                    // listener removes itself, so it runs once per bind.
                    textView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            textView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // A long press marks a chip only when nothing is marked yet.
                                    // It shows that chip's delete icon, records the position and
                                    // sends a stats log pair.
                                    if (position != selectedPosition && selectedPosition == -1) {
                                        ((MyHolder) holder).deleteIcon.setVisibility(View.VISIBLE);
                                        selectedPositions.add(position);
                                        selectedPosition = position;
                                        DataSend.sendLogPair("49", "5");
                                    }
                                    return true;
                                }
                            });

                            holder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the marked chip deletes it. The listener receives
                                    // the item, its position and the count after removal. The item
                                    // is then removed from the vector, and the chips after it are
                                    // rebound.
                                    if (position == selectedPosition) {
                                        if (mOnFlowExtendViewClickListener != null && items.size() > 0)
                                            mOnFlowExtendViewClickListener.onItemDelete(items.get(position), position, items.size() - 1);

                                        // With more than 20 cells while the manage link shows, the
                                        // link cell is removed and showMore is cleared before the
                                        // chip goes.
                                        if (getItemCount() > 20 && showMore) {
                                            notifyItemRemoved(getItemCount() - 1);
                                            showMore = false;
                                        }

                                        MyHolder selectHolder = (MyHolder) mBinding.extendList.findViewHolderForAdapterPosition(selectedPosition);
                                        if (selectHolder.deleteIcon != null) {
                                            selectHolder.deleteIcon.setVisibility(View.INVISIBLE);
                                        }
                                        items.remove(position);
                                        notifyItemRemoved(position);
                                        // Chips after the removed one shift down by one. Rebinding
                                        // them refreshes the position captured in their click
                                        // handlers.
                                        notifyItemRangeChanged(position, items.size() - position);
                                        selectedPosition = -1;
                                    } else if (selectedPosition != -1) {
                                        MyHolder selectHolder = (MyHolder) mBinding.extendList.findViewHolderForAdapterPosition(selectedPosition);
                                        if (selectHolder.deleteIcon != null) {
                                            selectHolder.deleteIcon.setVisibility(View.INVISIBLE);
                                        }
                                        selectedPosition = -1;
                                    } else {
                                        // With nothing marked, a tap opens the item through the
                                        // listener. position is checked against the current size
                                        // because the vector may have shrunk since this chip was
                                        // bound.
                                        try {
                                            if (mOnFlowExtendViewClickListener != null && position >= 0 && position < items.size()) {
                                                mOnFlowExtendViewClickListener.onItemClick(items.get(position));
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            } else if (holder instanceof BtnHolder) {
                // Tapping the expand button while a chip is marked only clears the mark; a tap
                // with nothing marked expands the list.
                if (position == items.size()) {
                    ((BtnHolder) holder).moreLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedPosition != -1) {
                                MyHolder selectHolder = (MyHolder) mBinding.extendList.findViewHolderForAdapterPosition(selectedPosition);
                                if (selectHolder.deleteIcon != null) {
                                    selectHolder.deleteIcon.setVisibility(View.INVISIBLE);
                                }
                                selectedPosition = -1;
                            } else {
                                addList(showMore);
                            }
                        }
                    });
                }
            } else if (holder instanceof MoreHolder) {
                // Each bind of the manage link sends a stats log pair and sets the link's minimum
                // width to the full available width, so it fills a row. A tap opens the history
                // manage screen in normal search mode.
                if (position == items.size()) {
                    DataSend.sendLogPair("17", "9");
                    ((MoreHolder) holder).listLayout.setMinimumWidth(HistoryLayoutUtils.getAvailableWidth());
                    ((MoreHolder) holder).listText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DataSend.sendLogPair("17", "13");
                            Intent i = new Intent(mContext, SearchHistoryManageActivity.class);
                            i.putExtra(SearchHistoryManageActivity.SEARCH_TYPE, SearchHistoryManageActivity.SEARCH_TYPE_NORMAL);
                            mContext.startActivity(i);
                        }
                    });
                }
            }

        }

        @Override
        public int getItemCount() {
            // An empty vector shows no trailing cell either, whatever the flags are.
            if (items == null || items.size() == 0) {
                return 0;
            }
            // Example: 8 items with hasMore give 9 cells, the ninth being the expand button.
            if (!hasMore && !showMore) {
                return items.size();
            } else {
                return items.size() + 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // hasMore is checked first, so the manage link can appear only once no items are
            // hidden.
            if (hasMore && position == items.size()) {
                return TYPE_BTN_ADD_MORE;
            }
            if (showMore && !hasMore && position == items.size()) {
                return TYPE_MORE_LIST;
            }
            return TYPE_NORMAL;
        }
    }

    /**
     * Grows the touch area of bigView by expendSize on every side through a TouchDelegate set on
     * its parent. The work is posted so that the hit rect is read after layout. A view holds a
     * single delegate, so a later call on the same parent replaces this one.
     */
    public static void expandTouchArea(final View bigView, final int expendSize) {
        final View smallView = (View) bigView.getParent();
        smallView.post(new Runnable() {
            @Override
            public void run() {
                Rect rectF = new Rect();
                bigView.getHitRect(rectF);

                rectF.top -= expendSize;
                rectF.bottom += expendSize;
                rectF.left -= expendSize;
                rectF.right += expendSize;

                smallView.setTouchDelegate(new TouchDelegate(rectF, bigView));
            }
        });

    }


    public ItemClickListener getOnFlowExtendViewClickListener() {
        return mOnFlowExtendViewClickListener;
    }

    public void setOnFlowExtendViewClickListener(ItemClickListener mOnFlowExtendViewClickListener) {
        this.mOnFlowExtendViewClickListener = mOnFlowExtendViewClickListener;
    }

    /**
     * Callbacks from the list. onMoreClick fires before hidden items are appended. onItemClick
     * fires for a tap on an unmarked chip. onItemDelete fires before a marked chip is removed and
     * passes the item count after removal.
     */
    interface ItemClickListener {
        public void onMoreClick();

        public void onItemClick(SuggestionItem2 suggestionItem);

        public void onItemDelete(SuggestionItem2 suggestionItem, int position, int itemCount);
    }
}
