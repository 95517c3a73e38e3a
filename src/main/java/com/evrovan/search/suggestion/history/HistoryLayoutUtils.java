/*
 * Estimates how search-history labels wrap into lines without laying out any views.
 * computeLineBreak measures each label with a TextPaint at a fixed font size, clamps the result
 * between the minimum and maximum text widths and adds a fixed item margin. It then packs the
 * results greedily into lines of getContentWidth, reserving minItemWidth on the last line. All
 * widths come from the screen width and dimension resources of the application instance.
 */
package com.evrovan.search.suggestion.history;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;

import com.evrovan.app.SogouApplication;
import com.evrovan.search.suggestion.item.SuggestionItem2;
import com.evrovan.utils.DensityUtils;
import com.video.R;

import java.util.List;

public class HistoryLayoutUtils {
    /**
     * Pixel sizes are fixed once, when the class loads, from the application's display density.
     */
    private static int itemMargin = DensityUtils.dp2px(SogouApplication.getInstance(), 25.5f); //item与item的间距
    public static int minItemWidth = DensityUtils.dp2px(SogouApplication.getInstance(), 32) + DensityUtils.dp2px(SogouApplication.getInstance(), 5); // 最小childView的宽度
    private static int maxRowWidth = DensityUtils.dp2px(SogouApplication.getInstance(), 222) - DensityUtils.dp2px(SogouApplication.getInstance(), 20); // 一行的最大宽度

    public static int[] computeLineBreak(Context mContext, List<SuggestionItem2> list, int maxLine) {
        /*
         * lineBreak[0] 需要的行数
         * lineBreak[1] 不需要换行的item数
         */
        int lineBreak[] = new int[2];

        if (list == null || list.size()==0 || maxLine==0) {
            return lineBreak;
        }

        final int contentWidth = getContentWidth();
        int line = 1;
        int lineWidth = 0;
        int processedItemNum = 0;//计算过的最后一个下标

        //只显示一行时预留最小item宽度
        if (maxLine == 1) {
            // With a single line allowed, the reserve is taken from the start.
            lineWidth = minItemWidth;
        }

        for (int i = 0; i < list.size(); i++) {
            processedItemNum = i;
            int currentWidth = measureTextWidth((int) mContext.getResources().getDimension(R.dimen.font30_720_sp) , list.get(i).getText());
            currentWidth += itemMargin;
            if(lineWidth + currentWidth <= contentWidth ){//折行的大前提是一行放不下
                lineWidth += currentWidth;
                continue;
            }
            line++;

            if(line==maxLine){//进入最后一行

                // On the last line, a label is shortened so that minItemWidth still fits beside
                // it.
                if (currentWidth > contentWidth - HistoryLayoutUtils.minItemWidth) {//放不下时截断宽度
                    currentWidth = contentWidth - HistoryLayoutUtils.minItemWidth;
                }

                if(minItemWidth + currentWidth > contentWidth) {
                    lineBreak[0] = line;
                    lineBreak[1] = processedItemNum;
                    return lineBreak;
                }
                lineWidth = minItemWidth + currentWidth;
                continue;
            }

            if(line > maxLine){//超过最大行数
                lineBreak[0] = line-1;
                // processedItemNum equals i here, so the overflowing item and everything after it
                // are left out.
                if (i!=list.size()-1) {//如果此时最后一个不是数据源的最后一个，也就是中间有被丢弃的
                    lineBreak[1] = processedItemNum;
                } else {
                    if (currentWidth + (lineWidth - minItemWidth) <= contentWidth) {
                        lineBreak[1] = processedItemNum + 1;
                    }else {
                        lineBreak[1] = processedItemNum;
                    }
                }
                return lineBreak;
            }

            // The overflowing item opens a new line before the last one.
            lineWidth = currentWidth;
        }

        lineBreak[0] = line;
        lineBreak[1] = list.size(); //if里面return 所以这里只可以是全部元素，否则不会走到这一步

        return lineBreak;
    }

    private static int measureTextWidth(int fontSize, String newWord) {
        // A new paint is made on each call, with the text size in pixels taken from the dimension
        // resource.
        TextPaint mPaint = new TextPaint();
        mPaint.setTextSize(fontSize);
        mPaint.setStyle(Paint.Style.FILL);

        float font_width = mPaint.measureText(newWord);
        // Clamping keeps each label between the minimum and maximum text widths, so a single label
        // plus itemMargin never exceeds the content width.
        if (font_width < getMinTextWidth()) {
            return getMinTextWidth();
        } else if ((int) font_width > getMaxTextWidth()) {
            return getMaxTextWidth();
        }
        return (int) font_width;
    }

    public static int getMaxTextWidth() {
        return (int) (SogouApplication.getInstance().getResources().getDisplayMetrics().widthPixels - itemMargin -
                SogouApplication.getInstance().getResources().getDimension(com.evrovan.webview.R.dimen.sugg_history_padding_left) -
                SogouApplication.getInstance().getResources().getDimension(com.evrovan.webview.R.dimen.sugg_history_padding_right));
    }

    // 屏幕宽度减去item间距和右侧间距
    public static int getAvailableWidth() {
        return SogouApplication.getInstance().getResources().getDisplayMetrics().widthPixels - itemMargin - DensityUtils.dp2px(SogouApplication.getInstance(), 14.5f);
    }

    public static int getContentWidth() {
        return (int) (SogouApplication.getInstance().getResources().getDisplayMetrics().widthPixels -
                SogouApplication.getInstance().getResources().getDimension(com.evrovan.webview.R.dimen.sugg_history_padding_left) -
                SogouApplication.getInstance().getResources().getDimension(com.evrovan.webview.R.dimen.sugg_history_padding_right));
    }

    public static int getMinTextWidth() {
        // The minimum label width plus itemMargin equals minItemWidth plus 6.5dp.
        return minItemWidth - itemMargin + DensityUtils.dp2px(SogouApplication.getInstance(), 6.5f);
    }
}
