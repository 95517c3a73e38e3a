/*
 * Shows a paywall page inside the reader for a locked chapter. It draws its own battery and clock
 * and turns pages on taps and swipes. show() stores the chapter key and starts requestPayInfo(),
 * which keeps a blank cover up until the HTTP response is parsed into mBean. updateUI() then fills
 * the title, balance, price, buy button, rule link and up to four batch-buy tiles from that bean.
 * User actions are reported to the OnPayDealListener as buy, batch-buy, auto-buy, page-turn and
 * menu callbacks, and setTheme() recolours the page for each reader theme index.
 */
package com.evrovan.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.GsonProvider;
import com.evrovan.base.LoadingView2;
import com.evrovan.reader.authbook.NovelPayUtils;
import com.evrovan.reader.authbook.PayResultCallback;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.bean.NovelPayInfoBean;
import com.evrovan.reader.utils.StatusBarUtils;
import com.evrovan.search.BrowserActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpRequest;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.NotchUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnClickListener only for the four batch-buy tiles, which initBatchBuy() wires to this
 * instance.
 */
public class NovelPayInfoView extends RelativeLayout implements View.OnClickListener{

    /**
     * Base of the chapter purchase-info request; getUrl() appends the query parameters after the
     * trailing question mark.
     */
    private static final String PAY_INFO_URL = "https://reader.example/api/aps/android/v3/buy/buyChapterInfo?";
    /**
     * Base of the pricing-rule web page that getYueWenUrl() extends with user, book, chapter and
     * cost parameters.
     */
    private static final String YUEWEN_INFO_URL = "https://reader.example/api/aps/android/rule?";

    /**
     * Number of batch-buy tiles. The view, discount and container arrays and their three id arrays
     * must each hold exactly this many entries.
     */
    private static final int BATCH_BUY_SIZE = 4;

    private static final String TAG = "NovelPayInfoView";

    /**
     * Cast from the constructor context in init(), so a context that is not an Activity fails with
     * ClassCastException at construction.
     */
    private Activity mContext;
    /**
     * Null until the first successful response. The click handlers, getCount() and the URL
     * builders dereference it, and most of them catch the resulting exception.
     */
    private NovelPayInfoBean mBean;

    TextView mTitle;
    TextView mFirstLineTitle;
    TextView mSummary;
    TextView mNum;
    TextView mPrice;
    TextView mMoney;
    private TextView mBatchBuyDes;
    private View mBatchBuyContainer;

    TextView mBuyBtn;
    TextView mYueWenBtn;

    private LoadingView2 errPage;
    private ViewGroup mErrorContainer;

    /**
     * Its checked state mirrors the preference that stores the disabled flag, and it is read again
     * when the buy button is clicked.
     */
    public CheckBox mAutoBuyCb;

    private View blankView;
    /**
     * Chapter key passed to show(). It goes into both request URLs and every buy callback.
     */
    private String cKey;

    /**
     * True when the response's book chargeType is 0. It selects the whole-book price over the
     * chapter price and hides the per-chapter controls.
     */
    private boolean isFullPayType;

    private View divider;

    /**
     * Set only through setScreen() and zero until then. Both tap-zone maths and the bottom
     * baseline of the battery and clock depend on them.
     */
    private int mHeight;
    private int mWidth;

    private GestureDetector mGestureListener;

    /**
     * Set by the first scroll or fling of a gesture and cleared on the next down event, so one
     * drag turns at most one page.
     */
    private boolean isFlingOrScroll;

    /**
     * Index i of the text, discount and container arrays belongs to the same tile and to entry i
     * of the response's mcs list.
     */
    TextView[] batch_buy_text = new TextView[BATCH_BUY_SIZE];

    private Paint mPaint;

    int[] batch_buy_text_id = new int[]{R.id.batch_buy_1_text, R.id.batch_buy_2_text, R.id.batch_buy_3_text, R.id.batch_buy_4_text};
    TextView[] batch_buy_discount = new TextView[BATCH_BUY_SIZE];

    int[] batch_buy_discount_id = new int[]{R.id.batch_buy_1_discount, R.id.batch_buy_2_discount, R.id.batch_buy_3_discount, R.id.batch_buy_4_discount};

