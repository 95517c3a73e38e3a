/*
 * A non-cancelable dialog for redeeming a code. The confirm button does one of two things. If
 * setLoginStat was called, it starts a login and dismisses the dialog. Otherwise it validates the
 * typed code and posts it to the credit API. The network callback turns the reply into one
 * integer, and handleExchangeResult either dismisses the dialog with a toast or writes an error
 * hint into the description text. isLoading, switched by setLoading, ignores further taps while a
 * request is outstanding. The views are only found in initView during onCreate, so setBarcodeText,
 * setLoginStat and setExchangeStat must be called after the dialog has been created.
 */
package com.evrovan.reader.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.BaseDialog;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.credit.CreditApi;
import com.evrovan.night.NightModeHelper;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.AesCipher;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.TransformCallback;
import com.taltevel.common.util.ToastUtils;

import org.json.JSONObject;

public class NovelExchangeBarCodeDialog extends BaseDialog {

    private static final String TAG = "NovelExchangeBarCodeDialog";

    /**
     * Values accepted for loginFrom through setLoginStat. Each one selects the login entry id that
     * the confirm button passes to LoginManager: 18 for FROM_ENTRY and 21 for FROM_NOVEL_CENTER.
     */
    public static final int FROM_ENTRY = 0;
    public static final int FROM_NOVEL_CENTER = 1;

    /**
     * Assigned only by the one-argument constructor. The text colour lookups and the BaseActivity
     * cast for login both read it.
     */
    private Context mContext;

    TextView mDesText;
    ImageView mCancelBtn;
    EditText mCodeText;
    View mConfirmBtnContainer;
    TextView mExchangeText;
    View mExchangeLoadingText;

    /**
     * Called through onDismiss only after a successful exchange, and without a null check, so it
     * must be set before a positive result can arrive.
     */
    private DialogActionListener callback;

    /**
     * True from submission until the reply, the failure or the null-params return; the confirm
     * handler ignores taps while it is true.
     */
    private boolean isLoading;
    /**
     * Set to true by setLoginStat and to false by setExchangeStat. It decides whether confirm logs
     * in or exchanges, and which log pair the close button sends.
     */
    private boolean loginFlag;
    private int loginFrom;

    public void setDialogCallback(DialogActionListener callback) {
        this.callback = callback;
    }

    /**
     * Unlike the one-argument constructor, this leaves mContext unset and keeps the default
     * cancelability and title.
     */
    public NovelExchangeBarCodeDialog(Context context, int theme) {
        super(context, theme);
    }

    public NovelExchangeBarCodeDialog(Context context) {
        super(context, R.style.dialog);
        mContext = context;
        // Must run before setContentView in onCreate, because Android rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches cannot cancel the dialog; the back key is routed to the close button by
        // onBackPressed instead.
        setCancelable(false);
    }

