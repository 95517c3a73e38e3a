package com.evrovan.base.view.titlebar2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovan.webview.R;

/**
 * “我的关注”页的标题栏：右侧有“筛选”和“添加”两个图标按钮，分别回调 onFilterClick、onAddClick。
 */
public class TitleBarView extends TitleBar {

    public ImageView filterButton;
    public ImageView addButton;

    public TitleBarView(Context context, int type, ViewGroup container) {
        super(context, type, container);
    }

    /**
     * 右侧按钮的配置入口，配置完后用 init() 加上按钮。
     */
    public TitleBarView getMenu() {
        return this;
    }

    /**
     * 加上“筛选”和“添加”按钮（只加一次）。
     */
    public TitleBarView init() {
        if (filterButton == null) {
            filterButton = (ImageView) TitleBarResourceHelper.createIconButton(mContext,
                    R.drawable.selector_title_bar_btn_focus_filter, mType);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilterClick();
                }
            });
            right(filterButton, TitleBarResourceHelper.createIconParams(mContext));
        }
        if (addButton == null) {
            addButton = (ImageView) TitleBarResourceHelper.createIconButton(mContext,
                    R.drawable.selector_credit_task_add_focus, mType);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddClick();
                }
            });
            right(addButton, TitleBarResourceHelper.createIconParams(mContext));
        }
        return this;
    }

    public void onFilterClick() {
    }

    public void onAddClick() {
    }
}
