package com.evrovan.search.qrcode.translator;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * How-to shown over the camera the first time a capture mode is used; a tap anywhere closes it.
 * While it shows, the capture screen ignores scan results.
 */
public class CameraGuideDialog extends Dialog {

    private CameraGuideDialog(Activity activity, int mode) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(activity);
        text.setText(guideText(mode));
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                activity.getResources().getDisplayMetrics());
        text.setPadding(pad, pad, pad, pad);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(text);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b3000000")));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** The guide for a capture mode (QRcodeCaptureActivity.MODE_*; 0 when opened from the icon). */
    private static String guideText(int mode) {
        switch (mode) {
            case 1:
                return "将二维码或条码放入框内，即可自动扫描";
            case 2:
                return "对准物体拍照，识别图中内容";
            case 3:
                return "对准题目拍照，一次只拍一道题";
            case 6:
                return "对准文字拍照，翻译成所选语言";
            default:
                return "左右滑动切换扫码、识物、拍题、翻译";
        }
    }

    public static CameraGuideDialog showCameraGuideDialog(Activity activity, int mode) {
        CameraGuideDialog dialog = new CameraGuideDialog(activity, mode);
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }
}
