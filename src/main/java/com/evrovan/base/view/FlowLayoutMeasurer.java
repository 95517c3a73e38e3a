/*
 * Places children of a FlowLayout into wrapped lines, one measureChild call per child, and records
 * each line's child count, width and height in a MeasureResult keyed by 1-based line index. Call
 * init before each pass, then measureChild in child order until it returns false, then getResult,
 * which folds the still-open line into the totals. maxLineWidth and totalHeight cover closed lines
 * only. newLineFlag is true when no line is open at lineIndex.
 */
package com.evrovan.base.view;

import android.util.SparseArray;
import android.view.View;

public class FlowLayoutMeasurer {
    private FlowLayout flowLayout;
    private int childWidthSpec;
    private int childHeightSpec;

    /**
     * A child is refused once lineIndex passes this, so 0 or less refuses every child.
     */
    private int maxLines;
    private MeasureResult result;

    private int maxLineWidth;
    private int totalHeight;
    private int lineIndex;
    private boolean newLineFlag;

    /**
     * Width is the sum of the children's margin-inclusive widths; height is the tallest of them.
     */
    public static class Line {
        int childCount;
        int width;
        int height;

        public Line() {
            this.childCount = 0;
            this.width = 0;
            this.height = 0;
        }

        @Override
        public String toString() {
            return "Line{" +
                    "childNum=" + childCount +
                    ", width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    private void reset() {
        maxLineWidth = 0;
        totalHeight = 0;
        // Numbering starts at 1 so that a result lineNum of 0 can mean no child was placed.
        lineIndex = 1;
        newLineFlag = true;
    }

    public void init(FlowLayout flowLayout, int childWidthSpec, int childHeightSpec,
                     int maxLines, MeasureResult result) {
        this.flowLayout = flowLayout;
        this.childWidthSpec = childWidthSpec;
        this.childHeightSpec = childHeightSpec;
        this.maxLines = maxLines;
        if (result != null) {
            this.result = result;
            this.result.reset();
        } else {
            this.result = new MeasureResult();
        }
        reset();
    }

    public MeasureResult getResult() {
        if (newLineFlag) {
            result.measuredWidth = maxLineWidth;
            result.measuredHeight = totalHeight;
        } else {
            Line line = result.lines.get(result.lineNum);
            result.measuredWidth = Math.max(maxLineWidth, line.width);
            result.measuredHeight = totalHeight + line.height;
        }

        return result;
    }

