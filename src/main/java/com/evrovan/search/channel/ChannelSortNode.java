/*
 * Builds a forest of channel nodes in which each node points to the node named by its beforeId.
 * Each node's depth is the length of its longest chain of attached children, and ChannelManager
 * sorts nodes by that depth.
 */
package com.evrovan.search.channel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class ChannelSortNode {

    private final int id;
    private final int beforeId;
    private int depth;
    @Nullable
    private ChannelSortNode parent;
    private boolean attached = false;

    public ChannelSortNode(int id, int beforeId) {
        this.id = id;
        this.beforeId = beforeId;
    }

    public int getId() {
        return id;
    }

    public int getBeforeId() {
        return beforeId;
    }

    public int getDepth() {
        return depth;
    }

    public void attachTo(@Nullable ChannelSortNode parentNode) {
        if (attached)
            return;
        
        // The flag is set before the cycle check, so a node refused for forming a cycle stays
        // parentless and later calls return at once.
        attached = true;
        
        // Refuse to attach if this node is already an ancestor of parentNode (would form a cycle).
        ChannelSortNode node = parentNode;
        while (node != null) {
            if (node == this) {
                return;
            }
            node = node.parent;
        }
        parent = parentNode;
        if (parent != null) {
            parent.updateDepth(this);
        }
    }

    private void updateDepth(@NonNull ChannelSortNode child) {
        // Depth only grows as the change climbs to the root. For the chain C to B to A, the depths
        // are 0, 1 and 2 in any attach order.
        depth = Math.max(getDepth(), child.getDepth() + 1);
        if (parent != null) {
            parent.updateDepth(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses only the id, which lets sortNodes.remove drop an older node for the same
        // channel.
        return o instanceof ChannelSortNode && ((ChannelSortNode) o).getId() == getId();
    }
}
