/*
 * Shows a source and target language bar whose two tabs open a sliding, letter-indexed list of
 * languages, and keeps the chosen pair in the static TranslateHomeActivity.formBean and toBean,
 * which any other code can also read or replace. On construction it labels the tabs from those
 * beans, defaulting to auto-detect and Chinese, then builds the list from a JSON country list
 * cached in KeyValueStore2, fetching it over the network when no copy is cached. Opening a tab
 * rewrites the top rows of mDatas with that side's recent-language list, and the source side also
 * gets the mAuto row at index 0, so row positions differ by one between the two tabs. Picking a
 * row updates the beans and labels, usually settles a clash with the other side by swapping the
 * two, moves the pick to the front of the recent list and notifies a RadioSelectListener;
 * restoreUsualLanguage writes the recent lists to preferences.
 */
package com.evrovan.translate.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.prefs.PrefStore;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.GsonProvider;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.night.NightModeHelper;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.translate.CountryItemLineDecoration;
import com.evrovan.translate.LetterItemDecoration;
import com.evrovan.translate.TranslateHomeActivity;
import com.evrovan.translate.adapter.CountryTemplate;
import com.evrovan.translate.adapter.MultTemplateAdapter;
import com.evrovan.translate.data.CountryListResultBean;
import com.evrovan.translate.data.TranslateApiImpl;
import com.evrovan.webview.R;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RadioSelectView extends NightLinearLayout implements View.OnClickListener, MultTemplateAdapter.OnItemClickListener, LetterSelectView.OnLetterSelectListener {
    public TextView tvTo;
    public TextView tvFrom;
    public ImageView ivChange;
    /**
     * True while the language list panel is open, whichever tab opened it.
     */
    public boolean isShowDialog;
    public RecyclerView mRecyclerView;
    public LetterItemDecoration itemDecotion;
    public CountryItemLineDecoration countryItemLineDecoration;
    public View countrySelectView;
    public LetterSelectView letterView;
    /**
     * Rows in the order the adapter shows them: the recent-language block first, then each letter
     * group; while the source tab is open, mAuto sits at index 0 and every other row is one lower.
     */
    public List<CountryListResultBean.CountryBean> mDatas;
    /**
     * Most-recent-first languages shown at the top of the source tab; updateUsualLanguage with a
     * bean keeps it at four entries by dropping index 3.
     */
    public List<CountryListResultBean.CountryBean> mFromUsualLanguage;
    public List<CountryListResultBean.CountryBean> mToUsualLanguage;
    /**
     * Maps the mDatas index of each group's first row to its uppercased letter, with 0 mapped to
     * "#" for the recent block; the indexes are counted without mAuto.
     */
    public SparseArrayCompat<String> letterDatas;
    /**
     * Kept so onClick can drop tab taps while a slide is still running.
     */
    public ValueAnimator animator;
    public MultTemplateAdapter mAdapter;
    /**
     * Set when a show animation starts and cleared when a hide starts, so rows cannot be picked
     * while the panel slides away.
     */
    public boolean isCanClick;
    public RadioSelectListener mOnRadioSelectClick;
    /**
     * Which tab opened the panel, read when the show animation starts to pick the log value.
     */
    public boolean isShowLeftLanguage;
    public LinearLayout lBackground;
    /**
     * The auto-detect row from the server data; it is inserted only while the source tab is open.
     */
    public CountryListResultBean.CountryBean mAuto;

    public static final String TRANSLATE_LANGUAGE_FROM = "key_translate_langauage_from";
    public static final String TRANSLATE_LANGUAGE_TO = "key_translate_langauage_to";
    /**
     * These keys hold the recent lists as JSON arrays of CountryBean, written by
     * restoreUsualLanguage and read by parseData and updateUsualLanguage.
     */
    public static final String USUAL_LANGUAGE_FROM = "key_usual_language_from";
    public static final String USUAL_LANGUAGE_TO = "key_usual_language_to";

    public View line;

    /**
     * Inflates nothing; the child views and fields are set up only by the constructor that takes
     * an AttributeSet.
     */
    public RadioSelectView(Context context) {
        super(context);
    }

    public RadioSelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        NightViewUtils.setNightMode(this, false);
        View view = LayoutInflater.from(context).inflate(R.layout.view_radioselect, this, true);
        line = findViewById(R.id.line);
        lBackground = (LinearLayout) view.findViewById(R.id.ll);
        tvTo = (TextView) view.findViewById(R.id.tv_to_language);
        tvFrom = (TextView) view.findViewById(R.id.tv_from_language);
        ivChange = (ImageView) view.findViewById(R.id.iv_switch_language);
        tvFrom.setOnClickListener(this);
        // Each tab's open state lives in this tag; onClick and changeButtonState unbox it straight
        // to boolean, so it must be set before any click arrives.
        tvFrom.setTag(R.id.translate_select_state, false);
        tvTo.setOnClickListener(this);
        tvTo.setTag(R.id.translate_select_state, false);
        // Needs only tvFrom, tvTo and ivChange, which are already bound at this point.
        changeLanguage();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // The list takes 70% of the screen height, for example 1344 px on a 1920 px tall screen.
        mRecyclerView.getLayoutParams().height = ((int) (ScreenUtils.getScreenHeight() * 0.7));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new MultTemplateAdapter(context);
        mAdapter.addTemplate(new CountryTemplate(context));
        mRecyclerView.setAdapter(mAdapter);

        itemDecotion = new LetterItemDecoration();
        countryItemLineDecoration = new CountryItemLineDecoration();
        mRecyclerView.addItemDecoration(itemDecotion);
        mRecyclerView.addItemDecoration(countryItemLineDecoration);
        itemDecotion.setDarkMode(NightModeHelper.isNightModeOn());
        countryItemLineDecoration.setDarkMode(NightModeHelper.isNightModeOn());
        // Keeps the letter bar in step with the list by highlighting the tag of the first visible
        // row.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // findFirstVisibleItemPosition gives -1 when no row is laid out, and mDatas stays
                // null until the country list has been parsed.
                if (first != -1 && !ListUtils2.isEmpty(mDatas)) {
                    CountryListResultBean.CountryBean countryBean = mDatas.get(first);
                    letterView.scrollToSelectLetter(countryBean.tag);
                }
            }
        });
        mAdapter.setOnItemClickListener(this);
        countrySelectView = view.findViewById(R.id.fl_all);
        countrySelectView.setOnClickListener(this);

        // Looked up before initdata runs, because parseData hands the letter index to this view.
        letterView = (LetterSelectView) findViewById(R.id.letterview);
        letterView.setOnLetterSelectListener(this);

        mFromUsualLanguage = new ArrayList<>();
        mToUsualLanguage = new ArrayList<>();
        initdata();
    }

    /**
     * Fills in default beans when the static ones are still null, so later code can read
     * formBean.getLang() and toBean without null checks.
     */
    private void changeLanguage() {
        GsonProvider.getGson();
        if (TranslateHomeActivity.formBean != null) {
            tvFrom.setText(TranslateHomeActivity.formBean.getText());
        } else {
            TranslateHomeActivity.formBean = new CountryListResultBean().new CountryBean("自动检测", "auto", "");
            tvFrom.setText("自动检测");
        }
        if (TranslateHomeActivity.toBean != null) {
            tvTo.setText(TranslateHomeActivity.toBean.getText());
        } else {
            TranslateHomeActivity.toBean = new CountryListResultBean().new CountryBean("中文", "zh-CHS", "");
            tvTo.setText("中文");
        }
        changeClickState();
    }

    /**
     * The swap icon works only when the source is a concrete language; with auto-detect its
     * listener is removed and it is drawn unselected.
     */
    private void changeClickState() {
        if (!TextUtils.equals(TranslateHomeActivity.formBean.getLang(), "auto")) {
            ivChange.setSelected(true);
            ivChange.setOnClickListener(this);
        } else {
            ivChange.setSelected(false);
            ivChange.setOnClickListener(null);
        }
    }

    /**
     * With a cached list the view is built at once from the cache, and the fresh copy fetched by
     * updateCoutryLanguage is only stored, so it shows up the next time the view is built; with no
     * cache the list is empty until requestCountryList succeeds.
     */
    private void initdata() {
        String countryData = KeyValueStore2.getInstance().getString("transldate_country_list");
        if (TextUtils.isEmpty(countryData)) {
            requestCountryList();
        } else {
            parseData(countryData);
            updateCoutryLanguage();
        }
    }

    /**
     * Refreshes the cache without reparsing; a failure or an empty body leaves the old cached copy
     * in place.
     */
    private void updateCoutryLanguage() {
        new TranslateApiImpl().loadLanguageList(new ParsedCallback() {
            @Override
            public void parseInBackground(HttpResponse2 httpResponse) {

            }

            @Override
            public void onSuccess(HttpResponse2 httpResponse) {
                final String s = httpResponse.getBody().toString();
                if (!TextUtils.isEmpty(s)) {
                    KeyValueStore2.getInstance().putString("transldate_country_list", s);
                }
            }

            @Override
            public void onFailure(HttpResponse2 httpResponse) {

            }
        });
    }


    /**
     * Expects a JSON object whose data holds usual, a list of lang groups each with tag and list,
     * and auto. Example: four usual entries and groups "a" with three rows and "b" give
     * letterDatas {0:"#", 4:"A", 7:"B"}. Any parse error is printed and swallowed, leaving mDatas
     * possibly partly filled.
     */
    public void parseData(String countryData) {
        try {
            Gson gson = GsonProvider.getGson();
            CountryListResultBean countryListResultBean = gson.fromJson(countryData, CountryListResultBean.class);

            CountryListResultBean.CountryData data = countryListResultBean.data;
            List<CountryListResultBean.CountryBean> usual = data.usual;
            List<CountryListResultBean.CountryListBean> lang = data.lang;
            mDatas = new ArrayList<>();
            letterDatas = new SparseArrayCompat<>();
            mAuto = data.auto;
            for (CountryListResultBean.CountryBean usualBean : usual) {
                usualBean.setTag("常用语言");
                mDatas.add(usualBean);
                // The same key is written on each pass, so the recent block gets exactly one "#"
                // entry at row 0.
                letterDatas.put(0, "#");
            }

            PrefStore preferences = PrefManager.getTranslatePref();
            String usualFrom = preferences.getString(USUAL_LANGUAGE_FROM, "");
            String usualTo = preferences.getString(USUAL_LANGUAGE_TO, "");

            // Stored recent lists take priority; without them both sides start from the server's
            // usual list. addAll appends, so the lists grow if this method runs again.
            if (!TextUtils.isEmpty(usualFrom)) {
                List<CountryListResultBean.CountryBean> from = gson.fromJson(usualFrom, new TypeToken<List<CountryListResultBean.CountryBean>>() {
                }.getType());
                mFromUsualLanguage.addAll(from);
            } else {
                mFromUsualLanguage.addAll(usual);
            }
            if (!TextUtils.isEmpty(usualTo)) {
                List<CountryListResultBean.CountryBean> to = gson.fromJson(usualTo, new TypeToken<List<CountryListResultBean.CountryBean>>() {
                }.getType());
                mToUsualLanguage.addAll(to);
            } else {
                mToUsualLanguage.addAll(usual);
            }


            for (int i = 0; i < lang.size(); i++) {
                CountryListResultBean.CountryListBean countryListBean = lang.get(i);
                List<CountryListResultBean.CountryBean> list = countryListBean.list;
                // The key is taken before the group's rows are added, so it is the index of the
                // group's first row.
                letterDatas.put(mDatas.size(), countryListBean.tag.toUpperCase());
                for (CountryListResultBean.CountryBean nationListBean : list) {
                    nationListBean.setTag(countryListBean.tag.toUpperCase());
                    mDatas.add(nationListBean);
                }
            }
            letterView.setLetters(letterDatas, NightModeHelper.isNightModeOn());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Unlike parseData, an empty stored value leaves that side's list empty instead of falling
     * back to the server's usual list.
     */
    public void updateUsualLanguage() {
        mFromUsualLanguage.clear();
        mToUsualLanguage.clear();
        Gson gson = GsonProvider.getGson();
        PrefStore preferences = PrefManager.getTranslatePref();
        String usualFrom = preferences.getString(USUAL_LANGUAGE_FROM, "");
        String usualTo = preferences.getString(USUAL_LANGUAGE_TO, "");
        if (!TextUtils.isEmpty(usualFrom)) {
            List<CountryListResultBean.CountryBean> from = gson.fromJson(usualFrom, new TypeToken<List<CountryListResultBean.CountryBean>>() {
            }.getType());
            mFromUsualLanguage.addAll(from);
        }
        if (!TextUtils.isEmpty(usualTo)) {
            List<CountryListResultBean.CountryBean> to = gson.fromJson(usualTo, new TypeToken<List<CountryListResultBean.CountryBean>>() {
            }.getType());
            mToUsualLanguage.addAll(to);
        }
    }

    /**
     * The body is parsed but not cached here; on failure mDatas stays null and tab taps only show
     * a toast.
     */
    private void requestCountryList() {
        new TranslateApiImpl().loadLanguageList(new ParsedCallback() {
            @Override
            public void parseInBackground(HttpResponse2 httpResponse) {
            }

            @Override
            public void onSuccess(HttpResponse2 httpResponse) {
                final String s = httpResponse.getBody().toString();
                parseData(s);
            }

            @Override
            public void onFailure(HttpResponse2 httpResponse) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_from_language:
            case R.id.tv_to_language:
                // Taps during a slide are dropped so the open state and the animation cannot drift
                // apart.
                if (animator != null && animator.isRunning()) {
                    return;
                }

                // The toast says the request failed and to try again later.
                if (ListUtils2.isEmpty(mDatas)) {
                    ToastUtils.showToast(getContext(), "请求失败，请稍后再试");
                    return;
                }
                if (mOnRadioSelectClick != null) {
                    mOnRadioSelectClick.onRadioButtonClick();
                }
                // Open state of the tapped tab: tapping the open tab closes the panel, tapping the
                // other tab while the panel is open switches lists without animating.
                boolean status = (Boolean) view.getTag(R.id.translate_select_state);
                if (isShowDialog) {
                    if (status) {
                        hideCountrySelect();
                        // hideCountrySelect has already cleared both tags; this repeats it for the
                        // tapped tab.
                        view.setTag(R.id.translate_select_state, false);
                    } else {
                        isShowDialog = true;
                        if (view.getId() == R.id.tv_from_language) {
                            tvTo.setTag(R.id.translate_select_state, false);
                            tvFrom.setTag(R.id.translate_select_state, true);
                            DataSend.sendLogPair("74", "4");
                            updateUsualLanguage(mFromUsualLanguage, true);
                        } else {
                            tvFrom.setTag(R.id.translate_select_state, false);
                            tvTo.setTag(R.id.translate_select_state, true);
                            DataSend.sendLogPair("74", "7");
                            updateUsualLanguage(mToUsualLanguage, false);
                        }
                    }
                } else {
                    showCountrySelect();
                    view.setTag(R.id.translate_select_state, true);
                    if (view.getId() == R.id.tv_from_language) {
                        DataSend.sendLogPair("74", "4");
                        isShowLeftLanguage = true;
                        updateUsualLanguage(mFromUsualLanguage, true);
                    } else {
                        DataSend.sendLogPair("74", "7");
                        isShowLeftLanguage = false;
                        updateUsualLanguage(mToUsualLanguage, false);
                    }
                }
                // Redraws the arrows after the tags and isShowDialog are updated above, since it
                // reads both.
                changeButtonState();
                break;
            case R.id.iv_switch_language:
                // Swaps only when the two labels differ; both the labels and the shared beans are
                // exchanged, then the listener is told.
                if (TranslateHomeActivity.formBean != null && !TextUtils.equals(tvFrom.getText().toString(), tvTo.getText().toString())) {
                    tvFrom.setText(TranslateHomeActivity.toBean.getText());
                    tvTo.setText(TranslateHomeActivity.formBean.getText());
                    CountryListResultBean.CountryBean tempBean = TranslateHomeActivity.toBean;
                    TranslateHomeActivity.toBean = TranslateHomeActivity.formBean;
                    TranslateHomeActivity.formBean = tempBean;
                    if (mOnRadioSelectClick != null) {
                        mOnRadioSelectClick.onChangeClick();
                    }
                }

                break;
            // Resets the source to auto-detect, closes the panel and disables the swap icon, since
            // changeClickState sees the "auto" lang.
            case R.id.auto_head:
                TranslateHomeActivity.formBean = new CountryListResultBean().new CountryBean("自动检测", "auto", "");
                hideCountrySelect();
                tvFrom.setText("自动检测");
                changeButtonState();
                changeClickState();
                break;
            // A tap on the panel outside the list closes it.
            case R.id.fl_all:
                hideCountrySelect();
                break;
        }
    }

    //显示语言选择
    private void showCountrySelect() {
        // Slides the list down from one panel height above its place to its resting position.
        startAnimation(-countrySelectView.getHeight(), 0, true);
        isShowDialog = true;
    }

    //隐藏语言选择
    private void hideCountrySelect() {
        startAnimation(0, -countrySelectView.getHeight(), false);
        isShowDialog = false;
        // Both tabs are marked closed, so the next tab tap takes the show branch in onClick.
        tvFrom.setTag(R.id.translate_select_state, false);
        tvTo.setTag(R.id.translate_select_state, false);
        changeButtonState();
    }


    /**
     * Animates the list's translationY from one value to another over 300 ms; for a show it makes
     * the panel visible at the start, for a hide it sets it GONE only at the end so the slide
     * stays visible.
     */
    private void startAnimation(int from, int to, final boolean show) {
        animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int val = (Integer) animator.getAnimatedValue();
                mRecyclerView.setTranslationY(val);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    countrySelectView.setVisibility(View.VISIBLE);
                    isCanClick = true;
                    if (isShowLeftLanguage) {
                        DataSend.sendLogPair("74", "5");
                    } else {
                        DataSend.sendLogPair("74", "8");
                    }
                } else {
                    isCanClick = false;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    countrySelectView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setDuration(300);
        animator.start();
    }

    //改变语言选择副换颜色
    private void changeButtonState() {
        if (isShowDialog) {
            boolean status = (Boolean) tvFrom.getTag(R.id.translate_select_state);
            if (status) {
                tvFrom.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.img_up), null);
                tvTo.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.img_down), null);
                tvFrom.setSelected(true);
                tvTo.setSelected(false);
            } else {
                tvFrom.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.img_down), null);
                tvTo.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.img_up), null);
                tvFrom.setSelected(false);
                tvTo.setSelected(true);
            }
        } else {
            tvFrom.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.img_down), null);
            tvTo.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.img_down), null);
            tvFrom.setSelected(false);
            tvTo.setSelected(false);
        }
    }

    @Override
    public void onItemClick(View itemView) {
        if (!isCanClick) {
            return;
        }
        // getChildAdapterPosition gives -1 for a row no longer bound to the adapter, so such taps
        // are ignored.
        int i = mRecyclerView.getChildAdapterPosition(itemView);
        if (i == -1) {
            return;
        }
        // The adapter position minus any header rows is the index into mDatas, which was handed to
        // the adapter by setItems.
        i = i - mAdapter.getHeaderCount();
        CountryListResultBean.CountryBean countryBean = mDatas.get(i);

        String name = countryBean.getText();
        // The source tab's tag tells which side this pick is for.
        boolean status = (Boolean) tvFrom.getTag(R.id.translate_select_state);
        //左边
        if (status) {
            String to = countryBean.getText();
            // Picking for the source the language already chosen as target.
            if (TextUtils.equals(to, tvTo.getText().toString())) {
                // With an auto source there is nothing to swap, so the target is replaced instead:
                // English becomes Chinese, anything else becomes English. Example: target
                // Japanese, source auto, pick Japanese gives source Japanese and target English.
                if (TextUtils.equals(TranslateHomeActivity.formBean.getLang(), "auto")) {
                    tvFrom.setText(to);
                    TranslateHomeActivity.formBean = countryBean;
                    if (TextUtils.equals("en", TranslateHomeActivity.toBean.lang)) {
                        tvTo.setText("中文");
                        TranslateHomeActivity.toBean = new CountryListResultBean().new CountryBean("中文", "zh-CHS", "");
                    } else {
                        tvTo.setText("英语");
                        TranslateHomeActivity.toBean = new CountryListResultBean().new CountryBean("英语", "en", "");
                    }
                    hideCountrySelect();
                    DataSend.sendLogPair("74", "6");
                    changeClickState();
                    // Row 0 of the source tab is mAuto, which is not added to the recent list.
                    if (i != 0) {
                        updateUsualLanguage(mFromUsualLanguage, countryBean, true);
                    }
                    if (mOnRadioSelectClick != null) {
                        mOnRadioSelectClick.onItemClick();
                    }
                    return;
                }
                // With a concrete source the two sides swap, so the picked language becomes the
                // source and the old source becomes the target, and a toast says the target cannot
                // equal the source.
                tvFrom.setText(TranslateHomeActivity.toBean.getText());
                tvTo.setText(TranslateHomeActivity.formBean.getText());
                CountryListResultBean.CountryBean tempBean = TranslateHomeActivity.toBean;
                TranslateHomeActivity.toBean = TranslateHomeActivity.formBean;
                TranslateHomeActivity.formBean = tempBean;
                ToastUtils.showToast(getContext(), "目标语言不能和源语言一致");
            } else {
                if (TextUtils.equals("auto", countryBean.getLang())) {
                    tvFrom.setText("自动检测");
                } else {
                    tvFrom.setText(name);
                }
                TranslateHomeActivity.formBean = countryBean;
            }
            hideCountrySelect();
            DataSend.sendLogPair("74", "6");
            changeClickState();
            if (i != 0) {
                updateUsualLanguage(mFromUsualLanguage, countryBean, true);
            }
        } else {
            // Picking for the target the language shown as source: the sides swap instead and the
            // toast is shown.
            if (TextUtils.equals(name, tvFrom.getText().toString())) {
                ToastUtils.showToast(getContext(), "目标语言不能和源语言一致");
                tvFrom.setText(TranslateHomeActivity.toBean.getText());
                tvTo.setText(TranslateHomeActivity.formBean.getText());
                CountryListResultBean.CountryBean tempBean = TranslateHomeActivity.toBean;
                TranslateHomeActivity.toBean = TranslateHomeActivity.formBean;
                TranslateHomeActivity.formBean = tempBean;
            } else {
                TranslateHomeActivity.toBean = countryBean;
                tvTo.setText(name);
            }
            hideCountrySelect();
            DataSend.sendLogPair("74", "9");
            updateUsualLanguage(mToUsualLanguage, countryBean, false);
        }
        if (mOnRadioSelectClick != null) {
            mOnRadioSelectClick.onItemClick();
        }
    }

    /**
     * Moves a newly picked language to the front of the recent list. The list is expected to hold
     * at least four entries, because index 3, the oldest, is removed. Example: source list
     * [A,B,C,D] plus pick E gives [E,A,B,C], copied into mDatas rows 1 to 4 after mAuto; on the
     * target side rows 0 to 3. A bean already in the list changes nothing.
     */
    private void updateUsualLanguage(List<CountryListResultBean.CountryBean> useList, CountryListResultBean.CountryBean countryBean, boolean isFrom) {
        if (!useList.contains(countryBean)) {
            if (!ListUtils2.isEmpty(useList)) {
                useList.remove(3);
                // A copy tagged with the recent-block label is stored, so the letter group row it
                // came from keeps its own tag.
                CountryListResultBean.CountryBean newBean = new CountryListResultBean().new CountryBean(countryBean.text, countryBean.lang, "常用语言", countryBean.flag_url_2x);
                useList.add(0, newBean);
                int start = isFrom ? 1 : 0;
                for (int j = 0; j < useList.size(); j++) {
                    int index = isFrom ? j + 1 : j;
                    mDatas.set(index, useList.get(j));
                }
                mAdapter.notifyItemRangeChanged(start, useList.size());
            }
        }
    }

    /**
     * Rebuilds the list for one tab: drops mAuto if the other tab left it in, writes the recent
     * list over the top rows, adds mAuto back at 0 for the source tab, and marks as selected every
     * row whose lang matches the current bean. The recent block in mDatas must be exactly as long
     * as useList, or letter group rows are overwritten or old recent rows remain.
     */
    private void updateUsualLanguage(List<CountryListResultBean.CountryBean> useList, boolean isFrom) {
        if (mDatas != null) {
            mDatas.remove(mAuto);
            for (int j = 0; j < useList.size(); j++) {
                mDatas.set(j, useList.get(j));
            }
            if (isFrom) {
                mDatas.add(0, mAuto);
                for (CountryListResultBean.CountryBean countryBean : mDatas) {
                    countryBean.setSelect(false);
                    if (TextUtils.equals(countryBean.getLang(), TranslateHomeActivity.formBean.getLang())) {
                        countryBean.setSelect(true);
                    }
                }
            } else {
                for (CountryListResultBean.CountryBean countryBean : mDatas) {
                    countryBean.setSelect(false);
                    if (TextUtils.equals(countryBean.getLang(), TranslateHomeActivity.toBean.getLang())) {
                        countryBean.setSelect(true);
                    }
                }
            }
            // Both decorations and the adapter get the same rebuilt list, so headers and dividers
            // follow the shifted positions.
            itemDecotion.setCountries(mDatas);
            countryItemLineDecoration.setCountries(mDatas);
            mAdapter.setItems(mDatas);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLetterSelect(final int position) {
        // Defers the scroll to a later message on the current thread's looper, and places the
        // chosen row at the top. The source tab has mAuto at row 0, so its rows sit one lower.
        final int target = (Boolean) tvFrom.getTag(R.id.translate_select_state) ? position + 1 : position;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(target, 0);

            }
        });
    }

    /**
     * Reads the shared static bean, so it reflects changes made outside this view too.
     */
    public CountryListResultBean.CountryBean getFromBean() {
        return TranslateHomeActivity.formBean;
    }

    public CountryListResultBean.CountryBean getToBean() {
        return TranslateHomeActivity.toBean;
    }

    /**
     * Changes only the label, not formBean, then enables or disables the swap icon from the
     * current formBean.
     */
    public void setFromText(String text) {
        if (tvFrom != null) {
            tvFrom.setText(text);
        }
        changeClickState();
    }

    public void setToText(String text) {
        if (tvTo != null) {
            tvTo.setText(text);
        }
    }

    public void setOnRadioSelectClick(RadioSelectListener onRadioSelectClick) {
        mOnRadioSelectClick = onRadioSelectClick;
    }

    /**
     * Empty lists are not written, so stored recent lists are never replaced by empty ones.
     */
    public void restoreUsualLanguage() {
        Gson gson = GsonProvider.getGson();
        PrefStore preferences = PrefManager.getTranslatePref();

        if (!ListUtils2.isEmpty(mFromUsualLanguage)) {
            preferences.putString(USUAL_LANGUAGE_FROM, gson.toJson(mFromUsualLanguage));
        }
        if (!ListUtils2.isEmpty(mToUsualLanguage)) {
            preferences.putString(USUAL_LANGUAGE_TO, gson.toJson(mToUsualLanguage));
        }
    }

    /**
     * Hides the divider line only when the given name is the TranslateHomeActivity class name.
     */
    public void setMode(String name) {
        if (TextUtils.equals(name, TranslateHomeActivity.class.getName())) {
            line.setVisibility(GONE);
        }
    }


    /**
     * res must be a color resource id, since it is resolved with getColor.
     */
    public void setRadioGroupBg(int res) {
        lBackground.setBackgroundColor(getContext().getResources().getColor(res));
    }


    /**
     * Callbacks fire after a swap by the icon, after a row is picked, and before a tab tap opens,
     * closes or switches the panel.
     */
    public interface RadioSelectListener {
        void onChangeClick();

        void onItemClick();

        void onRadioButtonClick();
    }
}
