/*
 * Lists every category that can be followed, with a category column on the left and the items of
 * the selected one on the right, and lets the user follow or unfollow single items. onCreate reads
 * an optional starting classify from the intent, builds the views and adapters, then requests all
 * categories over the network. One outer list adapter shows whichever inner FocusAdapter the
 * chosen category needs: weather, hot, superstar or plain. Follow state lives in the item beans
 * and is shared between the hot and superstar lists and the weather header. After each toggle it
 * is copied across them, and the parsed response is updated too.
 */
package com.evrovan.focus.allfocus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.LoadingView2;
import com.evrovan.base.view.dlg.LoadingDialog2;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.focus.api.FocusApiImpl;
import com.evrovan.focus.data.FocusManager;
import com.evrovan.focus.entity.FocusDetail;
import com.evrovan.focus.entity.FocusId;
import com.evrovan.focus.entity.FocusType;
import com.evrovan.search.profile.FeedbackActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.CityEntity;
import com.evrovan.weixintopic.read.view.LetterSortView;
import com.evrovan.weixintopic.read.view.LoadingView;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;
import com.taltevel.common.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements RefreshListener so the error page can retry the load through onRefresh.
 */
public class AllFocusActivity extends BaseActivity implements LoadingView2.RefreshListener {

    /**
     * Intent extra that holds the classify of the category to select first; if it is absent or
     * unknown, the first category is used.
     */
    public static final String KEY_INITIAL_CLASSIFY = "key_initial_type";
    public static final String TAG = AllFocusActivity.class.getSimpleName();
    private List<CategoryBean> categoryBeanList = new ArrayList<>();
    /**
     * Items per category. The lookups probe it with beans built from a classify alone, so they
     * rely on CategoryBean equality.
     */
    private HashMap<CategoryBean, List<FocusBean>> mData = new HashMap<>();
    /**
     * City items for the weather category, filled from a bundled asset rather than from the
     * response.
     */
    private List<FocusWeatherBean> mWeatherList;
    private List<HotFocusBean> mHotFocusBeans;
    private RecyclerView mCategoryListView;
    private CategoryAdapter mCategoryAdapter;
    private FocusListAdapter mRealAdapter;
    private FocusAdapter<FocusBean> mFocusAdapter;
    private ListView mFocusListView;
    private LetterSortView mLetterSortView;
    /**
     * Starts as a bean holding only the intent's classify; once data arrives it is replaced by the
     * matching instance from categoryBeanList, or set to null when there are no categories.
     */
    private CategoryBean categorySelected;
    private FocusFooter mFooterView;
    private FrameLayout hintViewContainer;
    private WeatherHeaderHolder mWeatherHeaderView;
    private FocusWeatherAdapter mFocusWeatherAdapter;
    private FocusHotAdapter mFocusHotAdapter;
    private FocusSuperstarAdapter mFocusSuperstarAdapter;
    /**
     * Created lazily on the first load and reused on retries.
     */
    private FocusApiImpl mFocusNetImpl;
    private LoadingView loadingView;
    private LoadingView2 errorPage;
    /**
     * Body of the last response, set while it is parsed; the follow handlers call updateFocusState
     * on it so it tracks each change made on this screen.
     */
    private FocusData focusResponse;

    /**
     * Opens the screen with no category preselected.
     */
    public static void gotoActivity(Context context) {
        gotoActivity(context, null);
    }

    public static void gotoActivity(Context context, String key_initial_classify) {
        Intent intent = new Intent(context, AllFocusActivity.class);
        if(!TextUtils.isEmpty(key_initial_classify)){
            intent.putExtra(KEY_INITIAL_CLASSIFY, key_initial_classify);
        }
        // A non-Activity context has no task to start into, so Android needs
        // FLAG_ACTIVITY_NEW_TASK in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The slide-in transition can only be set on an Activity, so other contexts get the
        // default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // parseIntent must run before loadData so the wanted category is known when the response
        // arrives, and initView must run first because the callbacks use the adapters and the hint
        // views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_focus);
        parseIntent();
        initView();
        loadData();
        DataSend.sendLogPair("65", "39");
    }

