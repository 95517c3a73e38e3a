/*
 * Builds a poster screen for sharing one search result, then saves or shares that poster. onCreate
 * looks up a PaaShareBean with the BeanKey from the intent and checks it against the poster type.
 * initViews then lays out the header, texts, screenshot, up to seven related questions and a QR
 * code for that type. The QR code is first drawn from the full share URL, then redrawn when a
 * background task returns a shortened URL. initViews sets urlShare, titleShare and contentShare
 * before updateQrCode and the share handlers read them. isTinyUrl, written by the QR code steps,
 * only picks which log pair a share sends.
 */
package com.evrovan.search.paa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.UrlUtils2;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.night.NightModeHelper;
import com.evrovan.share.ShareData;
import com.evrovan.share.ShareDialog5;
import com.evrovan.share.ShareInfoLoader;
import com.evrovan.share.ShareUtils;
import com.evrovan.sharelib.ShareSDK;
import com.evrovan.sharelib.core.Platform;
import com.evrovan.sharelib.core.ShareParams;
import com.evrovan.utils.PathManager;
import com.evrovan.utils.QrCodeEncoder;
import com.evrovan.utils.ShareImageUtil;
import com.evrovan.utils.ToastUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.BitmapUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 生成海报并分享
 */
public class PaaShareActivity extends BaseActivity {

    /**
     * Intent extra names: KEY carries a Parcelable BeanKey and KEY_TYPE carries the poster type
     * string.
     */
    public static final String KEY = "key_url";
    public static final String KEY_TYPE = "key_type";

    /**
     * Assigned once in the initViews type switch. getTitleShare and getContentShare turn null into
     * "", but getUrlShare returns urlShare as it is.
     */
    private String urlShare;
    private String titleShare;
    private String contentShare;
    /**
     * Looked up in onCreate. It stays null when the intent has no extras or PaaManager finds
     * nothing, and checkData then rejects it.
     */
    private PaaShareBean mSharePaa;

    /**
     * One of "paa", "vr", "normal", "result" or "result_paa". It becomes "normal" when the extras
     * exist but lack KEY_TYPE, and stays null when there are no extras.
     */
    @HBType
    private String hbType;
    private View shareContent;

    /**
     * Set false when the full-URL QR code is drawn and true once the short-URL QR code replaces
     * it. onShareBtnClicked uses it only to choose a log pair.
     */
    private boolean isTinyUrl;
    private ImageView qrCode;
    private View saveContent;
    /**
     * Fill color painted under the saved image. initViews replaces it with a dark swatch of
     * firstImage when that image exists, so the saved picture's margins match the card color.
     */
    private int saveContentBg = Color.parseColor("#333333");

