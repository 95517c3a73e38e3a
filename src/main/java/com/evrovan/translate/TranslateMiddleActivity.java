/*
 * Hosts a translation search screen: an input box, a source/target language selector and three
 * fragments that take turns in one container (a home fragment, a suggestion list and a translation
 * result). Text changes drive the switching: empty text shows the home fragment, while typed text
 * shows suggestions and fetches them. A search key press, a refresh, a language change or a launch
 * with a clip shows the result fragment and asks it to translate. The chosen languages live in the
 * static toBean and formBean fields of TranslateHomeActivity, which this screen reads and
 * overwrites. When there is no network, a view inflated from a ViewStub is shown, and its buttons
 * route back to onClick.
 */
package com.evrovan.translate;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.profile.DisclaimerActivity;
import com.evrovan.translate.data.CountryListResultBean;
import com.evrovan.translate.fragment.TranslateSearchFragment;
import com.evrovan.translate.fragment.TranslateSearchResultFragment;
import com.evrovan.translate.fragment.TranslateSuggestFragment;
import com.evrovan.translate.view.RadioSelectView;
import com.evrovan.webview.R;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

/**
 * Serves as its own listener for the input box (text, focus and editor action), for clicks on the
 * title, cancel and error buttons, and for callbacks from the RadioSelectView.
 */
