/*
 * Shows a picked or captured image, sends it for text recognition, translates each recognized
 * block and redraws the image with the translations. onCreate wires the views, builds the language
 * picker from the saved language pair and calls initFrom, which bumps requestGen and starts
 * paseUri. paseUri decodes the image off the main thread and, on the first pass, uploads the JPEG
 * bytes through uploadBitmap. uploadBitmap turns the reply into listTemp and sends one
 * loadTranslatorDate request per block. callback counts the replies in requestNum and, once the
 * count equals the block count, calls paseUri again to draw the merged text and hide the scan bar.
 * Changing or swapping languages reruns the whole chain.
 */
package com.evrovan.search.qrcode.translator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralrorex.wheelpicker.PickerShowHelper;
import com.ralrorex.wheelpicker.picker.builder.OptionsPickerBuilder;
import com.ralrorex.wheelpicker.picker.listener.OnLangChangeListener;
import com.ralrorex.wheelpicker.picker.listener.OnOptionsSelectListener;
import com.ralrorex.wheelpicker.picker.view.OptionsPickerView;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.CustomDialog2;
import com.evrovan.base.view.dlg.DialogButtonListener;
import com.evrovan.utils.ClickGuard;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.BitmapUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.zoomimagegroup.TouchImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslatorShowPicActivity extends BaseActivity implements View.OnClickListener, OnLangChangeListener {

    /**
     * Source codes for the FROM extra; initFrom treats all three the same way and loads the image
     * from IMG_PATH.
     */
    public static final int fromCamera = 1;
    public static final int fromPhotos = 2;
    public static final int fromJS = 3;
    /**
     * Intent extra keys; IMG_PATH carries the file URI string that gotoShowPicActivity builds.
     */
    public static String IMG_PATH = "IMG_PATH";
    public static String FROM = "from";
    private Context mContext;
    private ViewGroup root;
    private TouchImageView img;
    private Uri uri;
    private View titlbar;
    private TextView fromLangTextview;
    private TextView toLangTextview;
    private View titleBack;
    private TextView resultTv;
    private TextView coverBg;
    private TextView watchText;
    private LottieAnimationView titleMoreLottie;

    /**
     * Keys read from the recognition reply JSON in uploadBitmap.
     */
    private static String RESULT = "result";
    private static String SUCCESS = "success";
    private static String CONTENT = "content";
    private static String FRAME = "frame";

    private View titlbarChange;
    private View titleMore;

    /**
     * Labels of the current source and target languages, mirrored in the preferences under
     * translator_from_text and translator_to_text.
     */
    private String mFromLangText;
    private String mToLangText;

    /**
     * Picker positions: mFromLangInt indexes the first wheel, and mToLangInt indexes the group
     * options2Items.get(mFromLangInt), or is -1 when the target label is not in that group.
     */
    private int mFromLangInt;
    private int mToLangInt;
    private TranslatorViewfinderView mViewfinderView;

    /**
     * Client that sends both the recognition upload and the per-block translation requests.
     */
    private QrTranslateClient loaddata = new QrTranslateClient();

    /**
     * Blocks of the current run, built by uploadBitmap and replaced by the merged result after
     * each translation reply.
     */
    private ArrayList<TranslateBlock> listTemp;

    /**
     * Translation replies counted in the current run; reset by initFrom and after each finished or
     * failed batch.
     */
    private int requestNum = 0;

    /**
     * Identifies the current run. Translation responses sent for an earlier run are dropped.
     */
    private int requestGen = 0;

    /**
     * Drawing mode passed to drawTranslatedText; this class leaves it at 0.
     */
    private int defaultType = 0;
    /**
     * Set from the FROM extra in initView, falling back to fromCamera.
     */
    public int defaultFrom = fromCamera;

    /**
     * Shared handler for every translation reply that passes the requestGen check in
     * loadTranslatorDate.
     */
    private ResponseCallback callback;

    private Bitmap mBitmap = null;

    private OptionsPickerView pvOptions;

    /**
     * The first wheel lists source languages; for each source position, the second list holds the
     * target labels offered with it.
     */
    private ArrayList<LanguageOption> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translator_show_pic);
        mContext = this;
        // initTitle must run before initPicker, because setTitleChange writes into the title text
        // views, and initView must run before initFrom so that defaultFrom is already read from
        // the intent.
        initView();
        initTitle();
        initPicker();
        initFrom(true);

        // callback is set here before any reply can need it: only onPostExecute starts the upload,
        // and it runs on the main thread after onCreate returns.
        initCallback();
        resetImmersionBarStyle();
    }

    /**
     * 获取语言
     */
    private void getOptionData() {
        // options2Items is indexed by a first-wheel position, so both lists have to keep the same
        // order.
        options1Items = LanguageDataFactory.fillLanguages(options1Items);
        options2Items = LanguageDataFactory.fillLanguageGroups(options2Items);
    }

    private void setTitleChange(boolean addToSharePre) {
        // With true the pair is swapped: the stored target becomes the source and the stored
        // source becomes the target, so two calls restore the first pair. With false the stored
        // pair is only reloaded.
        if (addToSharePre) {
            mFromLangText = SogouPrefs.getString("translator_to_text", "英文");
            mToLangText = SogouPrefs.getString("translator_from_text", "中文");
        } else {
            mFromLangText = SogouPrefs.getString("translator_from_text", "中文");
            mToLangText = SogouPrefs.getString("translator_to_text", "英文");
        }
        // The source index comes from the label, and the target index is the label's position
        // within that source's group.
        mFromLangInt = TranslateImageUtils.toLanguageIndex(mFromLangText);
        mToLangInt = options2Items.get(mFromLangInt).indexOf(mToLangText);
        // 设置头部
        showTitle(mFromLangText, mToLangText);

        // Saving here makes a swap persist, and keeps the preferences in step with the title that
        // loadTranslatorDate reads and with the source that onPostExecute reads.
        SogouPrefs.putString("translator_from_text", mFromLangText);
        SogouPrefs.putString("translator_to_text", mToLangText);
    }

    /**
     * Swaps the two languages, then reruns recognition and translation from the original image
     * with the new pair.
     */
    private void changeLange() {
        // 设置头部
        setTitleChange(true);
        // 设置图片内容
        initFrom(false);
        // Logs the new pair joined by a dash.
        UmengStat.onEventWithLabel("camera_scan_translate_language", mFromLangText + "-" + mToLangText);
    }

    /**
     * 初始化选择框 ，默认选择并显示设定的语言
     */
    private void initPicker() {
        // 获得数据
        getOptionData();
        // 设置选项上标签的所显示的内容
        setTitleChange(false);
        // 选项选择器
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            // Handles a confirmed selection: the first-wheel position picks the source label and,
            // through its group in options2Items, the target label.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                mFromLangText = options1Items.get(options1).getPickerText();
                mToLangText = options2Items.get(options1).get(options2);
                // The indices are recomputed from the labels rather than copied from options1 and
                // options2, the same way setTitleChange does.
                mFromLangInt = TranslateImageUtils.toLanguageIndex(mFromLangText);
                mToLangInt = options2Items.get(mFromLangInt).indexOf(mToLangText);
                // 设置头部
                showTitle(mFromLangText, mToLangText);
                // 设置图片内容
                initFrom(false);
                UmengStat.onEventWithLabel("camera_scan_translate_language", mFromLangText + "-" + mToLangText);

                // initFrom above only starts the background decode; the upload reads the source
                // language from the preferences in onPostExecute, which runs after this method
                // returns, so it sees the values saved here.
                SogouPrefs.putString("translator_from_text", mFromLangText);
                SogouPrefs.putString("translator_to_text", mToLangText);
            }
        }).setTitleKeyValue(mFromLangText, mToLangText).setTitleColor(getResources().getColor(com.video.R.color.day_text_02))
                .setContentGravity(Gravity.CENTER).setOnLangChangeListener(this).setLinkage(true)
                .setSelectOptions(mFromLangInt, mToLangInt).setOutSideCancelable(true).setDecorView(root).build();

        // Two-level data: each first-level entry has its own list of second-level labels.
        pvOptions.setPicker(options1Items, options2Items);// 二级选择器
    }

    /**
     * 重置沉浸式状态栏样式
     */
    private void resetImmersionBarStyle() {
        // mImmersionBar comes from the base activity; when it is null the status bar keeps its
        // current style.
        if (mImmersionBar != null) {
            mImmersionBar.fitsSystemWindows(false).statusBarDarkFont(false, 0.2f).transparentStatusBar().init();
        }
    }

    /**
     * Starts a new run: bumping requestGen drops any reply captured under the old value, and
     * requestNum restarts the reply count. A FROM value other than the three known codes loads
     * nothing.
     */
    private void initFrom(boolean isUpdate) {
        requestGen++;
        requestNum = 0;
        switch (defaultFrom) {
            case fromPhotos:
            case fromCamera:
            case fromJS:
                uri = Uri.parse(getIntent().getStringExtra(IMG_PATH));
                // isPase true: this first pass uploads the image for recognition instead of
                // drawing results.
                paseUri(null, uri, null, true);
                break;
        }
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "onCreate  [uri] " + getIntent().getStringExtra(IMG_PATH));
        }

    }

    private void initView() {
        root = (ViewGroup) findViewById(R.id.activity_show_pic);
        mViewfinderView = (TranslatorViewfinderView) findViewById(R.id.viewfinder_scan);
        resultTv = (TextView) findViewById(R.id.result_tv);
        coverBg = (TextView) findViewById(R.id.cover_bg);
        watchText = (TextView) findViewById(R.id.watch_text);
        // Read here so that initFrom knows the source; a missing extra means fromCamera.
        defaultFrom = getIntent().getIntExtra(FROM, fromCamera);
        img = (TouchImageView) findViewById(R.id.img);
    }

    /**
     * Starts this screen for a local image: imgPath is turned into a file URI string and passed
     * along with the source code. Any exception while building or starting the intent is caught
     * and ignored, so on failure the caller stays where it is.
     */
    public static void gotoShowPicActivity(Context context, String imgPath, int from) {
        try {
            Intent intent = new Intent();
            intent.putExtra(IMG_PATH, Uri.fromFile(new File(Uri.parse(imgPath) + "")).toString());
            intent.putExtra(FROM, from);
            intent.setClass(context, TranslatorShowPicActivity.class);
            context.startActivity(intent);
            // The slide-in transition is applied only when the context is an Activity.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
            }

        } catch (Exception e) {
        }

    }

    /**
     * These two views are also where loadTranslatorDate reads the language labels back from.
     */
    private void showTitle(String key, String value) {
        fromLangTextview.setText(key);
        toLangTextview.setText(value);
    }

    private void initTitle() {
        titleBack = findViewById(R.id.tab_back);
        titlbar = findViewById(R.id.title_bar);
        titlbarChange = findViewById(R.id.im_tab_change);
        titleMore = findViewById(R.id.tab_show_more);
        titleMoreLottie = (LottieAnimationView) findViewById(R.id.tab_show_more_lottie);
        fromLangTextview = (TextView) findViewById(R.id.title_key);
        toLangTextview = (TextView) findViewById(R.id.title_value);
        // Both the title bar and the more button open the picker; see onClick.
        titlbar.setOnClickListener(this);
        titlbarChange.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        titleMore.setOnClickListener(this);
    }

    /**
     * Loads and renders the image in the background, then picks the next step. A given bitmap is
     * used as is; otherwise uri is decoded, sampled to the screen size. drawBackdrop always runs,
     * and drawTranslatedText only when list is non-empty. With isPase true the compressed bytes go
     * to recognition; with false the run ends in showResult.
     */
    @SuppressLint("StaticFieldLeak")
    private void paseUri(final Bitmap bitmap, final Uri uri, final ArrayList<TranslateBlock> list, final boolean isPase) {
        showLoading();
        new AsyncTask<Void, Void, Void>() {
            // Shadows the activity's mBitmap; only this task's copy is set and recycled.
            Bitmap mBitmap = bitmap;

            String error;
            byte[] bytes;

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (bitmap != null) {
                        mBitmap = bitmap;
                    } else if (uri != null) {
                        mBitmap = BitmapUtils.decodeUriSampled(mContext, uri,
                                ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                    }
                    // 画背景以及打字
                    TranslateImageUtils.drawBackdrop(mContext, mBitmap);
                    if (ListUtils2.isNotEmpty(list)) {
                        mBitmap = TranslateImageUtils.drawTranslatedText(mContext, mBitmap, list, defaultType);
                    }
                } catch (Throwable e) {
                    // Any throwable from decoding or drawing discards the bitmap and leads to the
                    // error dialog.
                    mBitmap = null;
                    DebugLog.error("handy", " e " + e.toString());
                }

                // error only marks failure: onPostExecute shows picture_no_text, not this message.
                if (mBitmap == null) {
                    error = getResources().getString(R.string.take_pic_failed);
                } else {
                    // The JPEG encoding stays off the main thread; bytes stays null when there is
                    // no bitmap.
                    bytes = compressBitmap(mBitmap);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // When the activity is finishing or gone, the bitmap is recycled and nothing else
                // runs, so neither an upload nor a dialog follows.
                if (isFinishOrDestroy()) {
                    BitmapUtils.recycleSafely(mBitmap);
                    return;
                }

                if (mBitmap != null) {
                    img.setImageBitmap(mBitmap);
                    img.requestLayout();
                }

                if (TextUtils.isEmpty(error) && mBitmap != null) {
                    // The source language for recognition comes from the preferences at this
                    // moment, not from the title.
                    if (isPase) {
                        // 更新请求数、请求图片识别，在其回调接口轮询检查请求数和识别结果数，以此刷新图片数据
                        uploadBitmap(bytes, TranslateImageUtils.toLanguageCode(SogouPrefs.getString("translator_from_text", "中文")));
                    } else {
                        showResult();
                    }
                } else {
                    // A thrown error and a missing bitmap both end here.
                    showErr(getResources().getString(R.string.picture_no_text));
                }
            }

            @Override
            protected void onCancelled() {
                BitmapUtils.recycleSafely(mBitmap);
            }
        }.execute();
    }

    /**
     * Shows the moving scan bar. It stays up until showResult or showErr hides it, and onClick
     * ignores picker taps while it is visible.
     */
    private void showLoading() {
        mViewfinderView.setVisibility(View.VISIBLE);
        mViewfinderView.setDrawScanRect(true);
    }

    /**
     * Ends a successful run: hides the cover and the scan bar and sends the outcome log with value
     * 0.
     */
    private void showResult() {
        DataSend.sendLogWithValue("63", "29", "0");

        coverBg.setVisibility(View.GONE);
        mViewfinderView.setVisibility(View.GONE);
        mViewfinderView.setDrawScanRect(false);
    }

    /**
     * Without a network, the given message is replaced by the no-network text. The dialog cannot
     * be closed by back or an outside touch; the left button only closes it, and the right one
     * also finishes the activity.
     */
    private void showErr(String str) {
        if (!NetworkUtils.isNetworkAvailable(TranslatorShowPicActivity.this)) {
            str = getResources().getString(R.string.no_net);
        }

        // Same log event as showResult, with value 1 here.
        DataSend.sendLogWithValue("63", "29", "1");

        watchText.setVisibility(View.GONE);
        mViewfinderView.setVisibility(View.GONE);
        mViewfinderView.setDrawScanRect(false);
        CustomDialog2 dialog = new CustomDialog2(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show1(str, "", 0, "取消", "重试",
                new DialogButtonListener() {
                    @Override
                    public void onLeftBtnClicked() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightBtnClicked() {
                        dialog.dismiss();
                        finishWithDefaultAnim();
                    }
                });
    }

    /**
     * Encodes as JPEG through the library helper, passing 100; uploadBitmap sends the returned
     * bytes.
     */
    public byte[] compressBitmap(Bitmap bitmap) {
        return BitmapUtils.compressToBytesLimited(bitmap, Bitmap.CompressFormat.JPEG, 100);
    }

    /**
     * A success is only a "success" value of "1" with a non-empty "result" array. Each entry carries
     * "content" and a "frame" of "x,y" strings. A null frame throws, so the whole response goes to
     * the error dialog.
     */
    private void uploadBitmap(byte[] datas, String fromLang) {
        // The generation is captured when the upload starts, so a reply that arrives after
        // initFrom has begun a newer run is ignored.
        final int gen = requestGen;
        loaddata.recognizeImage(this, fromLang, datas, new ResponseCallback<String>() {
            @Override
            public void onResponse(HttpResponse2<String> httpResponse) {
                // Responses of an earlier run are dropped.
                if (gen != requestGen) {
                    return;
                }
                try {
                    JSONObject jsonResult = new JSONObject(httpResponse.getBody());
                    JSONArray result = jsonResult.optJSONArray(RESULT);
                    String isSuccess = jsonResult.optString(SUCCESS);

                    // optString gives an empty string for a missing key, so a reply without
                    // "success" fails this check instead of throwing.
                    if (result != null && result.length() > 0 && isSuccess.equals("1")) {
                        JSONObject object;
                        TranslateBlock dataobj;
                        JSONArray itemArray;
                        ArrayList<TranslateBlock> list = new ArrayList<TranslateBlock>();

                        // listTemp is reset, then points at list, so it grows as blocks are added;
                        // callback compares its size with the reply count.
                        listTemp = new ArrayList<TranslateBlock>();
                        for (int i = 0; i < result.length(); i++) {
                            dataobj = new TranslateBlock();
                            object = new JSONObject(result.get(i).toString());
                            dataobj.originalText = object.optString(CONTENT);
                            itemArray = object.optJSONArray(FRAME);
                            for (int k = 0; k < itemArray.length(); k++) {
                                // x is x of frame[0], y is y of frame[2]. For example,
                                // "10,20" and "110,70" give left 10 and top 70. The height of 50
                                // then gives textSize 40 (integer 4/5) and smallTextSize 25.
                                dataobj.x = Integer.valueOf(itemArray.get(0).toString().split("\\,")[0]);
                                dataobj.y = Integer.valueOf(itemArray.get(2).toString().split("\\,")[1]);
                                dataobj.textSize = 4 * (Integer.valueOf(itemArray.get(2).toString().split("\\,")[1]) - Integer.valueOf(itemArray.get(0).toString()
                                        .split("\\,")[1])) / 5;
                                dataobj.smallTextSize = (Integer.valueOf(itemArray.get(2).toString().split("\\,")[1]) - Integer.valueOf(itemArray.get(0).toString()
                                        .split("\\,")[1])) / 2;
                            }
                            // One translation request per block; each reply is counted in
                            // callback.
                            loadTranslatorDate(dataobj.originalText);
                            list.add(dataobj);
                            listTemp = list;
                        }

                    } else {
                        String str = getResources().getString(R.string.picture_no_text);

                        showErr(str);
                    }
                } catch (Exception e) {
                    // Parse errors show the same message as an empty or unsuccessful result.
                    String str = getResources().getString(R.string.picture_no_text);

                    showErr(str);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Translates one block's text using the codes of the labels now shown in the title, not the
     * preferences.
     */
    private void loadTranslatorDate(String string) {
        String from = TranslateImageUtils.toLanguageCode(fromLangTextview.getText().toString());
        String to = TranslateImageUtils.toLanguageCode(toLangTextview.getText().toString());
        final int gen = requestGen;
        loaddata.translateText(this, from, to, string, new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse2 httpResponse) {
                // Responses of an earlier run are dropped.
                if (gen == requestGen) {
                    callback.onResponse(httpResponse);
                }
            }
        });
    }

    /**
     * Collects the translation replies of the current run. Each reply counts once, whether it
     * merges or fails. Merging updates listTemp, and when the count reaches the block count,
     * paseUri redraws the image with isPase false. For example, with three blocks the third reply
     * starts the redraw and resets the count.
     */
    private void initCallback() {
        callback = new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse2 httpResponse) {
                requestNum++;
                try {
                    // 合并翻译结果
                    listTemp = TranslationMerger.mergeTranslations(listTemp, httpResponse);
                    // 检查请求数是否已经等于识别数，开始刷新图片数据
                    if (requestNum == listTemp.size()) {
                        // uri still points at the image from initFrom, so the redraw starts again
                        // from the original picture.
                        paseUri(null, uri, listTemp, false);
                        requestNum = 0;
                    }
                } catch (Exception e) {
                    // A failed merge shows the error only when it was the last expected reply;
                    // earlier failures are just counted and printed.
                    if (requestNum == listTemp.size()) {
                        requestNum = 0;
                        String str = getResources().getString(R.string.translate_failed);
                        showErr(str);
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_tab_change:
                changeLange();
                break;
            case R.id.tab_back:
                finishWithDefaultAnim();
                break;
            case R.id.title_bar:
            case R.id.tab_show_more:
                // The picker opens only when the click guard allows it and neither the scan bar
                // nor resultTv is showing, so languages cannot change in the middle of a run.
                if (ClickGuard.isAllowed()
                        && !mViewfinderView.isShown()
                        && !resultTv.isShown()) {
                    // Reseeds the picker with the current pair, which a swap may have changed
                    // since the picker was built.
                    pvOptions.setTitleKeyValue(mFromLangText, mToLangText);
                    pvOptions.setSelectOptions(mFromLangInt, mToLangInt);
                    PickerShowHelper.showPicker(TranslatorShowPicActivity.this,
                            titleMoreLottie, titleMore, PickerShowHelper.DEFAULT_STYLE, pvOptions, true);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the default back handling, then closes with the default animation.
        finishWithDefaultAnim();
    }

    @Override
    public void onLangChange() {
        // Called through the picker's language listener; acts like the swap button.
        changeLange();
    }
}
