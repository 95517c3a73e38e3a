package com.evrovan.search.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.webview.R;

/**
 * Bottom-aligned choice of gender, like BirthdaySelectDialog: reports 1 for male, 2 for female;
 * cancel reports nothing.
 */
public class SexSelectDialog extends DialogFragment {

    public static final int SEX_MALE = 1;
    public static final int SEX_FEMALE = 2;

    private SexSelectListener mSexSelectListener;

    public interface SexSelectListener {
        void onSexSelected(int selectSex);
    }

    public static SexSelectDialog getInstance() {
        return new SexSelectDialog();
    }

    public void setSexSelectListener(SexSelectListener listener) {
        mSexSelectListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TimePickerStyle);
        setCancelable(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(createItem(root, "男", SEX_MALE));
        root.addView(createItem(root, "女", SEX_FEMALE));
        root.addView(createItem(root, "取消", 0));
        return root;
    }

    private TextView createItem(ViewGroup parent, String text, final int sex) {
        TextView item = new TextView(parent.getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                parent.getResources().getDisplayMetrics());
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sex != 0 && mSexSelectListener != null) {
                    mSexSelectListener.onSexSelected(sex);
                }
                dismissAllowingStateLoss();
            }
        });
        return item;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }
}
