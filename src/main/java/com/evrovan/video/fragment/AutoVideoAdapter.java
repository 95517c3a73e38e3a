/*
 * Feeds NewsEntity items to a RecyclerView of video and ad holders and tracks one selected
 * position for focus and playback. Each entity's type is its view type. Type 0 marks a footer
 * entry whose position field holds a footer state. Every created holder is kept in holders, and
 * the focus and play methods find the one at selectedPosition by its current adapter position.
 * Removal, report, like and subscription updates find an item by link, docId or account id, change
 * it and notify only that row.
 */
package com.evrovan.video.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.read.entity.ArticleDetail;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.entity.SubscribeAccount;
import com.taltevel.common.util.ListUtils2;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AutoVideoAdapter extends RecyclerView.Adapter {
    /**
     * Either the detail's relatedList itself (the same list object) or a list made on first add.
     * It stays null until then, which getItemCount treats as empty.
     */
    private List<NewsEntity> items;
    /**
     * Holders are added on creation and never removed, so the list grows with each holder the
     * RecyclerView creates.
     */
    private List<AutoVideoBaseHolder> holders;
    private Context context;
    private LayoutInflater inflater;
    /**
     * -1 means no selection; the focus and play methods do nothing while it is negative.
     */
    private int selectedPosition = -1;

    public AutoVideoAdapter(Context context, ArticleDetail detail) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (detail != null) {
            this.items = detail.relatedList;
        }
        this.holders = new ArrayList<>();
    }

    public AutoVideoAdapter(Context context) {
        this(context, null);
    }

    public void addItem(NewsEntity item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    /**
     * Removes the first item whose link equals the id, clears the selection and posts a
     * ListItemInfo with code 5 and the removed index. Any exception, such as a null list or null
     * link, ends the method with nothing logged.
     */
    public void removeByLink(String noInterestId) {
        try {
            int removeIndex;
            for (int i = 0, size = items.size(); i < size; i++) {
                NewsEntity item = items.get(i);

                if (item.link.equals(noInterestId)) {
                    removeIndex = i;
                    if (DebugLog.debugEnabled) {
                        DebugLog.debug("handy", "remove " + removeIndex + " [link] " + item.link);
                    }
                    items.remove(removeIndex);
                    notifyItemRemoved(removeIndex);
                    selectedPosition = -1;
                    EventBus.getDefault().post(new ListItemInfo(5, removeIndex));
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends the items and then always a footer with state 4, sending no change notification
     * itself. Example: three items into an empty adapter give four rows, the last a footer.
     */
    public void addItems(List<NewsEntity> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.addAll(items);
        NewsEntity footer = new NewsEntity();
        footer.type = 0;
        footer.position = 4;
        this.items.add(footer);
    }

    public AutoVideoBaseHolder createHolder(ViewGroup parent, int viewType) {
        AutoVideoBaseHolder holder = AutoVideoBaseHolder.createHolderByType(context, inflater, parent, viewType);
        holders.add(holder);
        return holder;
    }

    public void bindHolder(AutoVideoBaseHolder holder, int position) {
        holder.onDispatchBindViewHolder(holder, getItemViewType(position), items.get(position));
    }

    public List<NewsEntity> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's type is used directly as the view type, so the type-0 footers made here get
        // view type 0.
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AutoVideoBaseHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it are removed.
        return position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean isLoadMorePosition(int currentPosition) {
        // True for the second-to-last row, which is the last real item when a footer ends the
        // list. Example: 4 items plus a footer give 5 rows, so position 3 triggers; an empty list
        // never does.
        return !(getItemCount() == 0) && currentPosition == getItemCount() - 2;
    }

    public boolean selectItem(int position) {
        if (DebugLog.debugEnabled) {
            DebugLog.info("AutoVideoAdapter,selectItem:", "position:" + position + ",selectPos:" + selectedPosition);
        }
        boolean changed = false;
        // A negative position or the current selection changes nothing and returns false. Example:
        // with 2 selected, selectItem(3) unfocuses the holder at 2, focuses the one at 3 and
        // returns true; nothing is played here.
        if ((position > -1) && (position != selectedPosition)) {
            for (AutoVideoBaseHolder holder : holders) {
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == selectedPosition) {
                    holder.onUnFocus();
                }
                if (adapterPosition == position) {
                    holder.onFocus();
                }
            }
            selectedPosition = position;
            changed = true;
        }
        return changed;
    }

    /**
     * 失去焦点
     */
    public void unfocusSelected() {
        // The selection is kept, so focusAndPlaySelected can later restore the same row.
        if (selectedPosition > -1) {
            for (AutoVideoBaseHolder holder : holders) {
                if (holder.getAdapterPosition() == selectedPosition) {
                    holder.onUnFocus();
                    break;
                }
            }
        }
    }

    public void focusAndPlaySelected() {
        if (selectedPosition > -1) {
            for (AutoVideoBaseHolder holder : holders) {
                if (holder.getAdapterPosition() == selectedPosition) {
                    holder.onFocus();
                    holder.onPlay();
                    break;
                }
            }
        }
    }

    /**
     * Like the two methods above, nothing plays when nothing is selected, but every matching holder
     * gets onPlay, not just the first.
     */
    public void playSelected() {
        for (AutoVideoBaseHolder holder : holders) {
            if (selectedPosition > -1 && holder.getAdapterPosition() == selectedPosition) {
                holder.onPlay();
            }
        }
    }

    /**
     * If the list does not end in a footer, one is appended with the given state and inserted.
     * Otherwise its state is replaced, and the row refreshed, only when it differs. An empty list
     * is left alone.
     */
    public void updateFooter(int type) {
        if (items != null && !items.isEmpty()) {
            NewsEntity item = items.get(items.size() - 1);
            if (item.type != 0) {
                NewsEntity footer = new NewsEntity();
                footer.type = 0;
                footer.position = type;
                addItem(footer);
                notifyItemInserted(items.size() - 1);
            } else {
                if (item.position != type) {
                    item.position = type;
                    notifyItemChanged(items.size() - 1);
                }
            }
        }
    }

    public void removeFooter() {
        if (items != null && !items.isEmpty()) {
            NewsEntity item = items.get(items.size() - 1);
            // Only a trailing type-0 entry is removed; a list not ending in a footer is left as
            // is.
            if (item.type == 0) {
                items.remove(item);
                // the removed footer was at the old last index, which equals the new size
                notifyItemRemoved(items.size());
            }
        }
    }

    public void onReport(TaggedPosition taggedPosition) {
        applyReport(taggedPosition);
    }

    public void onSupport(CommentEvent event) {
        // Events of type 1 are ignored; any other type is applied as a like.
        if (event.type == 1) {
            return;
        }
        applySupport(event);
    }

    public void applyReport(final TaggedPosition taggedPosition) {
        if (ListUtils2.isNotEmpty(items)) {
            try {
                int removeIndex;
                for (int i = 0, size = items.size(); i < size; i++) {
                    NewsEntity item = items.get(i);
                    // Matches by docId. The first match gets relatedNum type 1 and a count set to
                    // the tagged index, and its row is rebound; exceptions are logged only in
                    // debug.
                    if (item.docId.equals(taggedPosition.key)) {
                        removeIndex = i;
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug("handy", "remove " + removeIndex + " [link] " + item.docId);
                        }
                        item.relatedNum.setType(1);
                        item.relatedNum.setCount(taggedPosition.index);
                        notifyItemChanged(removeIndex);
                        break;
                    }
                }
            } catch (Exception e) {
                if (DebugLog.debugEnabled) {
                    DebugLog.error("handy", "remove  [Exception] " + e.getLocalizedMessage());
                }
            }
        }
    }

    public void applySupport(final CommentEvent event) {
        if (ListUtils2.isNotEmpty(items)) {
            try {
                int removeIndex;
                for (int i = 0, size = items.size(); i < size; i++) {
                    NewsEntity item = items.get(i);
                    if (item.docId.equals(event.docId)) {
                        removeIndex = i;

                        // Each matching event marks the item liked and adds one to its count, so 7
                        // becomes 8, and a repeated event adds another one.
                        item.relatedNum.setSupport(true);
                        item.relatedNum.setSupportNum(item.relatedNum.getSupportNum() + 1);
                        if (DebugLog.debugEnabled) {
                            DebugLog.debug("handy", "remove " + removeIndex + " [num] " + item.relatedNum.getSupportNum());
                        }
                        notifyItemChanged(removeIndex);
                        break;
                    }
                }
            } catch (Exception e) {
                if (DebugLog.debugEnabled) {
                    DebugLog.error("handy", "remove  [Exception] " + e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * 按订阅号 id 更新订阅状态
     */
    public void updateStatusByKey(String id, int flag) {
        if (ListUtils2.isNotEmpty(items)) {
            for (int i = 0, size = items.size(); i < size; i++) {
                NewsEntity entity = items.get(i);
                SubscribeAccount subInfo = entity.getFirstSubInfo();
                // Only items with a first subscription account are checked, and only the first
                // match is updated; TextUtils.equals also treats two nulls as equal.
                if (subInfo != null && TextUtils.equals(id, subInfo.id)) {
                    subInfo.setSubscribedFlag(flag);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
