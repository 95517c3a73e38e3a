/*
 * Loading dialog with a message line and a Lottie animation that a touch outside does not close. A
 * message set before the views exist is kept in a field and applied in onCreate. Later calls write
 * straight to the text view.
 */
package com.evrovan.base.view.dlg;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;

/**
 * 场景Loading对话框
 */
public class CustomLoadingDialog extends BaseDialog {

    private Activity mActivity;
    private int mMsgResId;
    private String mMsgStr;
    private TextView msgTv;
    private LottieAnimationView lottieAnimationView;


    public CustomLoadingDialog(Activity mActivity) {
        super(mActivity, R.style.dialog_loading);
        this.mActivity = mActivity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        setTitle(null);
        initView();
        // A pending resource id wins over a pending string. After setMessage("Wait") and then
        // setMessage(R.string.x) before showing, the resource text is shown.
        if (mMsgResId != 0) {
            setMessage(mMsgResId);
        } else if (!TextUtils.isEmpty(mMsgStr)) {
            setMessage(mMsgStr);
        }
    }

    /**
     * Until onCreate has found the text view, the text is only stored for onCreate to apply. After
     * that it is set at once.
     */
    public void setMessage(String message) {
        if(msgTv != null) {
            msgTv.setText(message);
        } else {
            mMsgStr = message;
        }
    }

    public void setMessage(int messageId) {
        if(msgTv != null) {
            msgTv.setText(messageId);
        } else {
            mMsgResId = messageId;
        }
    }

    private void initView(){
        msgTv = (TextView) findViewById(com.video.R.id.message);
        lottieAnimationView = (LottieAnimationView) findViewById(R.id.lav_loading);
        // In night mode the animation is drawn at half opacity.
        if (NightModeHelper.isNightModeOn()) {
            lottieAnimationView.setAlpha(0.5f);
        }
    }


    @Override
    public void show() {
        super.show();
    }
}
