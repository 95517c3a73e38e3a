package com.evrovan.base.view.dlg.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.base.view.dlg.BaseAniBottomToTop;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选项列表：每个选项一行，最下面是“取消”。点选项回调 onItemSelected(选项id) 后关闭，
 * 点取消回调 onCancel 后关闭；无论怎样关闭都会回调 onDismiss。
 */
public class SelectListBottomDialog extends BaseAniBottomToTop {

    private final List<DialogListClickItem> mItems = new ArrayList<>();
    private MenuClickListener mListener;

    public SelectListBottomDialog(Context context) {
        super(context);
    }

    /**
     * 页面正在结束时不显示。
     */
    public static SelectListBottomDialog showMenuDialog(Activity activity, List<DialogListClickItem> items,
                                                        MenuClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        SelectListBottomDialog dialog = new SelectListBottomDialog(activity);
        dialog.setItems(items);
        dialog.setMenuClickListener(listener);
        dialog.show();
        return dialog;
    }

    public void setItems(List<DialogListClickItem> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    public void setMenuClickListener(MenuClickListener listener) {
        mListener = listener;
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(buildContent());
        super.onCreate(savedInstanceState);
    }

    private View buildContent() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        int rowHeight = ScreenUtils.dp2px(52.0F);
        for (final DialogListClickItem item : mItems) {
            if (item == null) {
                continue;
            }
            TextView row = createRow(context, item.label);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemSelected(item.id);
                    }
                    dimissSafe();
                }
            });
            root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            View divider = new View(context);
            divider.setBackgroundColor(0xFFE5E5E5);
            root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        View gap = new View(context);
        gap.setBackgroundColor(0xFFF2F2F2);
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(6.0F)));
        TextView cancel = createRow(context, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
                dimissSafe();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        return root;
    }

    private static TextView createRow(Context context, String text) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextSize(16);
        row.setTextColor(0xFF222222);
        row.setGravity(Gravity.CENTER);
        return row;
    }

    public interface MenuClickListener {
        /**
         * @param id 被点选项的 DialogListClickItem.id
         */
        void onItemSelected(int id);

        void onCancel();

        void onDismiss();
    }
}
