/*
 * Drag-only ItemTouchHelper callback for the channel grid. Long-press drag and swipe are turned
 * off, so a drag begins only when one is started explicitly. A move is accepted only between
 * holders of the same view type, and each accepted move is reported to the adapter if it
 * implements ChannelMoveListener. Holders that implement ChannelItemListener are told when a drag
 * picks them up and when it ends.
 */
package com.evrovan.weixintopic.channel;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

	@Override
	public boolean isLongPressDragEnabled() {
		return false;
	}

	@Override
	public boolean isItemViewSwipeEnabled() {
		return false;
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		int dragFlags = 0;
		// Grid layouts allow dragging in all four directions; any other layout allows only up and
		// down. The swipe flags passed are 0, so no swipe direction is allowed.
		if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT
					| ItemTouchHelper.RIGHT;
		} else {
			dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
		}
		return makeMovementFlags(dragFlags, 0);
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder,
	                      RecyclerView.ViewHolder targetViewHolder) {
		// Returning false leaves the dragged item in place when the target has a different view
		// type.
		if (srcViewHolder.getItemViewType() != targetViewHolder.getItemViewType()) {
			return false;
		}
		if (recyclerView.getAdapter() instanceof ChannelMoveListener) {
			ChannelMoveListener listener = (ChannelMoveListener) recyclerView.getAdapter();
			listener.onItemMoved(srcViewHolder.getAdapterPosition(), targetViewHolder.getAdapterPosition());
		}
		// Returning true tells ItemTouchHelper the move took place; reordering the data is left to
		// the adapter's onItemMoved.
		return true;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
	}

	@Override
	public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
		// onItemSelected fires when a holder is picked up for drag. The idle transition that ends
		// a drag is excluded here.
		if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
			if (viewHolder instanceof ChannelItemListener) {
				ChannelItemListener itemListener = (ChannelItemListener) viewHolder;
				itemListener.onItemSelected();
			}
		}

		super.onSelectedChanged(viewHolder, actionState);
	}

	@Override
	public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// clearView runs once the interaction with the holder is over, so onItemFinish pairs with
		// the earlier onItemSelected.
		if (viewHolder instanceof ChannelItemListener) {
			ChannelItemListener itemListener = (ChannelItemListener) viewHolder;
			itemListener.onItemFinish();
		}
		super.clearView(recyclerView, viewHolder);
	}

}
