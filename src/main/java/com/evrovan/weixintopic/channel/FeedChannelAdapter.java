package com.evrovan.weixintopic.channel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.ChannelViewItemBinding;
import com.evrovan.activity.src.binding.MoreChannelHeaderItemBinding;
import com.evrovan.activity.src.binding.MyChannelHeaderItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel page's grid: a header and the user's channels (types 1 and 2), then a header and the
 * other channels (types 3 and 4). Tapping one of the user's channels opens it; in edit mode
 * (the header's button, or a long press) the user's editable channels can be dragged into a new
 * order or tapped to move them to the other channels. Tapping another channel adds it.
 */
public class FeedChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ChannelMoveListener {

    public static final int TYPE_MY_HEADER = 1;
    public static final int TYPE_MY_CHANNEL = 2;
    public static final int TYPE_MORE_HEADER = 3;
    public static final int TYPE_MORE_CHANNEL = 4;

    public interface ChannelAdapterListener {
        /** A channel of the user was tapped outside edit mode (open it). */
        void onItemClick(View v, int position);

        /** A channel became the one to show (added from the other channels). */
        void onItemSelect(View v, int position);

        /** The channel at the position was switched to. */
        void onChannelSwitch(int position);

        /** The selection moved to another channel (the selected one left the list). */
        void onSelectChanged(ChannelEntity channelEntity);
    }

    private final Context context;
    private final ItemTouchHelper touchHelper;
    private final ArrayList<ChannelEntity> selected = new ArrayList<>();
    private final ArrayList<ChannelEntity> unselected = new ArrayList<>();
    private ChannelAdapterListener listener;
    private ChannelEntity selectChannel;
    private boolean editMode;
    private boolean scrolling;

    public FeedChannelAdapter(Context context, ItemTouchHelper touchHelper, List<ChannelEntity> selectedChannels,
                              List<ChannelEntity> unselectedChannels) {
        this.context = context;
        this.touchHelper = touchHelper;
        if (selectedChannels != null) {
            selected.addAll(selectedChannels);
        }
        if (unselectedChannels != null) {
            unselected.addAll(unselectedChannels);
        }
    }

    public void setChannelAdapterListener(ChannelAdapterListener listener) {
        this.listener = listener;
    }

    public void setSelectChannel(ChannelEntity channel) {
        selectChannel = channel;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public List<ChannelEntity> getSelectedChannels() {
        return selected;
    }

    public List<ChannelEntity> getUnselectedChannels() {
        return unselected;
    }

    /** Leaves edit mode. */
    public void resetState() {
        editMode = false;
        notifyDataSetChanged();
    }

    /** The channel at an adapter position, or null for a header or a position out of range. */
    public ChannelEntity getChannel(int position) {
        int type = position >= 0 && position < getItemCount() ? getItemViewType(position) : -1;
        if (type == TYPE_MY_CHANNEL) {
            return selected.get(position - 1);
        } else if (type == TYPE_MORE_CHANNEL) {
            return unselected.get(position - selected.size() - 2);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return selected.size() + unselected.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MY_HEADER;
        } else if (position <= selected.size()) {
            return TYPE_MY_CHANNEL;
        } else if (position == selected.size() + 1) {
            return TYPE_MORE_HEADER;
        }
        return TYPE_MORE_CHANNEL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_MY_HEADER:
                return new MyHeaderHolder(MyChannelHeaderItemBinding.inflate(inflater, parent, false));
            case TYPE_MORE_HEADER:
                return new MoreHeaderHolder(MoreChannelHeaderItemBinding.inflate(inflater, parent, false));
            default:
                return new ChannelHolder(ChannelViewItemBinding.inflate(inflater, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyHeaderHolder) {
            ((MyHeaderHolder) holder).bind();
        } else if (holder instanceof ChannelHolder) {
            ((ChannelHolder) holder).bind(getChannel(position), getItemViewType(position) == TYPE_MY_CHANNEL);
        }
    }

    @Override
    public void onItemMoved(int starPos, int endPos) {
        ChannelEntity from = getChannel(starPos);
        ChannelEntity to = getChannel(endPos);
        if (from == null || to == null || !editMode || !from.isEditable() || !to.isEditable()
                || getItemViewType(starPos) != TYPE_MY_CHANNEL || getItemViewType(endPos) != TYPE_MY_CHANNEL) {
            return;
        }
        selected.add(endPos - 1, selected.remove(starPos - 1));
        notifyItemMoved(starPos, endPos);
    }

    private void moveToUnselected(int position) {
        ChannelEntity channel = getChannel(position);
        if (channel == null || !channel.isEditable() || selected.size() <= 1) {
            return;
        }
        selected.remove(channel);
        unselected.add(0, channel);
        notifyDataSetChanged();
        if (channel.isSameChannel(selectChannel) && listener != null && !selected.isEmpty()) {
            selectChannel = selected.get(0);
            listener.onSelectChanged(selectChannel);
        }
    }

    private void moveToSelected(View view, int position) {
        ChannelEntity channel = getChannel(position);
        if (channel == null) {
            return;
        }
        unselected.remove(channel);
        selected.add(channel);
        notifyDataSetChanged();
        if (listener != null && !editMode) {
            listener.onItemSelect(view, selected.size());
        }
    }

    private void setEditMode(boolean edit) {
        editMode = edit;
        notifyDataSetChanged();
    }

    class MyHeaderHolder extends RecyclerView.ViewHolder {
        final MyChannelHeaderItemBinding binding;

        MyHeaderHolder(MyChannelHeaderItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditMode(!editMode);
                }
            });
        }

        void bind() {
            binding.editButton.setSelected(editMode);
        }
    }

    static class MoreHeaderHolder extends RecyclerView.ViewHolder {
        MoreHeaderHolder(MoreChannelHeaderItemBinding binding) {
            super(binding.getRoot());
        }
    }

    class ChannelHolder extends RecyclerView.ViewHolder implements ChannelItemListener {
        final ChannelViewItemBinding binding;

        ChannelHolder(ChannelViewItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (scrolling || position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (getItemViewType() == TYPE_MY_CHANNEL) {
                        if (editMode) {
                            moveToUnselected(position);
                        } else if (listener != null) {
                            listener.onItemClick(v, position);
                        }
                    } else {
                        moveToSelected(v, position);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    ChannelEntity channel = getChannel(position);
                    if (getItemViewType() != TYPE_MY_CHANNEL || channel == null) {
                        return false;
                    }
                    if (!editMode) {
                        setEditMode(true);
                    }
                    if (channel.isEditable() && touchHelper != null) {
                        touchHelper.startDrag(ChannelHolder.this);
                    }
                    return true;
                }
            });
        }

        void bind(ChannelEntity channel, boolean mine) {
            if (channel == null) {
                return;
            }
            binding.channelName.setText(channel.getName());
            binding.channelName.setSelected(mine && channel.isSameChannel(selectChannel));
            binding.deleteIcon.setVisibility(mine && editMode && channel.isEditable() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onItemSelected() {
            scrolling = true;
            itemView.setScaleX(1.1f);
            itemView.setScaleY(1.1f);
        }

        @Override
        public void onItemFinish() {
            scrolling = false;
            itemView.setScaleX(1f);
            itemView.setScaleY(1f);
        }
    }
}
