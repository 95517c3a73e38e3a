/*
 * Shows a modal image-code dialog for login: it fetches a code image for a given token as soon as
 * it is created and again on every tap on the image, and reports the typed code together with that
 * token. The caller builds it with the passport client id, secret and token, sets a
 * CheckCodeCallback, then shows it. The confirm button closes the dialog only when the input
 * passes InputValidator; the left button and the back key report onCancel and close it. Taps
 * outside the dialog do not close it.
 */
package com.evrovan.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.passportsdk.PassportLoginManager;
import com.evrovan.passportsdk.http.ImageDownloaderListener;
import com.evrovan.webview.R;

/**
 * 登录框图片验证码输入Dialog
 */
public class LoginCheckCodeDialog extends Dialog {

    /**
     * Receives the outcome; onConfirm gets the user's text and the same token every image was
     * fetched with, so the caller can submit both together.
     */
    public interface CheckCodeCallback {
        /**
         * 点击确定
         * @param inputCode 输入的验证检测
         * @param token 验证码请求token
         */
        void onConfirm(String inputCode, String token);
        void onCancel();
    }

    private Context context;
    private EditText mInputEt;
    private ImageView mCheckCodeImg ;
    private String mClientId;
    private String mClientSecret;
    /**
     * Token given at construction; used both to fetch each image and in onConfirm.
     */
    private String mToken;
    private CheckCodeCallback mCallBack;

    /**
     * Package-private, so only classes in this package can build the dialog.
     */
    LoginCheckCodeDialog(Context context, String clientId, String clientSecret, String token) {
        super(context, R.style.dialog);
        this.context = context;
        this.mClientId = clientId;
        this.mClientSecret = clientSecret;
        this.mToken = token;
    }

    public void setCallBack(CheckCodeCallback callBack) {
        this.mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content must be set before initViews, which looks up views from this layout.
        setContentView(R.layout.login_check_code);
        setCanceledOnTouchOutside(false);
        /**
         * KeyEvent拦截返回键
         */
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key's down event is consumed; its up event and all other keys
                // return false and keep their default handling.
                boolean ret = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            ret = true;
                            if (mCallBack != null) {
                                // onCancel is called before cancel, so the caller is told before
                                // the dialog closes.
                                mCallBack.onCancel();
                            }
                            cancel();
                            break;
                        default:
                            break;
                    }
                }
                return ret;
            }
        });
        initViews();
        // Simulating a tap reuses the click listener set in initViews to load the first image, so
        // it must follow initViews.
        mCheckCodeImg.performClick();
        DataSend.sendLogPair("33","126");
    }

    private void initViews() {
        mInputEt = (EditText) this.findViewById(R.id.et_code);
        mCheckCodeImg = (ImageView) this.findViewById(R.id.iv_code_img);
        mCheckCodeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeImage();
            }
        });
        this.findViewById(R.id.tv_btn_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the check fails the dialog stays open and no callback runs.
                if(InputValidator.checkVerifyCode(mInputEt.getText(), true)) {
                    if(mCallBack != null) {
                        mCallBack.onConfirm(mInputEt.getText().toString(), mToken);
                        // The log pair is sent only when a callback is set, but the dialog closes
                        // either way.
                        DataSend.sendLogPair("33","127");
                    }
                    cancel();
                }
            }
        });
        this.findViewById(R.id.tv_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallBack != null) {
                    mCallBack.onCancel();
                }
                cancel();
            }
        });
    }

    private void changeImage() {
        // Each call asks the passport manager for a fresh image with the same token; the manager
        // is obtained with the context, client id and secret from the constructor.
        PassportLoginManager.getInstance(context, mClientId, mClientSecret).getCheckCode(mToken, new ImageDownloaderListener() {
            @Override
            public void onSucc(Object obj) {
                // A non-null result is cast to Bitmap and replaces the shown image; a failure
                // leaves the previous image in place.
                if(obj != null) {
                    Bitmap bitmap = (Bitmap) obj;
                    mCheckCodeImg.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFail(int code, String error) {

            }
        });
    }
}
