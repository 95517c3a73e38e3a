/*
 * Shows the user's weekly reading minutes and a grid of reading-length stages, each pairing a
 * minute threshold with a Sodou reward, and lets a logged-in user exchange every reachable stage
 * in one request. loadData fetches a ReadLengthInfo through CreditApi, first uploading today's
 * local minutes when the user is logged in. updateLayoutAfterRefresh stores the result and calls
 * updateReadInfoUI, which rebuilds the option grid before it sets the button. The grid is laid out
 * as a snake of three-column rows, with odd rows reversed. While the grid is built, shared fields
 * record the first unreceived stage's shortfall and the split index that is passed to the
 * background drawable. A successful exchange reloads the data and opens a reward dialog, and a
 * successful login also triggers a reload.
 */
package com.evrovan.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.base.view.FlowLayout;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.task.ReadLengthInfo;
import com.evrovan.reader.authbook.ActivityRecordActivity;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.view.ExchangeReadLengthDialog;
import com.evrovan.reader.view.NovelCustomDialog;
import com.evrovan.reader.view.ReadLengthDrawable;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.search.entry.view.CustomSwipeRefreshLayout;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;

/**
 * The layout state (needMoreReadLength, hasGetLimitSodou, optionSplitIndex) is recomputed on each
 * refresh, so the text and enabled state of the button depend on the grid being rebuilt first.
 */
public class ExchangeReadLengthActivity extends LoginObservableActivity {
    /**
     * Passing this as the from extra makes back navigation open the bookrack screen rather than
     * only closing this page.
     */
    public static final int FROM_PUSH = 1;
    private static final String FROM = "mFrom";
    public static final int EXCHANGE_OPTION_MARGIN = 35;
    /**
     * Sets the number of options per row, which drives the snake ordering, the padding of the last
     * row and each item's width (screen width divided by three).
     */
    public static final int MAX_EXCHANGE_OPTION_CULMN = 3;
    private View mContentLayout;
    private View mNetErrorLayout;
    private TextView tvReadLength;
    private TextView tvHavGetSodou;
    private TextView tvExchangeTip;
    private Button btToExchange;
    /**
     * Reset to -1 before each grid build, then set to the first unreceived stage minus the total
     * minutes; a positive value is the number of minutes still missing.
     */
    private int needMoreReadLength = -1;
    /**
     * Reset to true before each grid build and cleared at the first unreceived option, so it stays
     * true only when every stage has been received.
     */
    private boolean hasGetLimitSodou = true;

    private ExchangeReadLengthDialog mExchangeReadLengthDialog;
    private int mFrom = -1;
    // 最后一个可领取或已领取选项的位置
    private int optionSplitIndex;
    private CustomSwipeRefreshLayout mSwipeRefreshLayout;
    private ReaderLoadingDialog mLoadingDialog;
    private ReadLengthInfo mReadLengthInfo;
    private ArrayList<ReadLengthInfo.ReadLengthExchangeOption> mExchangeOptionList;
    private FlowLayout exchangeOptionContainer;
    /**
     * Set while an exchange request is in flight so repeated button taps don't send a second
     * request.
     */
    private boolean isExchangeLength;
    /**
     * Holds the check-mark ImageView of the first option ever bound; it is captured once and then
     * handed to each new ReadLengthDrawable.
     */
    private View view;
    private NovelCustomDialog mGuideDialog;

    /**
     * Opens the page and stores the from value in the intent, which parseIntent reads back in
     * onCreate.
     */
    public static void startExchangeReadLengthActivity(Context context, int from) {
        Intent intent = new Intent(context, ExchangeReadLengthActivity.class);
        intent.putExtra(FROM, from);
        // A context that is not an Activity, such as one from a push handler, can only start an
        // activity when FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_read_length);
        // 记录已经显示过弹窗了
        if (!ReaderPrefs.getInstance().getBoolean("has_show_exchange_readlength_dialog", false)) {
            ReaderPrefs.getInstance().putBoolean("has_show_exchange_readlength_dialog", true);
        }
        parseIntent();
        initView();
        // On the first load a loading dialog is shown, and a failure switches to the full-page
        // network error layout.
        loadData(true, true);
        DataSend.sendLogPair("46", "125");
    }

