/*
 * Shows the outcome of a sign-in: the consecutive day count, the credit balance, a grid of gift
 * cells and a grid of activity cells. All of it is built from an ObtainCreditResult and a "from"
 * value passed in the intent. onCreate checks the intent, binds and fills the views, starts
 * loading a Lottie asset and registers a broadcast receiver. The first window focus shows the
 * result dialog once and plays the animation, or sets a flag so the load callback plays it when
 * loading finishes. onStart asks for a fresh credit summary, and a successful summary broadcast
 * replaces the shown credit with the cached value for the current user. Taps open the exchange
 * page, the credit center, gift dialogs or a shared item handler, and most taps are logged.
 */
package com.evrovan.credit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.evrovan.app.stat.ActionLogger;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.titlebarnew.TitleBar;
import com.evrovan.credit.dialog.CreditDialogs;
import com.evrovan.reader.authbook.CreditExchangeActivity;
import com.evrovan.search.BrowserActivity;
import com.evrovan.share.UserManager;
import com.evrovan.sgsa.novel.R;
import com.evrovan.utils.CreditFormatter;
import com.taltevel.common.imagecache.ImageLoader;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.utils.ListUtils2;
import com.taltevel.common.utils.ToastUtils;

import java.util.List;

public class SignInResultActivity extends BaseActivity {
    public static final String KEY_RESULT_BEAN = "key_result_bean";
    private TextView mSignDayNum;
    private View mSignHintView;
    private TextView mCreditNum;
    private LottieAnimationView mLottieAnimationView;
    /**
     * True while the ValueAnimator from startSodouAnim is running, so a second call cannot start
     * an overlapping run. It is reset on end or cancel.
     */
    private boolean isAnimRunning;
    private GridLayout mGiftLayout;
    private GridLayout mExchangeLayout;
    private int mFrom;
    private ObtainCreditResult mObtainCreditResult;
    /**
     * Cleared for 300 ms after the rule page opens, so repeated taps within that window are
     * ignored.
     */
    private boolean isIdle = true;
    private LottieComposition mLottieComposition;
    /**
     * hasPopResult makes the result dialog show at most once per activity instance. hasAnimSodou
     * marks the animation as started. needAnimSodou records that focus came before the composition
     * loaded, which hands the start over to the load callback.
     */
    private boolean hasPopResult;
    private boolean hasAnimSodou;
    private boolean needAnimSodou = false;
    SignInReceiver mSignInReceiver;

    /**
     * A caller that is not an Activity (for example an application context) has no task to start
     * into, so FLAG_ACTIVITY_NEW_TASK is added and the slide-in transition is skipped. Only an
     * Activity caller gets the custom animation.
     */
    public static void startAct(Context context, ObtainCreditResult result, int from) {
        Intent intent = new Intent(context, SignInResultActivity.class);
        intent.putExtra(KEY_RESULT_BEAN, result);
        intent.putExtra("key_sign_from", from);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // An intent that fails parseIntent finishes the activity before any view is bound or the
        // receiver is registered, so mSignInReceiver stays null in that case.
        if (!parseIntent(getIntent())) {
            finish();
        } else {
            initView();
            LottieComposition.Factory.fromAssetFileName(this, "lottie_anim_json/sign_page_sodou.json", new OnCompositionLoadedListener() {
                @Override
                public void onCompositionLoaded(@Nullable LottieComposition composition) {
                    mLottieComposition = composition;
                    // Focus arrived before the composition finished loading
                    if (needAnimSodou && mLottieAnimationView != null) {
                        hasAnimSodou = true;
                        needAnimSodou = false;
                        startSodouAnim();
                    }
                }
            });
            // refreshView runs after initView because it writes into the views that initView looks
            // up.
            refreshView();
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_get_credit_summary_result");
            mSignInReceiver = new SignInReceiver();
            registerReceiver(mSignInReceiver, filter);
        }
    }