    /**
     * Starts this screen with the bean key and poster type. NEW_TASK is added for any context that
     * is not a BaseActivity, such as the application context. The slide-up transition is applied
     * only when the context is an Activity.
     */
    public static void openAct(@NonNull Context context, @NonNull BeanKey beanKey, @HBType String hbType) {
        Intent intent = new Intent(context, PaaShareActivity.class);
        intent.putExtra(KEY, beanKey);
        intent.putExtra(KEY_TYPE, hbType);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_bottom, R.anim.no_move);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras, hbType and mSharePaa both stay null, and checkData(null, null) returns
        // false before it reaches the switch.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            hbType = bundle.getString(KEY_TYPE, "normal");
            BeanKey beanKey = bundle.getParcelable(KEY);
            mSharePaa = PaaManager.getInstance().getShareBean(beanKey);
        }

        // On failed data the screen toasts and finishes without setContentView, so initViews never
        // runs. Every later dereference of mSharePaa relies on this check.
        if (!checkData(hbType, mSharePaa)) {
            ToastUtils.showToast("海报生成失败，请重试");
            finish();
        } else {
            setContentView(R.layout.activity_paa_share);
            initViews();
            initImmersionBar();
        }
    }

    /**
     * Returns true only when the bean has a screenshot and a non-empty share URL where that type
     * reads it. "paa" takes its URL from the current question, and the other four types take it
     * from the bean. A type not listed falls out of the switch, so "abc" returns false.
     */
    private boolean checkData(@HBType String type, PaaShareBean bean) {
        if (bean != null) {
            switch (type) {
                case "paa":
                    return bean.getScreenshot() != null && bean.getQuestion() != null && !TextUtils.isEmpty(bean.getQuestion().getUrl());
                case "vr":
                case "normal":
                case "result":
                case "result_paa":
                    return bean.getScreenshot() != null && !TextUtils.isEmpty(bean.getUrl());
            }
        }
        return false;
    }

    @Override
    protected void setImmersionBar() {
        // Transparent status bar that does not fit system windows, with dark status icons only
        // when night mode is off.
        super.setImmersionBar();
        if (mImmersionBar != null) {
            mImmersionBar.fitsSystemWindows(false).statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f).keyboardEnable(true).transparentStatusBar().init();
        }
    }

    /**
     * 支持沉浸式：将状态栏占位视图的高度设为状态栏高度
     */
    private void initImmersionBar() {
        // Sets both placeholder bars to the status bar height only on API 23 and up with a
        // positive height. Otherwise the layout's own heights stay.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ScreenUtils.getStatusBarHeight(SogouApplication.getInstance()) > 0)) {
            findViewById(R.id.view_status_bar).getLayoutParams().height = ScreenUtils.getStatusBarHeight(SogouApplication.getInstance());
            findViewById(R.id.view_status_bar2).getLayoutParams().height = ScreenUtils.getStatusBarHeight(SogouApplication.getInstance());
        }
    }

    private void initViews() {
        initTitleBar();

        final View headerView = findViewById(R.id.header_view);

        ((CusScrollView) findViewById(R.id.scroll_view)).setScrollListener(new ScrollListener() {
            @Override
            public void onScrollPositionChanged(int l, int t, boolean isTop, boolean isEnd) {
                if (t == 0) {
                    headerView.setBackgroundColor(Color.parseColor("#00000000"));
                } else {
                    headerView.setBackgroundColor(Color.parseColor("#575757"));
                }
            }

            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {

            }
        });

        shareContent = findViewById(R.id.share_content);
        saveContent = findViewById(R.id.save_content);

        // When firstImage exists, the card gets a rounded background in the image's dark swatch
        // color, with #333333 as the fallback. saveContentBg keeps the same color for getSaveImg.
        if (mSharePaa.firstImage != null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            saveContentBg = ShareImageUtil.getDarkSwatchColor(mSharePaa.firstImage, Color.parseColor("#333333"));
            gradientDrawable.setColor(saveContentBg);
            gradientDrawable.setCornerRadius(ScreenUtils.dp2px(15));

            shareContent.setBackgroundDrawable(gradientDrawable);
        }

        //根据不同的入口显示不同的海报和文案
        switch (hbType) {
            case "vr":
                findViewById(R.id.header_one).setVisibility(View.GONE);
                findViewById(R.id.header_two).setVisibility(View.VISIBLE);
                findViewById(R.id.paa_word_cur).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_search_key)).setText(mSharePaa.sourceUrl);
                ((TextView) findViewById(R.id.bottom_hint)).setText("长按查看全部汪仔好问");
                ((TextView) findViewById(R.id.bottom_hint_2)).setText("知途引擎，有知识的搜索");

                urlShare = mSharePaa.getUrl();
                titleShare = mSharePaa.getShareTitle();
                contentShare = mSharePaa.getShareDes();
                break;
            case "result_paa":
                findViewById(R.id.header_one).setVisibility(View.GONE);
                findViewById(R.id.header_two).setVisibility(View.VISIBLE);
                findViewById(R.id.paa_word_cur).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_search_key)).setText(mSharePaa.sourceUrl);
                ((TextView) findViewById(R.id.bottom_hint)).setText("长按查看全部汪仔好问");
                ((TextView) findViewById(R.id.bottom_hint_2)).setText("知途引擎，有知识的搜索");

                urlShare = mSharePaa.getUrl();
                titleShare = mSharePaa.getShareTitle();
                contentShare = mSharePaa.getShareDes();
                break;
            case "paa":
                findViewById(R.id.header_one).setVisibility(View.VISIBLE);
                findViewById(R.id.header_two).setVisibility(View.GONE);
                // The current-question block shows only when the question's title and summary are
                // both non-empty. Otherwise it is hidden, but its URL is still used below.
                if (mSharePaa.getQuestion() != null && !TextUtils.isEmpty(mSharePaa.getQuestion().getTitle())
                        && !TextUtils.isEmpty(mSharePaa.getQuestion().getSummary())) {
                    findViewById(R.id.paa_word_cur).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.paa_word_title)).setText(mSharePaa.getQuestion().getTitle());
                    ((TextView) findViewById(R.id.paa_word_des)).setText(mSharePaa.getQuestion().getSummary());
                } else {
                    findViewById(R.id.paa_word_cur).setVisibility(View.GONE);
                }
                ((TextView) findViewById(R.id.bottom_hint)).setText("长按查看全部汪仔好问");
                ((TextView) findViewById(R.id.bottom_hint_2)).setText("知途引擎，有知识的搜索");

                // getQuestion() is non-null here because checkData requires a question URL for
                // "paa".
                urlShare = mSharePaa.getQuestion().getUrl();
                titleShare = mSharePaa.getQuestion().getTitle();
                contentShare = mSharePaa.getQuestion().getSummary();
                break;

            case "result":
                findViewById(R.id.header_one).setVisibility(View.GONE);
                findViewById(R.id.header_two).setVisibility(View.VISIBLE);
                findViewById(R.id.paa_word_cur).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.tv_search_key)).setText(mSharePaa.sourceUrl);
                ((TextView) findViewById(R.id.bottom_hint)).setText("长按查看完整内容");
                ((TextView) findViewById(R.id.bottom_hint_2)).setText("知途引擎，有知识的搜索");

                urlShare = mSharePaa.getUrl();
                titleShare = mSharePaa.getShareTitle();
                contentShare = mSharePaa.getShareDes();
                break;

            case "normal":
                findViewById(R.id.header_one).setVisibility(View.VISIBLE);
                findViewById(R.id.header_two).setVisibility(View.GONE);
                findViewById(R.id.paa_word_cur).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.bottom_hint)).setText("长按查看完整内容");
                ((TextView) findViewById(R.id.bottom_hint_2)).setText("知途引擎，有知识的搜索");

                urlShare = mSharePaa.getUrl();
                titleShare = mSharePaa.getShareTitle();
                contentShare = mSharePaa.getShareDes();
                break;
        }
        //图片
        ImageView iv = (ImageView) findViewById(R.id.iv_paa);
        // A shareable bean shows the "more" strip below the screenshot, and a bean that is not
        // shareable hides it.
        if (mSharePaa.isShareable()) {
            BitmapUtils.toRoundedExtended(mSharePaa.screenshot, ScreenUtils.dp2px(13.75f));
            findViewById(R.id.more_view).setVisibility(View.VISIBLE);
            // The && binds before ||, so the dark strip is used for "result" in night mode and
            // always for "result_paa" and "vr". For example, "result" in day mode gets the light
            // strip, while "vr" in day mode gets the dark one.
            if ((NightModeHelper.isNightModeOn() && hbType.equals("result")) || hbType.equals("result_paa") || hbType.equals("vr")) {
                findViewById(R.id.more_view).setBackgroundResource(R.drawable.shape_radius_15_half_25292b);
                ((TextView) findViewById(R.id.more_hint)).setTextColor(Color.parseColor("#7e8288"));
                ((ImageView) findViewById(R.id.more_icon)).setImageResource(R.drawable.paa_share_more_arrow_ic_night);
            } else {
                findViewById(R.id.more_view).setBackgroundResource(R.drawable.shape_radius_15_half_ffffff);
                ((TextView) findViewById(R.id.more_hint)).setTextColor(Color.parseColor("#222222"));
                ((ImageView) findViewById(R.id.more_icon)).setImageResource(R.drawable.paa_share_more_arrow_ic);
            }
            iv.setImageBitmap(BitmapUtils.toRoundedExtended(mSharePaa.screenshot, ScreenUtils.dp2px(13.75f)));
        } else {
            // Not shareable: the screenshot keeps its bitmap, and RoundedBitmapDrawable rounds the
            // corners at draw time with a 13.75dp radius.
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), mSharePaa.screenshot);
            roundedBitmapDrawable.setCornerRadius(ScreenUtils.dp2px(13.75f));
            findViewById(R.id.more_view).setVisibility(View.GONE);
            iv.setImageDrawable(roundedBitmapDrawable);
        }

        View paaWordView = findViewById(R.id.paa_words_view);
        // With no related questions, the list is hidden and the bottom hint is reset to
        // "长按查看完整内容". This overrides the question-style hint set in the type switch.
        if (ListUtils2.isEmpty(mSharePaa.questions)) {
            paaWordView.setVisibility(View.GONE);

            ((TextView) findViewById(R.id.bottom_hint)).setText("长按查看完整内容");
            ((TextView) findViewById(R.id.bottom_hint_2)).setText("知途引擎，有知识的搜索");
        } else {
            // The list keeps a 360:298 aspect over the card width. For example, a 1080px screen
            // with a 30px margin gives (1080 − 60) × 298 / 360 = 844px in integer math.
            paaWordView.getLayoutParams().height = (ScreenUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.paa_share_margin) * 2)
                    * 298 / 360;
            paaWordView.setVisibility(View.VISIBLE);

            // Fills fixed slots 1 to 7 in order. With 3 questions, slots 4 to 7 receive null and
            // are hidden, and any question past the seventh is not shown.
            for (int i = 1; i <= 7; i++) {
                if (mSharePaa.questions.size() >= i) {
                    updateWordList(i, mSharePaa.questions.get(i - 1));
                } else {
                    updateWordList(i, null);
                }
            }
        }

        // updateQrCode must run after the type switch, because it encodes urlShare.
        qrCode = (ImageView) findViewById(R.id.qr_code);
        updateQrCode();

        findViewById(R.id.save_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogWithValue("3", "249", "5");
                // Saves the composed poster bitmap from getSaveImg.
                ShareImageUtil.saveShareImage(PaaShareActivity.this, getSaveImg());
            }
        });

        findViewById(R.id.type_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareBtnClicked("微信");
            }
        });

        findViewById(R.id.type_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareBtnClicked("朋友圈");
            }
        });

        findViewById(R.id.type_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareBtnClicked("QQ");
            }
        });

        View mWeiboView = findViewById(R.id.type_weibo);

        // The Weibo button shows only in the main app version. Its click listener is attached
        // either way.
        if (SogouApplication.getInstance().isMainAppVersion()) {
            mWeiboView.setVisibility(View.VISIBLE);
        } else {
            mWeiboView.setVisibility(View.GONE);
        }

        mWeiboView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareBtnClicked("新浪微博");
            }
        });
        // Logs the poster variant: "3" for vr, "2" when the current-question block is visible (paa
        // with title and summary), and "1" otherwise. It reads paa_word_cur's visibility, so it
        // must come after the switch.
        if ("vr".equals(hbType)) {
            DataSend.sendLogWithValue("3", "247", "3");
        } else if (findViewById(R.id.paa_word_cur).getVisibility() == View.VISIBLE) {
            DataSend.sendLogWithValue("3", "247", "2");
        } else {
            DataSend.sendLogWithValue("3", "247", "1");
        }
    }

    private void updateQrCode() {
        // Draws a 90dp QR code from the URL-encoded full share URL right away, so a code shows
        // before the short URL arrives. The logo is hidden and isTinyUrl is cleared only when
        // encoding succeeds.
        Bitmap bitmap = QrCodeEncoder.createQrBitmap("https://sa.portal.example/sgsfe/aw/open_schema/sence?s=1&u=+" + URLEncoder.encode(urlShare), ScreenUtils.dp2px(90), ScreenUtils.dp2px(90));
        if (bitmap != null) {
            qrCode.setImageBitmap(bitmap);
            findViewById(R.id.qr_logo).setVisibility(View.GONE);
            isTinyUrl = false;
        }
        // Request for the short link. Only url carries data; the video and funny flags are false
        // and docId and shareType are empty.
        UrlUtils2.ShareUrlParams mShareUrlParams = new UrlUtils2.ShareUrlParams();
        mShareUrlParams.url = urlShare;
        mShareUrlParams.isDevVideo = false;
        mShareUrlParams.isDevVideoExcluded = false;
        mShareUrlParams.docId = "";
        mShareUrlParams.isSmallVideo = false;
        mShareUrlParams.isFunny = false;
        mShareUrlParams.shareType = "";

        // 获取短链接后用短链接重新生成二维码
        new AsyncTask() {

            @Override
            protected Object doInBackground(Object[] params) {
                return fetchTinyUrl((UrlUtils2.ShareUrlParams[]) params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showTinyQrCode((String) result);
            }

            // Uses only the first element of the params array passed to execute.
            protected String fetchTinyUrl(UrlUtils2.ShareUrlParams... params) {
                return UrlUtils2.getTinyUrl(params[0]);
            }

            protected void showTinyQrCode(String result) {
                super.onPostExecute(result);
                if (!TextUtils.isEmpty(result)) {
                    Bitmap bitmap = QrCodeEncoder.createQrBitmap("https://sa.portal.example/sgsfe/aw/open_schema/sence?s=1&u=+" + URLEncoder.encode(result), ScreenUtils.dp2px(90), ScreenUtils.dp2px(90));
                    if (bitmap != null) {
                        // The logo is shown only over the short-URL code, and isTinyUrl then makes
                        // shares log the short-URL pair.
                        isTinyUrl = true;
                        qrCode.setImageBitmap(bitmap);
                        findViewById(R.id.qr_logo).setVisibility(View.VISIBLE);
                    }
                }
            }
        }.execute(new UrlUtils2.ShareUrlParams[]{mShareUrlParams});
    }


    private Bitmap getShareImg() {
        Bitmap bitmap = Bitmap.createBitmap(shareContent.getWidth(), shareContent.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        shareContent.draw(canvas);

        return bitmap;
    }

    private Bitmap getSaveImg() {
        // Makes an RGB_565 bitmap the size of saveContent and fills it with saveContentBg. It then
        // draws shareContent from the canvas origin, so any area beyond the card shows the fill
        // color. It needs laid-out views, because Bitmap.createBitmap throws on a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(saveContent.getWidth(), saveContent.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(saveContentBg);
        shareContent.draw(canvas);
        return bitmap;
    }

    private void initTitleBar() {
        // Close logs an event and leaves with the slide-down transition. The right text button,
        // labeled "分享链接", opens the link share dialog.
        TitleBar titleBar = new TitleBar(this, 5, (ViewGroup) findViewById(R.id.title_bar_container)) {
            @Override
            public void onClose() {
                DataSend.sendLogPair("3", "248");
                onBackBtnClicked();
            }

            @Override
            public void onTextBtnClick(String text) {
                super.onTextBtnClick(text);
                onShareLinkBtnClicked();
            }
        };

        titleBar.closeLeft().title("生成海报").right("分享链接");
        titleBar.setBottomDividerEnable(false);
    }

    public String getUrlShare() {
        return urlShare;
    }

    public String getTitleShare() {
        // Null becomes "" so ShareData and ShareParams never get a null title.
        return titleShare == null ? "" : titleShare;
    }

    public String getContentShare() {
        // Same null-to-empty rule as getTitleShare.
        return contentShare == null ? "" : contentShare;
    }

    /**
     * Shares the link itself, not the poster, through ShareUtils' item dialog with contentType 2.
     * The listener only logs a per-platform value from "1" to "8" and returns false for every
     * item.
     */
    private void onShareLinkBtnClicked() {
        DataSend.sendLogPair("3", "250");
        ShareData shareData = new ShareData();
        shareData.setTitle(getTitleShare());
        shareData.setUrl(getUrlShare());
        shareData.setContent(getContentShare());
        shareData.contentType = 2;

        ShareUtils.showItemDialogForLink("result_normal_url", PaaShareActivity.this,
                shareData, new ShareDialog5.OnItemClickListener() {
                    @Override
                    public boolean onItemClick(ShareDialog5 dialog, String type) {
                        switch (type) {
                            case "微信":
                                DataSend.sendLogWithValue("3", "251", "1");
                                break;
                            case "朋友圈":
                                DataSend.sendLogWithValue("3", "251", "2");
                                break;
                            case "新浪微博":
                                DataSend.sendLogWithValue("3", "251", "3");
                                break;
                            case "QQ空间":
                                DataSend.sendLogWithValue("3", "251", "6");
                                break;
                            case "狐友":
                                DataSend.sendLogWithValue("3", "251", "4");
                                break;
                            case "QQ":
                                DataSend.sendLogWithValue("3", "251", "5");
                                break;
                            case "复制链接":
                                DataSend.sendLogWithValue("3", "251", "7");
                                break;
                            case "更多分享":
                                DataSend.sendLogWithValue("3", "251", "8");
                                break;

                        }
                        return false;
                    }
                });
    }

    /**
     * Shares the poster image to one platform. Nothing happens if that platform's client is not
     * available. An unlisted platform name only logs the QR pair and shares nothing.
     */
    private void onShareBtnClicked(String shareMedia) {
        if (!ShareUtils.isShareClientAvailable(this, shareMedia)) {
            return;
        }

        // Logs which QR code is on the poster: the short-URL code or the full-URL one.
        if (isTinyUrl) {
            DataSend.sendLogWithValue("3", "256", "1");
        } else {
            DataSend.sendLogWithValue("3", "257", "1");
        }

        // Overrides onComplete only to call super, so results get the default ShareUtils handling.
        ShareUtils.ShareResultListener shareResultListener = new ShareUtils.ShareResultListener() {

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                super.onComplete(platform, action, hashMap);
            }
        };

        switch (shareMedia) {
            case "微信":
                DataSend.sendLogWithValue("3", "249", "1");
                // WeChat, Moments and QQ all pass the freshly drawn poster bitmap straight to
                // shareImageToPlatform, and differ only in their log value.
                ShareUtils.shareImageToPlatform(PaaShareActivity.this, getSaveImg(), shareResultListener, shareMedia);
                break;
            case "朋友圈":
                DataSend.sendLogWithValue("3", "249", "2");
                ShareUtils.shareImageToPlatform(PaaShareActivity.this, getSaveImg(), shareResultListener, shareMedia);
                break;
            case "QQ":
                DataSend.sendLogWithValue("3", "249", "3");
                ShareUtils.shareImageToPlatform(PaaShareActivity.this, getSaveImg(), shareResultListener, shareMedia);
                break;
            case "新浪微博":
                DataSend.sendLogWithValue("3", "249", "4");
                // Weibo goes through ShareParams instead. It first asks ShareInfoLoader for
                // platform params built from the URL and title with contentType 1.
                ShareData shareData = new ShareData();
                shareData.setUrl(getUrlShare());
                shareData.setPageName(getTitleShare());
                shareData.contentType = 1;
                ShareParams shareParams = ShareInfoLoader.getShareParams(shareData, shareMedia);

                // With no loaded params, it builds defaults: the share URL, the title as both
                // title and text, a fixed remote image, and a short-link request.
                if (shareParams == null) {
                    shareParams = new ShareParams();
                    shareParams.setUrl(getUrlShare());
                    shareParams.setTitle(getTitleShare());
                    shareParams.setText(getTitleShare());
                    shareParams.setImageUrl("http://app.static.example/pic/007.png");
                    shareParams.setNeedTinyUrl(true);
                }
                // The poster is written as a JPEG to a temp file named with the current time in
                // milliseconds, so repeated shares use different files. Its local path is attached
                // to the params.
                String path = PathManager.getTempDir() + "share_img_" + System.currentTimeMillis();
                BitmapUtils.saveJpegToPath(path, getSaveImg());
                shareParams.setImageLocalUrl(path);
                ShareUtils.shareWithProcessing(PaaShareActivity.this, ShareSDK.getPlatform(shareMedia), shareParams, shareResultListener);
                break;
        }
    }

    /**
     * The finish comes before the transition call so that the slide-down animation applies to this
     * screen's exit.
     */
    private void onBackBtnClicked() {
        finish();
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_bottom);
    }

    @Override
    protected boolean onBackKeyDown() {
        // Returning true marks the back key as handled after the animated close.
        onBackBtnClicked();
        return true;
    }

    /**
     * Fills related-question slot i (1 to 7) with the title and a "%s浏览" view count, or hides the
     * slot when bean is null. Any other i changes nothing. Sizes scale from a 720px reference
     * width, reduced by 11/12. On a 1080px screen, slot 1's title is 1080×40/720×11/12 = 55px,
     * slot 4's is 46.75px, other titles are 38.5px and every count is 33px.
     */
    public void updateWordList(int i, @Nullable PaaShareBean.Question bean) {
        // 文字尺寸按屏幕宽度缩放
        final float maxSize = ScreenUtils.getScreenWidth() * 40 / 720f * 11 / 12f;
        final float maxSize2 = ScreenUtils.getScreenWidth() * 28 / 720f * 11 / 12f;
        final float maxSize3 = ScreenUtils.getScreenWidth() * 34 / 720f * 11 / 12f;

        final float maxTxtSize = ScreenUtils.getScreenWidth() * 24 / 720f * 11 / 12f;


        // Each case picks its own view ids. Slot 1 uses the largest title size, slot 4 uses
        // maxSize3, and the rest use maxSize2.
        switch (i) {
            case 1:
                if (bean != null) {
                    findViewById(R.id.paa_word_1).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.paa_title_1)).setText(bean.title);
                    ((TextView) findViewById(R.id.paa_title_1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
                    ((TextView) findViewById(R.id.paa_num_1)).setText(String.format("%s浏览", bean.pvNum));
                    ((TextView) findViewById(R.id.paa_num_1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTxtSize);
                } else {
                    findViewById(R.id.paa_word_1).setVisibility(View.GONE);
                }
                break;
            case 2:
                if (bean != null) {
                    findViewById(R.id.paa_word_2).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.paa_title_2)).setText(bean.title);
                    ((TextView) findViewById(R.id.paa_title_2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize2);
                    ((TextView) findViewById(R.id.paa_num_2)).setText(String.format("%s浏览", bean.pvNum));
                    ((TextView) findViewById(R.id.paa_num_2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTxtSize);

                } else {
                    findViewById(R.id.paa_word_2).setVisibility(View.GONE);
                }
                break;
            case 3:
                if (bean != null) {
                    findViewById(R.id.paa_word_3).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.paa_title_3)).setText(bean.title);
                    ((TextView) findViewById(R.id.paa_title_3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize2);
                    ((TextView) findViewById(R.id.paa_num_3)).setText(String.format("%s浏览", bean.pvNum));
                    ((TextView) findViewById(R.id.paa_num_3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTxtSize);
                } else {
                    findViewById(R.id.paa_word_3).setVisibility(View.GONE);
                }
                break;
            case 4:
                if (bean != null) {
                    findViewById(R.id.paa_word_4).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.paa_title_4)).setText(bean.title);
                    ((TextView) findViewById(R.id.paa_title_4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize3);
                    ((TextView) findViewById(R.id.paa_num_4)).setText(String.format("%s浏览", bean.pvNum));
                    ((TextView) findViewById(R.id.paa_num_4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTxtSize);
                } else {
                    findViewById(R.id.paa_word_4).setVisibility(View.GONE);
                }
                break;
            case 5:
                if (bean != null) {
                    findViewById(R.id.paa_word_5).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.paa_title_5)).setText(bean.title);
                    ((TextView) findViewById(R.id.paa_title_5)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize2);
                    ((TextView) findViewById(R.id.paa_num_5)).setText(String.format("%s浏览", bean.pvNum));
                    ((TextView) findViewById(R.id.paa_num_5)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTxtSize);
                } else {
                    findViewById(R.id.paa_word_5).setVisibility(View.GONE);
                }
                break;
            case 6:
                if (bean != null) {
                    findViewById(R.id.paa_word_6).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.paa_title_6)).setText(bean.title);
                    ((TextView) findViewById(R.id.paa_title_6)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize2);
                    ((TextView) findViewById(R.id.paa_num_6)).setText(String.format("%s浏览", bean.pvNum));
                    ((TextView) findViewById(R.id.paa_num_6)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTxtSize);
                } else {
                    findViewById(R.id.paa_word_6).setVisibility(View.GONE);
                }
                break;
            case 7:
                if (bean != null) {
                    findViewById(R.id.paa_word_7).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.paa_title_7)).setText(bean.title);
                    ((TextView) findViewById(R.id.paa_title_7)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize2);
                    ((TextView) findViewById(R.id.paa_num_7)).setText(String.format("%s浏览", bean.pvNum));
                    ((TextView) findViewById(R.id.paa_num_7)).setTextSize(TypedValue.COMPLEX_UNIT_PX, maxTxtSize);
                } else {
                    findViewById(R.id.paa_word_7).setVisibility(View.GONE);
                }
                break;
        }

    }

}