    private void parseIntent() {
        // The value defaults to -1 when the extra is absent, so only an explicit FROM_PUSH changes
        // how back behaves.
        mFrom = getIntent().getIntExtra(FROM, -1);
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
                DataSend.sendLogPair("46", "128");
            }
        });
        exchangeOptionContainer = (FlowLayout) findViewById(R.id.fl_exchange_options);
        mNetErrorLayout = findViewById(R.id.rl_net_error);
        mNetErrorLayout.findViewById(R.id.no_net_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(ExchangeReadLengthActivity.this)) {
                    loadData(true, true);
                    DataSend.sendLogPair("46", "99");
                } else {
                    ToastUtils.showToast(ExchangeReadLengthActivity.this, getString(com.evrovan.base.R.string.no_network_alert));
                }
            }
        });
        mContentLayout = findViewById(R.id.swipe_refresh_layout);
        tvReadLength = (TextView) findViewById(R.id.tv_read_length);
        tvHavGetSodou = (TextView) findViewById(R.id.tv_hav_exchange_sodou);
        findViewById(R.id.tv_to_exchange_read_length_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginManager.getInstance().isLoggedIn()) {
                    toActivityRecordActivity();
                } else {
                    // Request code 30 tells onLoginSuc to open the record page once login
                    // completes.
                    LoginManager.getInstance().loginFromActivity(ExchangeReadLengthActivity.this, 30);
                }
                DataSend.sendLogPair("46", "127");
            }
        });
        mSwipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh shows no dialog and reports failure only with a toast, which
                // leaves the current content on screen.
                loadData(false, false);
            }
        });
        btToExchange = (Button) findViewById(R.id.bt_to_exchange_read_length);
        btToExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while an exchange request is pending.
                if (!isExchangeLength) {
                    toExchangeReadLength();
                    DataSend.sendLogPair("46", "126");
                }
            }
        });
        tvExchangeTip = (TextView) findViewById(R.id.tv_tip_02);
    }

    private void toActivityRecordActivity() {
        ActivityRecordActivity.startActivityRecordActivity(ExchangeReadLengthActivity.this);
    }

    @Override
    public void onLoginSuc(UserInfo2 userInfo2, int requestCode) {
        super.onLoginSuc(userInfo2, requestCode);
        if (userInfo2 != null) {
            if (requestCode == 30) {
                toActivityRecordActivity();
            }
            loadData(true, false);
        }
    }


    private void handleBack() {
        // From a push there is no app screen underneath, so the bookrack is opened before
        // finishing. Otherwise the page closes with the default transition.
        if (FROM_PUSH == mFrom) {
            BookRackActivity.gotoBookrackActivity(this, 8, false);
            finish();
        } else {
            finishWithDefaultAnim();
        }
        DataSend.sendLogPair("46", "97");
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * showloading controls the modal dialog, and showError picks between the full error layout and
     * a toast when there is no network or no data.
     */
    private void loadData(final boolean showloading, final boolean showError) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (showError) {
                showErrorLayout();
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastUtils.showToast(this, getString(com.evrovan.base.R.string.no_network_alert));
            }
            return;
        }
        // Stops here if the activity is already finishing, so no dialog is shown on a dead window.
        if (isFinishOrDestroy()) {
            return;
        }
        // 下拉刷新不显示dialog
        if (showloading) {
            mLoadingDialog = new ReaderLoadingDialog(this);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();
        }
        final long readMinutes = NovelUtils.getTodayReadMinutes();
        // When logged in and there are local minutes, the minutes are recorded first. The query
        // runs only inside that callback, so the totals it returns already include the upload. The
        // result of the record call itself is ignored.
        if (readMinutes > 0 && LoginManager.getInstance().isLoggedIn()) {
            CreditApi.recordReadLength(readMinutes, new CreditApi.ReadLengthCallback() {
                @Override
                public void onResult(ReadLengthInfo readLengthInfo) {
                    CreditApi.getReadLength(new CreditApi.ReadLengthQueryCallback() {
                        @Override
                        public void onResult(ReadLengthInfo readLengthInfo) {
                            updateLayoutAfterRefresh(readLengthInfo, showloading, showError);
                        }
                    });
                }
            });
        } else {
            CreditApi.getReadLength(new CreditApi.ReadLengthQueryCallback() {
                @Override
                public void onResult(ReadLengthInfo readLengthInfo) {
                    // When logged out, the server total is replaced with the local minutes. The
                    // catch lets a null result still reach updateLayoutAfterRefresh, which treats
                    // it as a failure.
                    try {
                        if (!LoginManager.getInstance().isLoggedIn()) {
                            readLengthInfo.setTotalDuration((int) readMinutes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateLayoutAfterRefresh(readLengthInfo, showloading, showError);
                }
            });
        }
    }

    /**
     * Both loading indicators are cleared first, whatever the outcome. This is why a
     * pull-to-refresh spinner always stops.
     */
    private void updateLayoutAfterRefresh(ReadLengthInfo readLengthInfo, boolean showloading, boolean showError) {
        hideLoadingDialog();
        hideRefreshingLayout();
        if (readLengthInfo == null) {
            // When showError is false, a null result leaves the previous content and
            // mReadLengthInfo as they were.
            if (showError) {
                showErrorLayout();
            }
        } else {
            mReadLengthInfo = readLengthInfo;
            mNetErrorLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
            // The page-shown event is logged only for loads that used both the dialog and the
            // error layout, that is the first load and the retry button.
            if (showError && showloading) {
                DataSend.sendLogPair("46", "83");
            }
            updateReadInfoUI();
        }
    }

    private void showErrorLayout() {
        mContentLayout.setVisibility(View.GONE);
        mNetErrorLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoadingDialog() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
                // Clearing the reference means the next dismiss attempt is a no-op. Each load that
                // shows the dialog creates a fresh one.
                mLoadingDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideRefreshingLayout() {
        // Stops the spinner only while the layout is actually on screen.
        if (mSwipeRefreshLayout != null
                && mSwipeRefreshLayout.isShown()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void updateReadInfoUI() {
        if (LoginManager.getInstance().isLoggedIn()) {
            SpannableString projectSpan = new SpannableString("\u672c\u5468\u9605\u8bfb" + mReadLengthInfo.getTotalDuration() + "\u5206\u949f");
            // The prefix literal is four characters and the suffix two, so indices 4 to length
            // minus 2 color exactly the minute number. For example, with 35 minutes the span
            // covers the two digits.
            projectSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.exchange_read_length_red_text)),
                    4, projectSpan.length() - 2,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvReadLength.setText(projectSpan);
            tvHavGetSodou.setText("\u5df2\u5151\u6362" + mReadLengthInfo.getSodouNum() + "\u4e66\u5238");
        } else {
            // When logged out, the local minutes are shown directly and the exchanged count is
            // fixed at zero.
            SpannableString projectSpan = new SpannableString("\u672c\u5468\u9605\u8bfb" + NovelUtils.getTodayReadMinutes() + "\u5206\u949f");
            projectSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.exchange_read_length_red_text)),
                    4, projectSpan.length() - 2,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvReadLength.setText(projectSpan);
            tvHavGetSodou.setText("\u5df2\u5151\u63620\u4e66\u5238");
        }

        // This must run before the button logic, because it computes hasGetLimitSodou and
        // needMoreReadLength.
        updateExchangeOptionLayout();

        if (LoginManager.getInstance().isLoggedIn()) {
            btToExchange.setEnabled(false);

            // For a logged-in user, the button stays disabled unless every stage has been received
            // or the first unreceived stage is already reached. Example: total 40 with stages 10
            // (received), 30 and 60 gives needMoreReadLength -10, so the button is enabled.
            if (hasGetLimitSodou) {
                btToExchange.setText("\u5df2\u5151\u6362\u5168\u90e8\u4e66\u5238");
            } else if (needMoreReadLength > 0) {
                btToExchange.setText("\u8fd8\u9700\u9605\u8bfb" + needMoreReadLength + "\u5206\u949f");
            } else {
                btToExchange.setText("\u4e00\u952e\u5151\u6362\u5168\u90e8\u4e66\u5238");
                btToExchange.setEnabled(true);
            }
        } else {
            // When logged out, the button is always enabled, and a tap leads to login through
            // toExchangeReadLength.
            btToExchange.setEnabled(true);
            btToExchange.setText("\u7acb\u5373\u767b\u5f55\u9886\u53d6\u5956\u52b1");
        }

        // The tip text ends with the weekly limit from the server.
        tvExchangeTip.setText("2 \u4e3a\u4e86\u8ba9\u5c0f\u4f19\u4f34\u4eec\u83b7\u5f97\u66f4\u52a0\u4fbf\u6377\u6109\u5feb\u7684\u5151\u6362\u4f53\u9a8c\uff0c\u6211\u4eec\u8c03\u6574\u4e86\u9605\u8bfb\u65f6\u957f\u5151\u6362\u4e66\u5238\u7684\u5f62\u5f0f\uff0c\u4f46\u4fdd\u8bc1\u6bcf\u5468\u4ecd\u7136\u53ef\u4ee5\u6700\u9ad8\u5151\u6362"
                + mReadLengthInfo.getSodouLimit() + "\u4e66\u5238");
    }

    private void updateExchangeOptionLayout() {
        // The shared fields are reset so that the values from a previous refresh don't leak into
        // this one.
        needMoreReadLength = -1;
        hasGetLimitSodou = true;
        optionSplitIndex = 0;
        exchangeOptionContainer.removeAllViews();

        mExchangeOptionList = mReadLengthInfo.getStages();
        if (!ListUtils2.isEmpty(mExchangeOptionList)) {
            int size = mExchangeOptionList.size();
            // 最后一行是反向行且不满时补满一整行
            if (size / MAX_EXCHANGE_OPTION_CULMN % 2 == 1 && size % 3 != 0) {
                size = (size / MAX_EXCHANGE_OPTION_CULMN + 1) * MAX_EXCHANGE_OPTION_CULMN;
            }
            // Some positions may be padding cells beyond the real list. getExchangeOptionView
            // handles those as invisible placeholders.
            for (int i = 0; i < size; i++) {
                View childView = getExchangeOptionView(i);
                exchangeOptionContainer.addView(childView);
            }
            // The drawable gets the real option count, not the padded size, along with the split
            // index computed during the loop above.
            exchangeOptionContainer.setBackgroundDrawable(new ReadLengthDrawable(getApplicationContext(), view, mExchangeOptionList.size(), optionSplitIndex));
            exchangeOptionContainer.setVisibility(View.VISIBLE);
        } else {
            exchangeOptionContainer.setVisibility(View.GONE);
        }
    }

    private View getExchangeOptionView(int i) {
        int index = 0;
        ReadLengthInfo.ReadLengthExchangeOption child = null;
        // This is called with the display position used as a list index, and positions run 0 to
        // size minus 1. So the status walk covers the options in list order even though reversed
        // rows show them right to left.
        caculateNeedReadLength(i);
        // 如果是反列
        int row = i / MAX_EXCHANGE_OPTION_CULMN;
        int col = i % MAX_EXCHANGE_OPTION_CULMN;
        // In odd rows the column is mirrored. Example: position 3 (row 1, column 0) maps to index
        // 3 + 3 - 1 - 0 = 5.
        if (row % 2 == 1) {
            // 显示的是从左到右的第i个位置，实际上是从右到左的第i个位置
            int realI = row * MAX_EXCHANGE_OPTION_CULMN + MAX_EXCHANGE_OPTION_CULMN - 1 - col;
            index = realI;
            if (index < mExchangeOptionList.size()) {
                child = mExchangeOptionList.get(index);
            }
        } else {
            // 正向正常按顺序取即可
            index = i;
            if (index < mExchangeOptionList.size()) {
                child = mExchangeOptionList.get(index);
            }
        }

        // The view is inflated without a parent, so explicit FlowLayout params are set below.
        View childView = LayoutInflater.from(this).inflate(R.layout.item_exchange_read_length_option, null);

        // INVISIBLE rather than GONE keeps the padding cell's space, so the reversed row stays
        // right-aligned.
        if (index >= mExchangeOptionList.size()) {
            childView.setVisibility(View.INVISIBLE);
        }

        int singleItemWidth = (int) (ScreenUtils.getScreenWidth() / (float) MAX_EXCHANGE_OPTION_CULMN);
        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(singleItemWidth, FlowLayout.LayoutParams.WRAP_CONTENT);

        if (i % MAX_EXCHANGE_OPTION_CULMN != MAX_EXCHANGE_OPTION_CULMN - 1) {
            lp.setMargins(0, ScreenUtils.dipToPx(17), 0, ScreenUtils.dipToPx(17));
        } else {
            lp.setMargins(0, ScreenUtils.dipToPx(17), 0, ScreenUtils.dipToPx(17));
        }
        childView.setLayoutParams(lp);
        // Padding cells have no option and stay blank.
        if (child != null) {
            ((TextView) childView.findViewById(R.id.tv_option_sodou)).setText(child.getSodou() + "");
            ((TextView) childView.findViewById(R.id.tv_exchange_length)).setText(child.getStage() + "\u5206\u949f");
            // 已领取的书券增加勾号
            ImageView imageView = (ImageView) childView.findViewById(R.id.iv_sodou_has_get);
            if (view == null) {
                view = imageView;
            }
            LinearLayout linearLayout = ((LinearLayout) childView.findViewById(R.id.ll_exchange_option));
            // Each option starts disabled and is enabled only when it has been received or its
            // threshold is at or below the total minutes. Received options also show the check
            // image.
            enableOptionLayout(false, linearLayout);
            if (!child.isIs_rec()) {
                // 阅读时长是否够了
                if (child.getStage() - mReadLengthInfo.getTotalDuration() <= 0) {
                    enableOptionLayout(true, linearLayout);
                }
            } else {
                // 已经领取的，则改为打√
                enableOptionLayout(true, linearLayout);
                imageView.setImageResource(R.drawable.exchange_sodou_has_get);
            }
        }
        return childView;
    }

    /**
     * Walks the options in list order and keeps state across calls. Received options always move
     * the split index. After the first unreceived option, later unreceived options move it only if
     * the first one was reachable and they are reachable too. Example: total 40 with stages 10
     * (received), 30 and 60 gives a split index of 1.
     */
    private void caculateNeedReadLength(int i) {
        if (i < mExchangeOptionList.size()) {
            ReadLengthInfo.ReadLengthExchangeOption option = mExchangeOptionList.get(i);
            if (!option.isIs_rec()) {
                // 判断阅读时长是否够了
                // 第一个未领取的金额
                if (hasGetLimitSodou) {
                    // Only the first unreceived option sets needMoreReadLength, which is what the
                    // button text reports.
                    hasGetLimitSodou = false;
                    needMoreReadLength = option.getStage() - mReadLengthInfo.getTotalDuration();
                    if (needMoreReadLength <= 0) {
                        optionSplitIndex = i;
                    }
                } else {
                    if (needMoreReadLength <= 0 && option.getStage() - mReadLengthInfo.getTotalDuration() <= 0) {
                        optionSplitIndex = i;
                    }
                }
            } else {
                // 已领取
                optionSplitIndex = i;
            }
        }
    }

    /**
     * Applies the enabled state to the group and recursively to every descendant, so nested labels
     * grey out together.
     */
    private void enableOptionLayout(boolean enable, ViewGroup viewGroup) {
        viewGroup.setEnabled(enable);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                enableOptionLayout(enable, (ViewGroup) child);
            }
        }
    }

    private void toExchangeReadLength() {
        // 未登陆跳转到登陆
        // 如果已登陆则兑换
        if (!LoginManager.getInstance().isLoggedIn()) {
            login();
        } else {
            try {
                // A missing or empty stage list gets the same failure toast, and no request is
                // sent.
                if (mReadLengthInfo == null) {
                    ToastUtils.showToast(this, "\u9886\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u6765\u8bd5\u8bd5\u54e6");
                } else if (ListUtils2.isEmpty(mReadLengthInfo.getStages())) {
                    ToastUtils.showToast(this, "\u9886\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u6765\u8bd5\u8bd5\u54e6");
                } else {
                    // The flag is cleared only inside the callback. Until the callback runs, the
                    // button click handler does nothing.
                    isExchangeLength = true;
                    CreditApi.exchangeReadLength(new CreditApi.ReadLengthExchangeCallback() {
                        @Override
                        public void onResult(Integer result) {
                            handleExchangeResult(result);
                            isExchangeLength = false;
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    private void handleExchangeResult(Integer result) {
        // Result 0 means success. Any other value shows the failure toast and logs the failure
        // event.
        if (result == 0) {
            // 兑换成功提示弹窗
            loadData(false, true);
            showExchangeSuccDialog();
        } else {
            ToastUtils.showToast(this, "\u9886\u53d6\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u6765\u8bd5\u8bd5\u54e6");
            DataSend.sendLogPair("46", "92");
        }
    }

    private void login() {
        LoginManager.getInstance().loginFromActivity(this, 23);
    }

    private void showExchangeSuccDialog() {
        if (!isFinishOrDestroy()) {
            // The dialog and its listener are created once and reused for later successes.
            if (mExchangeReadLengthDialog == null) {
                mExchangeReadLengthDialog = new ExchangeReadLengthDialog(this);
                mExchangeReadLengthDialog.setDialogCallback(new DialogActionListener() {
                    @Override
                    public void onNegativeButtonClick() {
                        mExchangeReadLengthDialog.dismiss();
                        DataSend.sendLogPair("46", "88");
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onPositiveButtonClick() {
                        // Confirming in the dialog closes both the dialog and this page, while the
                        // negative button only dismisses the dialog.
                        mExchangeReadLengthDialog.dismiss();
                        finish();
                        DataSend.sendLogPair("46", "87");

                    }
                });
            }
            // The finishing state is checked again just before show, so a dialog is never attached
            // to a window that is closing.
            if (!isFinishOrDestroy()) {
                mExchangeReadLengthDialog.show();
            }
        }
    }

}
