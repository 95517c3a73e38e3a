/*
 * Runs the camera capture screen, where a scrolling tool bar picks a mode that decides what
 * happens to each image. A live-scan result, a shutter photo, a shared image or a gallery pick can
 * be decoded as a barcode or QR code, uploaded for image or shopping search, submitted to the
 * search SDK, or handed to the translator picture page. mMode routes every path.
 * mCurrentDecodeOrSaveTask and mHttpCall mark the decode/save and upload stages, and initCamera,
 * the cancel button and the back key all read them. init must finish before doOnResume touches any
 * view. The camera is opened by initCamera through PageController only once mIsSurfaceCreated is
 * true, and onPause closes it. Every decoded code text goes through recognizeBarcodeSucceed, which
 * picks a result page from what the text looks like.
 */
package com.evrovan.search.qrcode;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.obtezo.zuoyeshenqi.afanti.sdk.AFanTi;
import com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchResult;
import com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchStatusListener;
import com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchStatusResult;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.replugin.PluginManager;
import com.evrovan.app.replugin.event.PluginChangedEvent;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.ClickGuard;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.api2.PingbackParams;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.search.card.manager.CardUtils;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.qrcode.translator.CameraGuideDialog;
import com.evrovan.search.qrcode.translator.TranslatorShowPicActivity;
import com.evrovan.search.qrcode.translator.TranslatorViewfinderView;
import com.evrovan.search.result.SearchHistoryTable;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.suggestion.SearchHistoryManageActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.IntentUtils;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.UiThreadUtils;
import com.evrovan.utils.UriUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.BitmapUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;
import com.taltevel.common.util.VersionUtils;
import flavor.FlavorConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.RequestBodyUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The activity itself receives the surface, click, tool bar scroll, tab click and permission
 * callbacks, so every camera and UI event lands on this one instance and shares its fields.
 */