    /**
     * An empty or missing extra leaves classify null; onSuccess then falls back to the first
     * category because no list entry matches.
     */
    private void parseIntent() {
        String classify = getIntent().getStringExtra(KEY_INITIAL_CLASSIFY);
        categorySelected = new CategoryBean();
        categorySelected.classify = classify;
    }

    /**
     * Shows the loading overlay, then fetches all categories; each outcome ends by hiding the
     * overlay or showing the error page.
     */
    private void loadData() {
        updateHintView(true, false);
        if (mFocusNetImpl == null) {
            mFocusNetImpl = new FocusApiImpl();
        }
        // parseInBackground changes the body object itself, adding the extra category and the city
        // list, so onSuccess reads those additions from the same body.
        mFocusNetImpl.queryAllFocus(new ParsedCallback<FocusData>() {
            @Override
            public void parseInBackground(HttpResponse2<FocusData> response) {
                // Kept in the field so later follow toggles can update the state held by the
                // response.
                focusResponse = response.getBody();
                final HashMap<CategoryBean, List<FocusBean>> map = focusResponse.focusGroups.categoryMap;
                List<CategoryBean> categoryBeans = focusResponse.categories;
                // Append the "more" category, which has no focus items of its own
                CategoryBean categoryBean = new CategoryBean("更多", false);
                // The classify "-100000" is what sends this category to clickMoreCategory; its map
                // value is null because that view shows no items.
                categoryBean.classify = "-100000";
                // The extra category is appended only when the server sent at least one, so an
                // empty response still takes the error path in onSuccess.
                if (!ListUtils2.isEmpty(categoryBeans)) {
                    categoryBeans.add(categoryBean);
                    map.put(categoryBean, null);
                }
                // A probe bean with only classify set, so the key check depends on CategoryBean
                // equality; the asset is parsed only when the weather category "110001" is
                // present.
                CategoryBean bean = new CategoryBean();
                bean.classify = "110001";
                if (map.containsKey(bean)) {
                    focusResponse.focusGroups.weatherList = initCityData();
                }
            }

            @Override
            public void onSuccess(HttpResponse2<FocusData> response) {
                // This local shadows the field of the same name; both hold the body of this
                // response.
                FocusData focusResponse = response.getBody();
                mData = focusResponse.focusGroups.categoryMap;
                categoryBeanList = focusResponse.categories;
                mWeatherList = focusResponse.focusGroups.weatherList;
                mHotFocusBeans = focusResponse.hotFocus.hotList;
                // A list containing the wanted category keeps it; otherwise the first one becomes
                // selected. For example, an intent classify of "190001" missing from the response
                // selects index 0.
                mCategoryAdapter.setCategories(categoryBeanList);
                if (!ListUtils2.isEmpty(categoryBeanList)) {
                    // Selects the category and then fills the superstar adapter, so the superstar
                    // list has its items even before that tab is opened.
                    if (!categoryBeanList.contains(categorySelected)) {
                        categorySelected = categoryBeanList.get(0);
                    }
                    updateHintView(false, false);
                    onCategorySelected(categorySelected);
                    updateSuperstarData();
                } else {
                    // No categories: both lists are cleared, the error page is shown and the
                    // selection is dropped.
                    mCategoryAdapter.setCategories((List<CategoryBean>) null);
                    mCategoryAdapter.notifyDataSetChanged();
                    mRealAdapter.setFocusAdapter(null);
                    mRealAdapter.notifyDataSetChanged();
                    updateHintView(false, true);
                    categorySelected = null;
                }
            }

            @Override
            public void onFailure(HttpResponse2<FocusData> response) {
                // Any failed request shows the error page, whose retry calls onRefresh.
                updateHintView(false, true);
            }
        });
    }

