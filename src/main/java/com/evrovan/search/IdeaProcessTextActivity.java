/*
 * Shows a sheet where the user writes a note about text selected in another app, then turns the
 * note, the quote and a QR code into a shareable poster. Once storage permission is present,
 * doOnCreate builds the input panel. Submitting runs initSharePoster, which hides the input, fills
 * the poster from the page the application reports as current, and starts a background lookup that
 * may swap in a short-link QR code. Picking a share platform sends an image drawn from llImg;
 * cancelling the share sheet saves that image to the images directory instead.
 */
package com.evrovan.search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.CusScrollView1;
import com.evrovan.base.view.EllipsizeHelper;
import com.evrovan.base.view.LayoutListener;
import com.evrovan.base.view.dlg.DialogWindowSizer;
import com.evrovan.search.channel.ChannelWebViewActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.share.ShareUtils;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.PathManager;
import com.evrovan.utils.QrCodeGenerator;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class IdeaProcessTextActivity extends Activity implements
        EasyPermissions.PermissionCallbacks {
    /**
     * Extra under which the system's text selection menu passes the selected text; read once in
     * doOnCreate.
     */
    private static final String EXTRA_KEY_PROCESS_TEXT = "android.intent.extra.PROCESS_TEXT";
    private TextView edIdea, tvSubmit, tvQuote, edContent;
    private String originalKeyword = "";
    private EditText etIdea;
    private LinearLayout llInputView, llTitle, llImg;
    private CheckBox cbSource;
    private CusScrollView1 svShare;
    private LinearLayout llTop;
    /**
     * Tracks cbSource and chooses between the two poster layouts in initSharePoster; true until
     * the box is changed.
     */
    private boolean isShowQuote = true;
    private static final String ENCODE_URL_FOR_QR_CODE = "https://sa.example/sgsfe/aw/open_schema/sence?s=3&u=";
    private String curUrl;
    private String curTitle;
    private ImmersionBar mImmersionBar;
    private ProcessTextShareView ptShareView;
    private View mRootView;
    /**
     * Last keyboard height applied as the input panel's bottom margin; starting at 0 means a
     * layout with no keyboard changes nothing.
     */
    private int heightDef = 0;
    /**
     * Whether the QR code currently shows the short URL; reset in updateQrCode and read when a
     * platform is picked, to choose which event is logged.
     */
    private boolean isTinyUrl;
    /**
     * Page used for the poster URL when the current activity is none of the three web page
     * screens.
     */
    public static final String DEFAULT_URL = "http://sa.example/m/index.html?auto=1#fr=8312";
    /**
     * Background painted under the captured poster, because the RGB_565 bitmap has no alpha
     * channel.
     */
    public static final int SAVECONTENTBG = Color.parseColor("#fff5ed");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Called before super.onCreate to turn off the entry transition; finish does the same for
        // the exit.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        if (PermissionHelper.isStorageGranted()) {
            doOnCreate();
        } else {
            PermissionHelper.requestStorageAndPhone(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (DebugLog.debugEnabled)
            PermissionHelper.logPerm("onPermissionsGranted requestCode : " + requestCode);
        if (PermissionHelper.isStorageGranted()) {
            doOnCreate();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (DebugLog.debugEnabled)
            PermissionHelper.logPerm("onPermissionsDenied requestCode : " + requestCode);
        // 用户点击了不提示仍然没有存储权限的拒绝
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (PermissionHelper.isStorageGranted()) {
                doOnCreate();
            } else {
                PermissionHelper.showStorageSettingsDialog(this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        finish();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        // 用户拒绝需要去设置页手动打开权限
                        finish();
                        PermissionHelper.openAppSettings(IdeaProcessTextActivity.this);
                    }
                });
            }
        } else {  // 用户拒绝了仍然没有权限的请求
            if (PermissionHelper.isStorageGranted()) {
                doOnCreate();
            } else {
                PermissionHelper.showStorageRationale(this, new PermissionHelper.PermissionDialogListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        finish();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        PermissionHelper.requestWriteStorage(IdeaProcessTextActivity.this);
                    }
                });
            }
        }
    }

    /**
     * Returns at once when mRootView is set, so a second grant callback cannot inflate and wire
     * the layout twice. Everything is inside one try block, so a failure leaves a partly built
     * screen instead of crashing.
     */
    private void doOnCreate() {
        if (mRootView != null) {
            return;
        }
        SogouApplication.initAfterHavePermissionIfNecessary();
        try {
            setContentView(R.layout.activity_idea_processtext);
            mRootView = findViewById(R.id.ll_root_view);
            mRootView.setVisibility(View.VISIBLE);
            changeStatusBarColor();

            DataSend.sendLogPair("3", "228");
            DataSend.sendLogPair("3", "237");
            DialogWindowSizer.applyFullWidth(this);
            Intent intent = getIntent();
            CharSequence processText = intent.getCharSequenceExtra(EXTRA_KEY_PROCESS_TEXT);
            // Stays null when the launching intent carries no selected text.
            originalKeyword = processText == null ? null : processText.toString();
            if (DebugLog.debugEnabled) {
                DebugLog.log("Robin", "process intent : " + intent.toString());
                DebugLog.log("Robin", "process text : " + originalKeyword);
            }
            etIdea = (EditText) findViewById(R.id.et_idea);
            llInputView = (LinearLayout) findViewById(R.id.ll_input_view);
            tvSubmit = (TextView) findViewById(R.id.tv_submit);
            cbSource = (CheckBox) findViewById(R.id.cb_source);
            tvQuote = (TextView) findViewById(R.id.tv_quote);
            tvQuote.setText("\"" + originalKeyword + "\"");
            etIdea.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Keeps submit disabled while the note is empty, so it starts disabled until
                    // the first character is typed.
                    if (TextUtils.isEmpty(s)) {
                        tvSubmit.setEnabled(false);
                    } else {
                        tvSubmit.setEnabled(true);
                    }
                }
            });


            // Lift the input panel above the soft keyboard
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                Rect windowFrame;
                RelativeLayout.LayoutParams inputLayoutParams;
                int viewHeight;
                int keyboardHeight;

                @Override
                public void onGlobalLayout() {
                    windowFrame = new Rect();
                    mRootView.getWindowVisibleDisplayFrame(windowFrame);
                    viewHeight = mRootView.getHeight();
                    // The root view extends under the keyboard, so its height minus the bottom of
                    // the visible frame is the keyboard height. For example, 1920 minus 1100 gives
                    // an 820 px margin; when the keyboard closes the bottom returns to 1920 and
                    // the margin goes back to 0.
                    keyboardHeight = viewHeight - windowFrame.bottom;
                    // Only a change in height touches the layout params, which avoids a new layout
                    // request on every global layout callback.
                    if (keyboardHeight != heightDef) {
                        heightDef = keyboardHeight;
                        inputLayoutParams = (RelativeLayout.LayoutParams) llInputView.getLayoutParams();
                        inputLayoutParams.bottomMargin = heightDef;
                        llInputView.setLayoutParams(inputLayoutParams);

                    }
                }
            });
            // A tap on the dimmed area outside the panels closes the screen.
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardUtils.hideKeyboard(IdeaProcessTextActivity.this);
                    DataSend.sendLogPair("3", "241");
                    finish();
                }
            });

            // Each change logs 2 when the quote will be shown and 1 when it will be hidden.
            cbSource.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    isShowQuote = isChecked;
                    DataSend.sendLogWithValue("3", "238", isShowQuote ? "2" : "1");
                }
            });

            // Logs 2 for a tap on a disabled button and 1 for an accepted one; only the accepted
            // tap builds the poster.
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tvSubmit.isEnabled()) {
                        DataSend.sendLogWithValue("3", "239", "2");
                    } else {
                        DataSend.sendLogWithValue("3", "239", "1");
                        initSharePoster();
                    }
                }
            });

            // Start and end are both one full panel height below its place, so for 200 ms the
            // panel is drawn shifted down, then appears in its layout position when the animation
            // ends.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 1);
            animation.setDuration(200);
            llInputView.startAnimation(animation);

            // Focuses and selects the note field on the UI thread, then waits 300 ms before
            // opening the keyboard.
            UiThreadUtils.runOnActivityUi(this, new Runnable() {
                @Override
                public void run() {
                    etIdea.requestFocus();
                    etIdea.selectAll();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.showKeyboard(IdeaProcessTextActivity.this, etIdea);
                        }
                    }, 300);
                }
            });

            findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("3", "241");
                    finish();
                }
            });
            svShare = (CusScrollView1) findViewById(R.id.sv_share);
            llTop = (LinearLayout) findViewById(R.id.ll_top);
            llImg = (LinearLayout) findViewById(R.id.ll_img);

            // Scroll state 0 clears the top bar background; any other state paints it grey.
            svShare.setScrollListener(new LayoutListener() {
                @Override
                public void onPositionChanged(int l, int t, int oldl, int oldt) {

                }

                @Override
                public void onStateChanged(int oldState, int newState, boolean scrollByUser, boolean scrollByTouch) {
                    if (newState == 0) {
                        llTop.setBackgroundColor(Color.parseColor("#00000000"));
                    } else {
                        llTop.setBackgroundColor(Color.parseColor("#575757"));
                    }
                }
            });
            ptShareView = (ProcessTextShareView) findViewById(R.id.pt_share_view);
            ptShareView.setTitle("发表想法到");
            // The four platform names map to log values 1 to 4, and cancelling logs 5.
            ptShareView.setOnItemClickListener(new ProcessTextShareView.OnItemClickListener() {
                @Override
                public void onPlatformSelected(String plaformName) {
                    switch (plaformName) {
                        case "微信":
                            DataSend.sendLogWithValue("3", "242",
                                    "1");
                            break;
                        case "朋友圈":
                            DataSend.sendLogWithValue("3", "242",
                                    "2");
                            break;
                        case "QQ":
                            DataSend.sendLogWithValue("3", "242",
                                    "3");
                            break;
                        case "新浪微博":
                            DataSend.sendLogWithValue("3", "242",
                                    "4");
                            break;
                    }
                    // Logs 256 if the short-link QR code had already replaced the long one when
                    // the share started, otherwise 257.
                    if (isTinyUrl) {
                        DataSend.sendLogWithValue("3", "256", "3");
                    } else {
                        DataSend.sendLogWithValue("3", "257", "3");
                    }
                    // The poster is captured again at share time, so it reflects the views as they
                    // are laid out then.
                    ShareUtils.shareImageWithText(IdeaProcessTextActivity.this, plaformName, "我的感想→分享自@示例应用", getBitmapByView(llImg),
                            new ShareListener(IdeaProcessTextActivity.this));
                }

                @Override
                public void onCancel() {
                    DataSend.sendLogWithValue("3", "242",
                            "5");
                    // Cancelling the share sheet saves the poster to disk under a millisecond
                    // timestamp name instead of sharing it.
                    saveFile(getBitmapByView(llImg), PathManager.getImagesDir(), System.currentTimeMillis() + ".jpg");
                }
            });
        } catch (Throwable t) {
            if (DebugLog.debugEnabled)
                DebugLog.log("Robin", "process text ex : " + t.toString());
            t.printStackTrace();
        }
    }

    /**
     * Runs only from an accepted submit. It hides the keyboard and input panel, shows the poster,
     * copies the note and the quoted text into it, and fills the title, URL, author line and QR
     * code.
     */
    private void initSharePoster() {
        KeyboardUtils.hideKeyboard(this);
        llInputView.setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.sv_content)).setVisibility(View.VISIBLE);
        DataSend.sendLogPair("3", "240");
        edIdea = (TextView) findViewById(R.id.ed_idea);
        edIdea.setText(etIdea.getText().toString());
        edContent = (TextView) findViewById(R.id.ed_content);
        edContent.setText(originalKeyword);

        // Title and URL come from the activity the application reports as current, if it is one of
        // the three web page screens. Otherwise the title is empty and the URL is DEFAULT_URL.
        Activity activity = SogouApplication.getCurrentActivityFromList();
        if (activity instanceof SogouSearchActivity) {
            curTitle = ((SogouSearchActivity) activity).getCurWebviewTitle();
            curUrl = ((SogouSearchActivity) activity).getCurrentWebViewUrl();
        } else if (activity instanceof ChannelWebViewActivity) {
            curTitle = ((ChannelWebViewActivity) activity).getCurWebviewTitle();
            curUrl = ((ChannelWebViewActivity) activity).getCurrentWebViewUrl();
        } else if (activity instanceof WeixinHeadlineReadFirstActivity) {
            curTitle = ((WeixinHeadlineReadFirstActivity) activity).getCurWebviewTitle();
            curUrl = ((WeixinHeadlineReadFirstActivity) activity).getCurrentWebViewUrl();
        } else {
            curTitle = "";
            curUrl = DEFAULT_URL;
        }
        // The author line is set only for a logged-in account.
        if (LoginManager.getInstance().isLoggedIn()) {
            UserInfo2 userInfo = LoginManager.getInstance().getCurrentAccount();
            // The name is shown when it is non-empty and either there is no secure mobile or the
            // two differ; a name equal to the mobile number leaves the line as it is.
            if ((!TextUtils.isEmpty(userInfo.getUserName()) && !TextUtils.isEmpty(userInfo.getSecMobile()) && !userInfo.getUserName().equals(userInfo.getSecMobile()))
                    || (!TextUtils.isEmpty(userInfo
                    .getUserName()) && TextUtils.isEmpty(userInfo.getSecMobile()))) {
                ((TextView) findViewById(R.id.tv_user)).setText("来自" + userInfo.getUserName() + "的感想");
            }

        }
        // This passes the full prefixed URL, and that whole string is what gets shortened. A short
        // URL then goes into the QR code as it is.
        updateQrCode((ImageView) findViewById(R.id.iv_qr), ENCODE_URL_FOR_QR_CODE + URLEncoder.encode(curUrl));
        // Fitting is deferred with post so it runs after the now visible poster has had a layout
        // pass. The top title gets one line and the bottom title two, each closed with the ending
        // bracket.
        final TextView tvTitle = (TextView) findViewById(R.id.tv_text_title);
        tvTitle.post(new Runnable() {
            @Override
            public void run() {
                tvTitle.setText(EllipsizeHelper.ellipsizeText(tvTitle, "《" + curTitle, 1, "》").toString());
            }
        });
        final TextView tvBottomTitle = (TextView) findViewById(R.id.tv_bottom_title);
        tvBottomTitle.post(new Runnable() {
            @Override
            public void run() {
                tvBottomTitle.setText(EllipsizeHelper.ellipsizeText(tvBottomTitle, "摘录自《" + curTitle, 2, "》").toString());
            }
        });
        llTitle = (LinearLayout) findViewById(R.id.ll_title);
        LinearLayout llQuote = (LinearLayout) findViewById(R.id.ll_quote);
        View lineView = findViewById(R.id.line);
        // Quote mode shows the quote block and the bottom excerpt title and hides the top title
        // and divider; the other mode swaps all four.
        if (isShowQuote) {
            llTitle.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            llQuote.setVisibility(View.VISIBLE);
            tvBottomTitle.setVisibility(View.VISIBLE);
        } else {
            llTitle.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            llQuote.setVisibility(View.GONE);
            tvBottomTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Draws a QR code for the long encoded page URL at once, so the poster is never blank, then
     * asks for a short URL off the UI thread.
     */
    private void updateQrCode(final ImageView qrCodeView, String encodeUrl) {
        qrCodeView.setImageBitmap(QrCodeGenerator.createQrCode(this,
                ENCODE_URL_FOR_QR_CODE + URLEncoder.encode(curUrl),
                BitmapFactory.decodeResource(getResources(), R.drawable.qr_code_logo_ic)));
        // Cleared before each lookup so a short link from an earlier poster does not count for
        // this one.
        isTinyUrl = false;
        UrlUtils2.ShareUrlParams shareUrlParams = new UrlUtils2.ShareUrlParams();
        shareUrlParams.url = encodeUrl;
        shareUrlParams.isDevVideo = false;
        shareUrlParams.isDevVideoExcluded = false;
        shareUrlParams.docId = "";
        shareUrlParams.isSmallVideo = false;
        shareUrlParams.isFunny = false;
        shareUrlParams.shareType = "";

        // Replace the QR code with one for the short URL once it is available
        new AsyncTask<UrlUtils2.ShareUrlParams, Void, String>() {

            // Runs on a worker thread; the short URL request must not block the UI.
            @Override
            protected String doInBackground(UrlUtils2.ShareUrlParams... params) {
                return getTinyUrlInBackground(params);
            }

            @Override
            protected void onPostExecute(String tinyUrl) {
                showTinyQrCode(tinyUrl);
            }

            protected String getTinyUrlInBackground(UrlUtils2.ShareUrlParams... params) {
                return UrlUtils2.getTinyUrl(params[0]);
            }

            // Runs on the UI thread after the lookup. A null or empty result keeps the long-URL QR
            // code and leaves isTinyUrl false.
            protected void showTinyQrCode(String tinyUrl) {
                super.onPostExecute(tinyUrl);
                if (!TextUtils.isEmpty(tinyUrl)) {
                    qrCodeView.setImageBitmap(QrCodeGenerator.createQrCode(IdeaProcessTextActivity.this,
                            tinyUrl,
                            BitmapFactory.decodeResource(getResources(), R.drawable.qr_code_logo_ic)));
                    isTinyUrl = true;
                }
            }
        }.execute(shareUrlParams);
    }

    /**
     * Back is handled here and consumed, so the default back handling in super.onKeyDown never
     * runs for it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (onBackKeyDown()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Always reports the key as handled after closing with RESULT_OK.
     */
    public boolean onBackKeyDown() {
        finishWithResultOk();
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * On API 21 and 22 only the status bar colour is set. From API 23 the immersion bar is used,
     * which can also switch the status bar to dark icons.
     */
    private void changeStatusBarColor() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    getWindow().setStatusBarColor(getResources().getColor(
                            com.video.R.color.color_primary_dark));
                } else {
                    setImmersionBar();
                }
            }
        } catch (Throwable e) { // intercept change statusBar color exception
            e.printStackTrace();
        }
    }

    /**
     * Reuses one ImmersionBar per activity, which onDestroy releases. The transparent status bar
     * lets content draw under it, so a placeholder view is given the status bar height.
     */
    protected void setImmersionBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this);
        }
        mImmersionBar.statusBarDarkFont(true, 0.2f).fitsSystemWindows(false).transparentStatusBar().navigationBarEnable(false).init();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(SogouApplication.getInstance());
        LinearLayout.LayoutParams paramsStatusBar = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        findViewById(R.id.view_status_bar).setLayoutParams(paramsStatusBar);
        // llImg is the poster area captured for sharing and saving. It is also looked up in doOnCreate.
        llImg = (LinearLayout) findViewById(R.id.ll_img);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llImg.getLayoutParams();
        // Pushes the poster below the status bar, a 44 dp bar and a 15 dp gap. For example, a 72
        // px status bar at density 3 gives 72 + 132 + 45 = 249 px.
        params.topMargin = statusBarHeight + ScreenUtils.dp2px(44.0f) + ScreenUtils.dp2px(15.0f);
        llImg.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only set when the API 23 path ran, so null means there is nothing to release.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
    }

    @Override
    protected void onStop() {
        // Closes the keyboard whenever the screen leaves the foreground.
        super.onStop();
        KeyboardUtils.hideKeyboard(this);
    }

    private void finishWithResultOk() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Draws the view at its current laid-out size onto a tinted bitmap. The view must already be
     * measured, since Bitmap.createBitmap throws for a zero width or height.
     */
    public Bitmap getBitmapByView(ViewGroup scrollView) {
        int h = 0;
        Bitmap bitmap = null;
        h = scrollView.getHeight();
        bitmap = Bitmap
                .createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(SAVECONTENTBG);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the bitmap as 80 percent quality JPEG, asks the media scanner to index it, and shows
     * a success or failure toast.
     */
    private File saveFile(Bitmap bm, String path, String filename) {
        File dirFile = new File(path);
        // mkdir creates only the last folder of the path.
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(path, filename);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));
            try {
                bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            // The scan broadcast makes the new image visible to gallery apps without waiting for a
            // full rescan.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(myCaptureFile);
            intent.setData(uri);
            sendBroadcast(intent);
            ToastUtils.showToast(this, R.string.imagedetail_download_sucess_tips);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showToast(this, R.string.imagedetail_download_fail_tips);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(this, R.string.imagedetail_download_fail_tips);
        }
        // The File is returned whether or not the write succeeded.
        return myCaptureFile;
    }
}
