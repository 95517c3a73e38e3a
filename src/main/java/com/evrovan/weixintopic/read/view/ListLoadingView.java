/*
 * Builds a non-interactive loading placeholder: it inflates a layout holding a ScrollView and a
 * LinearLayout, then adds five identical rows made of plain NightView blocks. Each row imitates a
 * list item, with a picture block on the right, two text bars to its left and a thin bottom
 * divider, all filled with loading_line_color. A touch listener that consumes every event keeps
 * the ScrollView from scrolling.
 */
package com.evrovan.weixintopic.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.evrovan.night.widget.NightFrameLayout;
import com.evrovan.night.widget.NightView;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

/**
 * 加载中占位图
 */

public class ListLoadingView extends NightFrameLayout {

    public ListLoadingView(Context context) {
        super(context);
        initView();
    }

    public ListLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 矩形数量(每个高度大小一样)
     */
    private static final int subViewCount = 5;

    private void initView() {
        // Inflating with this as root attaches the layout, so root is this view and the lookups
        // below search the inflated children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_weixin_list_loading, this);

        LinearLayout linearLayout = root.findViewById(R.id.ll_weixin_list_loading);


        for (int i = 0; i< subViewCount; ++i) {
            initSubView(linearLayout);
        }


        ScrollView sv_weixin_list_loading = root.findViewById(R.id.sv_weixin_list_loading);
        // Returning true consumes each touch before the ScrollView handles it, so the placeholder
        // cannot be scrolled.
        sv_weixin_list_loading.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


    }

    /**
     * Each call appends one row to linearLayout; the ids set below repeat in every row, which
     * works because RelativeLayout rules resolve only among the row's own children.
     */
    private void initSubView(LinearLayout linearLayout) {
        // 一个微信元素的父布局
        RelativeLayout itemLayout = new RelativeLayout(getContext());
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.addView(itemLayout, linearParams);


        // 图片
        View pic = new NightView(getContext());
        pic.setId(R.id.listitem_weixin_list_loading_pic);
        // A 97×68 dp block pinned to the right edge with 12 dp on every side, so block plus
        // margins span 121×92 dp.
        RelativeLayout.LayoutParams picParam = new RelativeLayout.LayoutParams(ScreenUtils.dpToPx(97), ScreenUtils.dpToPx(68));
        picParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int padding = ScreenUtils.dpToPx(12);
        picParam.leftMargin = padding;
        picParam.rightMargin = padding;
        picParam.topMargin = padding;
        picParam.bottomMargin = padding;
        pic.setBackgroundResource(R.color.loading_line_color);
        itemLayout.addView(pic, picParam);


        // 文字1
        View text1 = new NightView(getContext());
        text1.setId(R.id.listitem_weixin_list_loading_text1);
        int height = ScreenUtils.dpToPx(4);
        RelativeLayout.LayoutParams text1Param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        text1Param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        text1Param.leftMargin = padding;
        text1Param.topMargin = ScreenUtils.dpToPx(14);
        // LEFT_OF the picture stops this match-parent bar at the picture's left margin, so it
        // takes the width left after its own 12 dp left margin.
        text1Param.addRule(RelativeLayout.LEFT_OF, R.id.listitem_weixin_list_loading_pic);
        text1.setBackgroundResource(R.color.loading_line_color);
        itemLayout.addView(text1, text1Param);


        // 文字2
        View text2 = new NightView(getContext());
        text2.setId(R.id.listitem_weixin_list_loading_text2);
        RelativeLayout.LayoutParams text2Param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        text2Param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        text2Param.leftMargin = padding;
        text2Param.topMargin = padding;
        // The 160 dp right margin makes the second bar shorter than the first, like a shorter
        // second line of text.
        text2Param.rightMargin = ScreenUtils.dpToPx(160);
        text2Param.addRule(RelativeLayout.LEFT_OF, R.id.listitem_weixin_list_loading_pic);
        // With BELOW and a 12 dp top margin it sits 12 dp under the first bar, whose top is 14 dp
        // from the row top.
        text2Param.addRule(RelativeLayout.BELOW ,R.id.listitem_weixin_list_loading_text1);
        text2.setBackgroundResource(R.color.loading_line_color);
        itemLayout.addView(text2, text2Param);


        // 底部线
        View line = new NightView(getContext());
        // A 0.6 dp divider pinned to the row's bottom edge separates consecutive rows.
        RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(0.6f));
        lineParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        line.setBackgroundResource(R.color.loading_line_color);
        itemLayout.addView(line, lineParam);


    }

}