    /**
     * Turns each entry of the asset's "citys" array into a weather item whose keyword is province
     * plus city and whose title is the city. Its follow flag is read from the focus store by type
     * and keyword.
     */
    private ArrayList<FocusWeatherBean> initCityData() {
        ArrayList<FocusWeatherBean> focusWeatherBeans = new ArrayList<>();
        try {
            String json = getCityDataFromAssets();
            JSONObject jsonObject = new JSONObject(json);
            JSONArray citys = jsonObject.optJSONArray("citys");
            if (citys != null) {
                int length = citys.length();
                JSONObject jsonItem;
                for (int i = 0; i < length; i++) {
                    FocusWeatherBean focusWeatherBean = new FocusWeatherBean();
                    jsonItem = citys.optJSONObject(i);
                    // Every entry is parsed without a null check.
                    CityEntity itemEntity = CityEntity.parser.parse(jsonItem);
                    focusWeatherBean.setKeyWord(itemEntity.getProvince() + itemEntity.getCity());
                    focusWeatherBean.setTitle(itemEntity.getCity());
                    focusWeatherBean.cityEntity = itemEntity;
                    focusWeatherBean.hasFocused = FocusManager.getFocusStore().hasFocusByKey(focusWeatherBean.getType(), focusWeatherBean.getKeyWord());
                    focusWeatherBeans.add(focusWeatherBean);
                }
            }
        } catch (Exception e) {
        }
        return focusWeatherBeans;
    }

