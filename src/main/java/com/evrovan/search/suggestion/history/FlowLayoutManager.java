/*
 * Lays out RecyclerView items left to right in rows that wrap, and scrolls them vertically. Each
 * full layout pass measures every item and gives it a rectangle in content coordinates. It groups
 * those rectangles into Row objects, and when a row closes it centres the shorter items vertically
 * in that row. Scrolling only changes scrollOffset. layoutVisibleRows then attaches the views of
 * rows that overlap the viewport, shifted by scrollOffset, and recycles the views of the other
 * rows. A listener is told when the row count changes.
 */
package com.evrovan.search.suggestion.history;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Distance in pixels the content is scrolled down. scrollVerticallyBy keeps it between 0 and
     * totalHeight minus the visible height, and it goes back to 0 when the adapter is empty.
     */
    private int scrollOffset = 0;
    /**
     * When non-zero, an item that does not fit is stretched over the rest of the row instead of
     * wrapping, as long as the space left is greater than this value.
     */
    private int rowSpacingThreshold = 0;
    /**
     * Sum of all row heights from the last layout pass, padding excluded; it sets the scroll
     * limit.
     */
    protected int totalHeight = 0;
    protected int layoutWidth, layoutHeight;
    private int paddingLeft, paddingRight, paddingTop;
    private int contentWidth;
    private OnRowsChangedListener listener;
    /**
     * Total height given to the listener on its previous call, passed back as the third argument
     * so old and new heights can be compared.
     */
    protected int lastReportedHeight = 0;
    /**
     * Row count at the last listener call; the listener fires only when the new count differs from
     * it.
     */
    protected int lastRowCount = 0;

    public FlowLayoutManager() {
        super();
        // RecyclerView runs layout during its own measure pass and sizes itself from the laid-out
        // children.
        setAutoMeasureEnabled(true);
    }

    public void setListener(OnRowsChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items default to wrap_content in both directions, so their measured size drives the row
        // packing.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    public interface OnRowsChangedListener {
        /**
         * numRows is the new row count, layoutHeight the new total row height, and
         * lastReportedHeight the total height from the previous call (0 on the first call).
         */
        void onRowsChanged(int numRows, int layoutHeight, int lastReportedHeight);
    }

    /**
     * One Rect per adapter position, in content coordinates before scrolling, rebuilt on every
     * full layout. It is also searched in reverse to find a recycled item's position.
     */
    private SparseArray<Rect> childRects = new SparseArray<>();
    /**
     * Row being filled during layout; closeRow stores it in rows and starts a fresh one.
     */
    private Row currentRow = new Row();
    private List<Row> rows = new ArrayList<>();

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, every view goes to scrap and the scroll resets, so a later non-empty list
        // starts at the top.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            scrollOffset = 0;
            return;
        }
        // A pre-layout pass with nothing attached yet has nothing to lay out.
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        if (getChildCount() == 0) {
            //没有子项时记录宽高和内边距
            layoutWidth = getWidth();
            layoutHeight = getHeight();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            contentWidth = layoutWidth - paddingLeft - paddingRight;
        }

        // Rows start below the top padding. currentRowSpace is the width already used in the
        // current row, and currentMaxHeight is the tallest item in it.
        int currentRowTop = paddingTop;
        int currentMaxHeight = 0;
        int currentRowSpace = 0;

        totalHeight = 0;
        currentRow = new Row();
        rows.clear();

        //开始遍历子项
        childRects.clear();
        removeAllViews();
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);

            // A gone item takes no space, but if it is the last item it must still close the open
            // row and add that row's height.
            if (View.GONE == child.getVisibility()) {
                if (i == (getItemCount() - 1)) {
                    closeRow();
                    totalHeight += currentMaxHeight;
                }
                continue;
            }
            measureChildWithMargins(child, 0, 0);
            int childWidth = getDecoratedMeasuredWidth(child);
            int childHeight = getDecoratedMeasuredHeight(child);

            //进行宽度判断
            if ((currentRowSpace + childWidth) > contentWidth) {
                //不能在在当前行展示
                if (rowSpacingThreshold == 0 || contentWidth - currentRowSpace <= rowSpacingThreshold) {
                    //关闭当前行
                    closeRow();
                    // Example: contentWidth 300 and widths 120, 150, 80. The first two share a row
                    // (270), but the third would need 350, so the row closes and the next row
                    // starts lower by this row's tallest height. If the very first item is wider
                    // than contentWidth, closeRow ignores the empty row, currentRowTop grows by 0,
                    // and the item sits alone at the top.
                    currentRowTop += currentMaxHeight;
                    totalHeight += currentMaxHeight;
                    //创建新的子项，加入新的行
                    int left = paddingLeft;
                    int right = left + childWidth;
                    int bottom = currentRowTop + childHeight;

                    //缓存子项位置
                    Rect childRect = childRects.get(i);
                    if (childRect == null) {
                        childRect = new Rect();
                    }
                    childRect.set(left, currentRowTop, right, bottom);
                    childRects.put(i, childRect);

                    //将子项加入当前行
                    currentMaxHeight = childHeight;
                    currentRowSpace = childWidth;
                    currentRow.addItem(new RowItem(childHeight, child, childRect));
                    currentRow.setTop(currentRowTop);
                    currentRow.setHeight(currentMaxHeight);
                } else {
                    // Stretch case: the item starts at the used width and its right edge is forced
                    // to the content edge. The row is then exactly full, so the next item wraps.
                    int left = paddingLeft + currentRowSpace;
                    int right = left + (contentWidth - currentRowSpace);
                    int bottom = currentRowTop + childHeight;
                    //缓存子项位置
                    Rect childRect = childRects.get(i);
                    if (childRect == null) {
                        childRect = new Rect();
                    }
                    childRect.set(left, currentRowTop, right, bottom);
                    childRects.put(i, childRect);

                    //将子项加入当前行
                    currentMaxHeight = childHeight;
                    currentRowSpace += (contentWidth - currentRowSpace);
                    currentRow.addItem(new RowItem(childHeight, child, childRect));
                    currentRow.setTop(currentRowTop);
                    currentRow.setHeight(currentMaxHeight);
                }
            } else {
                //可以放到当前行
                int left = paddingLeft + currentRowSpace;
                int right = left + childWidth;
                int bottom = currentRowTop + childHeight;

                //缓存子项位置
                Rect childRect = childRects.get(i);
                if (childRect == null) {
                    childRect = new Rect();
                }
                childRect.set(left, currentRowTop, right, bottom);
                childRects.put(i, childRect);

                //将子项加入当前行
                currentMaxHeight = Math.max(currentMaxHeight, childHeight);
                currentRowSpace += childWidth;
                currentRow.addItem(new RowItem(childHeight, child, childRect));
                currentRow.setTop(currentRowTop);
                currentRow.setHeight(currentMaxHeight);
            }
            //最后一个子项时闭合当前行
            if (i == (getItemCount() - 1)) {
                //关闭当前行
                closeRow();
                totalHeight += currentMaxHeight;
            }
        }
        //通知行数变化
        if (listener != null && lastRowCount != rows.size()) {
            // Fires only when the row count changes, so a height change with the same number of
            // rows is not reported.
            lastRowCount = rows.size();
            listener.onRowsChanged(rows.size(), totalHeight, lastReportedHeight);
            lastReportedHeight = totalHeight;
        }

        // An IllegalArgumentException during placement is printed and swallowed instead of
        // crashing the layout.
        try {
            layoutVisibleRows(recycler, state);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
    }

    /**
     * Moves each item in the current row down so it is centred in the row, then appends the row to
     * rows. Example: row top 100, row height 60 and item height 40 give a target top of 110, so
     * the rect becomes 110 to 110 plus its measured height. The offset uses float division, so odd
     * differences are truncated by the int cast. Rects already at or below the target stay where
     * they are, and an empty row is not added.
     */
    private void closeRow() {
        List<RowItem> rowItems = currentRow.items;
        if (!ListUtils2.isEmpty(rowItems)) {
            for (int i = 0; i < rowItems.size(); i++) {
                RowItem rowItem = rowItems.get(i);
                View view = rowItem.view;
                // The view's position is the key into childRects.
                int position = getPosition(view);
                if (childRects.size() > position && childRects.get(position) != null && childRects.get(position).top < currentRow.top + (currentRow.height - rowItems.get(i).height)/2) {
                    Rect childRect = childRects.get(position);
                    if (childRect == null) {
                        childRect = new Rect();
                    }
                    childRect.set(childRects.get(position).left, (int)(currentRow.top + (currentRow.height - rowItems.get(i).height)/2), childRects.get(position).right, (int)(currentRow.top + (currentRow.height - rowItems.get(i).height)/2 + getDecoratedMeasuredHeight(view)));
                    childRects.put(position, childRect);
                    rowItem.setRect(childRect);
                    rowItems.set(i, rowItem);
                }
            }
            currentRow.items = rowItems;
            rows.add(currentRow);
            currentRow = new Row();
        }
    }


    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: totalHeight 500 and visible height 300 give maxOffset 200, so at offset 180 a
        // dy of 50 is cut to 20. When the content is shorter than the view, maxOffset is 0 and
        // nothing scrolls.
        int maxOffset = Math.max(0, totalHeight - getVisibleHeight());
        if (scrollOffset + dy < 0) {//不能滑过顶部
            dy = -scrollOffset;
        } else if (scrollOffset + dy > maxOffset) {//不能滑过底部
            dy = maxOffset - scrollOffset;//还剩多少滑动距离
        }
        scrollOffset += dy;

        //移动全部子view的位置
        offsetChildrenVertical(-dy);

        //检查回收和新增
        layoutVisibleRows(recycler, state);
        // Returns the clamped distance, which is the amount actually consumed.
        return dy;
    }

    private int getVisibleHeight() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    private void layoutVisibleRows(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }
        // Viewport in content coordinates, shifted down by scrollOffset so it can be compared with
        // row positions, which do not change while scrolling.
        final Rect visibleRect = new Rect(getPaddingLeft(), getPaddingTop() + scrollOffset, getWidth() - getPaddingRight(), scrollOffset + (getHeight() - getPaddingBottom()));
        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            float rowTop = row.top;
            float rowBottom = (rowTop + row.height);

            // A row is hidden only if it lies wholly above or below the viewport; a row that just
            // touches an edge counts as hidden.
            boolean visible = !(rowTop >= visibleRect.bottom || visibleRect.top >= rowBottom);
            List<RowItem> items = row.items;
            if (visible) {
                //加回来
                for (int j = 0; j < items.size(); j++) {
                    View view = items.get(j).view;
                    if (view == null) {
                        // A recycled item is found again by looking up its rect in childRects.
                        // SparseArray.indexOfValue compares by identity, so this relies on the
                        // same Rect object being stored in both the RowItem and childRects.
                        view = recycler.getViewForPosition(childRects.keyAt(childRects.indexOfValue(items.get(j).rect)));
                        items.get(j).view = view;
                    }
                    measureChildWithMargins(view, 0, 0);
                    addView(view);
                    Rect childRect = items.get(j).rect;
                    // Rects are in content coordinates; subtracting scrollOffset turns them into
                    // view coordinates.
                    layoutDecoratedWithMargins(view, childRect.left, childRect.top - scrollOffset, childRect.right, childRect.bottom - scrollOffset);
                }
            } else {
                //移除界面
                for (int j = 0; j < items.size(); j++) {
                    View view = items.get(j).view;
                    if (view != null) {
                        // Views of off-screen rows go back to the recycler, and the null view
                        // marks the item to be fetched again when its row returns.
                        removeAndRecycleView(view, recycler);
                        items.get(j).view = null;
                    }
                }
            }
        }

    }


    public class Row {
        /**
         * Top and height are in content coordinates and do not change when scrolling.
         */
        float top;
        float height;
        List<RowItem> items = new ArrayList<>();

        public void setTop(float top) {
            this.top = top;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public void addItem(RowItem item) {
            items.add(item);
        }
    }

    public class RowItem {
        /**
         * The rect is the same object held in childRects, height is the measured height used for
         * centring, and view is null while recycled.
         */
        Rect rect;
        int height;
        View view;

        public void setRect(Rect rect) {
            this.rect = rect;
        }

        public RowItem(int height, View view, Rect rect) {
            this.height = height;
            this.view = view;
            this.rect = rect;
        }
    }
}
