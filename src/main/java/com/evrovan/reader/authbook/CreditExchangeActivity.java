/*
 * Lets a logged-in reader turn credits into vouchers at a rate the server supplies. Each onResume
 * runs getExchangeSodouInfo, which fills the balance, daily-quota and rate fields. showSuccView
 * renders those fields, and the input watcher checks every typed amount against them. Pressing
 * exchange saves the auto-exchange choice, initialises the pay SDK through NovelPayUtils and only
 * then calls toExchange, whose success path fetches the info again. A status of 2 from the info
 * call, or a failed SDK init, opens the login dialog; the sodou and voucher counts can also be
 * fetched on demand while sodouSum is still -1.
 */
package com.evrovan.reader.authbook;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovan.activity.src.binding.ActivityCreditExchangeBinding;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.LoginObservableActivity;
import com.evrovan.credit.CreditApi;
import com.evrovan.credit.CreditCenterActivity;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.bean.ExchangeSodouInfo;
import com.evrovan.reader.bean.NovelSodouBean;
import com.evrovan.share.LoginManager;
import com.evrovan.share.UserInfo2;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.KeyboardUtils;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;
import com.taltevel.common.imagecache.ImageCache;

import java.util.ArrayList;

public class CreditExchangeActivity extends LoginObservableActivity {

    /**
     * Credits the user may still exchange today, taken from the server's remaining quota; 0 makes
     * the exchange-all button show a daily-limit toast instead of filling the input.
     */
    private int maxExchangeCredits;
    /**
     * Vouchers per credit; stays 1 until the info call replaces it, so with a rate of 10 an input
     * of 5 shows 50 in the tip.
     */
    private int exchangeRate = 1;
    /**
     * -1 marks a value not yet loaded; for sodouSum, updateSodouUi and toGetSodouNum read -1 as
     * unknown and offer the fetch button instead of the counts.
     */
    private int creditSum = -1;
    private int sodouSum = -1;
    private int voucherSum = -1;
    /**
     * Last amount the watcher parsed, which the exchange button sends; it is written only when the
     * text parses as an int, and the button is disabled whenever the box is empty or not positive.
     */
    private int inputExchangeCreditNum = 0;

    private ActivityCreditExchangeBinding binding;
    public String TAG = "CreditExchangeActivity";

    /**
     * Failure codes toExchange receives from CreditApi in place of a voucher count; -8 and -10
     * lead to the same daily-limit toast.
     */
    public static final int NO_ENOUGH_CREDITS = -6;
    public static final int EXCEED_MAX_LEVEL = -8;
    public static final int EXCEED_TODAY_EXCHANGE_MAX_LEVEL = -10;

    /**
     * Origin codes passed through KEY_FROM; only FROM_CREDIT_CENTER is tested, making the
     * top-right button close this screen instead of opening the credit centre again.
     */
    public static final int FROM_UNKNOWN = 0;

    public static final int FROM_CREDIT_CENTER = 1;

    public static final int FROM_SIGN_PAGE_H5 = 2;

    private int mFrom = FROM_UNKNOWN;

    private static final String KEY_FROM = "key_from";

    /**
     * From a BaseActivity the screen slides in from the right; any other Context gets
     * FLAG_ACTIVITY_NEW_TASK, because Android requires a new task when starting an activity
     * outside an activity context.
     */
    public static void startAct(Context context , int from){
        Intent intent = new Intent(context,CreditExchangeActivity.class);
        intent.putExtra(KEY_FROM,from);
        if(context instanceof BaseActivity){
            BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.startActivity(intent);
            baseActivity.overridePendingTransition(R.anim.activity_in_from_right
                    ,R.anim.no_move);
        }else{
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * True when onCheckAutoExchange ran since the last reset; initUI and exchangeCredits clear it,
     * so the auto-exchange event is logged only when the user touched the checkbox before pressing
     * exchange.
     */
    private boolean isUserClickAutoExchange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_credit_exchange);
        // Keeps the keyboard closed on entry even though the amount field can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        DataSend.sendLogPair("62", "8");
        mFrom = getIntent().getIntExtra(KEY_FROM,FROM_UNKNOWN);
        initUI();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on every resume, so balances are current after coming back from login or another
        // screen.
        getExchangeSodouInfo();
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        // The immersion bar may not exist, so styling runs only when the base class created it.
        if (mImmersionBar != null) {
            mImmersionBar.fitsSystemWindows(false).statusBarDarkFont(false).keyboardEnable(true).transparentStatusBar().init();
        }
    }


