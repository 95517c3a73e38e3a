/*
 * Shows a row of up to five tappable category titles in the search suggestion panel. Titles come
 * from HotwordManager for type 0, or from recommendation JSON cached in KeyValueStore2 for type 1.
 * initSearchCategoryLayout must run first: it picks the source, fills the container with views
 * built by getCategoryItemView, and sets visibility. showSearchCategoryLayout and isVisible rely
 * on the views it looks up. Taps go to the CategoryCallBack, and for type 1 so does the list of
 * shown items, so the callback must be set before init when type is 1 and before any tap.
 */
package com.evrovan.search.suggestion;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrovan.api2.ActionItem;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.reader.bean.NovelSearchRecommandInfo;
import com.evrovan.search.suggestion.item.SearchCategoryItem;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionCategoryView extends LinearLayout {
    /**
     * Source list for type 0, read by position in getCategoryItemView and again when an item is
     * tapped.
     */
    private List<SearchCategoryItem> categoryItems;
    /**
     * Source list for type 1; getCategoryInfo reuses it, clearing and refilling it on each
     * successful parse.
     */
    private List<NovelSearchRecommandInfo.HotCategoryBean> hotCategoryList;
    private int type = 0;
    private View layoutView;
    private LinearLayout llcategoryLayout;
    private LinearLayout llcategoryContainer;
    private Context mContext;
    /**
     * Right gap between items, recomputed for every item view built; it stays zero until one has
     * been built.
     */
    private int categoryItemMargin;
    private CategoryCallBack mSuggCategoryCallBack;

    public int getCategoryItemMargin() {
        return categoryItemMargin;
    }

    public void setSuggCategoryCallBack(CategoryCallBack suggCategoryCallBack) {
        this.mSuggCategoryCallBack = suggCategoryCallBack;
    }

    public SuggestionCategoryView(Context context) {
        this(context, null);
    }

    public SuggestionCategoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        layoutView = inflate(context, R.layout.layout_sugg_category, this);
    }

    /**
     * Rebuilds the row from scratch. Old item views are removed before the chosen list is loaded,
     * so repeated calls do not stack items. Any type other than 0 reads hotCategoryList, but only
     * type 1 refreshes it.
     */
    public void initSearchCategoryLayout(int type) {
        this.type = type;
        llcategoryLayout = (LinearLayout) layoutView.findViewById(R.id.category_layout);
        llcategoryContainer = (LinearLayout) layoutView.findViewById(R.id.ll_category_container);
        llcategoryContainer.removeAllViews();

        if(type == 0) {
            categoryItems = HotwordManager.getCategoriesWithRefresh();
        } else if(type == 1) {
            getCategoryInfo();
        }
        // isAdd is true when the chosen list is empty, and in that case the whole block is hidden.
        boolean isAdd = this.type == 0 ? ListUtils2.isEmpty(categoryItems) : ListUtils2.isEmpty(hotCategoryList);
        if (!isAdd) {
            int size = this.type == 0 ? categoryItems.size() : hotCategoryList.size();
            for (int i = 0; i < size; i++) {
                // Only the first five entries become views, which matches the five slots the
                // margin formula in getCategoryItemView divides the width into; seven categories
                // still give five items.
                if (i < 5 && i < size) {
                    View view = getCategoryItemView(i);
                    llcategoryContainer.addView(view);
                    if(this.type == 1) {
                        NovelSearchRecommandInfo.HotCategoryBean item = hotCategoryList.get(i);
                        // Each shown type 1 item is appended to the callback's list with its
                        // index, and every call of this method appends again.
                        mSuggCategoryCallBack.getSearchItems().add(new ActionItem(item.getName(), item.getAppenddix(), i));
                    }
                }
            }
            llcategoryLayout.setVisibility(VISIBLE);
        } else {
            llcategoryLayout.setVisibility(GONE);
        }
    }

    /**
     * Inflates one item view, labels it from the active list at position, and spaces it so that
     * five items span the screen.
     */
    private View getCategoryItemView(final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_suggestion_category, null);
        TextView tvCategoty = view.findViewById(R.id.category_title_view);
        if(type == 0) {
            tvCategoty.setText(categoryItems.get(position).getTitle());
        } else {
            tvCategoty.setText(hotCategoryList.get(position).getName());
        }
        // Gap = (screen width - two side margins - five item widths) / 4, truncated to int. E.g.
        // width 1080, side margin 30, item size 150: (1080 - 60 - 750) / 4 = 67.5, stored as 67.
        categoryItemMargin = (int) ((ScreenUtils.getScreenWidth() -
                2 * getResources().getDimension(R.dimen.search_sugg_category_margin) -
                getResources().getDimension(R.dimen.search_sugg_category_view_size) * 5) / 4);
        LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only positions 0 to 3 get a right gap, so the fifth item ends flush and four gaps sit
        // between five items.
        if (position < 4) {
          params.setMargins(0,0,categoryItemMargin,0);
        }
        view.setLayoutParams(params);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured by the listener, and the item is looked up in the list at
                // tap time, not at bind time.
                if(type == 1) {
                    NovelSearchRecommandInfo.HotCategoryBean searchCategoryItem = hotCategoryList.get(position);
                    mSuggCategoryCallBack.onCategoryClick(view, searchCategoryItem, position);
                } else {
                    SearchCategoryItem searchCategoryItem = categoryItems.get(position);
                    mSuggCategoryCallBack.onCategoryClick(view, searchCategoryItem, position);
                }
            }
        });
        return view;
    }

    /**
     * Reveals the block only if the active list is non-empty and the container already holds item
     * views from initSearchCategoryLayout; an empty list hides the block instead.
     */
    public void showSearchCategoryLayout() {
        if(type == 1) {
            if (ListUtils2.isEmpty(hotCategoryList)) {
                hideSearchCategoryLayout();
                return;
            }
            // The shown items were added to the search-item list by initSearchCategoryLayout.
        } else {
            if (ListUtils2.isEmpty(categoryItems)) {
                hideSearchCategoryLayout();
                return;
            }
        }
        if (llcategoryLayout != null && llcategoryLayout.getVisibility() != VISIBLE
                && llcategoryContainer != null && llcategoryContainer.getChildCount() > 0) {
            llcategoryLayout.setVisibility(VISIBLE);
        }
    }

    public void hideSearchCategoryLayout() {
        if (llcategoryLayout != null && llcategoryLayout.getVisibility() == VISIBLE) {
            llcategoryLayout.setVisibility(GONE);
        }
    }

    /**
     * Parses the cached recommendation JSON into hotCategoryList. With no stored string the list
     * keeps its old contents. The list is cleared only after the JSON parses. Each array element
     * is cast to JSONObject and re-read by Gson into a HotCategoryBean, and any exception stops
     * parsing, keeping the entries added so far.
     */
    private void getCategoryInfo() {
        String categoryInfoStr = KeyValueStore2.getInstance(mContext).getString("key_novel_search_recommand_info");
        if (!TextUtils.isEmpty(categoryInfoStr)) {
            JSONObject infoObj = null;
            try {
                infoObj = new JSONObject(categoryInfoStr);
                if (hotCategoryList == null) {
                    hotCategoryList = new ArrayList<>();
                } else {
                    hotCategoryList.clear();
                }
                JSONArray categoryArray = infoObj.optJSONArray(NovelSearchRecommandInfo.CATEGORY_KEY);
                if (categoryArray != null) {
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject category = (JSONObject) categoryArray.get(i);
                        if (null != category) {
                            NovelSearchRecommandInfo.HotCategoryBean categoryBean = new Gson().fromJson(category.toString(), NovelSearchRecommandInfo.HotCategoryBean.class);
                            hotCategoryList.add(categoryBean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads llcategoryLayout directly, so initSearchCategoryLayout must have run first.
     */
    public boolean isVisible() {
        return llcategoryLayout.getVisibility() == VISIBLE;
    }

    /**
     * onCategoryClick receives a HotCategoryBean for type 1 and a SearchCategoryItem otherwise.
     * getSearchItems must return a live list that this view appends to.
     */
    public interface CategoryCallBack{
        void onCategoryClick(View view, Object categoryItem, int position);
        ArrayList<ActionItem> getSearchItems();
    }
}