    protected NovelExchangeBarCodeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_novel_barcode);
        // findViewById only works once the layout above has been inflated.
        initView();
    }

    /**
     * Prefills the code field and restores the default hint. setDesText always applies the error
     * colour, so the normal content colour is set again straight after it.
     */
    public void setBarcodeText(String code) {
        setDesText("搜豆可以在书城购买付费小说");
        mDesText.setTextColor(mContext.getResources().getColor(R.color.dialog_content_text));
        mCodeText.setText(code);
    }

    private void initView() {
        mDesText = (TextView) findViewById(R.id.des_text);

        mCancelBtn = (ImageView) findViewById(R.id.btn_cancel);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The log pair tells a close in login mode (18) apart from a close in exchange
                // mode (14).
                if (loginFlag) {
                    DataSend.sendLogPair("62", "18");
                } else {
                    DataSend.sendLogPair("62", "14");
                }

                NovelExchangeBarCodeDialog.this.dismiss();
            }
        });

        mCodeText = (EditText) findViewById(R.id.barcode_text);
        mCodeText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                DataSend.sendLogPair("62", "15");//用户填写兑换码

                // Returning false leaves the key for the EditText to handle normally; the listener
                // only logs.
                return false;
            }
        });

        mConfirmBtnContainer = findViewById(R.id.dialog_exchange_confirm_btn);
        mConfirmBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLoading) {
                    if (loginFlag) {
                        DataSend.sendLogPair("62", "17");

                        // A loginFrom value other than the two constants starts no login, but the
                        // dialog is still dismissed.
                        if (loginFrom == FROM_ENTRY) {
                            LoginManager.getInstance().loginFromActivity((BaseActivity) mContext, 18);
                        } else if (FROM_NOVEL_CENTER == loginFrom) {
                            LoginManager.getInstance().loginFromActivity((BaseActivity) mContext, 21);
                        }

                        NovelExchangeBarCodeDialog.this.dismiss();

                    } else {
                        DataSend.sendLogPair("62", "13");
                        exchangeBarcode();
                    }
                }

            }
        });

        mExchangeText = (TextView) findViewById(R.id.dialog_exchange_text);
        mExchangeLoadingText = findViewById(R.id.dialog_exchange_loading_text);

        LottieAnimationView progressBar = (LottieAnimationView) findViewById(R.id.progress);

        if (NightModeHelper.isNightModeOn()) {
            progressBar.setAlpha(0.5f);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both labels occupying space, so the button does not resize
     * when it swaps between them.
     */
    private void setLoading(boolean isLoading) {
        this.isLoading = isLoading;

        if (isLoading) {
            mExchangeLoadingText.setVisibility(View.VISIBLE);
            mExchangeText.setVisibility(View.INVISIBLE);
        } else {
            mExchangeLoadingText.setVisibility(View.INVISIBLE);
            mExchangeText.setVisibility(View.VISIBLE);
        }
    }

    public void setLoginStat(int loginFrom) {
        this.loginFlag = true;
        this.loginFrom = loginFrom;
        mExchangeText.setText("登录兑换");
    }

    public void setExchangeStat() {
        this.loginFlag = false;
        mExchangeText.setText("立即兑换");
    }

    /**
     * Every message shown here, including the default hint before setBarcodeText recolours it,
     * gets the error colour.
     */
    private void setDesText(String text) {
        mDesText.setText(text);
        mDesText.setTextColor(mContext.getResources().getColor(R.color.novel_exchange_barcode_error_hint));
    }

    @Override
    public void onBackPressed() {
        // Back behaves exactly like the close button, including its log pair and the dismiss.
        mCancelBtn.performClick();
    }

    private void exchangeBarcode() {
        String code = mCodeText.getText().toString();
        // A valid code is exactly 24 characters with '¥' at both ends. For example, '¥' + 22
        // characters + '¥' sends only the inner 22 characters, taken as substring(1, 23).
        if (!TextUtils.isEmpty(code) && code.length() == 24) {
            if (code.charAt(0) == '¥' && code.charAt(23) == '¥') {
                String codestr = code.substring(1, 23);

                // The button is locked before the request is built, so every exit below must call
                // setLoading(false).
                setLoading(true);

                LoginManager loginManager = LoginManager.getInstance();
                    JSONObject params = CreditApi.buildCodeUrl("convert_sodou_code",
                            loginManager.getSgid(), codestr);

                    // If the API cannot build a body, the button is unlocked and no message is
                    // shown.
                    if (params == null) {
                        setLoading(false);
                        return;
                    }

                    HttpRequest.post(CreditApi.getBaseUrl()).setTagFromContext(SogouApplication.getInstance())
                            .setJsonBody(params)
                            .asString()
                            .enqueue(new TransformCallback<String, Integer>() {
                                @Override
                                public void onParsed(HttpResponse2<String> httpResponse2, Integer result) {
                                    handleExchangeResult(httpResponse2, result);
                                }

                                @Override
                                public Integer parse(HttpResponse2<String> httpResponse2) {
                                    return parseExchangeResult(httpResponse2);
                                }

                                // When code is "ok", returns the amount credited from incr_sodou;
                                // otherwise returns err_code. Any parse or decryption exception
                                // leaves the result at 0, which handleExchangeResult shows as a
                                // network error.
                                public Integer parseExchangeResult(HttpResponse2<String> httpResponse2) {
                                    int resultCode = 0;
                                    try {
                                        JSONObject object = new JSONObject(httpResponse2.getBody());
                                        JSONObject data;
                                        // In encrypted mode, data is a string that decrypts to
                                        // JSON; otherwise it is a nested object. data is read
                                        // before code is checked, so a reply without data yields
                                        // 0.
                                        if (CreditApi.isEncrypted()) {
                                            String encryStr = object.getString("data");
                                            String decrypStr = AesCipher.getInstance().decryptWithKey(encryStr, "CREDITS_KEY_PLACEHOLDER");
                                            data = new JSONObject(decrypStr);
                                        } else {
                                            data = object.getJSONObject("data");
                                        }
                                        if ("ok".equals(object.getString("code"))) {
                                            resultCode = data.getInt("incr_sodou");
                                        } else {
                                            resultCode = data.getInt("err_code");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return resultCode;
                                }

                                // A positive result is the amount credited; for example, 50
                                // dismisses the dialog and toasts that 50 was redeemed. The codes
                                // -12 to -15 each get their own hint, and 0 or any other value
                                // falls through to the network error hint.
                                public void handleExchangeResult(HttpResponse2<String> httpResponse2, Integer resultCode) {
                                    setLoading(false);
                                    if (resultCode > 0) {
                                        NovelExchangeBarCodeDialog.this.dismiss();
                                        ToastUtils.showToast(mContext, "成功兑换" + resultCode + "书券");
                                        getWindow().setWindowAnimations(R.style.dialogWindowAnimLeftExit); // 设置窗口退出动画

                                        // Reached only on success, after the dialog has been
                                        // dismissed.
                                        callback.onDismiss();

                                    } else {
                                        if (-12 == resultCode) {

                                            setDesText("兑换码输入错误，请检查核对");

                                        } else if (-13 == resultCode) {

                                            setDesText("兑换码已被使用，再去找个新的嘛");

                                        } else if (-14 == resultCode) {

                                            setDesText("活动尚未开始，请关注活动时间");

                                        } else if (-15 == resultCode) {

                                            setDesText("兑换码已过期，要与时俱进哦");

                                        } else {

                                            setDesText("网络异常，请稍后重试");
                                        }

                                    }
                                }

                                @Override
                                public void onFailure(HttpResponse2<String> response2) {
                                    // A transport failure unlocks the button and keeps the dialog
                                    // open so the user can retry.
                                    setLoading(false);
                                    setDesText("网络异常，请稍后重试");
                                }
                            });

            } else {
                // Reached when the length is right but either end mark is missing.
                setLoading(false);
                setDesText("兑换码无效");
            }
        } else {
            // Reached for empty input or any length other than 24.
            setLoading(false);
            setDesText("兑换码无效");
        }

    }
}