public class QRcodeCaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View
        .OnClickListener, ScrollToolBar.OnScrollToPositionListener, ScrollToolBar.OnTabClickListener,
        EasyPermissions.PermissionCallbacks {

    private static final String TAG = "QRcodeCaptureActivity";

    /**
     * 跳转的模式, 包括 扫一扫
     */
    public static final int MODE_BARCODE = -1, MODE_SCAN = 1, MODE_COMMON = 2, MODE_AFANTI = 3, MODE_TRANSLATOR = 6;

    /**
     * Mode values are not tool bar indices: getMode maps them to tabs, shopping 0, scan 1, common
     * 2, search SDK 3 and translator 4. So MODE_TRANSLATOR (6) selects tab 4.
     */
    public static final int MODE_SHOPPING = 0;
    /**
     * Intent extra that init reads for the starting mode, falling back to MODE_COMMON when it is
     * absent. onSaveInstanceState also writes mMode under this key.
     */
    public static final String KEY_TAB_INDEX = "tab.index";

    /**
     * Launch-source extra. init reacts to FROM_WIDGET, FROM_SCAN_SHORTCUT, FROM_JSINVOKER_URL and
     * the raw value 19. finishMySelf treats shortcut, start page, widget and 19 launches specially
     * when it closes.
     */
    public static final String KEY_FROM = "from";
    public static final int FROM_ENTRY = 1001;
    public static final int FROM_WIDGET = 1002;
    public static final int FROM_SCAN_SHORTCUT = 1003;
    public static final int FROM_START_PAGE = 1004;
    public static final int FROM_OTHER = 1005;
    public static final int FROM_JSINVOKER_URL = 1006;
    public static final int FROM_SCHEME = 1007;

    /**
     * Read by statWidgetFrom and then removed from the intent in init, so a later re-run of init
     * (after a permission grant or activity result) does not count the same widget launch twice.
     */
    public static final String KEY_WIDGET_TYPE = "key.widget.type";

    /**
     * Request code for the system image picker started in onGalleryClick and matched in
     * onActivityResult.
     */
    private static final int REQ_CODE_LOAD_IMAGE_FROM_LOCAL = 1;
    /**
     * Milliseconds passed to Vibrator.vibrate when a code is recognized.
     */
    private static final long VIBRATE_DURATION = 200L;
    private static final float BEEP_VOLUME = 0.1f;
    /**
     * Bounds for the sampled decode of shutter photos and gallery images: width 720 and height
     * 1080 are passed to the BitmapUtils sampled decoders.
     */
    private static final int PHOTO_MAX_HEIGHT = 1080;
    private static final int PHOTO_MAX_WIDTH = 720;

    /**
     * Passed as both timeout arguments of the barcode lookup request in requestBarcodeUrl.
     */
    private static final int EXPRESS_SERVICE_TIMEOUT = 5;

    public static final String KEY_IMGURL = "";
    /**
     * Image file path supplied by a FROM_JSINVOKER_URL launch. At the end of init it is wrapped in
     * a file Uri and processed like a gallery pick.
     */
    private String downloadImgUrl;

    /**
     * Created lazily by restartPreview and quit and nulled by destroyPreview. getHandler exposes
     * it, and it is null whenever the preview has been torn down.
     */
    private CaptureHandler mCaptureHandler;
    private int mFrom = 0;
    /**
     * True between surfaceCreated and surfaceDestroyed, and reset by init. doOnResume, the camera
     * switches and the mode switches open or restart the camera only while it is true.
     */
    private boolean mIsSurfaceCreated = false;
    /**
     * Current mode. It chooses the UI, the preview session flag, the upload URL and where every
     * captured or picked image goes.
     */
    private int mMode;
    private MediaPlayer mMediaPlayer;
    /**
     * Cleared in initBeepSound whenever the ringer is not in normal mode, and nothing in this
     * class sets it back to true.
     */
    private boolean mPlayBeep = true;
    /**
     * Turned on in doOnResume; playBeepSoundAndVibrate vibrates only when it is set.
     */
    private boolean mVibrate;

    private ViewGroup mRlControlToolBarContainer;
    private ViewGroup mRlControlContainer;
    private ViewGroup mTitleBarLayout;
    private ViewGroup mRlUploadContainer;
    private LinearLayout mShoppingAnimationContainer;
    private ImageView mShoppingAnimationCircle;
    private TextView mShoppingAnimationText;
    private ImageView mIvTitleClose;
    private ImageView mIvTitleSwitch;
    private ImageView mIvTitleHistory;
    private ImageView mIvGallery;
    private TextView mTvTip;
    private ScrollToolBar mToolBar;
    private ImageView mReddot;
    private View mTranslatorLangGuide;
    private ImageView mIvLight;
    private ImageView mIvTakePhoto;
    private SurfaceView mSurfaceView;
    private ImageView mIvUploadPhoto;
    private ImageView mIvUploadCancel;
    private View mLlRecent;
    private ImageView mIvRecent;
    private String mGalleryRecent;
    private ImageView mIvGuide;
    private TranslatorViewfinderView mViewfinderView;
    private UploadAnimationController mUploadAnimationController;

    /**
     * The running photo decode/save task or gallery decode task. isDecodingOrSavingStage reads it,
     * and the upload cancel button cancels it.
     */
    private AsyncTask mCurrentDecodeOrSaveTask;
    /**
     * Non-null only while an upload request is in flight. The response callback and the cancel
     * button both set it back to null.
     */
    private HttpCall mHttpCall;

    /**
     * True from a successful takePicture until the picture callback runs. While it is set,
     * dispatchTouchEvent swallows every touch, so no tab switch or zoom can happen mid-capture.
     */
    private boolean mTakingPhoto = false;
    /**
     * Set when openCamera fails. After that, the back key always finishes instead of acting as the
     * upload cancel button.
     */
    private boolean mIsCameraError = false;
    /**
     * Converts ZXing result points from preview space to view coordinates for
     * transformToViewCoordinates.
     */
    private final PointMapper qrToViewPointTransformer = new PointMapper();

    private CameraGuideDialog mCameraGuideDialog;

    /**
     * Set only at the end of init. onResume resumes the camera only after it is set, and it stays
     * false on the no-permission layout, where the camera views do not exist.
     */
    private boolean mIsInitedSuccess = false;
    /**
     * Finger gap seen at the previous pinch event. Each move compares against it to choose zoom in
     * or zoom out.
     */
    private float oldDist = 1f;

    GestureDetector mGestureDetector;

    private final Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
            if (DebugLog.debugEnabled) {
                DebugLog.log("QRcodeCaptureActivity", "...onShutter...");
            }
        }
    };

    /**
     * Receives the JPEG bytes from takePicture. It stops the preview, shows the upload overlay,
     * then on a background task decodes, rotates, saves to the media store and compresses. Back on
     * the main thread it routes the result by mode.
     */
    private final Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @SuppressLint("StaticFieldLeak")
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            // The camera can deliver after the activity started closing; returning here avoids
            // touching views of a finishing activity.
            if (isFinishOrDestroy()) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("take pic callback but activity is close");
                }
                return;
            }
            // Clears the capture flag first so touches reach the UI again, then re-enables the
            // shutter button below.
            mTakingPhoto = false;
            if (PageController.getInstance() != null) {
                PageController.getInstance().stopPreview();
            }
            // Search SDK mode skips the overlay because that path submits the file and finishes
            // the activity right away.
            if (mMode != MODE_AFANTI) {
                showUploadingUI();
            }

            mIvTakePhoto.setEnabled(true);
            trackPagePv();

            // Kept in the field so the cancel button can cancel it and initCamera can tell that a
            // decode/save is still running.
            mCurrentDecodeOrSaveTask = new AsyncTask<Void, Void, Void>() {

                String errorMessage;
                Bitmap bitmap;
                byte[] compressBytes;
                Uri savedUri;

                @Override
                protected Void doInBackground(Void... params) {
                    // Sampled decode within 720x1080. A null bitmap means the bytes could not be
                    // decoded, and only the error message is set.
                    bitmap = BitmapUtils.decodeBytesSampled(data, PHOTO_MAX_WIDTH, PHOTO_MAX_HEIGHT);
                    if (bitmap == null) {
                        errorMessage = getString(R.string.qrcode_capture_takephoto_decode_error);
                        return null;
                    }
                    // On pad or rotated devices the bitmap is turned 90 degrees for the front
                    // camera and 270 otherwise. The rotated copy replaces the original, and the
                    // original is recycled to free its memory.
                    final boolean rotate = isDeviceNeedRotate();
                    if (rotate) {
                        int degree = 90;
                        if (PageController.getInstance().isFrontCamera()) {
                            degree = 90;
                        } else {
                            degree = 270;
                        }
                        Bitmap rotated = BitmapUtils.rotate(bitmap, degree);
                        bitmap.recycle();
                        bitmap = rotated;
                    } else {
                        // On other devices running N or later, the rotation stored in the JPEG
                        // EXIF data is applied when it is non-zero; for example an EXIF rotation
                        // of 90 yields a bitmap turned by 90.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            int exifRotation = BitmapUtils.getExifRotation(data);
                            if (exifRotation != 0) {
                                Bitmap rotated = BitmapUtils.rotate(bitmap, exifRotation);
                                bitmap.recycle();
                                bitmap = rotated;
                            }
                        }
                    }

                    // The rotated bitmap is written to the media store. A null Uri stops the task
                    // with the save error message, before any compression.
                    savedUri = saveImage(bitmap);
                    if (savedUri == null) {
                        errorMessage = getString(R.string.qrcode_capture_takephoto_save_error);
                        return null;
                    }

                    // These compressed bytes become the multipart body if this mode uploads.
                    compressBytes = compressBitmap(bitmap);
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("take pic decode&save end");
                    }
                    // Stores the newest gallery image id, which is now this photo, in prefs.
                    // loadGalleryRecent shows a thumbnail only for an id that differs from the
                    // stored one, so the photo just taken is not offered back as the recent image.
                    Long recentId = getRecentPhotoId();
                    if (recentId != null && recentId > 0) {
                        String recent = SogouPrefs.getInstance().getGalleryRecentImageFile();
                        if (TextUtils.isEmpty(recent) || !String.valueOf(recentId).equals(recent)) {
                            SogouPrefs.getInstance().setGalleryRecentImageFile(String.valueOf(recentId));
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Activity gone: the bitmap is freed and nothing is routed.
                    if (isFinishOrDestroy()) {
                        BitmapUtils.recycleSafely(bitmap);
                        return;
                    }
                    // A decode or save failure returns to a live preview and shows the stored
                    // message as a toast.
                    if (!TextUtils.isEmpty(errorMessage) || bitmap == null) {
                        startPreviewAndHideUploading();
                        ToastUtils.showToast(QRcodeCaptureActivity.this, errorMessage);
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("take pic,  error = " + errorMessage);
                        }
                    } else {
                        // Routing by mode: search SDK mode submits the saved file, translator
                        // opens the picture page, and shopping or common shows the photo behind
                        // the overlay and uploads it.
                        if (mMode == MODE_AFANTI) {
                            dealAfantiImage(savedUri);
                        } else if (mMode == MODE_TRANSLATOR) {
                            // 翻译直接进入showPic页面
                            if (DebugLog.debugEnabled) {
                                DebugLog.logWithTag("qrflow", "onPostExecute " + " [fileUri] " + savedUri);
                                DebugLog.logWithTag("qrflow", "onPostExecute " + " [queryRealPathFromURI(fileUri)] " + queryRealPathFromURI(savedUri));
                            }
                            // The last argument 1 marks a camera shot; gallery picks pass 2 to the
                            // same page.
                            gotoShowPicActivity(queryRealPathFromURI(savedUri), 1);
                        } else {
                            mIvUploadPhoto.setImageBitmap(bitmap);
                            if (MODE_SHOPPING == mMode || MODE_COMMON == mMode) {
                                // 购物和识图直接进入搜索页
                                uploadBitmapForShituOrShopping(bitmap, compressBytes, savedUri);
                            }
                        }
                    }

                }

                @Override
                protected void onCancelled() {
                    // Runs instead of onPostExecute after the cancel button cancels the task, so
                    // the decoded bitmap is still recycled.
                    BitmapUtils.recycleSafely(bitmap);
                    if (DebugLog.debugEnabled) {
                        DebugLog.log("take pic asynctask cancel");
                    }
                }
            }.execute();
        }

    };

    /**
     * Three permission outcomes. If camera is already granted, init runs. If EasyPermissions.a
     * reports true or the stored CAMERA flag is set, init runs and the permission is requested
     * again. Otherwise only the no-permission layout and a rationale dialog are shown. EventBus
     * registration happens on every path.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PermissionHelper.isCameraGranted()) {
            init();
        } else if (EasyPermissions.a(this, new String[]{Manifest.permission.CAMERA})) {
            init();
            PermissionHelper.requestCamera(this);
        } else if (PrefManager.getSettingPref().getBoolean(Manifest.permission.CAMERA, false)) {
            init();
            PermissionHelper.requestCamera(this);
        } else {
            // init is not run here, so mIsInitedSuccess stays false and onResume leaves the camera
            // alone until a grant arrives.
            setContentView(R.layout.activity_qrcode_capture_no_permission);
            PermissionHelper.showCameraRationale(this, new PermissionHelper.PermissionDialogListener() {
                @Override
                public void onLeftBtnClicked() {
                    finishMySelf();
                }

                @Override
                public void onRightBtnClicked() {
                    PermissionHelper.requestCamera(QRcodeCaptureActivity.this);
                }
            });
        }

        // Registered on every path and unregistered in onDestroy; onEvent finishes the screen on
        // any PluginChangedEvent.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any Throwable from the permission library is printed and dropped, so a library failure
        // cannot crash the callback.
        try {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // Checks the actual grant again. init rebuilds the capture layout, and doOnResume is
        // called by hand because onResume has already run.
        if (PermissionHelper.isCameraGranted()) {
            init();
            doOnResume();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        if (DebugLog.debugEnabled) {
            PermissionHelper.logPerm("onPermissionsDenied requestCode : " + requestCode);
        }
        // When EasyPermissions.a returns true, the CAMERA flag is stored, and the next onCreate
        // then takes the init-and-request path instead of the rationale layout.
        if (EasyPermissions.a(this, Manifest.permission.CAMERA)) {
            PrefManager.getSettingPref().putBoolean(Manifest.permission.CAMERA, true);
        }

        // The capture layout is built even when permission is denied; doOnResume then shows the
        // camera error overlay instead of opening a camera.
        init();
        doOnResume();
    }

    /**
     * Builds the capture screen. It sets the layout, reads mode and launch-source extras, accepts
     * shared images, wires the views, selects the starting tab, and queues the SDK init, the
     * recent-photo lookup and the first-run guide. It can run more than once, from onCreate, a
     * permission grant or activity result 9999.
     */
    private void init() {
        try {
            // If the layout cannot be inflated, the activity is asked to finish, but the rest of
            // init still runs.
            setContentView(R.layout.activity_qrcode_capture);
        } catch (Throwable e) {
            finishWithDefaultAnim();
        }
        mIsSurfaceCreated = false;
        // Any mode that the start helpers did not store leaves this extra missing, so the screen
        // opens in MODE_COMMON.
        mMode = getIntent().getIntExtra(KEY_TAB_INDEX, MODE_COMMON);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt yields 0 when KEY_FROM is absent, which matches no case, so only the widget
            // stat runs.
            mFrom = bundle.getInt(KEY_FROM);
            switch (mFrom) {
                case FROM_WIDGET: {
                    FlavorConfig.onWidgetLaunched();
                    break;
                }
                case FROM_SCAN_SHORTCUT: {
                    statShortcutStyle();
                    break;
                }
                case 19: {
                    DataSend.sendLogPair("36", "13");
                    break;
                }
                case FROM_JSINVOKER_URL: {
                    downloadImgUrl = bundle.getString(KEY_IMGURL);
                    break;
                }
                default:
            }
            statWidgetFrom();
            // Removing the widget type makes later calls to statWidgetFrom see the -1 default.
            getIntent().removeExtra(KEY_WIDGET_TYPE);
        }
        Uri mUri = null;
        try {
            String action = getIntent().getAction();
            String type = getIntent().getType();
            // An image shared from another app forces MODE_SCAN. The Uri from EXTRA_STREAM is
            // decoded after the views exist, at the MODE_SCAN check further down.
            if (Intent.ACTION_SEND.equals(action) && type != null && type.startsWith("image/")) {
                mUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);

                if (DebugLog.debugEnabled) {
                    DebugLog.log("shareflow", "oneStepShareImgUri : " + mUri);
                }
                mMode = MODE_SCAN;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews();
        resetImmersionBarStyle();
        // A MODE_BARCODE start is turned into common mode, and no gesture detector is created.
        // Every other mode gets fling tab switching, and the tool bar scrolls to getMode's index.
        if (mMode == MODE_BARCODE) {
            switchToModeCommon();
        } else {
            initGestureDetector();
            mToolBar.scrollToIndex(getMode());
        }
        // Must exist before the shared-image and external-path handling below, because
        // showUploadingUI uses it in shopping mode.
        mUploadAnimationController = new UploadAnimationController();

        if (mMode == MODE_SCAN && mUri != null) {
            handlePhotoFromGallerySelected(mUri);
        }

        // SDK init, the recent-photo thumbnail and the one-time guide are run through
        // UiThreadUtils.runOnActivityUi. The guide appears only when camera is granted and the
        // isCameraFirstShow pref is still true.
        UiThreadUtils.runOnActivityUi(this, new Runnable() {
            @Override
            public void run() {
                initAfanTi();
                loadGalleryRecent();
                if (PermissionHelper.isCameraGranted() && SogouPrefs.getBoolean("isCameraFirstShow", true)) {
                    showGuide(false);
                    // 展示一次引导后，就不再显示了
                    SogouPrefs.putBoolean("isCameraFirstShow", false);
                }
            }
        });

        // 处理外部传入的图片路径
        if (!TextUtils.isEmpty(downloadImgUrl)) {
            // The path from a FROM_JSINVOKER_URL launch is handled exactly like a gallery pick in
            // the current mode.
            handlePhotoFromGallerySelected(Uri.fromFile(new File(downloadImgUrl)));
        }
        // From here on, onResume resumes the camera.
        mIsInitedSuccess = true;
    }

    /**
     * Makes the status bar transparent with light icons and treats title_layout as the title bar;
     * it does nothing when the base class has no immersion bar.
     */
    private void resetImmersionBarStyle() {
        if (mImmersionBar != null) {
            mImmersionBar.fitsSystemWindows(false).titleBar(R.id.title_layout).statusBarDarkFont(false, 0.2f).transparentStatusBar().init();
        }
    }

    private void initAfanTi() {
        // 搜题SDK初始化
        try {
            // An SDK init failure is only printed; the screen keeps working in the other modes.
            AFanTi.init(getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DebugLog.debugEnabled) {
            DebugLog.log("onResume.");
        }
        // Before init the capture views do not exist, so the camera is not resumed.
        if (mIsInitedSuccess) {
            doOnResume();
        }
    }

    /**
     * Without permission, this only shows the error overlay. Otherwise it makes sure
     * PageController exists, then either opens the camera at once or waits for surfaceCreated, and
     * also refreshes the torch button, prepares the beep and enables vibration.
     */
    private void doOnResume() {
        //未获得权限
        if (!PermissionHelper.isCameraGranted()) {
            showCameraError();
        } else {
            mViewfinderView.resetScanOffset();
            final PageController instance = PageController.getInstance();
            // PageController is created lazily with the application context; everything below
            // calls its getInstance.
            if (instance == null) {
                PageController.init(getApplication());
            }
            if (mSurfaceView == null) {
                mSurfaceView = (SurfaceView) findViewById(R.id.preview_qrcode_capture);
            }
            SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
            // When the surface already exists no surfaceCreated callback will come, so the camera
            // is opened directly. Otherwise this activity registers as the callback and
            // surfaceCreated opens the camera.
            if (mIsSurfaceCreated) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(QRcodeCaptureActivity.this);
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            refreshTorchUI();
            initBeepSound();
            mVibrate = true;

            if (!PageController.getInstance().isFrontCamera()) {
                switchCameraToFront();
            }
            DataSend.sendLogPair("63", "1");
        }
    }

    @Override
    protected void onPause() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("QRcodeCaptureActivity -> onPause.");
        }
        // Runs only when init ran and camera is granted; otherwise there is no camera or capture
        // handler to release.
        if (mIsInitedSuccess && PermissionHelper.isCameraGranted()) {
            // The capture handler is quit before the camera is closed, and the torch button is
            // refreshed afterwards to show the closed camera.
            destroyPreview();
            if (PageController.getInstance() != null) {
                PageController.getInstance().closeCamera();
            }
            mTakingPhoto = false;
            refreshTorchUI();
            // If the surface never got created, the callback registered in doOnResume is removed
            // so it cannot open the camera while the activity is paused.
            if (!mIsSurfaceCreated) {
                mSurfaceView = (SurfaceView) findViewById(R.id.preview_qrcode_capture);
                mSurfaceView.getHolder().removeCallback(this);
            }
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TAB_INDEX, mMode);
    }

    @Override
    public void finish() {
        // Besides finishing, this hides the title bar and releases the camera controller. It
        // applies to every finish call in this class, including those after a search is launched.
        super.finish();
        if (mTitleBarLayout != null) {
            mTitleBarLayout.setVisibility(View.INVISIBLE);
        }
        if (PermissionHelper.isCameraGranted() && PageController.getInstance() != null) {
            PageController.getInstance().release();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the animation controller and guide dialog, tears down the viewfinder when
        // permission was granted, and unregisters from EventBus after the base teardown.
        mUploadAnimationController = null;
        if (PermissionHelper.isCameraGranted() && mViewfinderView != null) {
            mViewfinderView.destory();
        }
        mCameraGuideDialog = null;
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (DebugLog.debugEnabled) {
            DebugLog.log("onDestroy and close driver");
        }
    }

    /**
     * 白色为U版， 彩色为非U版
     */
    private void statShortcutStyle() {
        // Sends the mid and xid values with a shortcut stat. Which stat pair and event name are
        // sent depends on SogouConstants.featureFlagU.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("mid", MidUtils.getMid());
        hashMap.put("", MidUtils.getXid());
        if (SogouConstants.featureFlagU) {
            DataSend.sendLogPair("23", "6");  // white
            UmengStat.onEventWithMap("icon_shortcut_scan_white", hashMap);
        } else {
            DataSend.sendLogPair("23", "9");  // classic
            UmengStat.onEventWithMap("icon_shortcut_scan_color", hashMap);
        }
    }

    private void statWidgetFrom() {
        // Only widget type -10001 is counted; a missing extra reads as -1 and sends nothing.
        switch (getIntent().getIntExtra(KEY_WIDGET_TYPE, -1)) {
            case -10001:
                // 统计带二维码栏Widget扫描按钮
                DataSend.sendLogPair("1", "114");
                break;
            default:
        }

    }

    /**
     * 是否在上传图片界面
     *
     * @return
     */
    private boolean isInLoadingUI() {
        // The upload overlay being visible is what counts as the loading state. The back key and
        // fling handling both read it.
        if (mRlUploadContainer != null && mRlUploadContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true here consumes the event before any child view or gesture detector sees
        // it.
        if (mTakingPhoto) {
            return true;
        }
        // Pinch zoom needs exactly two pointers. A second finger down records the gap, and each
        // move compares the new gap with it. For example, a gap of 300 then 320 zooms in one step
        // and stores 320. The event still goes on to normal dispatch afterwards.
        if (event.getPointerCount() == 2) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = getFingersGap(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float newDist = getFingersGap(event);
                    if (null != PageController.getInstance()) {
                        if (newDist > oldDist) {
                            PageController.getInstance().zoom(true);
                            DataSend.sendLogWithValue("63","14", getSharkData(mMode));
                        } else if (newDist < oldDist) {
                            PageController.getInstance().zoom(false);
                        }
                    }
                    oldDist = newDist;
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Straight-line distance between the first two pointers; points (0,0) and (30,40) give 50.
     */
    private static float getFingersGap(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 条码模式及无权限页面不创建手势识别
        if (mGestureDetector != null) {
            // Flings and single taps reach the detector only when it exists, which init arranges
            // for every starting mode except barcode.
            mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Opens the screen with no extras, so init picks MODE_COMMON and no launch source; it slides
     * in from the bottom.
     */
    public static void startQRCodeCaptureActivity(Activity activity) {
        Intent intent = new Intent(activity, QRcodeCaptureActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.no_move);
    }

    public static void startQRCodeCaptureActivity(Activity activity, int from) {
        Intent intent = new Intent(activity, QRcodeCaptureActivity.class);
        intent.putExtra(KEY_FROM, from);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.no_move);
    }

    /**
     * The mode is stored only when it is one of the six known constants; any other value leaves
     * init's MODE_COMMON default. The launch source is always stored.
     */
    public static void startQRCodeCaptureActivity(Activity activity, int from, int mode) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "from/mode = " + from + "/" + mode);
        }
        Intent intent = new Intent(activity, QRcodeCaptureActivity.class);
        if (mode == MODE_BARCODE || mode == MODE_SHOPPING || mode == MODE_SCAN || mode == MODE_COMMON
                || mode == MODE_AFANTI || mode == MODE_TRANSLATOR) {
            intent.putExtra(KEY_TAB_INDEX, mode);
        }
        intent.putExtra(KEY_FROM, from);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.no_move);
    }

    public static void startQRCodeCaptureActivity(Activity activity, int from, int mode, String imgUrl) {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "from/mode = " + from + "/" + mode);
        }
        Intent intent = new Intent(activity, QRcodeCaptureActivity.class);
        if (mode == MODE_BARCODE || mode == MODE_SHOPPING || mode == MODE_SCAN || mode == MODE_COMMON
                || mode == MODE_AFANTI || mode == MODE_TRANSLATOR) {
            intent.putExtra(KEY_TAB_INDEX, mode);
        }
        // The image path is stored only when non-empty, and init reads it back only for a
        // FROM_JSINVOKER_URL launch.
        if (!TextUtils.isEmpty(imgUrl)) {
            intent.putExtra(KEY_IMGURL, imgUrl);
        }
        intent.putExtra(KEY_FROM, from);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.no_move);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("surfaceChanged.");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("surfaceCreated.");
        }
        // Repeated creation callbacks do not reopen the camera. The camera opens only while the
        // activity is in front; otherwise the next doOnResume opens it, since the flag is already
        // true.
        if (!mIsSurfaceCreated) {
            mIsSurfaceCreated = true;
            if (isActiveInFront()) {
                initCamera(holder);
                refreshTorchUI();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("surfaceDestroyed.");
        }
        // Clearing the flag makes the next doOnResume register for the callback instead of opening
        // the camera on a dead surface.
        mIsSurfaceCreated = false;
    }

    @SuppressLint("NewApi")
    private void initViews() {
        // The tool bar must be set up first, and the camera switch button is shown only on devices
        // with more than one camera.
        initToolBar();
        mTitleBarLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mRlControlContainer = (RelativeLayout) findViewById(R.id.rl_qrcode_capture_control_container);
        mRlControlToolBarContainer = (ViewGroup) findViewById(R.id.rl_qrcode_capture_toolbar);
        mIvTitleClose = (ImageView) findViewById(R.id.iv_qrcode_capture_title_close);
        mIvTitleClose.setOnClickListener(this);
        mIvTitleSwitch = (ImageView) findViewById(R.id.iv_qrcode_capture_title_switch);
        mIvTitleSwitch.setOnClickListener(this);
        mIvTitleSwitch.setVisibility(PageController.getCameraCount() > 1 ? View.VISIBLE : View.GONE);
        mIvTitleHistory = (ImageView) findViewById(R.id.iv_qrcode_capture_title_history);
        mIvTitleHistory.setOnClickListener(this);
        mIvLight = (ImageView) findViewById(R.id.iv_qrcode_capture_light);
        mIvLight.setOnClickListener(this);
        mIvGallery = (ImageView) findViewById(R.id.iv_qrcode_capture_gallery);
        mIvGallery.setOnClickListener(this);
        mLlRecent = findViewById(R.id.ll_qrcode_gallery_recent);
        mLlRecent.setOnClickListener(this);
        mIvRecent = (ImageView) findViewById(R.id.iv_qrcode_gallery_recent);
        mIvTakePhoto = (ImageView) findViewById(R.id.iv_qrcode_capture_takephoto);
        mIvTakePhoto.setOnClickListener(this);
        mReddot = (ImageView) findViewById(R.id.iv_qrcode_capture_red_dot);
        mViewfinderView = (TranslatorViewfinderView) findViewById(R.id.viewfinder_qrcode_capture);
        mTvTip = (TextView) findViewById(R.id.tv_qrcode_capture_tip);
        mIvUploadPhoto = (ImageView) findViewById(R.id.iv_qrcode_capture_upload_photo);
        mIvUploadCancel = (ImageView) findViewById(R.id.iv_qrcode_capture_upload_cancel);
        mIvUploadCancel.setOnClickListener(this);
        mIvGuide = (ImageView) findViewById(R.id.iv_qrcode_capture_title_guide);
        mIvGuide.setOnClickListener(this);
        mTranslatorLangGuide = findViewById(R.id.multi_language_guide);
        initUploadAnimationView();
    }

    /**
     * The tab order is shopping, scan, common, search SDK, translator, so index 0 to 4 lines up
     * with getMode. onScrollToPosition finds the mode by matching these same label strings.
     */
    private void initToolBar() {
        mToolBar = (ScrollToolBar) findViewById(R.id.scroll_qrcode_capture_mode);
        List<String> tabList = new ArrayList<>();
        tabList.add(getString(R.string.qrcode_capture_mode_shopping));
        tabList.add(getString(R.string.qrcode_capture_mode_scan));
        tabList.add(getString(R.string.qrcode_capture_mode_common));
        tabList.add(getString(R.string.qrcode_capture_mode_afanti));
        tabList.add(getString(R.string.qrcode_capture_mode_translator));
        if (mToolBar != null) {
            mToolBar.init(tabList);
            mToolBar.setOnScrollToPositionListener(this);
            mToolBar.setOnTabClickListener(this);
        }
    }

    /**
     * In the background, this looks up the newest gallery image. Only when its id differs from the
     * one stored in prefs does it store the new id and load a mini thumbnail. The thumbnail is
     * shown on the main thread and hidden after 5000 ms, so each new image is offered once.
     */
    private void loadGalleryRecent() {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bt = null;
                try {
                    Long recentId = getRecentPhotoId();
                    if (recentId != null && recentId > 0) {
                        String recent = SogouPrefs.getInstance().getGalleryRecentImageFile();
                        if (TextUtils.isEmpty(recent) || !String.valueOf(recentId).equals(recent)) {
                            SogouPrefs.getInstance().setGalleryRecentImageFile(String.valueOf(recentId));
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            bt = MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
                                    recentId, MediaStore.Images.Thumbnails.MINI_KIND, options);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bt;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (!isFinishOrDestroy()) {
                    if (bitmap != null) {
                        DataSend.sendLogPair("63", "26");
                        mIvRecent.setImageBitmap(bitmap);
                        mLlRecent.setVisibility(View.VISIBLE);
                        // onPostExecute runs on the main thread, so this Handler posts the hide
                        // back to the main thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                checkAndHideGalleryRecent();
                            }
                        }, 5000L);
                    }
                }
            }
        }.execute();
    }

    /**
     * 检查并隐藏最新图片的缩略图
     *
     * @return
     */
    private boolean checkAndHideGalleryRecent() {
        // Returns whether something was hidden. onSingleTapUp passes that back, so a tap that only
        // dismissed the thumbnail counts as consumed.
        boolean ret = false;
        if (mLlRecent != null && mLlRecent.getVisibility() != View.GONE) {
            mLlRecent.setVisibility(View.GONE);
            ret = true;
        }
        return ret;
    }

    /**
     * Queries the media store newest first, and takes the first row's id and its _data path, which
     * is kept in mGalleryRecent for onRecentClick. It returns 0 when there is no row or any
     * exception occurs, and the cursor is closed in both cases.
     */
    private Long getRecentPhotoId() {
        Long id = 0L;
        Cursor cursor = null;
        try {
            final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            final Long currentSeconds = System.currentTimeMillis() / 1000;
            final String searchValid = String.format(Locale.US, "",
                    currentSeconds, "date_added", 10 * 60);
            cursor = getContentResolver().query(contentUri, new String[]{"",
                    "_data", "date_added"}, searchValid, null, "date_added DESC");
            if (cursor != null && cursor.moveToFirst()) {
                id = cursor.getLong(cursor.getColumnIndex(""));
                mGalleryRecent = cursor.getString(cursor.getColumnIndex("_data"));
            }
        } catch (Exception e) {
            return id;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return id;
    }

    private void initUploadAnimationView() {
        mRlUploadContainer = (ViewGroup) findViewById(R.id.rl_upload_animation_container);
        mShoppingAnimationContainer = (LinearLayout) findViewById(R.id.shopping_waiting_animation_container);
        mShoppingAnimationCircle = (ImageView) findViewById(R.id.shopping_animation_circle);
        mShoppingAnimationText = (TextView) findViewById(R.id.shopping_animation_text);
    }

    /**
     * A horizontal fling of at least 200 px switches tabs. Flings that start or end above the tool
     * bar, or that happen while the upload overlay shows, are ignored.
     */
    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (isAboveToolBar(e1, e2) || isInLoadingUI()) {
                    return false;
                }
                // diff is start x minus end x. Going from 500 to 200 gives 300, a leftward swipe
                // that scrolls right if possible; a swipe moving 150 px is ignored.
                float diff = e1.getX() - e2.getX();
                if (Math.abs(diff) < 200) {
                    return false;
                }
                if (diff > 0 && mToolBar.canScrollRight()) {
                    // The scroll is posted rather than run inside the gesture callback, and the
                    // fling is reported as handled only when a scroll was queued.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mToolBar.scrollToRight();
                        }
                    });
                    return true;
                } else if (diff < 0 && mToolBar.canScrollLeft()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mToolBar.scrollToLeft();
                        }
                    });
                    return true;
                }

                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return checkAndHideGalleryRecent();
            }

            // True when the tool bar top is below either touch point, meaning the gesture began or
            // ended in the area above the tool bar.
            private boolean isAboveToolBar(MotionEvent e1, MotionEvent e2) {
                float toolbarY = mToolBar.getTop();
                return toolbarY > e1.getY() || toolbarY > e2.getY();
            }
        });
    }

    /**
     * Fast double taps are dropped and the button is disabled during the switch. Only with a live
     * surface, a successful switch restarts the preview and capture handler and refreshes the
     * torch for the new camera. A failed switch shows a toast, and exceptions are printed.
     */
    private void onSwitchCameraClick() {
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        mIvTitleSwitch.setEnabled(false);
        if (mIsSurfaceCreated) {
            try {
                if (!PageController.getInstance().switchCamera(mSurfaceView.getHolder())) {
                    ToastUtils.showToast(QRcodeCaptureActivity.this, R.string.qrcode_scan_camera_switch_error);
                } else {
                    PageController.getInstance().stopPreview();
                    PageController.getInstance().startPreview();
                    restartPreview();
                    refreshTorchUI();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            UmengStat.onEvent("camera_lens_flip_click");
            DataSend.sendLogPair("53", "15");
        }
        mIvTitleSwitch.setEnabled(true);

        DataSend.sendLogWithValue("63","9", getSharkData(mMode));
    }

    private void gotoHistory() {
        DataSend.sendLogWithValue("63","8", getSharkData(mMode));

        Intent intent = new Intent(this, SearchHistoryManageActivity.class);
        intent.putExtra(SearchHistoryManageActivity.SEARCH_TYPE, SearchHistoryManageActivity.SEARCH_TYPE_SCAN);
        intent.putExtra(SearchHistoryManageActivity.TITLE, "");
        startActivity(intent);
    }

    private void switchCameraToFront() {
        // Runs the same switch-and-restart sequence as the switch button, gated on a controller,
        // more than one camera, a live surface and the isFrontCamera check written here.
        if (PageController.getInstance() != null && PageController.getCameraCount() > 1 && mIsSurfaceCreated && PageController.getInstance().isFrontCamera()) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "switchCameraToFront: ");
            }
            if (!PageController.getInstance().switchCamera(mSurfaceView.getHolder())) {
                ToastUtils.showToast(QRcodeCaptureActivity.this, R.string.qrcode_scan_camera_switch_error);
            } else {
                PageController.getInstance().stopPreview();
                PageController.getInstance().startPreview();
                restartPreview();
                refreshTorchUI();
            }
        }
    }

    private void switchCameraToBack() {
        // Every mode switcher calls this. The switch happens only with a controller, a live
        // surface and the isFrontCamera check written here, and ends with the same preview restart
        // and torch refresh.
        if (PageController.getInstance() != null && mIsSurfaceCreated && !PageController.getInstance().isFrontCamera()) {
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "switchCameraToBack: ");
            }
            if (!PageController.getInstance().switchCamera(mSurfaceView.getHolder())) {
                ToastUtils.showToast(QRcodeCaptureActivity.this, R.string.qrcode_scan_camera_switch_error);
            } else {
                PageController.getInstance().stopPreview();
                PageController.getInstance().startPreview();
                restartPreview();
                refreshTorchUI();
            }
        }
    }

    private void onGalleryClick() {
        UmengStat.onEvent("camera_photo_select_click");
        DataSend.sendLogPair("24", "2");
        DataSend.sendLogWithValue("63","12", getSharkData(mMode));
        try {
            Intent choosePictureIntent = new Intent();
            choosePictureIntent.setType("image/*");
            choosePictureIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(choosePictureIntent, REQ_CODE_LOAD_IMAGE_FROM_LOCAL);
        } catch (Exception e) {

        }
    }

    private void onRecentClick() {
        // Uses the path captured by getRecentPhotoId; the thumbnail is hidden and the file is
        // processed like a gallery pick.
        if (!TextUtils.isEmpty(mGalleryRecent)) {
            DataSend.sendLogPair("63", "27");
            checkAndHideGalleryRecent();
            handlePhotoFromGallerySelected(Uri.fromFile(new File(mGalleryRecent)));
        }
    }

    private void onLightClick() {
        DataSend.sendLogPair("24", "17");
        UmengStat.onEvent("scan_torch");
        DataSend.sendLogWithValue("63","13", getSharkData(mMode));
        // Flips the torch state, then redraws the button from the controller's actual state.
        if (PageController.getInstance() != null) {
            if (PageController.getInstance().isTorchOn()) {
                PageController.getInstance().turnOffTorch();
            } else {
                PageController.getInstance().turnOnTorch();
            }
        }

        refreshTorchUI();
    }

    private void onTakePhotoClick() {
        if (ClickGuard.isFastDoubleClick()) {
            return;
        }
        DataSend.sendLogWithValue("63","11", getSharkData(mMode));
        if (mMode == MODE_SHOPPING) {
            DataSend.sendLogPair("53", "18");
        }
        try {
            // takePicture reports whether a capture started. The shutter stays disabled until
            // mPictureCallback re-enables it, and a RuntimeException restores both the flag and
            // the button.
            mTakingPhoto = PageController.getInstance().takePicture(null, null, mPictureCallback);
            mIvTakePhoto.setEnabled(!mTakingPhoto);
        } catch (RuntimeException e) {
            mTakingPhoto = false;
            mIvTakePhoto.setEnabled(true);
            if (DebugLog.debugEnabled) {
                DebugLog.log("takePicture exception : " + e);
            }
        }
    }

    private void onUploadCancelClick() {
        if (DebugLog.debugEnabled) {
            DebugLog.log("onUploadCancelClick click!");
        }
        // During an upload, the HTTP call is cancelled. Otherwise, a pending decode/save task gets
        // cancel(false), which lets doInBackground finish while its onCancelled frees the bitmap.
        // Either way the preview comes back.
        if (isUploadingStage()) {
            // 上传阶段取消当前请求
            mHttpCall.cancel(true);
            mHttpCall = null;
            if (DebugLog.debugEnabled) {
                DebugLog.log("cancel on uploading state!");
            }
        } else if (mCurrentDecodeOrSaveTask != null) {
            // 解码保存阶段解码保存任务
            mCurrentDecodeOrSaveTask.cancel(false);
            if (DebugLog.debugEnabled) {
                DebugLog.log("cancel on decode&save state!");
            }
        }
        startPreviewAndHideUploading();
    }

    /**
     * 刷新闪光灯UI和状态
     */
    public void refreshTorchUI() {
        // Three button states: torch on, torch off, and disabled when the controller is missing or
        // has no torch.
        if (PageController.getInstance() != null && PageController.getInstance().hasTorch()) {
            mIvLight.setEnabled(true);
            if (PageController.getInstance().isTorchOn()) {
                mIvLight.setImageDrawable(getResources().getDrawable(R.drawable.bt_light02));
            } else {
                mIvLight.setImageDrawable(getResources().getDrawable(R.drawable.bt_light01));
            }
        } else {
            mIvLight.setEnabled(false);
            mIvLight.setImageDrawable(getResources().getDrawable(R.drawable.bt_light03));
        }
    }

    /**
     * 保存图片
     *
     * @param bitmap
     * @return
     */
    public Uri saveImage(Bitmap bitmap) {
        Uri uri = null;
        try {
            String u = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, genPhotoFileName(), null);
            uri = Uri.parse(u);
            IntentUtils.scanMedia(this, queryRealPathFromURI(uri));
        } catch (Exception e) {
            if (DebugLog.debugEnabled) {
                DebugLog.logError(new StringBuilder().append(e).toString());
            }
            uri = null;
        }
        return uri;
    }

    private String genPhotoFileName() {
        return System.currentTimeMillis() + ".jpg";
    }

    /**
     * Reads the DATA column of the first row. It returns null when the query gives no cursor or no
     * row, and closes the cursor it opened.
     */
    private String queryRealPathFromURI(Uri contentUri) {
        String result = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return result;
    }

    private void gotoShowPicActivity(String filePath, int from) {
        TranslatorShowPicActivity.gotoShowPicActivity(this, filePath, from);
    }

    /**
     * The saved file is submitted to the search SDK and the activity finishes at once. Any
     * Throwable from submit is ignored, so the screen closes either way, and aFantiListener
     * handles the outcome.
     */
    private void dealAfantiImage(Uri fileUri) {
        DataSend.sendLogPair("63", "24");
        try {
            AFanTi.submit(queryRealPathFromURI(fileUri), this, aFantiListener);
        } catch (Throwable ignored) {
        }
        finish();
    }

    /**
     * Opens the answer page, closes this screen, then starts the credit task with the name
     * photo_voice_etc.
     */
    private void gotoAfantiResult() {
        Intent intent = new Intent(this, AfantiResultActivity.class);
        startActivity(intent);
        finish();
        CreditTaskManager2.startTask(this, "photo_voice_etc");
    }

    private boolean isDeviceNeedRotate() {
        // Pads and devices flagged as rotated need the fixed rotation in the picture callback; all
        // others rely on EXIF data.
        if (ScreenUtils.isPadDevice() || (ScreenUtils.isRotatedDevice())) {
            return true;
        }
        return false;
    }

    private void trackPagePv() {
        if (mMode == MODE_SCAN) {
            // 拍照识图界面加载埋点
            UmengStat.onEvent("camera_picture_page");
            DataSend.sendLogPair("53", "10");
        }
    }

    private void releaseBackgroundIfNeed(Bitmap bitmap) {
        // Clears the upload preview and recycles the bitmap unless VersionUtils.isLowMemory()
        // reports true.
        if (!VersionUtils.isLowMemory()) {
            mIvUploadPhoto.setImageDrawable(null);
            BitmapUtils.recycleSafely(bitmap);
        }
    }

    /**
     * Sends the compressed JPEG bytes as a multipart form part named mFile with filename pic.jpg.
     * Common mode posts to the picture upload URL, shopping to the shopping URL, and any other
     * mode returns before a request is made.
     */
    private void uploadBitmapForShituOrShopping(final Bitmap bitmap, final byte[] data, final Uri uri) {
        InputStream inputStream = new ByteArrayInputStream(data);
        RequestBody requestBody = RequestBodyUtils.create(MultipartBody.FORM, inputStream);

        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"mFile\";filename=\"pic.jpg\""), requestBody)
                .build();

        String url;
        if (MODE_COMMON == mMode) {
            url = UrlUtils2.getUploadPicUrl();
        } else if (mMode == MODE_SHOPPING) {
            url = UrlUtils2.getUploadShopPicUrl();
        } else {
            if (DebugLog.debugEnabled) {
                DebugLog.logWarning(TAG, "uploadBitmapForShituOrShopping: mMode is WRONG, return here");
            }
            return;
        }
        if (mMode == MODE_SHOPPING) {
            DataSend.sendLogPair("53", "17");
            UmengStat.onEvent("camera_shopping_search");
        }
        // cancelByContext ties the request to this activity. The returned call is kept so the
        // cancel button and isUploadingStage can find it.
        mHttpCall = HttpRequest.post(url).cancelByContext(this)
                .setBody(multipartBody).prepare()
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onResponse(HttpResponse2<String> response) {
                        // Cleared first so isUploadingStage is false whatever the outcome.
                        mHttpCall = null;
                        if (isFinishOrDestroy()) {
                            return;
                        }

                        final String body = readBody(response);
                        if (!TextUtils.isEmpty(body)) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.log(TAG, "upload url/mode = " + body + "/" + mMode);
                            }
                            // Common mode turns the response body into a result URL; shopping uses
                            // the body itself as the URL. Both pass the image Uri on, then release
                            // the bitmap and finish.
                            if (MODE_COMMON == mMode) {
                                final String riseMeanUrl = UrlUtils2.getRisMeanUrl(body);
                                gotoSearchFromShitu(riseMeanUrl, uri);
                            } else if (mMode == MODE_SHOPPING) {
                                gotoSearchFromShopping(body, uri);
                            }
                            releaseBackgroundIfNeed(bitmap);
                            finish();
                        } else {
                            if (isFinishOrDestroy()) {
                                return;
                            }
                            // An empty or failed response opens a dialog that cannot be dismissed
                            // by back or an outside tap. The left button returns to the preview
                            // and frees the bitmap; the right button retries with the same bitmap,
                            // bytes and Uri.
                            netErrorDialog = new CustomDialog2(QRcodeCaptureActivity.this);
                            netErrorDialog.setCancelable(false);
                            netErrorDialog.setCanceledOnTouchOutside(false);
                            String errorMsg = getString(R.string.net_error_tips);
                            netErrorDialog.show1(errorMsg, null, View.VISIBLE, "", "", new DialogButtonListener() {
                                @Override
                                public void onLeftBtnClicked() {
                                    netErrorDialog.dismiss();
                                    startPreviewAndHideUploading();
                                    BitmapUtils.recycleSafely(bitmap);
                                }

                                @Override
                                public void onRightBtnClicked() {
                                    netErrorDialog.dismiss();
                                    uploadBitmapForShituOrShopping(bitmap, data, uri);
                                }
                            });
                        }
                    }

                    // Null for an unsuccessful response; otherwise every CRLF pair is stripped
                    // from the body before the emptiness check.
                    private String readBody(HttpResponse2<String> response) {
                        String urlStr = null;
                        if (response.isSuccess()) {
                            urlStr = response.getBody();
                            urlStr = urlStr.replace("\r\n", "");
                            if (TextUtils.isEmpty(urlStr)) {
                                DebugLog.log("");
                            }
                        }
                        return urlStr;
                    }
                });
    }

    /**
     * initCamera reads this through isUploadingDialogOpen, so a resume does not restart the
     * preview behind an open retry dialog.
     */
    private CustomDialog2 netErrorDialog = null;

    private boolean isUploadingDialogOpen() {
        return netErrorDialog != null ? netErrorDialog.isShowing() : false;
    }

    @Override
    protected boolean onBackKeyDown() {
        // In the upload overlay without a camera error, back acts as the cancel button. In all
        // other cases it closes the screen, and the key is always consumed.
        if (!mIsCameraError && isInLoadingUI()) {
            if (mIvUploadCancel != null) {
                mIvUploadCancel.performClick();
            }
        } else {
            finishMySelf();
        }
        return true;
    }

    private void finishMySelf() {
        DataSend.sendLogWithValue("63","10", getSharkData(mMode));
        // Shortcut, start page, widget and source-19 launches with no other activity in the app's
        // list open EntryActivity before closing; all other cases close with the bottom slide
        // animation.
        if ((mFrom == FROM_SCAN_SHORTCUT || mFrom == FROM_START_PAGE || mFrom == FROM_WIDGET || mFrom == 19)
                && SogouApplication.getLastSecondActivityFromList() == null) {
            startActivity(new Intent(this, EntryActivity.class));
            finishWithDefaultAnim();
        } else {
            finishWith2BottomAnim();
        }
    }

    private void showCameraError() {
        View view = findViewById(R.id.rl_camera_error);
        // The error overlay consumes every touch, so controls under it cannot be used.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (DebugLog.debugEnabled) {
            DebugLog.log("onActivityResult.");
        }
        // Any cancelled or failed result is ignored, whatever the request code.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQ_CODE_LOAD_IMAGE_FROM_LOCAL) {
            // get image path from local gallery
            if (null != data && data.getData() != null) {
                Uri originalUri = data.getData();
                if (DebugLog.debugEnabled) {
                    DebugLog.log("imageUri : " + originalUri);
                }
                handlePhotoFromGallerySelected(originalUri);
            }
        } else if (requestCode == 9999) {
            if (PermissionHelper.isCameraGranted()) {
                init();
                doOnResume();
            } else {
                // 没赋予权限
                finishMySelf();
            }
        }
    }

    /**
     * Dispatches a picked image by mode. Scan decodes a code and reports failure. Common tries a
     * code first and falls back to image upload. Search SDK mode submits the file path, and
     * translator opens the picture page with source 2. Shopping goes straight to upload.
     */
    private void handlePhotoFromGallerySelected(Uri imageUri) {
        if (mMode == MODE_SCAN) {
            handleBarcodeFromGallerySelected(imageUri, false);
        } else if (mMode == MODE_COMMON) {
            trackPagePv();
            handleBarcodeFromGallerySelected(imageUri, true);
        } else if (mMode == MODE_AFANTI) {
            String path = UriUtils.getRealPath(this, imageUri);
            // A Uri with no resolvable file path cannot be submitted, so the user gets the load
            // error and the live preview back.
            if (TextUtils.isEmpty(path)) {
                // 识别失败, toast 并恢复到预览状态
                showLoadImageRecognizeErrorToast();
                startPreviewAndHideUploading();
            } else {
                // 调用sdk的识别， 跳到搜答案页处理
                AFanTi.submit(path, this, aFantiListener);
                // The screen closes right after submitting; aFantiListener handles the result
                // page.
                finish();
            }
        } else if (mMode == MODE_TRANSLATOR) {
            String filePath = UriUtils.getRealPath(this, imageUri);
            // When the path cannot be resolved in translator mode, nothing happens and the screen
            // stays as it is.
            if (!TextUtils.isEmpty(filePath)) {
                gotoShowPicActivity(filePath, 2);
                if (DebugLog.debugEnabled) {
                    DebugLog.logWithTag("qrflow", "handlePhotoFromGallerySelected " + " [imageUri] " + imageUri);
                    DebugLog.logWithTag("qrflow", "handlePhotoFromGallerySelected " + " [filePath] " + filePath);
                }
                finish();
            }
        } else {
            handlePhotoFromGallerySelected(imageUri, true);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void handlePhotoFromGallerySelected(final Uri imageUri, final boolean byImage) {
        // byImage is false when called as the common-mode fallback, because the barcode step has
        // already shown the overlay.
        if (byImage) {
            showUploadingUI();
        }
        if (PageController.getInstance() != null) {
            PageController.getInstance().stopPreview();
        }
        // The overlay gets a black background for the picked image; hideUploadingUI makes it
        // transparent again.
        mRlUploadContainer.setBackgroundColor(getResources().getColor(com.video.R.color.black));

        mCurrentDecodeOrSaveTask = new AsyncTask<Void, Void, Void>() {
            Bitmap bitmap;
            byte[] compressBytes;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    bitmap = BitmapUtils.decodeUriSampled(QRcodeCaptureActivity.this, imageUri, PHOTO_MAX_WIDTH, PHOTO_MAX_HEIGHT);
                    if (bitmap != null) {
                        // Publishing progress shows the decoded image behind the overlay before
                        // the slower compression step finishes.
                        publishProgress();
                        compressBytes = compressBitmap(bitmap);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                return null;
            }

            // The cancel button's cancel(false) lands here instead of onPostExecute, so the
            // decoded bitmap is still recycled.
            @Override
            protected void onCancelled(Void aVoid) {
                BitmapUtils.recycleSafely(bitmap);
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "take pic gallery asynctask cancel");
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (isFinishOrDestroy()) {
                    BitmapUtils.recycleSafely(bitmap);
                    return;
                }
                // A decoded bitmap is uploaded in scan, common or shopping mode. A failed decode
                // or a Throwable shows the load error and restarts the preview.
                if (bitmap != null) {
                    if (MODE_SCAN == mMode || MODE_COMMON == mMode || mMode == MODE_SHOPPING) {
                        uploadBitmapForShituOrShopping(bitmap, compressBytes, imageUri);
                    }
                    DataSend.sendLogWithValue("63" ,"16", getSharkData(mMode));
                } else {
                    showLoadImageRecognizeErrorToast();
                    startPreviewAndHideUploading();
                    if (DebugLog.debugEnabled) {
                        DebugLog.log(TAG, "select pic, decode failed");
                    }
                }
            }

            @Override
            protected void onProgressUpdate(Void... values) {
                if (!isCancelled()) {
                    mIvUploadPhoto.setImageBitmap(bitmap);
                    mIvUploadPhoto.setVisibility(View.VISIBLE);
                }
            }
        }.execute();
    }

    /**
     * Reads the image bytes, decodes a downsampled bitmap, and runs ZXing on it in the background.
     * A non-empty trimmed text counts as success. Otherwise the user sees an error, or with
     * fallbackToCommonMode set the image goes on to the image-upload path.
     */
    @SuppressLint("StaticFieldLeak")
    private void handleBarcodeFromGallerySelected(final Uri imageUri, final boolean fallbackToCommonMode) {
        showUploadingUI();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                byte[] rawData = readBytesFromPhotoSelected(imageUri);
                String byPhoto = null;
                if (rawData != null) {
                    Bitmap bitmap = decodeBitmapFromRawData(rawData);
                    if (bitmap != null) {
                        com.google.zxing.Result rawResult = decodeBarcodeFromPhotoSelected(bitmap);
                        bitmap.recycle();
                        if (rawResult != null && rawResult.getText() != null) {
                            byPhoto = rawResult.getText().trim();
                        }
                    }
                }
                return byPhoto;
            }

            @Override
            protected void onPostExecute(String resultString) {
                if (!isFinishOrDestroy()) {
                    if (TextUtils.isEmpty(resultString)) {
                        // 识别失败, toast 并恢复到预览状态
                        if (!fallbackToCommonMode) {
                            showLoadImageRecognizeErrorToast();
                            startPreviewAndHideUploading();
                        } else {
                            // 如果当前是识图模式下, 才能调用这里
                            handlePhotoFromGallerySelected(imageUri, false);
                        }
                    } else {
                        // 识别成功
                        DataSend.sendLogPair("24", "3");
                        recognizeBarcodeSucceed(resultString);
                        DataSend.sendLogWithValue("63" ,"16", getSharkData(mMode));
                    }
                }
            }
        }.execute();
    }

    /**
     * Copies the stream in 1024-byte chunks. It returns null when opening or reading throws. If
     * the resolver gives no stream, it returns an empty array, which then decodes to no bitmap.
     * Both streams are closed in finally.
     */
    private byte[] readBytesFromPhotoSelected(Uri imageUri) {
        byte[] data = null;
        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            is = getContentResolver().openInputStream(imageUri);
            byte[] buffer = new byte[1024];
            int len = 0;
            if (is != null) {
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
            }
            data = baos.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
            if (DebugLog.debugEnabled) {
                DebugLog.log("IOException : " + e);
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * A bounds-only pass reads the size, then picks a sample size. Both sides from 1080 up to 1439
     * give 2, so 1200x1300 decodes at 600x650. Both sides at least 1080 in any other case give 4,
     * so 3000x4000 becomes 750x1000. If either side is under 1080 the sample size is 1, as for
     * 1080x900. An OutOfMemoryError yields null.
     */
    @Nullable
    private static Bitmap decodeBitmapFromRawData(@NonNull byte[] rawData) {
        Bitmap bitmap = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(rawData, 0, rawData.length, opts);

        int width = opts.outWidth;
        int height = opts.outHeight;

        if (width >= 1080 && height >= 1080) {
            if (width >= 1080 && width < 1440 && height >= 1080 && height < 1440) {
                opts.inSampleSize = 2;
            } else {
                opts.inSampleSize = 4;
            }
        } else {
            opts.inSampleSize = 1;
        }

        opts.inJustDecodeBounds = false;
        try {
            bitmap = BitmapFactory.decodeByteArray(rawData, 0, rawData.length, opts);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Feeds the bitmap's luminance through HybridBinarizer into MultiFormatReader with a UTF-8
     * character set hint. Any exception, such as no code found, yields null. The bitmap is
     * recycled in finally whether or not decoding succeeded.
     */
    @Nullable
    private com.google.zxing.Result decodeBarcodeFromPhotoSelected(@NonNull Bitmap bitmap) {
        com.google.zxing.Result qrResult = null;
        try {
            //Decode bitmap with zxing reader
            Hashtable<DecodeHintType, Object> decodeHints = new Hashtable<DecodeHintType, Object>();
            decodeHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

            BitmapLuminanceSource sourceRGB = new BitmapLuminanceSource(bitmap);
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(sourceRGB));
            MultiFormatReader reader = new MultiFormatReader();
            qrResult = reader.decode(binaryBitmap, decodeHints);

        } catch (Exception e) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("Exception : " + e.toString());
            }
            e.printStackTrace();
        } finally {
            if (DebugLog.debugEnabled) {
                DebugLog.log("finally.");
            }
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return qrResult;
    }

    /**
     * Handles a live-scan result. It is ignored while the guide dialog is open. A null result or a
     * text that is empty after trimming shows the scan error. Otherwise it sends stats and passes
     * the text to recognizeBarcodeSucceed.
     */
    public void handleBarcodeFromScan(com.google.zxing.Result rawResult) {
        if (DebugLog.debugEnabled) {
            DebugLog.logWithTag("qrflow", "handleBarcodeFromScan " + " [result] ");
        }
        if (mCameraGuideDialog != null && mCameraGuideDialog.isShowing()) {
            if (DebugLog.debugEnabled) {
                DebugLog.logWarning("qrflow", "handleBarcodeFromScan " + " [有引导时不处理结果] ");
            }
            return;
        }
        if (rawResult == null) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("result is null.");
            }
            showScanErrorToast();
            return;
        }
        String resultString = rawResult.getText();
        if (resultString != null) {
            resultString = resultString.trim();
        }

        if (DebugLog.debugEnabled) {
            DebugLog.log("resultString : " + resultString);
        }

        if (TextUtils.isEmpty(resultString)) {
            showScanErrorToast();
        } else {
            UmengStat.onEvent("camera_code_page");
            DataSend.sendLogPair("24", "0");
            DataSend.sendLogWithValue("63","15", getSharkData(mMode));
            recognizeBarcodeSucceed(resultString);
        }
    }

    private void drawBarcodeRect(com.google.zxing.Result rawResult) {
        ResultPoint[] points = rawResult.getResultPoints();
        if (points != null && points.length > 0) {
            Point previewPoint = new Point(mSurfaceView.getWidth(), mSurfaceView.getHeight());
            PointF[] pointFs = transformToViewCoordinates(previewPoint, points);

            if (points.length != 2) {
                pointFs[0].x -= 10;
                pointFs[0].y += 10;
                pointFs[1].x -= 10;
                pointFs[1].y -= 10;
                pointFs[2].x += 10;
                pointFs[2].y -= 10;
                pointFs[3].x += 28;
                pointFs[3].y += 28;
            }
        }
    }

    /**
     * Display rotations of 90 or 270 count as portrait and all others as landscape. A front-facing
     * camera mirrors the points. The mapper scales them from the camera preview size to the given
     * view size.
     */
    private PointF[] transformToViewCoordinates(Point point, ResultPoint[] results) {

        int rotation = PageController.getInstance().getDisplayRotation();
        Orientation previewOrientation = (rotation == 90 || rotation == 270) ?
                Orientation.PORTRAIT :
                Orientation.LANDSCAPE;
        Point previewSize = PageController.getInstance().getPreviewSize();
        boolean mirrorDisplay = (PageController.getInstance().getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT);
        return qrToViewPointTransformer.mapPoints(results, mirrorDisplay, previewOrientation, point, previewSize);
    }

    /**
     * 判断扫描结果是否为条形码, EAN-8 8位，EAN-13 13位
     *
     * @param resultString
     * @return
     */
    private static boolean isBarCode(String resultString) {
        boolean isBarCode = false;
        // The do/while(false) is a breakable block. Text passes only when it is non-empty, 8 to 13
        // characters long inclusive, and a full match of the pattern; "12345" stops at the length
        // check.
        do {
            if (TextUtils.isEmpty(resultString)) {
                break;
            }
            int length = resultString.length();
            if (length < 8 || length > 13) {
                break;
            }

            Pattern pattern = Pattern.compile("");
            if (!pattern.matcher(resultString).matches()) {
                break;
            }

            isBarCode = true;
        } while (false);
        return isBarCode;
    }

    /**
     * Beeps and vibrates, then records the text in scan history with the current time, before any
     * branch runs. Web URLs open in the browser page, vCards open the card result page, and
     * barcodes are looked up online or sent to the fallback search. Anything else opens the text
     * result page. Only the barcode branch finishes this screen.
     */
    private void recognizeBarcodeSucceed(String resultString) {
        if (DebugLog.debugEnabled) {
            DebugLog.logWithTag("qrflow", "recognizeBarcodeSucceed " + resultString);
        }
        playBeepSoundAndVibrate();
        // 记录扫码历史记录
        SearchHistoryTable.getInstance().insertScanRecord(resultString, System.currentTimeMillis());
        if (UrlUtils2.isWebUrl(resultString)) {
            DataSend.sendLogPair("24", "5");
            SogouSearchActivity.openUrl(this, resultString, 11);
        } else if (VCardParser.isVCard(resultString)) {
            DataSend.sendLogPair("24", "6");
            Intent intent = new Intent(this, QRcodeCardResultActivity.class);
            intent.putExtra("key.qrcode.capture.result", resultString);
            startActivity(intent);
        } else if (isBarCode(resultString)) {
            // With no network, the lookup is skipped and the fallback search URL is used at once.
            Boolean sNetwork = NetworkUtils.isNetworkAvailable(this);
            if(sNetwork) {
                requestBarcodeUrl(resultString);
            }else {
                gotoSearchBarCodeUrlAndFinish(resultString);
            }
        } else {
            DataSend.sendLogPair("24", "7");
            Intent intent = new Intent(this, QRcodeTextResultActivity.class);
            intent.putExtra("key.qrcode.capture.result", resultString);
            startActivity(intent);
        }
    }

    /**
     * 进入搜索结果页面
     *
     * @param url
     * @param channel
     */
    public void gotoSearch(String url, int channel) {
        gotoSearch(url, channel, -1);
    }

    /**
     * A channelId below 0, as passed by the two-argument overload, is sent as 0; the search source
     * is always 8.
     */
    public void gotoSearch(String url, int channel, int channelId) {
        Intent intent = new Intent(QRcodeCaptureActivity.this, SogouSearchActivity.class);
        intent.putExtra("key.jump.url", url);
        intent.putExtra("key.from", channel);
        intent.putExtra("key.channel", channelId > -1 ? channelId : 0);
        intent.putExtra("show.index.window", true);
        intent.putExtra("search.source.from", 8);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    /**
     * 进入搜索结果页面
     *
     * @param url
     * @param uri
     */
    private void gotoSearchFromShitu(String url, Uri uri) {
        // Image-search results use from value 30, and pass the image Uri so the result page can
        // show the picture.
        Intent intent = new Intent(QRcodeCaptureActivity.this, SogouSearchActivity.class);
        intent.putExtra("key.jump.url", url);
        intent.putExtra("key.from", 30);
        intent.putExtra("key.search.imguri", uri);
        intent.putExtra("show.index.window", true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    /**
     * Same as gotoSearchFromShitu except for from value 31.
     */
    private void gotoSearchFromShopping(String url, Uri uri) {
        Intent intent = new Intent(QRcodeCaptureActivity.this, SogouSearchActivity.class);
        intent.putExtra("key.jump.url", url);
        intent.putExtra("key.from", 31);
        intent.putExtra("key.search.imguri", uri);
        intent.putExtra("show.index.window", true);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
    }

    /**
     * Builds the fallback search URL by appending the raw barcode text, opens it with channel 33,
     * and closes this screen.
     */
    private void gotoSearchBarCodeUrlAndFinish(String barcode) {
        String url = "http://wap.shopping.example/app_barcode?barcode=" + barcode;
        gotoSearch(url, 33);
        finish();
    }

    /**
     * Posts the JSON body built from the barcode and expects JSON back. A success is parsed, and
     * any failure or error code falls back to the plain barcode search.
     */
    private void requestBarcodeUrl(final String barcode) {
        DataSend.sendLogPair("24", "16");
        String requestBody = buildBarcodeRequestBody(barcode);
        HttpRequest.post(CardUtils.getCardUrl())
                .setTimeouts(EXPRESS_SERVICE_TIMEOUT, EXPRESS_SERVICE_TIMEOUT)
                .setStringBody(requestBody)
                .asJson()
                .enqueue(new ResponseCallback<JSONObject>() {
                    @Override
                    public void onResponse(HttpResponse2<JSONObject> response) {
                        if (response.isSuccess()) {
                            JSONObject json = response.getBody();
                            parseAndGoSearch(json, barcode);
                        } else {
                            if (DebugLog.debugEnabled) {
                                DebugLog.log(TAG, "" + response.getCode() + ", " + response.getThrowable());
                            }
                            gotoSearchBarCodeUrlAndFinish(barcode);
                        }
                    }
                });
    }

    /**
     * The JSON holds the app version and a content string. That string is built from pingback
     * parameters with the getexpressdelivery op and the barcode as express text. A JSONException
     * leaves whatever was put so far.
     */
    private String buildBarcodeRequestBody(String barcode) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("", SogouApplication.VERSION_NAME);
            String content = PingbackParams.create(this)
                    .addOp("getexpressdelivery")
                    .addMid()
                    .addXid()
                    .addImsi()
                    .addUid()
                    .addCardVer()
                    .addVer()
                    .addExpressText(barcode)
                    .build();
            jsonObj.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    private void parseAndGoSearch(JSONObject json, String barcode) {
        try {
            // Code "failed" or an empty express_url sends the user to the fallback search; a
            // non-empty URL opens with channel 33 and closes this screen. A missing key throws
            // JSONException, which is printed, and then no page opens.
            String code = json.getString("code");
            if (code.equals("failed")) {
                gotoSearchBarCodeUrlAndFinish(barcode);
                return;
            }

            JSONObject object = json.getJSONObject("express");
            String url = object.getString("express_url");
            if (DebugLog.debugEnabled) {
                DebugLog.log(TAG, "parseAndGoSearch url = " + url);
            }

            if (url == null || url.equals("")) {
                gotoSearchBarCodeUrlAndFinish(barcode);
            } else {
                if (DebugLog.debugEnabled) {
                    DebugLog.log(TAG, "parseAndGoSearch url : " + url);
                }

                gotoSearch(url, 33);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showLoadImageRecognizeErrorToast() {
        ToastUtils.showToast(QRcodeCaptureActivity.this, R.string.qrcode_scan_local_image_error);
        // The load error stat is sent only in scan and common modes; the toast shows in every
        // mode.
        if (mMode == MODE_SCAN || mMode == MODE_COMMON) {
            DataSend.sendLogPair("24", "4");
        }
    }

    private void showScanErrorToast() {
        ToastUtils.showToast(QRcodeCaptureActivity.this, R.string.qrcode_scan_error);
        DataSend.sendLogPair("24", "1");
    }

    /**
     * Opens the camera on the given surface. If no decode, upload or retry dialog is pending, the
     * preview starts and the overlay hides. Otherwise the captured image stays shown behind the
     * overlay. The control container becomes transparent 1000 ms later, and a failure to open sets
     * the camera error overlay.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (DebugLog.debugEnabled) {
            DebugLog.log("QRcodeCaptureActivity -> initCamera.");
        }
        if (PageController.getInstance().openCamera(surfaceHolder)) {
            if (!isDecodingOrSavingStage() && !isUploadingStage() && !isUploadingDialogOpen()) {
                startPreviewAndHideUploading();
                if (DebugLog.debugEnabled) {
                    DebugLog.log("restartPreview in initCamera");
                }
            } else {
                mIvUploadPhoto.setVisibility(View.VISIBLE);
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishOrDestroy()) {
                        mRlControlContainer.setBackgroundColor(getResources().getColor(com.video.R.color.transparent));
                    }
                }
            }, 1000L);
        } else {
            mIsCameraError = true;
            showCameraError();
        }
    }

    private boolean isUploadingStage() {
        // In flight means a call exists and was not cancelled; the cancel button and the response
        // callback both clear it.
        return mHttpCall != null && !mHttpCall.isCanceled();
    }

    private boolean isDecodingOrSavingStage() {
        // True only for a task that exists, was not cancelled and has not reached FINISHED.
        return mCurrentDecodeOrSaveTask != null && !mCurrentDecodeOrSaveTask.isCancelled() && mCurrentDecodeOrSaveTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    private void restartPreview() {
        // needSession is true only in scan and common modes. It is given to a new CaptureHandler,
        // or updated on the existing one, each time the preview restarts. Any exception is
        // swallowed.
        boolean needSession = this.mMode == MODE_SCAN || this.mMode == MODE_COMMON;
        try {
            PageController.getInstance().startPreview();
            if (mCaptureHandler == null) {
                mCaptureHandler = CaptureHandler.create(QRcodeCaptureActivity.this, needSession);
                if (DebugLog.debugEnabled) {
                    DebugLog.log("restartPreview create handler");
                }
            } else {
                mCaptureHandler.setPreviewMode(needSession);
            }
        } catch (Exception e) {

        }
    }

    private void destroyPreview() {
        // Quits the handler and drops it, so the next restartPreview creates a fresh one.
        if (mCaptureHandler != null) {
            mCaptureHandler.quit();
            mCaptureHandler = null;
        }
    }

    public byte[] compressBitmap(Bitmap bitmap) {
        // Produces JPEG bytes through compressToBytesLimited with the argument 100; these bytes
        // are the upload body.
        return BitmapUtils.compressToBytesLimited(bitmap, Bitmap.CompressFormat.JPEG, 100);
    }

    @Override
    public void onScrollToPosition(String text) {
        DebugLog.log("QRcodeCaptureActivity", "onScrollToPosition() called with: " + "text = [" + text + "]");
        checkAndHideGalleryRecent();
        // The tool bar reports the label text, which is matched against the string resources. The
        // barcode label is not among the tabs built in initToolBar, but it is still handled here.
        if (TextUtils.equals(text, getString(R.string.qrcode_capture_mode_barcode))) {
            switchToModeBarcode();
        } else if (TextUtils.equals(text, getString(R.string.qrcode_capture_mode_shopping))) {
            switchToModeShopping();
        } else if (TextUtils.equals(text, getString(R.string.qrcode_capture_mode_common))) {
            switchToModeCommon();
        } else if (TextUtils.equals(text, getString(R.string.qrcode_capture_mode_afanti))) {
            switchToModeAfanti();
        } else if (TextUtils.equals(text, getString(R.string.qrcode_capture_mode_scan))) {
            switchToModeShitu();
        } else if (TextUtils.equals(text, getString(R.string.qrcode_capture_mode_translator))) {
            switchToModeTranslate();
            // Below Lollipop, translation cannot start: the bar scrolls back left and a toast
            // explains why. On newer versions the translation plugin is opened, and this screen
            // closes only when the plugin is already installed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mToolBar.scrollToLeft();
                ToastUtils.showToast(QRcodeCaptureActivity.this, getResources().getString(R.string.translate_system_version_low));
            } else {
                PluginManager.getInstance().openPlugin(this, "camera_translate");
                if (PluginManager.getInstance().isPluginInstalled("camera_translate")) {
                    finish();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PluginChangedEvent event) {
        // Any plugin change event closes this screen.
        finish();
    }

    private void switchToModeBarcode() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "switchToModeBarcode.");
        }
        // Each switcher follows the same order: set the mode, update the UI, and restart the
        // preview when a surface exists so the capture handler gets the new needSession value.
        // Then comes the back-camera switch and the stats.
        mMode = MODE_BARCODE;
        showModeBarcodeUI();
        if (mIsSurfaceCreated) {
            restartPreview();
        }
        switchCameraToBack();
        UmengStat.onEvent("camera_code_tab");
        DataSend.sendLogPair("53", "4");
    }

    private void switchToModeShitu() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "switchToModeShitu.");
        }
        mMode = MODE_SCAN;
        showModeSaoyiSaoUI();
        if (mIsSurfaceCreated) {
            restartPreview();
        }
        switchCameraToBack();
        UmengStat.onEvent("camera_picture_tab");
        DataSend.sendLogPair("53", "9");
    }

    private void switchToModeShopping() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "switchToModeShopping.");
        }
        mMode = MODE_SHOPPING;
        showModeShoppingUI();
        if (mIsSurfaceCreated) {
            restartPreview();
        }
        switchCameraToBack();
        DataSend.sendLogPair("53", "16");
        UmengStat.onEvent("camera_shopping_show");
    }

    private void switchToModeCommon() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "switchToModeCommon.");
        }
        mMode = MODE_COMMON;
        showModeCommonUI();
        if (mIsSurfaceCreated) {
            restartPreview();
        }
        switchCameraToBack();
        DataSend.sendLogPair("63","7");
    }

    private void switchToModeAfanti() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "switchToModeAfanti.");
        }
        mMode = MODE_AFANTI;
        showModeAfantiUI();
        if (mIsSurfaceCreated) {
            restartPreview();
        }
        switchCameraToBack();
        DataSend.sendLogPair("63", "22");
    }

    private void switchToModeTranslate() {
        if (DebugLog.debugEnabled) {
            DebugLog.log(TAG, "switchToModeTranslate.");
        }
        mMode = MODE_TRANSLATOR;
        showModeTranslatorUI();
        if (mIsSurfaceCreated) {
            restartPreview();
        }
        switchCameraToBack();
        DataSend.sendLogPair("63", "28");
    }

    private void showModeBarcodeUI() {
        // Barcode mode hides the tool bar, red dot, camera switch, shutter, tip and history. It
        // shows the viewfinder with its scan rectangle and turns continuous focus off.
        mToolBar.setVisibility(View.INVISIBLE);
        mReddot.setVisibility(View.INVISIBLE);
        mTranslatorLangGuide.setVisibility(View.GONE);
        mIvTitleSwitch.setVisibility(View.INVISIBLE);

        mIvTakePhoto.setVisibility(View.INVISIBLE);
        mViewfinderView.setVisibility(View.VISIBLE);
        mTvTip.setVisibility(View.GONE);
        mRlControlToolBarContainer.setBackgroundColor(getResources().getColor(com.video.R.color.transparent));
        mIvTitleHistory.setVisibility(View.GONE);
        if (PageController.getInstance() != null) {
            PageController.getInstance().setContinuousFocus(false);
        }
        mViewfinderView.setDrawScanRect(true);
    }

    private void showModeShoppingUI() {
        // Shopping hides the viewfinder and history, shows an enabled shutter and the camera
        // switch, and turns continuous focus off.
        mViewfinderView.setVisibility(View.GONE);
        mTranslatorLangGuide.setVisibility(View.GONE);
        mTvTip.setVisibility(View.GONE);
        mIvTakePhoto.setImageResource(R.drawable.ic_qrcode_capture_takephoto);
        mIvTakePhoto.setEnabled(true);
        mIvTakePhoto.setVisibility(View.VISIBLE);
        mIvTitleHistory.setVisibility(View.GONE);
        mIvTitleSwitch.setVisibility(View.VISIBLE);
        if (PageController.getInstance() != null) {
            PageController.getInstance().setContinuousFocus(false);
        }
        mViewfinderView.setDrawScanRect(false);
    }

    private void showModeCommonUI() {
        // Common mode shows history, the viewfinder without a scan rectangle, an enabled shutter
        // and the camera switch, with continuous focus on.
        mIvTitleHistory.setVisibility(View.VISIBLE);
        mViewfinderView.setVisibility(View.VISIBLE);
        mTranslatorLangGuide.setVisibility(View.GONE);
        mTvTip.setVisibility(View.GONE);
        mIvTakePhoto.setImageResource(R.drawable.ic_qrcode_capture_takephoto);
        mIvTakePhoto.setEnabled(true);
        mIvTakePhoto.setVisibility(View.VISIBLE);
        mIvTitleSwitch.setVisibility(View.VISIBLE);
        if (PageController.getInstance() != null) {
            PageController.getInstance().setContinuousFocus(true);
        }
        mViewfinderView.setDrawScanRect(false);
    }

    private void showModeAfantiUI() {
        // Search SDK mode matches common mode except that history is hidden.
        mIvTitleHistory.setVisibility(View.GONE);
        mViewfinderView.setVisibility(View.VISIBLE);
        mTranslatorLangGuide.setVisibility(View.GONE);
        mTvTip.setVisibility(View.GONE);
        mIvTakePhoto.setImageResource(R.drawable.ic_qrcode_capture_takephoto);
        mIvTakePhoto.setEnabled(true);
        mIvTakePhoto.setVisibility(View.VISIBLE);
        mIvTitleSwitch.setVisibility(View.VISIBLE);
        if (PageController.getInstance() != null) {
            PageController.getInstance().setContinuousFocus(true);
        }
        mViewfinderView.setDrawScanRect(false);
    }

    private void showModeTranslatorUI() {
        mIvTitleHistory.setVisibility(View.GONE);
        mViewfinderView.setVisibility(View.VISIBLE);
        mTvTip.setVisibility(View.VISIBLE);

        if (mTranslatorLangGuide != null) {
            mTranslatorLangGuide.setVisibility(View.GONE);
        }

        // The translator hint text is set, but the tip view is hidden right after; the camera
        // switch is hidden and continuous focus is on.
        mTvTip.setText(getResources().getString(R.string.qrcode_capture_translator_hints));
        mTvTip.setVisibility(View.GONE);
        mIvTakePhoto.setImageResource(R.drawable.ic_qrcode_capture_takephoto);
        mIvTakePhoto.setEnabled(true);
        mIvTakePhoto.setVisibility(View.VISIBLE);
        mIvTitleSwitch.setVisibility(View.GONE);
        if (PageController.getInstance() != null) {
            PageController.getInstance().setContinuousFocus(true);
        }
        mViewfinderView.setDrawScanRect(false);
    }

    private void showModeSaoyiSaoUI() {
        mIvTitleHistory.setVisibility(View.VISIBLE);
        mViewfinderView.setVisibility(View.VISIBLE);
        mTvTip.setVisibility(View.GONE);
        mIvTakePhoto.setImageResource(R.drawable.ic_qrcode_capture_takephoto);
        // Scan mode shows the shutter disabled and the scan rectangle drawn, with continuous focus
        // off and the camera switch hidden.
        mIvTakePhoto.setEnabled(false);
        mIvTakePhoto.setVisibility(View.VISIBLE);
        mIvTitleSwitch.setVisibility(View.GONE);
        if (PageController.getInstance() != null) {
            PageController.getInstance().setContinuousFocus(false);
        }
        mViewfinderView.setDrawScanRect(true);
    }

    private void showUploadingUI() {
        // Swaps the control container for the upload overlay; only shopping mode shows and starts
        // the waiting animations.
        mRlControlContainer.setVisibility(View.GONE);
        mRlUploadContainer.setVisibility(View.VISIBLE);
        if (mMode == MODE_SHOPPING) {
            mShoppingAnimationContainer.setVisibility(View.VISIBLE);
            mUploadAnimationController.startAnimations();
        } else {
            mShoppingAnimationContainer.setVisibility(View.GONE);
        }
    }

    private void hideUploadingUI() {
        // Each view is null-checked before it is restored. The overlay background goes back to
        // transparent, and the preview image is cleared so the bitmap is not kept by the view.
        if (mRlControlContainer != null) {
            mRlControlContainer.setVisibility(View.VISIBLE);
        }
        if (mMode == MODE_SHOPPING && mUploadAnimationController != null) {
            mUploadAnimationController.stopAnimations();
        }
        if (mRlUploadContainer != null) {
            mRlUploadContainer.setVisibility(View.GONE);
            mRlUploadContainer.setBackgroundColor(getResources().getColor(com.video.R.color.transparent));
        }
        if (mIvUploadPhoto != null) {
            mIvUploadPhoto.setVisibility(View.GONE);
            mIvUploadPhoto.setImageDrawable(null);
        }
    }

    private void startPreviewAndHideUploading() {
        // The preview restarts before the overlay hides, so the controls return over a running
        // camera.
        restartPreview();
        hideUploadingUI();
    }

    /**
     * Owns the three looping animator sets of the shopping wait screen. stopAnimations acts only
     * while the scale set is running, and it also restarts the camera preview.
     */
    private class UploadAnimationController {

        private AnimatorSet scaleAnimatorSet;
        private AnimatorSet circleAnimatorSet;
        private AnimatorSet textAnimatorSet;

        private void startAnimations() {
            startCircleAndTextAnimation();
            startImageAnimation();
        }

        protected void stopAnimations() {
            if (scaleAnimatorSet != null && scaleAnimatorSet.isRunning()) {
                scaleAnimatorSet.cancel();
                if (circleAnimatorSet != null) {
                    circleAnimatorSet.cancel();
                }
                if (textAnimatorSet != null) {
                    textAnimatorSet.cancel();
                }
                if (PageController.getInstance() != null) {
                    PageController.getInstance().startPreview();
                }
            }
        }

        private void startImageAnimation() {
            final ImageView image = (ImageView) findViewById(R.id.shopping_animation_image);
            // Each 1000 ms cycle scales and fades the image from 0 up to 1 and back, repeating
            // until it is cancelled.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(image, "scaleX", 0f, 1.0f, 0f).setDuration(1000);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(image, "scaleY", 0f, 1.0f, 0f).setDuration(1000);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(image, "alpha", 0f, 1.0f, 0f).setDuration(1000);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimatorSet = new AnimatorSet();
            scaleAnimatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
            scaleAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            scaleXAnimator.addListener(new Animator.AnimatorListener() {

                int frame = 1;

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    // Each repeat of the scale animation swaps the image by frame % 6. Because
                    // frame starts at 1, the first repeat shows pants, then shirt, shorts, suit,
                    // t-shirt, and dress on the sixth.
                    switch (frame % 6) {
                        case 0:
                            image.setImageResource(R.drawable.loading_dress);
                            break;
                        case 1:
                            image.setImageResource(R.drawable.loading_pants);
                            break;
                        case 2:
                            image.setImageResource(R.drawable.loading_shirt);
                            break;
                        case 3:
                            image.setImageResource(R.drawable.loading_shorts);
                            break;
                        case 4:
                            image.setImageResource(R.drawable.loading_suit);
                            break;
                        case 5:
                            image.setImageResource(R.drawable.loading_t_shirt);
                            break;
                    }
                    frame++;
                }
            });
            scaleAnimatorSet.start();
        }

        private void startCircleAndTextAnimation() {
            // The circle fades 0 to 1 to 0 and the text 0.5 to 1 to 0.5, each on an endless 2000
            // ms cycle.
            ObjectAnimator circleAnimator = ObjectAnimator.ofFloat(mShoppingAnimationCircle, "alpha", 0f, 1.0f, 0f).setDuration(2000);
            circleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            circleAnimatorSet = new AnimatorSet();
            circleAnimatorSet.play(circleAnimator);
            circleAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            circleAnimatorSet.start();
            ObjectAnimator textAnimator = ObjectAnimator.ofFloat(mShoppingAnimationText, "alpha", 0.5f, 1.0f, 0.5f).setDuration(2000);
            textAnimator.setRepeatCount(ValueAnimator.INFINITE);
            textAnimatorSet = new AnimatorSet();
            textAnimatorSet.play(textAnimator);
            textAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            textAnimatorSet.start();
        }
    }

    public String getExtension(String fileName) {
        // Returns the lowercased text after the last dot, so "a.B.JPG" gives "jpg"; a name with no
        // dot gives null.
        int dotIndex = fileName.lastIndexOf('.');
        return dotIndex == -1 ? null : fileName.substring(dotIndex + 1).toLowerCase();
    }

    public TranslatorViewfinderView getViewfinderView() {
        return this.mViewfinderView;
    }

    public Handler getHandler() {
        // Null whenever the preview has been destroyed.
        return this.mCaptureHandler;
    }

    public void drawViewfinder() {
        this.mViewfinderView.drawViewfinder();
    }

    private void initBeepSound() {
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A ringer that is not in normal mode disables the beep. Otherwise one player is prepared,
        // on stream 3 (the music stream) at volume 0.1, with the beep resource. If setup fails,
        // the player is dropped and no beep plays.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            mPlayBeep = false;
        }
        if (mPlayBeep && this.mMediaPlayer == null) {
            this.setVolumeControlStream(3);
            this.mMediaPlayer = new MediaPlayer();
            this.mMediaPlayer.setAudioStreamType(3);
            this.mMediaPlayer.setOnCompletionListener(this.beepListener);
            try {
                AssetFileDescriptor descriptor = this.getResources().openRawResourceFd(R.raw.beep);
                this.mMediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
                this.mMediaPlayer.setVolume(0.1F, 0.1F);
                this.mMediaPlayer.prepare();
            } catch (Exception e) {
                this.mMediaPlayer = null;
                e.printStackTrace();
            }
        }

    }

    private void playBeepSoundAndVibrate() {
        // Needs both mPlayBeep and a prepared player; vibration depends only on mVibrate.
        if (mPlayBeep && mMediaPlayer != null) {
            mMediaPlayer.start();
        }
        if (mVibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public void onClick(View v) {
        // The gallery, recent image and shutter clicks first hide the translator language guide.
        switch (v.getId()) {
            case R.id.iv_qrcode_capture_title_close:
                finishMySelf();
                break;
            case R.id.iv_qrcode_capture_title_history:
                gotoHistory();
                break;
            case R.id.iv_qrcode_capture_title_guide: {
                showGuide(false);
                break;
            }
            case R.id.iv_qrcode_capture_title_switch:
                onSwitchCameraClick();
                break;
            case R.id.iv_qrcode_capture_gallery:
                hideTranslatorGuide();
                onGalleryClick();
                break;
            case R.id.ll_qrcode_gallery_recent:
                hideTranslatorGuide();
                onRecentClick();
                break;
            case R.id.iv_qrcode_capture_light:
                onLightClick();
                break;
            case R.id.iv_qrcode_capture_takephoto:
                hideTranslatorGuide();
                onTakePhotoClick();
                break;
            case R.id.iv_qrcode_capture_upload_cancel:
                onUploadCancelClick();
                break;
            default:
                break;
        }
    }

    private void hideTranslatorGuide() {
        if (mTranslatorLangGuide != null) {
            mTranslatorLangGuide.setVisibility(View.GONE);
        }
    }

    private void showGuide(boolean isFromIcon) {
        if (DebugLog.debugEnabled) {
            DebugLog.logWithTag("qrflow", "showGuide " + " [] ");
        }
        // A call from the icon passes guide index 0, otherwise the current tab index. The dialog
        // is kept so handleBarcodeFromScan can ignore results while it is showing.
        mCameraGuideDialog = CameraGuideDialog.showCameraGuideDialog(this, isFromIcon?0:getMode());
        DataSend.sendLogPair("63", "30");
    }

    /**
     * 顶部导航 click 统计
     *
     * @param index
     */
    @Override
    public void onToolTabClick(int index) {
        // Each tab index from 0 to 5 picks its own stat code, which is sent as a pair with 63.
        String str = "";
        switch (index) {
            case 0:
                str = "";
                break;
            case 1:
                str = "";
                break;
            case 2:
                str = "";
                break;
            case 3:
                str = "";
                break;
            case 4:
                str = "";
                break;
            case 5:
                str = "";
                break;
        }
        DataSend.sendLogPair("63", str);
    }

    private String getSharkData(int mode) {
        // Maps a mode to the value sent with mode stats; MODE_BARCODE has no case and keeps the
        // initial value.
        String data = "";
        switch (mode) {
            case MODE_SHOPPING:
                data = "";
                break;
            case MODE_COMMON:
                data = "";
                break;
            case MODE_TRANSLATOR:
                data = "";
                break;
            case MODE_AFANTI:
                data = "";
                break;
            case MODE_SCAN:
                data= "";
                break;
        }
        return data;
    }

    private int getMode() {
        // Translates mMode into the tool bar index, for example MODE_TRANSLATOR (6) to 4.
        // MODE_BARCODE and any unknown mode fall back to 2, the common tab.
        int mode = 2;
        switch (mMode) {
            case MODE_COMMON:
                mode = 2;
                break;
            case MODE_SCAN:
                mode = 1;
                break;
            case MODE_AFANTI:
                mode = 3;
                break;
            case MODE_TRANSLATOR:
                mode = 4;
                break;

            case MODE_SHOPPING:
                mode = 0;
                break;
        }
        return mode;
    }

    /**
     * Rewinds the finished beep to the start so the same prepared player can play again on the
     * next result.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    // 搜题SDK回调
    private SearchStatusListener aFantiListener = new SearchStatusListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onCropped(final String path) {
            /**
             * 在该方法中，跳转到搜索结果页面
             */
            gotoAfantiResult();
        }

        // Results are posted as sticky EventBus events, so a result page that registers after the
        // post still receives the latest one.
        @Override
        public void onSuccess(SearchResult bitmapInfo) {
            /**
             * 识别成功
             * 在提交识别成功的时候抛出的事件
             */
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new AfantiSearchEvent(bitmapInfo));
        }

        @Override
        public void onFailure(SearchStatusResult errorInfo) {
            /**
             * 识别失败
             * 在提交识别失败的时候抛出的事件
             */
            switch (errorInfo.getErrorCode()) {
                // Error code 2000 opens the answer page and posts the error. Code 10000 is
                // ignored. Every other code posts the error without opening a page.
                case 2000:
                    gotoAfantiResult();
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new AfantiSearchEvent(errorInfo));
                    break;
                case 10000:
                    // ignore
                    break;
                default:
                    org.greenrobot.eventbus.EventBus.getDefault().postSticky(new AfantiSearchEvent(errorInfo));
                    break;
            }
        }
    };
}