    /**
     * Without network it shows the error view at once and makes no request. A body with status 2
     * opens the login dialog and leaves the views as they are; a missing body or missing result
     * shows the error view.
     */
    private void getExchangeSodouInfo(){
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(SogouApplication.getInstance(),getString(R.string.network_error_please_retry),Toast.LENGTH_SHORT);
            showErrorView();
        }else{
            ServiceLocator.getNetworkClient().exchangeSodou(this, LoginManager.getInstance().getUserId(), "", LoginManager.getInstance().getSgid(), new ResponseCallback<ExchangeSodouInfo>() {
                @Override
                public void onResponse(HttpResponse2<ExchangeSodouInfo> response) {
                    if(response.getBody() != null){
                        ExchangeSodouInfo info = response.getBody();
                        if(info.getStatus() == 2){
                            login();
                        }else if(info.getResult() != null){
                            ExchangeSodouInfo.ResultBean result = info.getResult();
                            // These values overwrite the placeholder fields before showSuccView
                            // reads them, so the view never renders a half-updated set.
                            maxExchangeCredits = result.getSodou_exchange_remian_quota();
                            creditSum = result.getCurrent_credits();
                            sodouSum = result.getCurrent_sodou();
                            voucherSum = result.getCurrent_voucher();
                            exchangeRate = result.getSodou_exchange_rate();
                            showSuccView();
                        }else{
                            showErrorView();
                        }
                    }else{
                        showErrorView();
                    }
                }
            });
        }
    }

    /**
     * Hides the content and shows the error panel, checking the network again to pick the message;
     * its refresh button repeats the same fetch.
     */
    private void showErrorView(){
        binding.errorView.setVisibility(View.VISIBLE);
        binding.contentLayout.setVisibility(View.GONE);
        if (!NetworkUtils.isNetworkAvailable(this)){
            TextView errorText = (TextView) binding.errorView.findViewById(R.id.tv_error_des);
            errorText.setText(R.string.network_error_please_retry);
        }else{
            TextView errorText = (TextView) binding.errorView.findViewById(R.id.tv_error_des);
            errorText.setText("数据获取失败，请重试~");
        }
        View refresh = binding.errorView.findViewById(R.id.no_net_refresh);
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getExchangeSodouInfo();
            }
        });
    }

    private void showSuccView(){
        binding.errorView.setVisibility(View.GONE);
        binding.contentLayout.setVisibility(View.VISIBLE);
        binding.sodouShuquanInExchange.creditSumText.setText(creditSum + "");
        binding.todayLeftCanCredit.setText("今日剩余兑换额:" + maxExchangeCredits + "积分");
        // Clearing the input runs the watcher's empty branch, which blanks the tip and disables
        // the exchange button, so an amount typed before a refresh is never sent with stale
        // balances.
        binding.inputExchangeNum.setText("");
        binding.sodouExchangeRate.setText("1积分=" + exchangeRate + "书券");
        updateSodouUi();
    }

    private void initUI() {
        binding.inputExchangeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cursor is only made visible on a tap here or by the exchange-all button.
                binding.inputExchangeNum.setCursorVisible(true);
            }
        });
        binding.inputExchangeNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            // Checks the balance first and the daily quota second. With 300 credits, a quota of
            // 200 and rate 10: 350 gives the not-enough-credits tip, 250 gives the over-quota tip,
            // 150 enables the button and shows 1500 vouchers. 0 disables the button with an empty
            // tip. Text too long for an int makes parseInt throw, which is caught and printed,
            // leaving the button and tip unchanged.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String inputExchangeNum = s.toString();
                    if (!TextUtils.isEmpty(inputExchangeNum)) {
                        int exchangeNum = Integer.parseInt(inputExchangeNum);
                        inputExchangeCreditNum = exchangeNum;
                        if (exchangeNum > 0) {
                            if (exchangeNum > creditSum) {
                                binding.exchangeButton.setEnabled(false);
                                binding.exchangeTips.setText("积分不足，无法兑换");
                                binding.exchangeTips.setTextColor(Color.parseColor("#ff6f07"));
                            } else {
                                if (exchangeNum > maxExchangeCredits) {
                                    binding.exchangeButton.setEnabled(false);
                                    binding.exchangeTips.setText("超过今日可兑换额度，无法兑换");
                                    binding.exchangeTips.setTextColor(Color.parseColor("#ff6f07"));
                                } else {
                                    binding.exchangeButton.setEnabled(true);
                                    binding.exchangeTips.setText("可兑换" + exchangeNum * exchangeRate + "书券");
                                    binding.exchangeTips.setTextColor(Color.parseColor("#999999"));
                                }
                            }
                        } else {
                            binding.exchangeButton.setEnabled(false);
                            binding.exchangeTips.setText("");
                            binding.exchangeTips.setTextColor(Color.parseColor("#ff6f07"));
                        }
                    } else {
                        binding.exchangeTips.setText("");
                        binding.exchangeButton.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Moves the cursor to the end after every edit, including text set by the
                // exchange-all button.
                binding.inputExchangeNum.setSelection(s.length());
            }
        });
        // Long press is off and onCreateActionMode returns false, which cancels the selection
        // action mode, so the field shows no copy or paste menu.
        binding.inputExchangeNum.setLongClickable(false);
        binding.inputExchangeNum.setCustomSelectionActionModeCallback(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        binding.exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("62", "9");
                exchangeCredits(inputExchangeCreditNum);
            }
        });
        // Opens the credit centre; when this screen was opened from there, it closes instead so no
        // second copy is stacked.
        binding.rightButtonBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("62", "10");
                if(mFrom == FROM_CREDIT_CENTER){
                    finishWithDefaultAnim();
                }else {
                    CreditCenterActivity.gotoCreditCenter(CreditExchangeActivity.this, "from_credit_exchange");
                }
            }
        });
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Applies the stored preference before the change listener is attached, so the listener
        // does not fire; the flag is then cleared because a restored value is not a user choice.
        onCheckAutoExchange(ReaderPrefs.isAutoExchangeSodou());
        isUserClickAutoExchange = false;

        // The checkbox and its label are shown only when credit exchange is enabled in
        // NovelInfoDataManager.
        if(NovelInfoDataManager.isExchangeCreditsEnabled()){
            binding.autoExchangeSodouCheck.setVisibility(View.VISIBLE);
            binding.autoExchangeSodouDes.setVisibility(View.VISIBLE);
        }else {
            binding.autoExchangeSodouCheck.setVisibility(View.GONE);
            binding.autoExchangeSodouDes.setVisibility(View.GONE);
        }

        binding.autoExchangeSodouCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onCheckAutoExchange(isChecked);
            }
        });

        // Tapping the label toggles the box; setChecked then fires the change listener, which
        // calls onCheckAutoExchange again with the same value and changes nothing further.
        binding.autoExchangeSodouDes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckAutoExchange(!binding.autoExchangeSodouCheck.isChecked());
            }
        });

        // Both fetch buttons lead to the same request, which toGetSodouNum skips once the counts
        // are known.
        binding.sodouShuquanInExchange.sodouGetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGetSodouNum();
            }
        });
        binding.sodouShuquanInExchange.sodouGetButtonAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGetSodouNum();
            }
        });

        binding.exchangeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the input with the smaller of balance and quota, e.g. 300 credits with a
                // quota of 200 gives 200; the watcher then validates it and enables the button.
                if(maxExchangeCredits == 0){ //如果今天已经无法兑换
                    ToastUtils.showToast(SogouApplication.getInstance(),"今日已达兑换上限");
                }else {
                    if (!binding.inputExchangeNum.isCursorVisible()) {
                        binding.inputExchangeNum.setCursorVisible(true);
                    }
                    binding.inputExchangeNum.setText((creditSum < maxExchangeCredits ? creditSum : maxExchangeCredits) + "");
                }
                DataSend.sendLogPair("62","32");
            }
        });

        initRecommandBookUI();
    }

    /**
     * Keeps the checkbox and label colour in step and marks the choice as user-made; initUI clears
     * that mark after its initial call.
     */
    private void onCheckAutoExchange(boolean isCheck){
        binding.autoExchangeSodouCheck.setChecked(isCheck);
        if(isCheck){
            binding.autoExchangeSodouDes.setTextColor(Color.parseColor("#ff6f07"));
        }else {
            binding.autoExchangeSodouDes.setTextColor(Color.parseColor("#999999"));
        }
        isUserClickAutoExchange = true;
    }

    @Override
    public void onBackPressed() {
        // Closes the keyboard first so it does not linger over the previous screen.
        KeyboardUtils.hideKeyboard(this);
        finishWithDefaultAnim();
    }

    /**
     * Fills three fixed slots from the recommended list. A null list, fewer than three books or
     * any exception only hides the recommendation title. Each cover opens its book's url in the
     * novel web view; only the middle cover also logs a click event.
     */
    private void initRecommandBookUI() {
        try {
            final ArrayList<NovelInfoDataManager.RecommendBookItem> books = NovelInfoDataManager.getInstance().getRecommendBooks();
            if(books == null || books.size() < 3){
                hideRecommendLayout();
                return;
            }
            // Longer lists are cut to the first three; the size check above ensures the first
            // three exist.
            for(int i=0; i<books.size() && i<3; i++){
                final NovelInfoDataManager.RecommendBookItem book = books.get(i);
                switch (i){
                    case 0:{
                        // Without an icon url the image view is reset, so no earlier picture stays
                        // in the slot.
                        if(!TextUtils.isEmpty(book.icon_url)) {
                            ImageCache.create(book.icon_url).into(binding.leftRecommandBookCover);
                        }else{
                            ImageCache.reset(binding.leftRecommandBookCover);
                        }
                        binding.leftRecommandBookName.setText(book.title);
                        binding.leftRecommandBookAuthor.setText(book.author);
                        binding.leftRecommandBookCover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NovelWebViewActivity.startNovelWebViewActivity(CreditExchangeActivity.this, book.url,0);
                            }
                        });
                        break;
                    }
                    case 1:{
                        if(!TextUtils.isEmpty(book.icon_url)) {
                            ImageCache.create(book.icon_url).into(binding.middleRecommandBookCover);
                        }else{
                            ImageCache.reset(binding.middleRecommandBookCover);
                        }
                        binding.middleRecommandBookName.setText(book.title);
                        binding.middleRecommandBookAuthor.setText(book.author);
                        binding.middleRecommandBookCover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NovelWebViewActivity.startNovelWebViewActivity(CreditExchangeActivity.this, book.url,0);
                                DataSend.sendLogPair("62","34");
                            }
                        });
                        break;
                    }
                    case 2:{
                        if(!TextUtils.isEmpty(book.icon_url)) {
                            ImageCache.create(book.icon_url).into(binding.rightRecommandBookCover);
                        }else{
                            ImageCache.reset(binding.rightRecommandBookCover);
                        }
                        binding.rightRecommandBookName.setText(book.title);
                        binding.rightRecommandBookAuthor.setText(book.author);
                        binding.rightRecommandBookCover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NovelWebViewActivity.startNovelWebViewActivity(CreditExchangeActivity.this, book.url,0);
                            }
                        });
                        break;
                    }
                }
            }

        } catch (Exception e) {
            hideRecommendLayout();
            e.printStackTrace();
        }
    }

    private void hideRecommendLayout(){
        binding.recommandTitle.setVisibility(View.GONE);
    }

    /**
     * -1 means the counts are unknown: the row is hidden and the fetch button shown; otherwise the
     * sodou and voucher counts are shown and the button hidden.
     */
    private void updateSodouUi(){
        if(sodouSum == -1){
            binding.sodouShuquanInExchange.sodouRow.setVisibility(View.GONE);
            binding.sodouShuquanInExchange.sodouGetButton.setVisibility(View.VISIBLE);
        }else {
            binding.sodouShuquanInExchange.sodouRow.setVisibility(View.VISIBLE);
            binding.sodouShuquanInExchange.sodouCountText.setText(sodouSum + "");
            binding.sodouShuquanInExchange.voucherCountText.setText(voucherSum + "");
            binding.sodouShuquanInExchange.sodouGetButton.setVisibility(View.GONE);
        }
    }

    /**
     * Requests counts only while sodouSum is still -1, so taps after a load do nothing. onFailure
     * does nothing, so the fetch button stays visible for another try.
     */
    private void toGetSodouNum(){
        if(sodouSum == -1) {
            ServiceLocator.getNetworkClient().fetchSodouBean(this, LoginManager.getInstance().getUserId(), "", LoginManager.getInstance().getSgid(), new ParsedCallback<NovelSodouBean>() {

                @Override
                public void parseInBackground(HttpResponse2<NovelSodouBean> response) {

                }

                @Override
                public void onSuccess(HttpResponse2<NovelSodouBean> response) {
                    sodouSum = response.getBody().getMoney();
                    voucherSum = response.getBody().getVoucher();
                    updateSodouUi();

                }

                @Override
                public void onFailure(HttpResponse2<NovelSodouBean> response) {

                }


            });
        }
    }

    /**
     * Saves the checkbox state on every press, even when the network check then fails. The button
     * stays unclickable from just before SDK init until init fails or toExchange gets a result,
     * which blocks repeated presses during the request.
     */
    private void exchangeCredits(final int num) {
        ReaderPrefs.getInstance().putBoolean("is_auto_exchange_sodou",binding.autoExchangeSodouCheck.isChecked());
        if(isUserClickAutoExchange && binding.autoExchangeSodouCheck.isChecked()){
            DataSend.sendLogPair("62","31");
        }
        isUserClickAutoExchange = false;

       if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(SogouApplication.getInstance(),getString(R.string.network_error_please_retry),Toast.LENGTH_SHORT);
            return;
       }
       binding.exchangeButton.setClickable(false);
        //初始化阅读器计费SDK
        NovelPayUtils.initPaySdk(new PayInitCallback() {
            @Override
            public void onReady() {
                if (DebugLog.debugEnabled) {
                    DebugLog.d(TAG, "exchangeCredits init onSuccess: ");
                }
                // The exchange request is sent only after the pay SDK reports it is ready.
                toExchange(num);
            }

            @Override
            public void onNetworkError() {
                ToastUtils.showToast(SogouApplication.getInstance(),"兑换失败，请重试");
                binding.exchangeButton.setClickable(true);
            }

            @Override
            public void onNeedLogin() {
                // Needing login and a general init failure both open the login dialog and make the
                // button clickable again.
                login();
                binding.exchangeButton.setClickable(true);
            }

            @Override
            public void onFailed() {
                login();
                binding.exchangeButton.setClickable(true);
            }
        });
    }

    /**
     * On success, sodou holds the vouchers received; on failure it holds one of the codes above,
     * and any other value gets a generic error toast. Success also fetches the info again, which
     * updates balances and clears the input, and increments the stored exchange count.
     */
    private void toExchange(int num){
        CreditApi.exchangeSodou(LoginManager.getInstance().getSgid(), num, new CreditApi.SodouExchangeCallback() {
            @Override
            public void onResult(boolean success, int sodou) {
                binding.exchangeButton.setClickable(true);
                if (!success) {
                    switch (sodou){
                        case EXCEED_TODAY_EXCHANGE_MAX_LEVEL:
                        case EXCEED_MAX_LEVEL:{
                            ToastUtils.showToast(SogouApplication.getInstance(),"超过今日可兑换额度，无法兑换");
                            DataSend.sendLogPair("62","33");
                            break;
                        }
                        case NO_ENOUGH_CREDITS:{
                            ToastUtils.showToast(SogouApplication.getInstance(),"积分不足，无法兑换");
                            break;
                        }
                        default:{
                            ToastUtils.showToast(SogouApplication.getInstance(),"Oops~出错啦，请稍后重试~");
                            break;
                        }
                    }
                } else {
                    KeyboardUtils.hideKeyboard(CreditExchangeActivity.this);
                    ToastUtils.showToast(SogouApplication.getInstance(),"成功兑换" + sodou + "书券");
                    getExchangeSodouInfo();
                    ReaderPrefs.increaseSodouExchangeCount(); //记录兑换次数
                }
            }
        });
    }

    @Override
    protected boolean needObserveLoginState() {
        // Login changes are ignored by default; login() calls enableLoginObserver only when this
        // screen itself asks the user to sign in.
        return false;
    }

    private void login() {
        enableLoginObserver();
        LoginManager.getInstance().showReaderDialog(this);
    }

    @Override
    public void onLoginSuc(UserInfo2 userInfo2, int eventId) {
        super.onLoginSuc(userInfo2, eventId);
    }
}