    /**
     * Linear search by classify; returns null when the list is empty or nothing matches, and
     * classify must not be null.
     */
    private CategoryBean getCategory(String classify) {
        if (!ListUtils2.isEmpty(categoryBeanList)) {
            for (int i = 0; i < categoryBeanList.size(); i++) {
                if (classify.equals(categoryBeanList.get(i).classify)) {
                    return categoryBeanList.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8. On any
     * exception it returns null, and initCityData's JSON parse then fails into its catch.
     */
    private String getCityDataFromAssets() {
        InputStream in = null;
        String res = null;
        try {
            in = getResources().getAssets().open("city_weather_focus");
            // A single read() call fills the buffer, so this assumes available() reports the full
            // length and the read returns all of it at once.
            int length = in.available();

            byte[] buffer = new byte[length];
            in.read(buffer);

            String encoding = "utf-8";
            res = EncodingUtils.getString(buffer, encoding);
        } catch (Exception e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
        return res;
    }

    /**
     * Marks the chosen category and picks the view for its classify. Every click, the first load
     * and each retry come through here.
     */
    private void onCategorySelected(CategoryBean category) {
        // Returns without changes for null, for an empty category list, or for a category not in
        // the list.
        if (category == null || ListUtils2.isEmpty(categoryBeanList) || !categoryBeanList.contains(category)) {
            return;
        }
        // The argument may be a probe bean with only classify set, so it is swapped for the list's
        // own instance, and later steps see the real name and selection flag.
        for (CategoryBean categoryBean : categoryBeanList) {
            if (category.equals(categoryBean)) {
                categoryBean.isSelected = true;
                categorySelected = categoryBean;
                category = categoryBean;
            } else {
                categoryBean.isSelected = false;
            }
        }
        mCategoryAdapter.notifyDataSetChanged();

        // Four classifies have their own views and every other one uses the plain item list.
        switch (category.classify) {
            case "110001":
                clickWeatherCategory();
                break;
            case "-100000":
                clickMoreCategory(category);
                break;
            case "-100001":
                clickHotCategery(category);
                break;
            case "100003":
                clickSuperstarCategery(category);
                break;
            default:
                clickNomalCategery(category);
                break;
        }
    }

    /**
     * Shows no items, only a feedback footer. Removing the footer before adding it keeps it from
     * being attached twice when the view is chosen again.
     */
    private void clickMoreCategory(final CategoryBean category) {
        mFocusListView.removeHeaderView(mWeatherHeaderView.getView());
        mRealAdapter.setFocusAdapter(null);
        mRealAdapter.notifyDataSetChanged();
        mFocusListView.removeFooterView(mFooterView.getView());
        List<String> messages = new ArrayList<>();
        messages.add("更多关注内容敬请期待");
        messages.add("还想关注什么内容？反馈给我们吧");
        mFooterView.updateHints(messages, "我要反馈");
        // The listener captures this category, so the footer button reports the classify that was
        // shown when it was set up.
        mFooterView.setOnFooterClickListener(new FocusFooter.FooterClickListener() {
            @Override
            public void onButtonClick() {
                onFeedBackBtnClicked(category.classify);
            }
        });
        mFocusListView.addFooterView(mFooterView.getView());
        mLetterSortView.setVisibility(View.GONE);
        DataSend.sendLogWithValue("65", "24", "4");

    }

    /**
     * Shows the city list under a pinned weather header, with the letter index for jumping.
     */
    private void clickWeatherCategory() {
        FocusWeatherBean weatherBean = mWeatherHeaderView.getWeatherBean();
        // While the header bean still has no keyword, as set in initView, choosing the weather
        // view asks the header to locate.
        if(weatherBean != null && TextUtils.isEmpty(weatherBean.getKeyWord())){
            mWeatherHeaderView.locate(true);
        }
        // Remove then add keeps exactly one header attached however often the category is chosen.
        mFocusListView.removeHeaderView(mWeatherHeaderView.getView());
        mFocusListView.addHeaderView(mWeatherHeaderView.getView());
        mFocusWeatherAdapter.setItems(mWeatherList);
        mRealAdapter.setFocusAdapter(mFocusWeatherAdapter);
        mRealAdapter.notifyDataSetChanged();
        mFocusListView.removeFooterView(mFooterView.getView());
        mLetterSortView.setVisibility(View.VISIBLE);
        DataSend.sendLogWithValue("65", "24", "0");
    }

    /**
     * Shows the category's items from mData; only classify "100001" and "100002" also get a footer
     * whose button opens search.
     */
    private void clickNomalCategery(final CategoryBean category) {
        mFocusListView.removeHeaderView(mWeatherHeaderView.getView());
        mFocusAdapter.setItems(mData.get(category));
        mRealAdapter.setFocusAdapter(mFocusAdapter);
        mRealAdapter.notifyDataSetChanged();
        mFocusListView.removeFooterView(mFooterView.getView());
        mLetterSortView.setVisibility(View.GONE);

        // The footer was removed just above, so other categories end up with no footer.
        if (category.classify.equals("100001") || category.classify.equals("100002")) {
            List<String> messages = new ArrayList<>();
            messages.add("更多" + category.name + "内容可搜索后在结果页订阅");
            mFooterView.updateHints(messages, "立即搜索");
            mFooterView.setOnFooterClickListener(new FocusFooter.FooterClickListener() {
                @Override
                public void onButtonClick() {
                    onSearchBtnClicked(category.classify);
                }
            });
            mFocusListView.addFooterView(mFooterView.getView());
        }
        // Classifies not listed here send no log.
        switch (category.classify) {
            case "120001":
                DataSend.sendLogWithValue("65", "24", "5");
                break;
            case "190001":
                DataSend.sendLogWithValue("65", "24", "6");
                break;
            case "190002":
                DataSend.sendLogWithValue("65", "24", "7");
                break;
            case "100001":
                DataSend.sendLogWithValue("65", "24", "1");
                break;
            case "100002":
                DataSend.sendLogWithValue("65", "24", "2");
                break;
            case "110002":
                DataSend.sendLogPair("65", "62");
                break;
        }

    }

    /**
     * Shows the hot list from the response without the header, footer or letter index.
     */
    private void clickHotCategery(CategoryBean category) {
        mFocusListView.removeHeaderView(mWeatherHeaderView.getView());
        mFocusHotAdapter.setItems(mHotFocusBeans);
        mRealAdapter.setFocusAdapter(mFocusHotAdapter);
        mRealAdapter.notifyDataSetChanged();
        mFocusListView.removeFooterView(mFooterView.getView());
        mLetterSortView.setVisibility(View.GONE);
    }

    /**
     * Fills the superstar adapter when the response has category "100003", so
     * updateSameItemSuperStar can find items there before that view is opened.
     */
    private void updateSuperstarData() {
        CategoryBean category = getCategory("100003");
        if (category != null) {
            mFocusSuperstarAdapter.setItems((List) mData.get(category));
        }
    }

    /**
     * Shows the superstar items with the letter index, which jumps to the first item of each
     * letter group.
     */
    private void clickSuperstarCategery(CategoryBean category) {
        mFocusListView.removeHeaderView(mWeatherHeaderView.getView());
        mFocusSuperstarAdapter.setItems((List) mData.get(category));
        mRealAdapter.setFocusAdapter(mFocusSuperstarAdapter);
        mRealAdapter.notifyDataSetChanged();
        mFocusListView.removeFooterView(mFooterView.getView());
        mLetterSortView.setVisibility(View.VISIBLE);
        DataSend.sendLogWithValue("65", "24", "8");
    }

    /**
     * Builds the category column, the four item adapters sharing one follow handler, and the
     * letter index. It also creates the weather header and the hint overlay; the network load
     * needs all of them.
     */
    private void initView() {
        initTitleBar((ViewGroup) findViewById(R.id.title_bar_container));

        mCategoryListView = (RecyclerView) findViewById(R.id.rc_focus_category_list);
        mCategoryListView.setLayoutManager(new LinearLayoutManager(this));
        mCategoryAdapter = new CategoryAdapter(this);
        mCategoryAdapter.setOnCategoryClickListener(new CategoryAdapter.CategoryClickListener() {
            @Override
            public void onCategoryClick(CategoryBean category, int position) {
                onCategorySelected(category);
                // The "-100001" click is also logged here, on top of whatever logging
                // onCategorySelected does.
                if(category.classify.equals("-100001")){
                    DataSend.sendLogWithValue("65", "24", "9");
                }
            }
        });
        mCategoryListView.setAdapter(mCategoryAdapter);

        mFocusListView = (ListView) findViewById(R.id.lv_focus_list);

        // Each inner adapter sends follow clicks to onFocusBtnClicked, which toggles the bean's
        // state.
        mFocusAdapter = new FocusAdapter<>(this);
        mFocusAdapter.setOnFocusClickListener(new FocusAdapter.FocusClickListener() {
            @Override
            public void onFocusClick(FocusBean focusBean, int position) {
                onFocusBtnClicked(focusBean, position);
            }
        });

        mFocusWeatherAdapter = new FocusWeatherAdapter(this);
        mFocusWeatherAdapter.setOnFocusClickListener(new FocusAdapter.FocusClickListener() {
            @Override
            public void onFocusClick(FocusBean focusBean, int position) {
                onFocusBtnClicked(focusBean, position);
            }
        });
        mFocusHotAdapter = new FocusHotAdapter(this);
        mFocusHotAdapter.setOnFocusClickListener(new FocusAdapter.FocusClickListener() {
            @Override
            public void onFocusClick(FocusBean focusBean, int position) {
                onFocusBtnClicked(focusBean, position);
            }
        });
        mFocusSuperstarAdapter = new FocusSuperstarAdapter(this);
        mFocusSuperstarAdapter.setOnFocusClickListener(new FocusAdapter.FocusClickListener() {
            @Override
            public void onFocusClick(FocusBean focusBean, int position) {
                onFocusBtnClicked(focusBean, position);
            }
        });
        // The letter bubble is placed by margins computed from screen size and dimension
        // resources.
        mLetterSortView = (LetterSortView) findViewById(R.id.lsv_read_choose_city_right_letter);
        final TextView tv_word = (TextView) findViewById(R.id.tv_show_letter);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        float screenWidth = ScreenUtils.getScreenWidth();
        int toastWidth = getResources().getDimensionPixelSize(R.dimen.all_focus_toast_size);
        int categoryContainer = getResources().getDimensionPixelSize(R.dimen.focus_category_list_container_width);
        // Centres the bubble in the area right of the category column. For example, screen 1080,
        // bubble 200 and column 300 give (1080 - 200 + 300) / 2 = 590.
        int leftMargin = (int) (screenWidth - toastWidth + categoryContainer) / 2;
        float screenHeight = ScreenUtils.getScreenHeight();
        float toastHeight = getResources().getDimension(R.dimen.all_focus_toast_size);
        int titlebarHeight = getResources().getDimensionPixelSize(R.dimen.titlebar_height);
        // Centres the bubble vertically and shifts it up by the title bar height. For example,
        // (1920 - 200) / 2 - 144 = 716.
        int topMargin = (int) (screenHeight - toastHeight) / 2 - titlebarHeight;
        params.setMargins(leftMargin, topMargin, 0, 0);
        tv_word.setLayoutParams(params);
        mLetterSortView.setTextView(tv_word);
        // Letter touches only scroll when the weather or the superstar category is selected. "#"
        // jumps to the top, and a letter with no match (position -1) leaves the list where it is.
        mLetterSortView.setOnTouchingLetterChangedListener(
                new LetterSortView.OnTouchingLetterChangedListener() {

                    @Override
                    public void onTouchingLetterChanged(String s) {
                        if (mFocusListView != null && mFocusWeatherAdapter != null
                                && categorySelected != null && "110001".equals(categorySelected.classify)) {
                            // This return also skips the superstar check below, which cannot match
                            // while the weather category is selected.
                            if (s.equals("#")) {
                                mFocusListView.setSelection(0);
                                return;
                            }
                            int position = mFocusWeatherAdapter.findPositionByLetter(s.charAt(0));

                            if (position != -1) {
                                mFocusListView.setSelection(position);
                            }
                        }
                        if (mFocusListView != null && mFocusSuperstarAdapter != null
                                && categorySelected != null && "100003".equals(categorySelected.classify)) {
                            if (s.equals("#")) {
                                mFocusListView.setSelection(0);
                                return;
                            }
                            int position = mFocusSuperstarAdapter
                                    .findFirstPositionOfGroup(s.charAt(0));

                            if (position != -1) {
                                mFocusListView.setSelection(position);
                            }
                        }

                    }

                    @Override
                    public void onTouchingLetterReleased() {

                    }
                });
        // One outer adapter stays on the ListView; category changes swap the inner adapter it
        // delegates to.
        mRealAdapter = new FocusListAdapter();
        mFocusListView.setAdapter(mRealAdapter);

        // The footer and the header are created once and attached or removed as categories change.
        mFooterView = new FocusFooter(this, null, null);
        mWeatherHeaderView = new WeatherHeaderHolder(this);
        // The header starts with an empty keyword and no city, so its follow flag is false until
        // it has a location.
        FocusWeatherBean weatherBean = new FocusWeatherBean();
        weatherBean.setKeyWord("");
        weatherBean.setTitle(weatherBean.getKeyWord() + "天气");
        weatherBean.cityEntity = null;
        weatherBean.hasFocused = false;
        mWeatherHeaderView.setWeatherBean(weatherBean);
        // When the header's follow state changes, that state is copied to the matching city in the
        // list.
        mWeatherHeaderView.setChangeListener(new WeatherHeaderHolder.FocusChangeListener() {
            @Override
            public void onFocusChanged() {
                updateWeatherView(true, null);
            }
        });
        hintViewContainer = (FrameLayout) findViewById(R.id.fl_hint_view_container);
        // Returning true consumes every touch on the overlay, so the list under it cannot be used
        // while loading or error is shown.
        hintViewContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        loadingView = new LoadingView(this);
        hintViewContainer.addView(loadingView, -1, -1);

        // The error page receives this activity as its refresh listener, so its retry reloads the
        // data.
        errorPage = new LoadingView2(this, hintViewContainer,this);
        updateHintView(true, false);
    }

    /**
     * Keeps the header's follow flag and the city list in step. With fromPinnedHeader true, the
     * header's state goes to the first city with the same keyword. Otherwise a toggled item of the
     * type checked here goes to the header, and only when its keyword matches.
     */
    private void updateWeatherView(boolean fromPinnedHeader, FocusBean focusBean) {
        FocusWeatherBean weatherBean = mWeatherHeaderView.getWeatherBean();
        if (weatherBean == null) {
            return;
        }
        if (fromPinnedHeader) {
            // Assumes mWeatherList was loaded, because the header only exists in the weather view.
            for (FocusBean bean : mWeatherList) {
                if (bean.getKeyWord().equals(weatherBean.getKeyWord())) {
                    bean.hasFocused = weatherBean.hasFocused;
                    break;
                }
            }
            mRealAdapter.notifyDataSetChanged();
        } else {
            // Items of other types, or a null bean, leave the header unchanged.
            if (focusBean != null && focusBean.getType().equals("搜索apptq")) {
                if (focusBean.getKeyWord().equals(weatherBean.getKeyWord())) {
                    weatherBean.hasFocused = focusBean.hasFocused;
                    mWeatherHeaderView.refreshView();
                }
            }
        }
    }

    /**
     * The container is visible when either state is on; the loading view and the error page are
     * then switched on their own.
     */
    private void updateHintView(boolean showLoading, boolean showError) {
        hintViewContainer.setVisibility(showLoading || showError ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        if (showError) {
            errorPage.show();
        } else {
            errorPage.hide();
        }
    }

    /**
     * Opens feedback; only the "-100000" classify is also logged.
     */
    private void onFeedBackBtnClicked(String classify) {
        FeedbackActivity.startFeedbackActivity(this, "33003");
        switch (classify) {
            case  "-100000":
                DataSend.sendLogPair("65", "32");
                break;

        }
    }


    /**
     * Opens search with fixed arguments, then logs "100001" as 28 and "100002" as 30; any other
     * classify keeps code -1 and logs nothing.
     */
    private void onSearchBtnClicked(String classify) {
        int code = -1;
        SuggestionActivity.startAct(this, 307,0);
        switch (classify) {
            case "100001":
                code = 0;
                break;
            case "100002":
                code = 1;
                break;
        }
        switch (code) {
            case 0:
                DataSend.sendLogPair("65", "28");
                break;
            case 1:
                DataSend.sendLogPair("65", "30");
                break;
        }
    }


    /**
     * Toggles follow state for one item by its current flag. Every change waits for the service
     * reply, and a failed reply leaves the bean unchanged and shows a failure toast.
     */
    public void onFocusBtnClicked(final FocusBean focusBean, int position) {
        if (!focusBean.hasFocused) {
            // The dialog is shown before the request and dismissed in the callback whatever the
            // result.
            final LoadingDialog2 loadingDialog = new LoadingDialog2(this, new Handler(Looper.getMainLooper()), "关注中...", 1000);
            loadingDialog.show();
            FocusId focusId = new FocusId();
            // The add request carries type and keyword only; the remove request below also sets
            // the bean's classify.
            focusId.type = new FocusType(focusBean.getType(), "");
            focusId.keyword = focusBean.getKeyWord();
            FocusManager.getService().addFocus(focusId, new ResponseCallback<FocusDetail>() {
                @Override
                public void onResponse(HttpResponse2<FocusDetail> httpResponse) {
                    loadingDialog.dismiss();
                    if (httpResponse.isSuccess()) {
                        // Order matters here: linked beans are synced, then the list redraws, the
                        // weather header follows, and the response body is updated last.
                        updateSameItemSuperStar(focusBean, true);
                        focusBean.hasFocused = true;
                        mRealAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(AllFocusActivity.this, "关注成功");
                        updateWeatherView(false, focusBean);
                        focusResponse.updateFocusState(focusBean);
                    } else {
                        ToastUtils.showToast(AllFocusActivity.this, "关注失败");
                    }
                }
            });
            // This logging runs as soon as the request is sent, so it logs the attempt whatever
            // the reply; classifies not listed log nothing.
            switch (categorySelected.classify){
                case "110001":
                    DataSend.sendLogPair("65", "25");
                    break;
                case "120001":
                    DataSend.sendLogPair("65", "52");
                    break;
                case "190001":
                    DataSend.sendLogPair("65", "53");
                    break;
                case "190002":
                    DataSend.sendLogPair("65", "54");
                    break;
                case "100001":
                    DataSend.sendLogPair("65", "27");
                    break;
                case "100002":
                    DataSend.sendLogPair("65", "29");
                    break;
                case "110002":
                    DataSend.sendLogPair("65", "63");
                    break;
                case "100003":
                    DataSend.sendLogPair("65", "64");
                    break;
                case "-100001":
                    if(focusBean.getType().equals("搜索appcp")){
                        DataSend.sendLogPair("65", "1");
                    }else if(focusBean.getType().equals("搜索appsp")){
                        DataSend.sendLogPair("65", "2");
                    }else if(focusBean.getType().equals("搜索appmx")){
                        DataSend.sendLogPair("65", "3");
                    }
                    break;
                case "localother":
                    DataSend.sendLogPair("65", "31");
                    break;
            }

        } else {
            // The unfollow path mirrors the follow path but sends no log.
            final LoadingDialog2 loadingDialog = new LoadingDialog2(this, new Handler(Looper.getMainLooper()), "取消关注中...", 1000);
            loadingDialog.show();
            FocusId focusId = new FocusId();
            focusId.type = new FocusType(focusBean.getType(), "");
            focusId.type.classify = focusBean.getClassify();
            focusId.keyword = focusBean.getKeyWord();
            FocusManager.getService().removeFocus(focusId, new ResponseCallback<Boolean>() {
                @Override
                public void onResponse(HttpResponse2<Boolean> httpResponse) {
                    loadingDialog.dismiss();
                    // Success needs both a successful response and a true body; anything else
                    // counts as failure.
                    if (httpResponse.isSuccess() && httpResponse.getBody()) {
                        updateSameItemSuperStar(focusBean, false);
                        focusBean.hasFocused = false;
                        mRealAdapter.notifyDataSetChanged();
                        ToastUtils.showToast(AllFocusActivity.this, "已取消关注");
                        updateWeatherView(false, focusBean);
                        focusResponse.updateFocusState(focusBean);
                    } else {
                        ToastUtils.showToast(AllFocusActivity.this, "取消关注失败");
                    }
                }
            });
        }
    }

    /**
     * The same person can appear as a superstar item and as a hot item of the "搜索appmx" type, so a
     * toggle on either is copied to every bean with the same keyword in both lists.
     */
    private void updateSameItemSuperStar(FocusBean focusBean, boolean hasFocused) {
        if ((focusBean instanceof SuperstarFocusBean)
                || (focusBean instanceof HotFocusBean && focusBean.getType().equals("搜索appmx"))) {

            // Keep the same star in sync between the superstar list and the hot list
            int processed = 0;
            // The superstar scan stops after its second match, so at most two beans there are
            // updated.
            for (int i = 0; i < mFocusSuperstarAdapter.getItemCount(); i++) {
                FocusBean bean = mFocusSuperstarAdapter.items.get(i);
                if (focusBean.getKeyWord().equals(bean.getKeyWord())) {
                    focusBean.hasFocused = hasFocused;
                    bean.hasFocused = hasFocused;
                    processed++;
                    if (processed == 2) {
                        break;
                    }
                }
            }
            // The hot list scan stops at the first matching keyword.
            for (int j = 0; j < mFocusHotAdapter.getItemCount(); j++) {
                FocusBean bean = mFocusHotAdapter.items.get(j);
                if (focusBean.getKeyWord().equals(bean.getKeyWord())) {
                    focusBean.hasFocused = hasFocused;
                    bean.hasFocused = hasFocused;
                    break;
                }
            }
        }
    }

    /**
     * The title bar's back button uses the same exit as the hardware back key.
     */
    private void initTitleBar(ViewGroup titleBar) {
        new TitleBar(this, 0, titleBar) {
            @Override
            public void onBack() {
                onBackBtnClicked();
            }
        }
                .back()
                .title("全部分类");
    }

    private void onBackBtnClicked() {
        finishWithDefaultAnim();
    }

    /**
     * Returns true so the base class does not handle the back key again after the animated finish.
     */
    @Override
    protected boolean onBackKeyDown() {
        onBackBtnClicked();
        return true;
    }

    /**
     * Called by the error page to retry the full load.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the header's listener so the header can no longer call updateWeatherView after
        // this activity is destroyed.
        if (mWeatherHeaderView != null) {
            mWeatherHeaderView.clearChangeListener();
        }
    }

    @Override
    public boolean isShowImgShadow() {
        return false;
    }

    /**
     * Outer ListView adapter that hands count, view creation and binding to the current inner
     * FocusAdapter; with no inner adapter it reports zero rows.
     */
    private static class FocusListAdapter extends BaseAdapter {
        private FocusAdapter focusAdapter;

        public void setFocusAdapter(FocusAdapter adapter) {
            focusAdapter = adapter;
        }

        @Override
        public int getCount() {
            return focusAdapter != null ? focusAdapter.getItemCount() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Items are never looked up through this adapter, so it returns null and id 0.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the holder stored in the recycled view's tag_first tag, otherwise asks the inner
         * adapter for a new one, and then binds the row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FocusHolder holder = null;
            if (convertView != null) {
                holder = (FocusHolder) convertView.getTag(R.id.tag_first);
            }
            if (holder == null) {
                // getItemViewType is not overridden, so each row asks for the same view type.
                holder = focusAdapter.onCreateViewHolder(parent, getItemViewType(position));
            }
            focusAdapter.onBindViewHolder(holder, position);
            // Stores the holder on its view so a later recycled copy can get the holder back.
            holder.itemView.setTag(R.id.tag_first, holder);
            return holder.itemView;
        }
    }
}