    /**
     * Plays the composition once by driving the view's progress from 0 to 1 over the composition's
     * own duration with a ValueAnimator, instead of the view's built-in playback. The call does
     * nothing while the composition is still null or a run is in progress. mLottieAnimationView
     * must already be bound by initView.
     */
    void startSodouAnim() {
        if (mLottieComposition != null && !isAnimRunning) {
            mLottieAnimationView.setComposition(mLottieComposition);
            isAnimRunning = true;
            mLottieAnimationView.setProgress(0);
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(mLottieComposition.getDuration());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mLottieAnimationView.setProgress((Float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimRunning = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    isAnimRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
    }

    /**
     * Fills every view from mObtainCreditResult. Both grids are emptied first, so calling this
     * again does not stack duplicate cells. It then logs one of three event variants, depending on
     * showSignHint and on whether signDays is greater than 1.
     */
    private void refreshView() {
        mSignDayNum.setText(mObtainCreditResult.signDays + "");
        mSignHintView.setVisibility((mObtainCreditResult.showSignHint) ? View.VISIBLE : View.GONE);
        mCreditNum.setText(CreditFormatter.format(mObtainCreditResult.credit));
        mGiftLayout.removeAllViews();
        refreshGiftViews(mGiftLayout, mObtainCreditResult.gifts);
        mExchangeLayout.removeAllViews();
        refreshActivities(mExchangeLayout, mObtainCreditResult.activities);
        if (!mObtainCreditResult.showSignHint) {
            if (mObtainCreditResult.signDays > 1) {
                ActionLogger.log("67", "4", "2");
            } else {
                ActionLogger.log("67", "4", "0");
            }
        } else {
            ActionLogger.log("67", "4", "1");
        }
    }

    /**
     * This runs on every focus gain and loss, so the flags keep the work to one time. The dialog
     * appears only when code is 0 and popResult is set; a code of 1 never shows it. The animation
     * starts here if the composition is ready; otherwise needAnimSodou leaves it to the load
     * callback in onCreate.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasPopResult) {
            if (mObtainCreditResult.code == 0 && mObtainCreditResult.popResult != null) {
                CreditDialogs.showSignResultDialog(this, mObtainCreditResult.popResult);
                hasPopResult = true;
            }
        }
        if (!hasAnimSodou) {
            if (mLottieComposition != null) {
                startSodouAnim();
                hasAnimSodou = true;
                needAnimSodou = false;
            } else {
                needAnimSodou = true;
            }
        }
    }

    /**
     * Adds an empty 10x10 spacer whose row and column specs carry weight 1. Spare grid width goes
     * to these spacer columns, which spreads the fixed-size cells evenly.
     */
    void addGridLayoutDividerView(GridLayout layout, int columnIndex, int rowIndex) {
        GridLayout.Spec rowSpec = GridLayout.spec(rowIndex, 1f);
        GridLayout.Spec columnSpec = GridLayout.spec(columnIndex, 1f);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
        params.width = 10;
        params.height = 10;
        View view = new View(this);
        layout.addView(view, params);
    }

    void addGridLayoutView(GridLayout layout, View view, int columnIndex, int rowIndex) {
        GridLayout.Spec rowSpec = GridLayout.spec(rowIndex);
        GridLayout.Spec columnSpec = GridLayout.spec(columnIndex);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, columnSpec);
        layout.addView(view, params);
    }

    /**
     * Lays out three activity cells per row, with a spacer between neighbours. columnIndex always
     * equals x (both count 0,1,2 and wrap), so a cell lands in grid column 2x and its spacer in
     * 2x+1. With three columns, cells fill columns 0, 2 and 4 and spacers fill 1 and 3. Nothing is
     * added for a null or empty list.
     */
    private void refreshActivities(GridLayout layout, List<CreditActivityItem> items) {
        if (!ListUtils2.isEmpty(items)) {
            final int column = 3;
            // Round the item count up to whole rows; missing cells get empty views
            final int itemNum = ((int) ((items.size() - 0.1f) / column) + 1) * column;
            int columnIndex = 0;
            for (int i = 0; i < itemNum; i++) {
                int x = i % column;
                int y = i / column;
                final CreditActivityItem item;
                if (columnIndex == column) {
                    columnIndex = 0;
                }
                if (i < items.size()) {
                    item = items.get(i);
                } else {
                    item = null;
                }
                // Only the first three cells get a tracking id ("10", "11", "12"). Taps on later
                // cells are not logged.
                String trackId = "";
                if (i == 0) {
                    trackId = "10";
                }
                if (i == 1) {
                    trackId = "11";
                }
                if (i == 2) {
                    trackId = "12";
                }
                addGridLayoutView(layout, createConfigView(item, trackId), x + columnIndex, y);
                columnIndex++;
                if (columnIndex < column) {
                    int dividerIndex = x + columnIndex;
                    addGridLayoutDividerView(layout, dividerIndex, y);
                }
            }
        }
    }

    /**
     * A null item leaves the inflated layout blank but still gets a click listener.
     * onActivityItemClicked ignores the null item, while the log call still fires for any
     * non-empty trackId.
     */
    private View createConfigView(final CreditActivityItem item, final String trackId) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_sign_page_exchange, null);
        if (item != null) {
            RecyclingImageView icon = (RecyclingImageView) view.findViewById(R.id.iv_icon);
            ImageLoader.load(item.iconUrl).animate(false).placeholder(R.drawable.sign_page_exchange_bg).into(icon);
            TextView menuOfDay = (TextView) view.findViewById(R.id.tv_name);
            menuOfDay.setText(item.name);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActivityItemClicked(item);
                if (!TextUtils.isEmpty(trackId)) {
                    ActionLogger.log("67", trackId);
                }
            }
        });
        return view;
    }

    private void onActivityItemClicked(CreditActivityItem item) {
        if (item != null) {
            // Only the "sodou_exchange" type is handled locally, by opening the exchange page.
            // Every other type, including unknown ones, goes to the shared ActivityItemHandler.
            switch (item.type) {
                case "sodou_exchange": {
                    onExchangeBtnClicked();
                    break;
                }
                default:
                    ActivityItemHandler.getInstance().handle(SignInResultActivity.this, item);
                    break;
            }
        }
    }

    /**
     * Same layout scheme as refreshActivities but with four columns, so cells sit in grid columns
     * 0, 2, 4 and 6 with spacers between them. For 5 gifts, (4.9 / 4) truncates to 1, giving 8
     * cells, three of them empty.
     */
    private void refreshGiftViews(GridLayout layout, List<CreditGift> gifts) {
        if (!ListUtils2.isEmpty(gifts)) {
            final int column = 4;
            // Round the item count up to whole rows; missing cells get empty views
            final int itemNum = ((int) ((gifts.size() - 0.1f) / column) + 1) * column;
            int columnIndex = 0;
            for (int i = 0; i < itemNum; i++) {
                int x = i % column;
                int y = i / column;
                final CreditGift gift;
                if (columnIndex == column) {
                    columnIndex = 0;
                }
                if (i < gifts.size()) {
                    gift = gifts.get(i);
                } else {
                    gift = null;
                }
                addGridLayoutView(layout, createGiftView(gift), x + columnIndex, y);
                columnIndex++;
                if (columnIndex < column) {
                    int dividerIndex = x + columnIndex;
                    addGridLayoutDividerView(layout, dividerIndex, y);
                }
            }
        }
    }

    private View createGiftView(final CreditGift gift) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_sign_page_gift, null);
        // The badge and the day text start hidden, so padding cells (gift == null) show only the
        // background layout and get no click listener.
        ImageView hasGetView = (ImageView) view.findViewById(R.id.iv_has_get);
        hasGetView.setVisibility(View.GONE);
        TextView dayNumView = (TextView) view.findViewById(R.id.tv_day_num);
        dayNumView.setVisibility(View.GONE);
        if (gift != null) {
            RecyclingImageView gitfIcon = (RecyclingImageView) view.findViewById(R.id.iv_gift);
            ImageLoader.load(gift.iconUrl).animate(false).placeholder(R.drawable.sign_page_gift_bg).into(gitfIcon);
            if (gift.hasGot) {
                hasGetView.setVisibility(View.VISIBLE);
            } else {
                hasGetView.setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGiftViewClicked(gift);
                }
            });
            dayNumView.setVisibility(View.VISIBLE);
            dayNumView.setText(gift.dayText);
        }
        return view;
    }

    /**
     * A claimed gift opens its detail dialog and logs variant "0". An unclaimed one shows a toast
     * instead and logs variant "1".
     */
    private void onGiftViewClicked(CreditGift gift) {
        if (gift != null) {
            if (gift.hasGot) {
                CreditDialogs.showGiftDialog(this, gift);
                ActionLogger.log("67", "7", "0");
            } else {
                ToastUtils.show(this, "连续签到才可领取哦", 0);
                ActionLogger.log("67", "7", "1");
            }
        }
    }

    /**
     * Must run before refreshView and before the Lottie callback can fire, since both use the
     * fields assigned here.
     */
    private void initView() {
        initTitleBar();
        mSignDayNum = (TextView) findViewById(R.id.tv_sign_day_num);
        findViewById(R.id.ll_credit_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreditInfoBtnClicked();
            }
        });
        mSignHintView = findViewById(R.id.tv_sign_hint);
        mCreditNum = (TextView) findViewById(R.id.tv_credit_num);
        mLottieAnimationView = (LottieAnimationView) findViewById(R.id.lav_sodou);
        findViewById(R.id.fl_btn_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExchangeBtnClicked();
            }
        });
        mGiftLayout = (GridLayout) findViewById(R.id.gl_sign_gift);
        mExchangeLayout = (GridLayout) findViewById(R.id.gl_credit_exchange);
        findViewById(R.id.iv_credit_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCreditTaskBtnClicked();
            }
        });
    }

    private void onCreditTaskBtnClicked() {
        gotoCreditCenter();
        ActionLogger.log("67", "13");
    }

    private void onExchangeBtnClicked() {
        Intent intent = new Intent(this, CreditExchangeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_scale);
        ActionLogger.log("67", "6");
    }

    private void onCreditInfoBtnClicked() {
        gotoCreditCenter();
        ActionLogger.log("67", "5");
    }

    /**
     * parseIntent already rejects 0, so in practice values 1 to 3 open the credit center. Any
     * other value makes the tap do nothing beyond the log call made by the caller.
     */
    private void gotoCreditCenter() {
        switch (mFrom) {
            case 0:
            case 1:
            case 2:
            case 3:
                CreditCenterActivity.gotoCreditCenter(this);
                break;
        }
    }


    private void initTitleBar() {
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_title_bar_container);
        TitleBar titleBar = new TitleBar(this, TitleBar.TitleBarStyle.NORMAL, container) {
            @Override
            public void onBack() {
                onBackBtnClicked();
            }

            @Override
            public void onTextBtnClick(String text) {
                onRulePageBtnClicked();
            }
        };
        titleBar.back().right("活动规则");
    }

    /**
     * The Handler is created on the main thread, so the reset runs on that looper after 300 ms.
     */
    private void onRulePageBtnClicked() {
        // Debounce repeated taps on the rule button
        if (isIdle) {
            BrowserActivity.openUrl(this,
                    "活动规则",
                    "http://campaigns.example/campaigns/2016gotoheadline/signInRule.html",
                    1, true, true, false, false);
            ActionLogger.log("67", "2");
            isIdle = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isIdle = true;
                }
            }, 300);
        }
    }

    /**
     * The exit animation is set after finish() so that it replaces the default close transition
     * with a slide out to the right.
     */
    private void onBackBtnClicked() {
        finish();
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }


    /**
     * Valid only with a non-null result whose code is 0 or 1 and a non-zero "from" value. A
     * missing "from" extra defaults to 0 and therefore fails the check.
     */
    private boolean parseIntent(Intent intent) {
        mFrom = intent.getIntExtra("key_sign_from", 0);
        mObtainCreditResult = (ObtainCreditResult) intent.getSerializableExtra(KEY_RESULT_BEAN);
        return (mObtainCreditResult != null
                && (mObtainCreditResult.code == 1 || mObtainCreditResult.code == 0)
                && mFrom != 0);
    }

    /**
     * The hardware back key takes the same finish-and-slide-out path as the title bar back button.
     * The true value is returned to the base class.
     */
    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClicked();
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActionLogger.log("67", "1");
        // No callback is passed, so this activity sees the result only through the summary
        // broadcast handled by SignInReceiver. The request repeats on every start, including a
        // return from the exchange or credit pages.
        CreditSync.requestCreditSummary((CreditSync.Callback) null, UserManager.getInstance().getUserId());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is null when onCreate finished early because of a bad intent. Skipping it
        // here avoids unregistering something that was never registered.
        if (mSignInReceiver != null) {
            unregisterReceiver(mSignInReceiver);
        }
    }

    /**
     * Reads the locally cached credit for the current user. When nothing is cached, the value
     * taken from the intent stays on screen.
     */
    private void refreshUserCredit() {
        UserCredit userCredit = CreditManager.getInstance().getUserCredit(UserManager.getInstance().getUserId());
        if (userCredit != null) {
            mCreditNum.setText(CreditFormatter.format(userCredit.credit));
        }
    }

    /**
     * Refreshes the credit number only when the broadcast's success extra is true. A missing extra
     * counts as false, and actions other than the summary result are ignored.
     */
    class SignInReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action_get_credit_summary_result":
                    if (intent.getBooleanExtra("key_get_credit_summary_result", false)) {
                        SignInResultActivity.this.refreshUserCredit();
                    }
                    break;
            }
        }
    }
}