    View[] batch_buy_container = new View[BATCH_BUY_SIZE];

    int[] batch_buy_container_id = new int[]{R.id.batch_buy_1, R.id.batch_buy_2, R.id.batch_buy_3, R.id.batch_buy_4};

    /**
     * Called without null checks from clicks, gestures and hideBlankView(), so it must be set
     * before show() or any touch reaches the view.
     */
    private OnPayDealListener listener;
    /**
     * Written by drawBattery() and read by drawTime(), so the battery has to be drawn first in
     * each frame.
     */
    private int paddingleft;

    public NovelPayInfoView(Context context) {
        super(context);
        init(context);
    }

    public NovelPayInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NovelPayInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Supplies the page size used for tap zones and for drawing positions, since this view does
     * not take them from its own layout.
     */
    public void setScreen(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * Creates the paint before the views so that setTheme(), which colours mPaint, works as soon
     * as construction finishes.
     */
    private void init(Context context) {
        this.mContext = (Activity) context;
        initPaint();
        initView();
        initGestureDetector();
    }

    public void setOnDealListener(OnPayDealListener listener) {
        this.listener = listener;
    }

    private void initView() {
        // Inflates into this layout so that the findViewById lookups below resolve against the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.novel_pay_info_view, this);
        mTitle = (TextView) findViewById(com.video.R.id.title);
        mFirstLineTitle = (TextView) findViewById(R.id.first_line_title);
        mSummary = (TextView) findViewById(R.id.summary);
        mNum = (TextView) findViewById(R.id.num);
        mPrice = (TextView) findViewById(R.id.price);
        mMoney = (TextView) findViewById(R.id.money);

        mBatchBuyDes = (TextView) findViewById(R.id.batch_buy_des);

        mBatchBuyContainer = findViewById(R.id.batch_buy_container);

        blankView = findViewById(R.id.loading_blank_view);

        divider = findViewById(com.ralrorex.score.R.id.divider);

        mBuyBtn = (TextView) findViewById(R.id.buy_button);
        // One button serves both actions, and which one runs is chosen from its current label,
        // which updateBuyBtn() sets from the balance.
        mBuyBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mBuyBtn.getText().equals(getResources().getText(R.string.payinfo_recharge_text))) {
                        DataSend.sendLogPair("47", "124");
                        reCharge();
                    } else {
                        ReaderPrefs.getInstance().putBoolean("is_auto_buy", mAutoBuyCb.isChecked());
                        DataSend.sendLogPair("47", "123");
                        // Passes the book price and charge type even in per-chapter mode, and the
                        // listener decides what to charge.
                        listener.onBuyChapter(mBean.book.price, mBean.book.chargeType, cKey);
                    }
                    // Runs after either branch, so the listener always learns the checkbox state
                    // when the button is pressed.
                    listener.onAutoBuyChanged(mAutoBuyCb.isChecked());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mYueWenBtn = (TextView) findViewById(R.id.yuewenBtn);
        mYueWenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page title and the logged code both follow isNotice(), so the notice variant
                // and the plain price-detail variant are tracked apart.
                BrowserActivity.openUrl(mContext, isNotice() ? "购书规则调整公告" : "价格明细", getYueWenUrl(), false, true);
                if (isNotice()) {
                    DataSend.sendLogPair("47", "275");
                } else {
                    DataSend.sendLogPair("47", "277");
                }
            }
        });

        mAutoBuyCb = (CheckBox) findViewById(R.id.auto_buy_cb);
        //少于4.2需要右移一点;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            mAutoBuyCb.setPadding(DensityUtils.dpToPx(mContext, 23), 0, 0, 0);
        } else {
            mAutoBuyCb.setPadding(DensityUtils.dpToPx(mContext, 8), 0, 0, 0);
        }
        // The stored preference is the disabled flag, so the box starts checked unless that flag
        // was saved as true.
        if (ReaderPrefs.getInstance().getBoolean(ReaderPrefs.autoBuyCheckBoxDisable, false)) {
            mAutoBuyCb.setChecked(false);
        } else {
            mAutoBuyCb.setChecked(true);
        }
        mAutoBuyCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps both preferences in step: the disabled flag as the inverse and
                // "is_auto_buy" as the direct value.
                ReaderPrefs.getInstance().putBoolean(ReaderPrefs.autoBuyCheckBoxDisable, !isChecked);
                ReaderPrefs.getInstance().putBoolean("is_auto_buy", isChecked);
                listener.onAutoBuyChanged(isChecked);
                DataSend.sendLogPair("47", "122");
            }
        });

        initBatchBuy();

        initErrPage();
    }

    /**
     * True only when the bean's rule text equals the fixed notice label. A missing bean or text
     * gives false through the catch or the empty check.
     */
    private boolean isNotice() {
        try {
            String rule = mBean.getRuleText();
            if (!TextUtils.isEmpty(rule) && rule.equals("公告")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void initErrPage() {
        mErrorContainer = (ViewGroup) findViewById(R.id.error_view_container);
        // The error page's refresh action simply repeats requestPayInfo() with the same cKey.
        errPage = new LoadingView2(mContext, null, new LoadingView2.RefreshListener() {
            @Override
            public void onRefresh() {
                requestPayInfo();
            }
        });
        mErrorContainer.addView(errPage.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void reCharge(){
        // After a recharge, the pay info is reloaded only when the result text contains the
        // success phrase, so the balance and button label refresh.
        NovelPayUtils.recharge2(mContext,0,new PayResultCallback(mContext){
            @Override
            public void onResult(int type, String data) {
                super.onResult(type, data);
                if(data.contains("订单支付成功")){
                    requestPayInfo();
                }
            }
        });
    }

    /**
     * Fills the three tile arrays by index from their id arrays, and registers each container with
     * this view's onClick().
     */
    private void initBatchBuy() {
        for (int i = 0; i < BATCH_BUY_SIZE; i++) {
            batch_buy_text[i] = (TextView) findViewById(batch_buy_text_id[i]);
        }

        for (int i = 0; i < BATCH_BUY_SIZE; i++) {
            batch_buy_discount[i] = (TextView) findViewById(batch_buy_discount_id[i]);
        }

        for (int i = 0; i < BATCH_BUY_SIZE; i++) {
            batch_buy_container[i] = findViewById(batch_buy_container_id[i]);
            batch_buy_container[i].setOnClickListener(this);
        }
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    public CheckBox getAutoBuyCb() {
        return mAutoBuyCb;
    }

    /**
     * Covers the page with the blank view, fires an async GET and, on response, either renders
     * with updateUI() or falls back to the error page.
     */
    public void requestPayInfo() {
        // The toast only informs the user; the request below is still sent.
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mContext, "请检查网络并重试");
        }
        showBlankView();
        HttpRequest.get(getUrl()).asString().enqueue(new ResponseCallback<String>() {
            @Override
            public void onResponse(HttpResponse2<String> response) {
                try {
                    mBean = GsonProvider.getGson().fromJson(response.getBody(), NovelPayInfoBean.class);

                    // chargeType 0 means whole-book purchase, and any other value means
                    // per-chapter purchase.
                    if (mBean.book.chargeType == 0) {
                        isFullPayType = true;
                    } else {
                        isFullPayType = false;
                    }

                    if (mBean == null) {
                        showErrPage();
                    } else {
                        updateUI();
                    }
                } catch (Exception e) {
                    // A malformed body, a missing book field or any exception in rendering lands
                    // here and shows the retry page.
                    showErrPage();
                    e.printStackTrace();
                }
            }
        });
    }

    private void showBlankView() {
        blankView.setVisibility(VISIBLE);

    }

    /**
     * Called on both the success and error paths, so onPayInfoShown fires once each response
     * arrives, whatever it holds.
     */
    private void hideBlankView() {
        blankView.setVisibility(GONE);
        listener.onPayInfoShown();
    }

    private void hideErrPage() {
        setPaddingTopForNotch(false);
        errPage.hide();
    }

    /**
     * Removes the blank cover first, then clears the notch padding so the error page fills the
     * whole view.
     */
    private void showErrPage() {
        hideBlankView();
        setPaddingTopForNotch(true);
        errPage.show();
    }

    /**
     * Runs only after a parsed bean exists. It hides both covers and then fills every field from
     * mBean.
     */
    private void updateUI() {
        hideBlankView();
        hideErrPage();

        mTitle.setText(mBean.chapter.name);
        mFirstLineTitle.setText(mBean.chapter.name);
        mSummary.setText(mBean.chapter.content);
        mNum.setText("字数：" + String.valueOf(mBean.chapter.words) + "字");
        StringBuilder sb = new StringBuilder();
        // Builds the balance line. For example, gl 120 with voucher 30 gives the gl amount plus "
        // + 30" and the voucher unit, while a voucher of 0 leaves only the gl part.
        int bookvoucher = mBean.user.voucher;
        sb.append("余额：" + String.valueOf(mBean.user.gl) + "搜豆");
        if (bookvoucher > 0) {
            sb.append(" + " + String.valueOf(bookvoucher) + "书券");
        }
        mMoney.setText(sb.toString());

        // Start is taken after the fixed label, so only the amount and unit that follow get the
        // highlight colour.
        SpannableStringBuilder buyBuilder = new SpannableStringBuilder("价格：");
        int start = buyBuilder.length();

        if (isFullPayType) {
            buyBuilder.append(String.valueOf(mBean.book.price + "搜豆"));
        } else {
            buyBuilder.append(String.valueOf(mBean.chapter.gl + "搜豆"));
        }

        int end = buyBuilder.length();

        buyBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.novel_pay_info_sodou)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        mPrice.setText(buyBuilder);

        // INVISIBLE keeps the checkbox's space in the layout, while GONE removes the batch area
        // entirely in whole-book mode.
        if (isFullPayType) {
            mAutoBuyCb.setVisibility(INVISIBLE);
            mBatchBuyContainer.setVisibility(GONE);
        } else {
            mAutoBuyCb.setVisibility(View.VISIBLE);
            mBatchBuyContainer.setVisibility(View.VISIBLE);
        }

        // The rule link is shown only when the bean flags it. Its text, colour and icon then
        // depend on whether the rule text is the notice label.
        if (this.mBean.isRuleFlag()) {
            mYueWenBtn.setText(this.mBean.getRuleText());

            if (isNotice()) {
                mYueWenBtn.setTextColor(getResources().getColor(R.color.color_FA5151));
                Drawable drawableLeft = getResources().getDrawable(R.drawable.novel_page_notification_ic);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                mYueWenBtn.setCompoundDrawables(drawableLeft, null, null, null);

            } else {
                mYueWenBtn.setTextColor(getResources().getColor(R.color.background_999999));
                Drawable drawableLeft = getResources().getDrawable(R.drawable.novel_page_rules_ic_02);
                drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
                mYueWenBtn.setCompoundDrawables(drawableLeft, null, null, null);
            }

            mYueWenBtn.setVisibility(View.VISIBLE);

            // Logs an exposure with a code that matches the click code used in the rule button's
            // handler.
            if (isNotice()) {
                DataSend.sendLogPair("47", "274");
            } else {
                DataSend.sendLogPair("47", "276");
            }
        } else {
            mYueWenBtn.setVisibility(View.GONE);
        }

        updateBuyBtn();

        updateBatchBuy();
    }

    /**
     * In per-chapter mode it compares the total funds to the chapter price. For example, gl 10
     * plus voucher 5 is 15, which is under a price of 20, so the label becomes recharge and a
     * later click opens the recharge flow.
     */
    private void updateBuyBtn() {
        if (isFullPayType) {
            mBuyBtn.setText(R.string.payinfo_buy_full_text);
        } else {
            if (mBean.user.gl + mBean.user.voucher < mBean.chapter.gl) {
                mBuyBtn.setText(R.string.payinfo_recharge_text);
            } else {
                mBuyBtn.setText(R.string.payinfo_buy_text);
            }
        }
    }

    /**
     * Hides all four tiles first, so tiles from an earlier, longer response do not linger. It then
     * shows only as many as the new list has.
     */
    private void updateBatchBuy() {
        try {
            for (int i = 0; i < BATCH_BUY_SIZE; i++) {
                batch_buy_container[i].setVisibility(INVISIBLE);
            }

            // In whole-book mode this does not make the area visible, so the GONE state set by
            // updateUI() stays.
            if (ListUtils2.isEmpty(mBean.mcs)) {
                mBatchBuyContainer.setVisibility(View.INVISIBLE);
            } else if (!isFullPayType) {
                mBatchBuyContainer.setVisibility(View.VISIBLE);
            }

            // Caps the count at the tile count. Six offers show four tiles, and two offers show
            // tiles one and two only.
            int size = mBean.mcs.size() > BATCH_BUY_SIZE ? BATCH_BUY_SIZE : mBean.mcs.size();

            for (int i = 0; i < size; i++) {
                batch_buy_container[i].setVisibility(View.VISIBLE);
                batch_buy_text[i].setText("后" + String.valueOf(mBean.mcs.get(i).amount) + "章");
                // A discount of 0 or less hides the badge, and a positive value is shown followed
                // by the discount unit.
                if (mBean.mcs.get(i).discount > 0) {
                    batch_buy_discount[i].setVisibility(VISIBLE);
                    batch_buy_discount[i].setText(String.valueOf(mBean.mcs.get(i).discount + "折"));
                } else {
                    batch_buy_discount[i].setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            // A null mcs list ends here, leaving every tile hidden.
            e.printStackTrace();
        }
    }

    /**
     * Entry point for displaying the page. The chapter key has to be stored before
     * requestPayInfo() builds its URL from it.
     */
    public void show(String cKey) {
        this.cKey = cKey;

        setVisibility(VISIBLE);
        DataSend.sendLogPair("47", "121");

        // Restores the status-bar padding on notched screens, which the error page may have
        // cleared on an earlier showing.
        setPaddingTopForNotch(false);

        requestPayInfo();
    }

    public void hide() {
        setVisibility(GONE);
    }

    /**
     * Builds the query from the logged-in user id, the current book key from NovelChapterState and
     * cKey. It returns null if any of those lookups throws.
     */
    private String getUrl() {
        String url;
        try {
            StringBuilder builder = new StringBuilder(
                    PAY_INFO_URL);
            builder.append("ppid=")
                    .append(LoginManager.getInstance().getUserId())
                    .append("&bkey=")
                    .append(getBookInfoHolder().getBook().getBkey())
                    .append("&ckey=")
                    .append(cKey)
                    .append("&eid=");
            url = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        return url;
    }

    /**
     * The cost parameter follows the same choice as the displayed price: the book price in
     * whole-book mode, otherwise the chapter price. It is null when the bean or a lookup is
     * unavailable.
     */
    private String getYueWenUrl() {
        String url;
        try {
            StringBuilder builder = new StringBuilder(
                    YUEWEN_INFO_URL);
            builder.append("ppid=")
                    .append(LoginManager.getInstance().getUserId())
                    .append("&sgid=")
                    .append(LoginManager.getInstance().getSgid())
                    .append("&bkey=")
                    .append(getBookInfoHolder().getBook().getBkey())
                    .append("&ckey=")
                    .append(cKey)
                    .append("&cost=")
                    .append(isFullPayType ? mBean.book.price : mBean.chapter.gl)
                    .append("&notBuyChapterAmount=1");
            url = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            url = null;
        }
        return url;
    }

    private NovelChapterState getBookInfoHolder() {
        return NovelChapterState.getInstance();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Draws the battery before the time, because drawBattery() sets paddingleft, which drawTime()
     * uses for its x position.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBattery(canvas);
        drawTime(canvas);
    }

    /**
     * On notched screens the top padding is the status-bar height unless resetPadding asks for
     * zero, in either orientation.
     */
    private void setPaddingTopForNotch(boolean resetPadding) {
        int y = ScreenUtils.getStatusBarHeight(mContext);
        if (NotchUtils.hasNotch(mContext)) {

            if (StatusBarUtils.isLandscape(mContext)) {
                if (resetPadding) {
                    setPadding(0, 0, 0, 0);
                } else {
                    setPadding(0, y, 0, 0);
                }
            } else {
                if (resetPadding) {
                    setPadding(0, 0, 0, 0);
                } else {
                    setPadding(0, y, 0, 0);
                }
            }
        } else {
            // Without a notch, only a landscape reset changes the padding; otherwise the current
            // padding is left unchanged.
            if (StatusBarUtils.isLandscape(mContext)) {
                if (resetPadding) {
                    setPadding(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Formats the current time as 24-hour HH:mm and draws it on the same 30-pixel-from-bottom
     * baseline as the battery, just right of the battery tip.
     */
    void drawTime(Canvas canvas) {
        long sysTime;
        sysTime = System.currentTimeMillis();
        Date date = new Date(sysTime);  //获取当前时间
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        String timeStr = format.format(date);

        canvas.drawText(timeStr, paddingleft + PageController.batteryWidth + PageController.batteryTipGap + 10, mHeight - 30,
                mPaint);
    }

    /**
     * Uses a left inset of 30 dp in landscape and 20 dp in portrait. It then draws the stroked
     * outline, the filled tip to the right, and the filled charge bar using PageController's
     * battery dimensions.
     */
    private void drawBattery(Canvas canvas) {
        if (StatusBarUtils.isLandscape(mContext)) {
            paddingleft = DensityUtils.dpToPx(mContext, 30);
        } else {
            paddingleft = DensityUtils.dpToPx(mContext, 20);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(PageController.strokeWidth);
        mPaint.setTextSize(PageController.smallTextSize);
        canvas.drawRect(paddingleft, mHeight - 30 - PageController.batteryHeight - 1, paddingleft + PageController
                .batteryWidth, mHeight - 30, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(paddingleft + PageController.batteryWidth, mHeight - 30 - PageController.batteryTipGap -
                PageController.batteryTipHeight, paddingleft + PageController.batteryWidth + PageController
                .batteryTipGap, mHeight - 30 - PageController.batteryTipGap, mPaint);

        // The bar's width is the stored "level" fraction times batteryLevelMaxWidth, defaulting to
        // a full 1.0. For example, 0.5 fills half of the maximum width.
        canvas.drawRect(paddingleft + PageController.batteryBorderGap, mHeight - 30 - PageController.batteryBorderGap
                - PageController.batteryInnerGap - 1, paddingleft + PageController.batteryBorderGap + (ReaderPrefs.getInstance().getFloat
                        ("level", 1.0F)) * PageController.batteryLevelMaxWidth,
                mHeight - 30 - PageController.batteryBorderGap, mPaint);
    }

    /**
     * While the listener reports an open menu, every gesture below is consumed without turning a
     * page.
     */
    private void initGestureDetector() {
        mGestureListener = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener.isMenuShowing()) {
                    return true;
                }

                // Taps in the left third, or in the middle third within the top fifth, go back,
                // while the right third or the middle-bottom fifth go forward. With 1080x1920, a
                // tap at (540,100) goes back, (540,1800) goes forward and (540,960) toggles the
                // menu.
                if (e.getX() <= mWidth / 3
                        || (e.getX() < mWidth * 2 / 3 && e.getY() < mHeight / 5)) {  //上一页
                    listener.onPreviousPage();
                } else if (e.getX() > mWidth * 2 / 3
                        || (e.getX() > mWidth / 3 && e.getY() > mHeight * 4 / 5)) {  // 下一页
                    listener.onNextPage();
                } else {
                    listener.onToggleMenu();
                }

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (listener.isMenuShowing()) {
                    return true;
                }

                // Only the first scroll event of a drag acts, and its direction comes from the
                // horizontal start and current x. A leftward drag goes forward and any other drag
                // goes back.
                if (!isFlingOrScroll) {
                    isFlingOrScroll = true;
                    if (e1.getX() - e2.getX() > 0) { // 下一页
                        listener.onNextPage();
                    } else {  //回退
                        listener.onPreviousPage();
                    }
                }

                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener.isMenuShowing()) {
                    return true;
                }

                // Skipped when a scroll in the same gesture already turned the page, so a drag
                // that ends in a fling does not turn twice.
                if (!isFlingOrScroll) {
                    isFlingOrScroll = true;

                    if (e1.getX() - e2.getX() > 0) { // 下一页
                        listener.onNextPage();
                    } else {  //回退
                        listener.onPreviousPage();
                    }
                }

                return true;
            }


            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here is what lets GestureDetector deliver the later scroll, fling
                // and tap callbacks for this gesture.
                isFlingOrScroll = false;
                return true;
            }

        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so that this view keeps receiving the rest of each touch stream for
        // the detector.
        mGestureListener.onTouchEvent(event);
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.batch_buy_1:
            case R.id.batch_buy_2:
            case R.id.batch_buy_3:
            case R.id.batch_buy_4:
                DataSend.sendLogPair("47", "125");
                // Stops with a toast when offline, so the listener is never asked to batch-buy
                // without a network.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showToast(mContext, com.evrovan.base.R.string.no_network_alert);
                    return;
                }
                // The count is the tile's amount from the current offer list, resolved by
                // getCount() from the clicked id.
                listener.onBatchBuy(cKey, getCount(v.getId()));
                break;
        }
    }

    /**
     * Maps tile ids 1 to 4 onto mcs indexes 0 to 3. A missing bean, list or entry makes the lookup
     * throw, and the method then returns 0.
     */
    private int getCount(int viewId) {
        int count = 0;
        switch (viewId) {
            case R.id.batch_buy_1:
                try {
                    return mBean.mcs.get(0).amount;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.batch_buy_2:
                try {
                    return mBean.mcs.get(1).amount;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.batch_buy_3:
                try {
                    return mBean.mcs.get(2).amount;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.batch_buy_4:
                try {
                    return mBean.mcs.get(3).amount;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return count;
    }

    /**
     * Value indexes ReaderActivity's colour arrays, so it must lie within their bounds. It sets
     * the paint colour used by drawBattery() and drawTime(), plus every text and background
     * colour.
     */
    public void setTheme(int value) {

        // Theme 5 takes the divider colour resource named for night mode, and every other theme
        // uses the default divider colour.
        if (5 == value) {
            divider.setBackgroundColor(getResources().getColor(R.color.novel_pay_info_divider_night));
        } else {
            divider.setBackgroundColor(getResources().getColor(R.color.novel_pay_info_divider));
        }

        mPaint.setColor(getResources().getColor(ReaderActivity.titleColor[value]));

        mTitle.setTextColor(getResources().getColor(ReaderActivity.titleColor[value]));
        mFirstLineTitle.setTextColor(getResources().getColor(ReaderActivity.firstLineTitleColor[value]));

        mSummary.setTextColor(getResources().getColor(ReaderActivity.textColor[value]));
        mNum.setTextColor(getResources().getColor(ReaderActivity.textColor[value]));
        mPrice.setTextColor(getResources().getColor(ReaderActivity.textColor[value]));
        mMoney.setTextColor(getResources().getColor(ReaderActivity.textColor[value]));

        mBatchBuyDes.setTextColor(getResources().getColor(ReaderActivity.textColor[value]));

        for (TextView textView : batch_buy_text) {
            textView.setTextColor(getResources().getColor(ReaderActivity.textColor[value]));
        }

        // Theme 1 uses a background drawable chosen by orientation instead of a flat colour, for
        // both this view and the blank cover.
        if (value != 1) {
            setBackgroundColor(getResources().getColor(ReaderActivity.bgColor[value]));
            blankView.setBackgroundColor(getResources().getColor(ReaderActivity.bgColor[value]));
        } else {
            if (StatusBarUtils.isLandscape(mContext)) {
                setBackgroundResource(R.drawable.skin_yellow_land);
                blankView.setBackgroundResource(R.drawable.skin_yellow_land);
            } else {
                setBackgroundResource(R.drawable.skin_yellow_portrait);
                blankView.setBackgroundResource(R.drawable.skin_yellow_portrait);
            }
        }
    }

    /**
     * Implemented by the host. The view reports page turns, purchases, auto-buy changes and the
     * end of loading, and asks whether the menu is open before handling gestures.
     */
    interface OnPayDealListener {
        void onPreviousPage();

        void onBuyChapter(int price, int chargeType, String cKey);

        void onBatchBuy(String cKey, int count);

        void onAutoBuyChanged(boolean isChecked);

        void onNextPage();

        void onToggleMenu();

        void onPayInfoShown();

        boolean isMenuShowing();
    }
}