    /**
     * 测量流布局的一个子View
     *
     * @param child 子View
     * @return 是否测量成功
     */
    public boolean measureChild(View child) {
        if (exceedsMaxLines(lineIndex, maxLines)) {
            return false;
        }

        int fatherWidth = View.MeasureSpec.getSize(childWidthSpec);
        int fatherPaddingLeft = flowLayout.getPaddingLeft();
        int fatherPaddingRight = flowLayout.getPaddingRight();
        int availableWidth = fatherWidth - fatherPaddingLeft - fatherPaddingRight;

        // GONE的子View仍计入当前行
        if (child.getVisibility() == View.GONE) {
            // A GONE child adds no size. If no line is open yet there is no entry, so only the
            // counters change.
            result.validChildNum++;
            result.lineNum = lineIndex;
            Line line = result.lines.get(lineIndex);
            if (line != null) {
                line.childCount++;
            }
            return true;
        }

        // 测量子View，获取子View的width和height
        flowLayout.measureChildWithMargins(child, childWidthSpec, 0, childHeightSpec, 0);
        FlowLayout.LayoutParams lp =
                (FlowLayout.LayoutParams) child.getLayoutParams();
        int width = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        int height = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

        // 判断当前子View另起一行或是在行末位置处换行
        if (newLineFlag) {
            maxLineWidth = Math.max(maxLineWidth, width);
            result.validChildNum++;
            result.lineNum = lineIndex;
            Line line = new Line();
            line.childCount++;
            line.width = width;
            line.height = height;
            result.lines.put(lineIndex, line);

            // The first child leaves the line open only if it is narrower than the space; e.g.
            // availableWidth 300 and width 300 close the line at once and move lineIndex on.
            if (availableWidth - width > 0) {
                newLineFlag = false;
            } else {
                totalHeight += height;
                newLineFlag = true;
                lineIndex++;
            }
        } else {
            Line line = result.lines.get(lineIndex);
            // Exact fit: the child ends the line, which is closed at the full available width.
            if (availableWidth - line.width - width == 0) {
                maxLineWidth = Math.max(maxLineWidth, availableWidth);
                result.validChildNum++;
                result.lineNum = lineIndex;
                line.childCount++;
                line.width = availableWidth;
                line.height = Math.max(line.height, height);

                totalHeight += line.height;
                newLineFlag = true;
                lineIndex++;
            } else if (availableWidth - line.width - width > 0) {
                maxLineWidth = Math.max(maxLineWidth, line.width);
                result.validChildNum++;
                result.lineNum = lineIndex;
                line.childCount++;
                line.width += width;
                line.height = Math.max(line.height, height);
                newLineFlag = false;
            } else {
                // Overflow: if needNewLine returns true the line is closed and the child starts
                // the next one; otherwise the child is fitted into what is left of this line.
                if (flowLayout.needNewLine(availableWidth, line.width, width)) {
                    maxLineWidth = Math.max(maxLineWidth, line.width);
                    totalHeight += line.height;
                    result.lineNum = lineIndex;
                    lineIndex++;

                    // Past maxLines the child is counted invalid. newLineFlag true stops getResult
                    // from adding the line just closed a second time.
                    if (exceedsMaxLines(lineIndex, maxLines)) {
                        result.invalidChildNum++;
                        newLineFlag = true;
                        return false;
                    }

                    result.validChildNum++;
                    result.lineNum = lineIndex;
                    Line newLine = new Line();
                    newLine.childCount++;
                    newLine.width = width;
                    newLine.height = height;
                    result.lines.put(lineIndex, newLine);

                    newLineFlag = false;
                } else {
                    // 在行末位置处换行，需要重新测量子View
                    flowLayout.measureChildWithMargins(child, childWidthSpec,
                            line.width, childHeightSpec, totalHeight);
                    // The second measure passes line.width and totalHeight as space already used.
                    // The child is then added and the line closed, whatever its new width.
                    FlowLayout.LayoutParams lp2 =
                            (FlowLayout.LayoutParams) child.getLayoutParams();
                    height = child.getMeasuredHeight() + lp2.topMargin + lp2.bottomMargin;
                    width = child.getMeasuredWidth() + lp2.leftMargin;
                    width += lp2.rightMargin;

                    maxLineWidth = Math.max(maxLineWidth, line.width + width);
                    result.validChildNum++;
                    result.lineNum = lineIndex;
                    line.childCount++;
                    line.width += width;
                    line.height = Math.max(line.height, height);
                    totalHeight += line.height;
                    newLineFlag = true;
                    lineIndex++;
                }
            }
        }

        return true;
    }


    private boolean exceedsMaxLines(int line, int maxLines) {
        if (line > maxLines) {
            return true;
        }

        return false;
    }

    /**
     * validChildNum includes GONE children. invalidChildNum counts only a child refused at a wrap
     * past maxLines, not children refused by the check at the top of measureChild. lines maps line
     * index to Line.
     */
    public static class MeasureResult {
        int measuredWidth;
        int measuredHeight;
        // stats
        int validChildNum;
        int invalidChildNum;
        int lineNum; // 如果为0则表示没有一个子视图成功
        SparseArray<Line> lines;

        public MeasureResult() {
            this.measuredWidth = 0;
            this.measuredHeight = 0;

            this.validChildNum = 0;
            this.invalidChildNum = 0;
            this.lineNum = 0;
            this.lines = new SparseArray<>();
        }

        public void reset() {
            this.measuredWidth = 0;
            this.measuredHeight = 0;

            this.validChildNum = 0;
            this.invalidChildNum = 0;
            this.lineNum = 0;
            this.lines.clear();
        }

        @Override
        public String toString() {
            return "MeasureResult{" +
                    "measuredWidth=" + measuredWidth +
                    ", measureHeight=" + measuredHeight +
                    ", validChildNum=" + validChildNum +
                    ", invalidChildNum=" + invalidChildNum +
                    ", lineNum=" + lineNum +
                    ", lines=" + lines +
                    '}';
        }
    }
}
