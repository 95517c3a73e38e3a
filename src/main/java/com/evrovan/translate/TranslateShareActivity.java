/*
 * Builds a shareable translation card from the extras of the launching intent. When either
 * phonetic is present it shows the word, its phonetics and a short meaning; otherwise it shows a
 * source/translation pair. A QR code linking to the source text and target language is drawn at
 * once, then redrawn after a background task tries to shorten that link. Picking a platform in the
 * share view renders the ll_img container to a bitmap and passes it to ShareUtils, and cancelling
 * saves that bitmap as a JPEG instead. isTinyUrl, set by the shortening task, chooses which stat
 * is sent at share time.
 */
package com.evrovan.translate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.activity.immersionbar.ImmersionBar;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.CusScrollView1;
import com.evrovan.base.view.LayoutListener;
import com.evrovan.base.view.dlg.DialogWindowSizer;
import com.evrovan.search.IdeaProcessTextActivity;
import com.evrovan.search.ProcessTextShareView;
import com.evrovan.search.ShareListener;
import com.evrovan.share.ShareUtils;
import com.evrovan.translate.view.PhoneticView;
import com.evrovan.utils.PathManager;
import com.evrovan.utils.QrCodeGenerator;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;
import com.taltevel.common.util.FileUtils2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TranslateShareActivity extends Activity implements View.OnClickListener {

    /**
     * Intent extra keys that initView reads; callers must put the same keys for the card to show
     * any content.
     */
    public static final String FROM = "share_from";
    public static final String TRANSLATE_WORD = "translate_word";
    public static final String ENGLISH_PHONETIC = "english_phonetic";
    public static final String AMERICA_PHONETIC = "America_phonetic";
    public static final String TRANSLATE_USUAL = "translate_usual";
    public static final String TRANSLATE_RESULT = "translate_result";
    public static final String TO_LANGUAFE = "to_language";
    public static final String IS_ENGLISH = "is_english";
    private LinearLayout llImg;
    private ProcessTextShareView ptShareView;
    private View rlQrTips;
    /**
     * Written by the shortening task in changeQRCode and read when a platform is picked; it stays
     * false if the user shares before that task returns.
     */
    private boolean isTinyUrl;
    /**
     * Prefix for the QR link: the URL-encoded source text, then "&to=" and the encoded target
     * language, are appended to it in initView and changeQRCode.
     */
    public final String QR_SHARE_URL ="https://sa.example/sgsfe/aw/open_schema/sence?s=4&u=";
    /**
     * 主要词条
     */
    private TextView tvWord;

    /**
     * 次要词条
     */
    private TextView tvUsual;

    private ImmersionBar mImmersionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_translate_share);
        DialogWindowSizer.applyFullWidth(this);
        initView();
    }

    /**
     * API 21–22 get a solid status bar color and API 23+ get the immersive setup; below 21 nothing
     * changes. Throwable is caught so a styling failure cannot stop initView from filling the
     * card.
     */
    private void changeStatusBarColor() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
                    getWindow().setStatusBarColor(getResources().
                            getColor(com.video.R.color.color_primary_dark));
                }else{
                    setImmersionBar();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The status bar is made transparent and content no longer fits system windows, so content
     * draws under the bar. The placeholder view and the top margin of ll_img are therefore sized
     * by hand here.
     */
    protected void setImmersionBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this);
        }
        mImmersionBar.fitsSystemWindows(false).transparentStatusBar().navigationBarEnable(false).init();
        // h sets the height of the status bar placeholder and also pushes ll_img down. topMargin
        // is h plus ScreenUtils.dp2px(44.0F) plus ScreenUtils.dp2px(15.0F), e.g. h = 60 with 132 and 45
        // gives 237.
        int h = ScreenUtils.getStatusBarHeight(SogouApplication.getInstance());
        LinearLayout.LayoutParams statusLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, h);
        findViewById(R.id.view_status_bar).setLayoutParams(statusLp);
        llImg = (LinearLayout) findViewById(R.id.ll_img);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) llImg.getLayoutParams();
        params.topMargin = h + ScreenUtils.dp2px(44.0F) + ScreenUtils.dp2px(15.0F);
        llImg.setLayoutParams(params);
    }

    /**
     * Reads every extra up front; whether a phonetic is present alone decides which of the two
     * card layouts is filled.
     */
    private void initView() {
        DataSend.sendStat("74", "45");
        changeStatusBarColor();
        Intent intent = getIntent();
        String word = intent.getStringExtra(TRANSLATE_WORD);
        String englishPhonetic = intent.getStringExtra(ENGLISH_PHONETIC);
        String americaPhonetic = intent.getStringExtra(AMERICA_PHONETIC);
        String usual = intent.getStringExtra(TRANSLATE_USUAL);
        String result = intent.getStringExtra(TRANSLATE_RESULT);
        String toLanguage = intent.getStringExtra(TO_LANGUAFE);
        boolean isEnglish = intent.getBooleanExtra(IS_ENGLISH,false);
        findViewById(R.id.iv_close).setOnClickListener(this);
        if (!TextUtils.isEmpty(englishPhonetic) || !TextUtils.isEmpty(americaPhonetic)) {
            tvWord = (TextView) findViewById(R.id.tv_word);
            // 加载到TextView字体文件
            Typeface fontBold = Typeface.createFromAsset(getAssets(), "ttf/Tahoma_Bold.ttf");
            tvWord.setTypeface(fontBold);
            PhoneticView phoneticView = (PhoneticView) findViewById(R.id.phoneticview);

            tvUsual = (TextView) findViewById(R.id.tv_info);
            // 加载到TextView字体文件
            Typeface fontRegular = Typeface.createFromAsset(getAssets(), "ttf/Tahoma_Regular.ttf");
            tvUsual.setTypeface(fontRegular);
            tvWord.setText(word);
            // Example: English "həˈləʊ", American "həˈloʊ" and isEnglish true give ["英 [həˈləʊ]",
            // "美 [həˈloʊ]"]. With isEnglish false the first entry is just "[həˈləʊ]", without its
            // prefix.
            List<String> stringList = new ArrayList<>();
            if (!TextUtils.isEmpty(englishPhonetic)) {
                if (isEnglish) {
                    stringList.add("英 ["+englishPhonetic+"]");

                } else {
                    stringList.add("["+englishPhonetic+"]");
                }
            }
            if (!TextUtils.isEmpty(americaPhonetic)) {
                stringList.add("美 ["+americaPhonetic+"]");
            }
            phoneticView.setPhoneticText(stringList, 1);
            // The short usual meaning is preferred, and result is used only when usual is empty or
            // null.
            tvUsual.setText(TextUtils.isEmpty(usual) ? result : usual);
        }else{
            // Only the sentence block is made visible here; the word views keep whatever
            // visibility the layout gives them.
            findViewById(R.id.ll_translate_sentence).setVisibility(View.VISIBLE);
            TextView tvSourceWord = (TextView) findViewById(R.id.tv_source_word);
            // 加载到TextView字体文件
            Typeface fontBold = Typeface.createFromAsset(getAssets(), "ttf/Tahoma_Bold.ttf");
            tvSourceWord.setTypeface(fontBold);

            TextView tvTranslateWord = (TextView) findViewById(R.id.tv_translate_word);
            // 加载到TextView字体文件
            Typeface fontRegular = Typeface.createFromAsset(getAssets(), "ttf/Tahoma_Regular.ttf");
            tvTranslateWord.setTypeface(fontRegular);
            tvSourceWord.setText(word);
            tvTranslateWord.setText(result);
        }
        rlQrTips = findViewById(R.id.rl_qr_tips);
        rlQrTips.setVisibility(View.VISIBLE);
        final ImageView iv_qr = (ImageView) findViewById(R.id.iv_qr);
        String url;
        // Caps the encoded text at 2500 characters; for a 3000-character word only the first 2500
        // go into the link. This long-link code is drawn straight away so a code is visible while
        // shortening runs.
        if (word.length() > 2500) {
            url = QR_SHARE_URL + URLEncoder.encode(word.substring(0, 2500))+"&to="+URLEncoder.encode(toLanguage);
        } else {
            url = QR_SHARE_URL + URLEncoder.encode(word)+"&to="+URLEncoder.encode(toLanguage);
        }
        iv_qr.setImageBitmap(QrCodeGenerator.createQrCode(this, url, BitmapFactory.decodeResource(getResources(), R.drawable.qr_code_logo_ic)));
        // Replaces the code just drawn once the shortened link, or the fallback link, is ready.
        changeQRCode(word, toLanguage, iv_qr, url);
        ptShareView = (ProcessTextShareView) findViewById(R.id.pt_share_view);
        // Fetched again because setImmersionBar assigns llImg only on API 23 and above.
        llImg = (LinearLayout) findViewById(R.id.ll_img);
        ptShareView.setOnItemClickListener(new ProcessTextShareView.OnItemClickListener() {
            @Override
            public void onPlatformSelected(String temp) {
                // The four platform names map to stat values 1–4; any other name sends no platform
                // stat but is still shared below.
                switch (temp){
                    case "微信":
                        DataSend.sendStatWithValue("74", "46","1");
                        break;
                    case "朋友圈":
                        DataSend.sendStatWithValue("74", "46","2");
                        break;
                    case "QQ":
                        DataSend.sendStatWithValue("74", "46","3");
                        break;
                    case "新浪微博":
                        DataSend.sendStatWithValue("74", "46","4");
                        break;
                    default:
                        break;
                }
                if(isTinyUrl){
                    //短链
                    DataSend.sendStatWithValue("3", "256", "4");
                }else{
                    DataSend.sendStatWithValue("3", "257", "4");
                }
                // The card is captured at tap time, so the image carries whichever QR code is
                // showing at that moment.
                ShareUtils.shareImageWithText(TranslateShareActivity.this, temp, "我正在使用晨光助手单词翻译，单词/拍照/网址/文档翻译全支持，你也来试试吧~（分享自@晨光助手）", getBitmapByView(llImg), new ShareListener(TranslateShareActivity.this));
            }

            @Override
            public void onCancel() {
                // Cancel saves the card to the images directory, named by the current time in
                // milliseconds, and sends stat value 5.
                saveFile(getBitmapByView(llImg), PathManager.getSogouImagesDir(), System.currentTimeMillis() + ".jpg");
                DataSend.sendStatWithValue("74", "46","5");
            }
        });
        final CusScrollView1 sv_share = (CusScrollView1) findViewById(R.id.sv_share);
        final LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
        sv_share.setScrollListener(new LayoutListener() {
            @Override
            public void onPositionChanged(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onStateChanged(int oldState, int newState, boolean scrolling, boolean touching) {
                // The top bar is transparent when the new state is idle and grey otherwise.
                if(newState == CusScrollView1.STATE_IDLE){
                    ll_top.setBackgroundColor(Color.parseColor("#00000000"));
                }else{
                    ll_top.setBackgroundColor(Color.parseColor("#575757"));
                }
            }
        });
    }

    /**
     * Submits a task whose doInBackground works out the final link and whose onResult redraws the
     * QR code with it. The source is the full word, while url4SscanCode may already be capped at
     * 2500 characters.
     */
    private void changeQRCode(final String source, final String toLanguage, final ImageView iv_qr, final String url4SscanCode) {
        AsyncTasks.submit(new AsyncTasks.ResultTask<String>() {
            @Override
            public String doInBackground() {
                String url = UrlUtils2.shortenUrl(url4SscanCode);
                // An unchanged result means no short link was made. The fallback then keeps at
                // most 50 source characters: a 120-character source yields a link with its first
                // 50, and a 30-character source reuses url4SscanCode as it is.
                if (url4SscanCode.equals(url)) {
                    if (source.length() > 50) {
                        url = QR_SHARE_URL + URLEncoder.encode(source.substring(0, 50))+"&to="+URLEncoder.encode(toLanguage);
                    } else {
                        url = url4SscanCode;
                    }
                    isTinyUrl = false;
                } else {
                    isTinyUrl = true;
                }
                return url;
            }

            @Override
            public void onResult(String s) {
                showQrCode(s);
            }

            private void showQrCode(String s) {
                iv_qr.setImageBitmap(QrCodeGenerator.createQrCode(TranslateShareActivity.this, s, BitmapFactory.decodeResource(getResources(), R.drawable.qr_code_logo_ic)));
            }
        });
    }

    /**
     * 获取View的缓存视图
     */
    public  Bitmap getBitmapByView(ViewGroup view) {
        // Draws the view at its laid-out size onto a bitmap that is first filled with
        // SAVECONTENTBG, since RGB_565 has no alpha. The view must already be laid out, because
        // Bitmap.createBitmap rejects a width or height of 0.
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(IdeaProcessTextActivity.SAVECONTENTBG);
        view.draw(canvas);
        return bitmap;
    }


    /**
     * mkdir creates only the last directory level, so the parent of rootDir must exist. The card
     * is written as JPEG at quality 80, and a media-scan broadcast lets the gallery list it. The
     * File is returned even when writing failed.
     */
    private File saveFile(Bitmap bm, String rootDir, String fileName) {
        File rootFile = new File(rootDir);
        if (!rootFile.exists()) {
            rootFile.mkdir();
        }

        File file = new File(rootDir, fileName);
        BufferedOutputStream bos = null;

        try {
            bos = new BufferedOutputStream
                    (new FileOutputStream(file));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();

            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);

            ToastUtils.showToast(TranslateShareActivity.this, R.string.imagedetail_download_sucess_tips);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showToast(TranslateShareActivity.this, R.string.imagedetail_download_fail_tips);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showToast(TranslateShareActivity.this, R.string.imagedetail_download_fail_tips);
        } finally {
            // Closes the stream on the paths where an exception skipped the close inside try.
            FileUtils2.closeQuietly(bos);
        }
        return file;
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled: it finishes the activity and then sends its stat.
        switch (v.getId()){
            case R.id.iv_close:
                finish();
                DataSend.sendStat("74", "47");
                break;
            default:
                break;
        }
    }
}