public class TranslateMiddleActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener, RadioSelectView.RadioSelectListener {
    /**
     * Intent extra keys: startAct writes them and initView reads them. WEBVIEW_TAB defaults to -1
     * when absent.
     */
    public static final String CLIP_CONTENT = "clip_content";
    public static final String IS_SHOW_RESULT = "is_show_translate_result";
    public static final String BACK_ANIMATION = "back_animation";
    public static final String WEBVIEW_TAB = "webview_tab";
    public static final String SOURCE_LANGUAGE = "source_language";
    public static final String TO_LANGUAGE = "to_language";
    public ImageView ivCancle;
    public EditText etSearch;
    public View ivTitle;
    public View parent;
    public TranslateSuggestFragment mSuggestFragment;
    public TranslateSearchFragment mTranslateSearchFragment;
    public TranslateSearchResultFragment mResultFragment;
    /**
     * isShowKeyword is true unless the screen was launched to show a result, and it is cleared
     * after the keyboard is shown once.
     */
    public boolean isShowKeyword, isBackRight;
    public View netErrorController;
    public View errorPage;
    public RadioSelectView mRadioSelectView;
    /**
     * Set by requestTranslateResult just before it writes the keyword into etSearch, so the
     * onTextChanged that follows skips the suggestion request; cleared after one non-empty text
     * change.
     */
    public boolean isResult;
    public View line;
    /**
     * The last text sent for translation, reused by the refresh button and by language changes.
     */
    public String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        setContentView(R.layout.activity_translate_middle);
        initView();
    }


    private void initView() {
        line = findViewById(com.video.R.id.line1);
        parent = findViewById(com.video.R.id.parent);

        ivCancle = ((ImageView) findViewById(R.id.iv_cancel));
        ivCancle.setOnClickListener(this);

        ivTitle = findViewById(R.id.iv_title);
        ivTitle.setOnClickListener(this);

        etSearch = (EditText) findViewById(R.id.et_search);
        // Lets the query wrap onto several lines, with the box's height capped at 150 dp.
        etSearch.setHorizontallyScrolling(false);
        etSearch.setMaxHeight(ScreenUtils.dp2px(150.0F));
        etSearch.addTextChangedListener(this);
        etSearch.setOnEditorActionListener(this);
        etSearch.setOnFocusChangeListener(this);
        mRadioSelectView = (RadioSelectView) findViewById(R.id.radio_select_view);
        mRadioSelectView.setOnRadioSelectClick(this);
        mRadioSelectView.setRadioGroupBg(R.color.tranlate_title_bg);
        // Reads the static language beans, so they must be non-null before this screen starts.
        changeSelectText();

        // Must run before setClip and setTab below, because both calls go through the fragment
        // fields it assigns.
        setFragment();
        final String clipContent = getIntent().getStringExtra(CLIP_CONTENT);
        if (!TextUtils.isEmpty(clipContent)) {
            mTranslateSearchFragment.setClip(clipContent);
        }

        int tab = getIntent().getIntExtra(WEBVIEW_TAB, -1);
        mResultFragment.setTab(tab);

        final Intent intent = getIntent();
        isBackRight = intent.getBooleanExtra(BACK_ANIMATION, false);
        isShowKeyword = !intent.getBooleanExtra(IS_SHOW_RESULT, false);
        // Posted after showHomeFragment's own posted runnable, so the main looper runs the home
        // transaction first and the result fragment replaces it afterwards.
        if (intent.getBooleanExtra(IS_SHOW_RESULT, false)) {
            etSearch.post(new Runnable() {
                @Override
                public void run() {
                    String toLang = intent.getStringExtra(TO_LANGUAGE);
                    String fromLang = intent.getStringExtra(SOURCE_LANGUAGE);
                    // Empty extras fall back to the current static selection; startAct always
                    // fills both with defaults, so only other launchers reach the fallback.
                    toLang = TextUtils.isEmpty(toLang) ? TranslateHomeActivity.toBean.lang : toLang;
                    fromLang = TextUtils.isEmpty(fromLang) ? TranslateHomeActivity.formBean.lang : fromLang;
                    requestTranslateResult(clipContent, true, toLang, fromLang);
                }
            });
        }
        // After 100 ms, shows the keyboard only if isShowKeyword is still set, then clears the
        // flag so it is not shown again.
        etSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowKeyword) {
                    showKeyboard(true);
                    isShowKeyword = false;
                }
            }
        }, 100);

    }

    private void changeSelectText() {
        mRadioSelectView.setToText(TranslateHomeActivity.toBean.getText());
        mRadioSelectView.setFromText(TranslateHomeActivity.formBean.getText());
    }

    /**
     * Reuses fragments the manager already holds under their class-name tags, such as after
     * recreation, and creates new ones otherwise. These tags must match the ones used in the add
     * calls below.
     */
    private void setFragment() {
        FragmentManager manager = getFragmentManager();
        mTranslateSearchFragment = (TranslateSearchFragment) manager.findFragmentByTag(TranslateSearchFragment.class.getName());
        if (mTranslateSearchFragment == null) {
            mTranslateSearchFragment = new TranslateSearchFragment();
        }
        mSuggestFragment = (TranslateSuggestFragment) manager.findFragmentByTag(TranslateSuggestFragment.class.getName());
        if (mSuggestFragment == null) {
            mSuggestFragment = new TranslateSuggestFragment();
        }
        mResultFragment = (TranslateSearchResultFragment) manager.findFragmentByTag(TranslateSearchResultFragment.class.getName());
        if (mResultFragment == null) {
            mResultFragment = new TranslateSearchResultFragment();
        }
        FragmentTransaction transaction = manager.beginTransaction();
        showHomeFragment(transaction);
    }

    /**
     * Builds and commits the transaction inside a posted runnable, so the swap happens later on
     * the main thread, while the divider line changes at once. A transaction can be committed only
     * once, so each caller passes a fresh beginTransaction.
     */
    public void showHomeFragment(final FragmentTransaction transaction) {
        etSearch.post(new Runnable() {
            @Override
            public void run() {
                // Any Throwable from the commit is printed rather than thrown.
                try {
                    if (!mTranslateSearchFragment.isAdded()) {
                        transaction.add(R.id.fl_content, mTranslateSearchFragment, TranslateSearchFragment.class.getName());
                    }
                    transaction.hide(mSuggestFragment);
                    transaction.hide(mResultFragment);
                    transaction.show(mTranslateSearchFragment);
                    transaction.commitAllowingStateLoss();
                    getFragmentManager().executePendingTransactions();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        line.setVisibility(View.VISIBLE);
    }

    /**
     * Commits and then executes pending transactions at once, so the isVisible checks in onClick
     * and onChangeClick see the suggestion fragment immediately.
     */
    public void showSuggestFragment(FragmentTransaction transaction) {
        if (!mSuggestFragment.isAdded()) {
            transaction.add(R.id.fl_content, mSuggestFragment, TranslateSuggestFragment.class.getName());
        }
        transaction.hide(mTranslateSearchFragment);
        transaction.hide(mResultFragment);
        transaction.show(mSuggestFragment);
        transaction.commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
        line.setVisibility(View.VISIBLE);

    }

    /**
     * Commits without executing pending transactions, so the swap is applied later. Focus then
     * moves to the parent view, which takes it off etSearch; onFocusChange reopens suggestions
     * only when etSearch regains focus.
     */
    public void showResultFragment(FragmentTransaction transaction) {
        try {
            if (!mResultFragment.isAdded()) {
                transaction.add(R.id.fl_content, mResultFragment, TranslateSearchResultFragment.class.getName());
            }
            transaction.hide(mTranslateSearchFragment);
            transaction.hide(mSuggestFragment);
            transaction.show(mResultFragment);
            transaction.commitAllowingStateLoss();
            line.setVisibility(View.GONE);
            parent.setFocusableInTouchMode(true);
            parent.setFocusable(true);
            parent.requestFocus();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }


    /**
     * Animates an int from 0 to -44 dp over 400 ms, and when it ends shows the keyboard once if
     * isShowKeyword is still set.
     */
    private void startAnimator() {

        final int h = -ScreenUtils.dp2px(44.0F);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, h);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isShowKeyword) {
                    showKeyboard(true);
                    isShowKeyword = false;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setDuration(400);
        valueAnimator.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Exit slides to the right, pairing with the slide-in set in onCreate.
        overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
    }

    /**
     * Works on the focused view when there is one; otherwise it toggles the keyboard for the
     * window, forcing it open or hiding it only if it was shown implicitly. Returns silently when
     * the input service is unavailable.
     */
    protected void showKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (null == imm) {
            return;
        }
        if (show) {
            if (null != this.getCurrentFocus()) {
                imm.showSoftInput(this.getCurrentFocus(), 0);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            if (null != this.getCurrentFocus()) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title:
                // Hides the keyboard before finishing, so it does not stay on screen during the
                // exit animation.
                showKeyboard(false);
                finish();
                overridePendingTransition(R.anim.no_move, R.anim.activity_out_to_right);
                DataSend.sendLogPair("74", "26");
                break;
            case R.id.iv_cancel:
                // Clearing the text fires onTextChanged, which only posts the home transaction, so
                // the isVisible checks below still reflect the fragment that was showing before
                // the clear.
                etSearch.setText("");
                resetRadioSelector();
                if (mSuggestFragment.isVisible()) {
                    DataSend.sendLogPair("74", "15");
                } else if (mResultFragment.isVisible()) {
                    DataSend.sendLogPair("74", "27");
                }
                break;
            case R.id.tv_base_check_hint:
                DisclaimerActivity.openNetErrorChackPage(this);
                break;
            case R.id.error_refresh:
                // Retries the last keyword with the currently selected languages.
                requestTranslateResult(keyword, true, TranslateHomeActivity.toBean.getLang(), TranslateHomeActivity.formBean.getLang());
                break;
        }
    }

    /**
     * Replaces the static selection with an auto-detect source and a zh-CHS target. It goes
     * through changeFromLanguage and changeToLanguage so the selector labels update too.
     */
    private void resetRadioSelector() {
        TranslateHomeActivity.formBean = new CountryListResultBean().new CountryBean("自动检测", "auto", "");
        TranslateHomeActivity.toBean = new CountryListResultBean().new CountryBean("中文", "zh-CHS", "");
        changeFromLanguage(TranslateHomeActivity.formBean);
        changeToLanguage(TranslateHomeActivity.toBean);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Empty text hides the cancel button and returns to the home fragment; the isResult flag
        // is left unchanged in this branch.
        if (TextUtils.isEmpty(s)) {
            ivCancle.setVisibility(View.GONE);
            showHomeFragment(getFragmentManager().beginTransaction());
        } else {
            ivCancle.setVisibility(View.VISIBLE);
            // A true isResult means this change came from requestTranslateResult's setText, so
            // suggestions are skipped once.
            if (!isResult) {
                showSuggestFragment(getFragmentManager().beginTransaction());
                requestSugData(s);
            }
            isResult = false;
        }

    }

    /**
     * Passes the current static source and target codes, together with the text, to the suggestion
     * fragment.
     */
    private void requestSugData(CharSequence key) {
        String from = TranslateHomeActivity.formBean.getLang();
        String to = TranslateHomeActivity.toBean.getLang();
        mSuggestFragment.requestSuggest(from, to, key);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // Only the search action triggers a translation, using the trimmed text. Returning false
        // lets the default editor handling continue.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            requestTranslateResult(v.getText().toString().trim(), true, TranslateHomeActivity.toBean.getLang(), TranslateHomeActivity.formBean.getLang());
            DataSend.sendLogPair("74", "24");
        }
        return false;
    }


    /**
     * The order matters: isResult is set before setText so the text change skips suggestions.
     * Whitespace-only keys are refused with a toast. For example, "  " trims to empty and returns
     * before any state changes. Every caller here passes true for isRequstSug.
     */
    public void requestTranslateResult(String key, boolean isRequstSug, String toLang, String fromLang) {
        if (TextUtils.isEmpty(key.trim())) {
            ToastUtils.showToast(this, "翻译词不能为空");
            return;
        }
        this.isResult = isRequstSug;
        this.keyword = key;
        etSearch.setText(keyword);
        // Offline, the error view is shown and the result fragment is never reached; showNetError
        // hides the keyboard itself.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            DataSend.sendLogPair("74", "41");
            showNetError();
            return;
        }
        if (!TextUtils.isEmpty(key)) {
            // Shows the result fragment first, then hands it the keyword and languages.
            showResultFragment(getFragmentManager().beginTransaction());
            mResultFragment.requestTranslateResult(keyword, fromLang, toLang);
        }
        showKeyboard(false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setResult(1);
    }

    /**
     * Inflates the ViewStub on the first call and afterwards only toggles its visibility. If the
     * stub cannot be found, the toast still shows but no view appears.
     */
    public void showNetError() {
        if (netErrorController == null) {
            ViewStub errStub = (ViewStub) findViewById(R.id.viewstub);
            if (errStub != null) {
                netErrorController = errStub.inflate();
                netErrorController.setVisibility(View.VISIBLE);
                netErrorController.findViewById(R.id.tv_base_check_hint).setOnClickListener(this);
                netErrorController.findViewById(R.id.error_refresh).setOnClickListener(this);
            }
        } else {
            netErrorController.setVisibility(View.VISIBLE);
        }
        ToastUtils.showToast(this, "网络异常,请稍后再试");
        showKeyboard(false);
    }

    /**
     * Hides whichever of the two error views has been inflated; ones never inflated are skipped.
     */
    public void hideNetError() {
        if (netErrorController != null) {
            netErrorController.setVisibility(View.GONE);
        }
        if (errorPage != null) {
            errorPage.setVisibility(View.GONE);
        }
    }

    /**
     * Logs whether the suggestion list was showing, then re-translates the keyword with the
     * current static languages, but only while the result fragment is visible.
     */
    @Override
    public void onChangeClick() {
        if (mSuggestFragment.isVisible()) {
            DataSend.sendWithPairs("74", "42", "2");
        } else {
            DataSend.sendWithPairs("74", "42", "3");
        }
        if (mResultFragment!= null) {
            if (mResultFragment.isVisible()) {
                requestTranslateResult(keyword, true, TranslateHomeActivity.toBean.getLang(), TranslateHomeActivity.formBean.getLang());
            }

        }
    }

    @Override
    public void onRadioButtonClick() {
        showKeyboard(false);
    }


    /**
     * Same re-translation as onChangeClick, without the log.
     */
    @Override
    public void onItemClick() {
        if (mResultFragment!= null) {
            if (mResultFragment.isVisible()) {
                requestTranslateResult(keyword, true, TranslateHomeActivity.toBean.getLang(), TranslateHomeActivity.formBean.getLang());
            }

        }
    }

    /**
     * Before initView has assigned mRadioSelectView, the call is ignored completely, and the
     * static bean is left unchanged as well.
     */
    public void changeToLanguage(CountryListResultBean.CountryBean toLanguageSet) {
        if (mRadioSelectView != null) {
            mRadioSelectView.setToText(toLanguageSet.getText());
            TranslateHomeActivity.toBean = toLanguageSet;
        }
    }

    /**
     * Same guard as changeToLanguage, for the source language.
     */
    public void changeFromLanguage(CountryListResultBean.CountryBean fromLanguageSet) {
        if (mRadioSelectView != null) {
            TranslateHomeActivity.formBean = fromLanguageSet;
            mRadioSelectView.setFromText(fromLanguageSet.getText());
        }
    }

    /**
     * Works like showNetError but uses a different stub that wires only the refresh button.
     */
    public void showErrorView() {
        if (errorPage == null) {
            ViewStub errStub = (ViewStub) findViewById(R.id.error_page);
            if (errStub != null) {
                errorPage = errStub.inflate();
                errorPage.setVisibility(View.VISIBLE);
                errorPage.findViewById(R.id.error_refresh).setOnClickListener(this);
            }
        } else {
            errorPage.setVisibility(View.VISIBLE);
        }
        ToastUtils.showToast(this, "页面加载失败,请检查网络或重试");
        showKeyboard(false);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Runs on every pause, including the one before the screen finishes.
        mRadioSelectView.restoreUsualLanguage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the result fragment only when it is the one showing.
        if (mResultFragment!= null) {
            if (mResultFragment.isVisible()) {
                mResultFragment.relese();
            }

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Fires for etSearch, the only view it is registered on. When the box regains focus with
        // text, for example after showResultFragment moved focus away, the languages reset to
        // defaults and suggestions reload for the existing text.
        if (hasFocus) {
            EditText editText = (EditText) v;
            if (!TextUtils.isEmpty(editText.getText())) {
                // Skips the fragment transaction while the activity is finishing.
                if (!isFinishing()) {
                    resetRadioSelector();
                    showSuggestFragment(getFragmentManager().beginTransaction());
                    requestSugData(editText.getText());
                }
            }
        }

    }

    /**
     * Always opens straight into a translation of clipString, with empty languages defaulting to
     * "auto" for the source and "zh-CHS" for the target.
     */
    public static void startAct(Context context, String clipString, String toLang, String srcLang) {
        Intent intent = new Intent(context, TranslateMiddleActivity.class);
        intent.putExtra(IS_SHOW_RESULT, true);
        intent.putExtra(CLIP_CONTENT, clipString);
        srcLang = TextUtils.isEmpty(srcLang) ? "auto" : srcLang;
        toLang = TextUtils.isEmpty(toLang) ? "zh-CHS" : toLang;
        intent.putExtra(SOURCE_LANGUAGE, srcLang);
        intent.putExtra(TO_LANGUAGE, toLang);
        // A non-Activity context has to start the activity with FLAG_ACTIVITY_NEW_TASK and cannot
        // override the transition, so only an Activity gets the slide-in.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }
}
