/*
 * Builds a tabbed recommendation panel for the search-suggestion page. initData reads the live
 * hotword list and the category list from HotwordManager, creates one page view per usable entry,
 * and hands the pages and their titles to the bound ViewPager and tab strip. A live-hotword page
 * comes first when hotwords exist, then one page per category, with the category id choosing a
 * hotword, novel or generic page. Each page's click callback forwards the word and the selected
 * tab position to the single SuggRecommendItemClickListener. The isShow and isInitData flags make
 * a successful build happen once; later calls only re-show the container.
 */
package com.evrovan.search.suggestion.recommend;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrovan.activity.src.binding.SuggRecommendBinding;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.SwitchConfig;
import com.evrovan.search.card.item.HotwordItem;
import com.evrovan.search.suggestion.HotwordManager;
import com.evrovan.search.suggestion.item.SearchCategoryItem;
import com.evrovan.search.suggestion.recommend.item.FreHotwordsItem;
import com.evrovan.search.suggestion.recommend.item.FreNormalItem;
import com.evrovan.search.suggestion.recommend.item.FreNovelsItem;
import com.evrovan.search.suggestion.recommend.item.RecommendItem;
import com.evrovan.search.suggestion.recommend.view.RecommendTabCallback;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联想页推荐
 */
public class SuggRecommentLayout extends LinearLayout {

    /**
     * Category ids matched against SearchCategoryItem.getId() in initData; FRE_PIC and FRE_EMOJI
     * also decide which suffix addFreNormalItems appends to a clicked word.
     */
    public static final String FRE_HOTWORD = "fre_hotword";// 热搜
    public static final String FRE_NOVEL = "fre_novel";// 小说
    public static final String FRE_PIC = "fre_pic";// 图片
    public static final String FRE_VIDEO = "fre_video";// 视频
    public static final String FRE_EMOJI = "fre_emoji";// 表情
    /**
     * Fixed tab positions used only by selectStat to pick a stats event. They assume the tabs
     * arrive in exactly this order, so a missing or reordered category changes which event a given
     * tab sends.
     */
    private final static int ITEM_GUESS_HOTWORD = 0;// 热搜
    private final static int ITEM_NOVEL = 1;// 小说
    private final static int ITEM_HOTWORD = 2;// 热搜
    private final static int ITEM_PIC = 3;// 图片
    private final static int ITEM_VIDEO = 4;// 视频
    private final static int ITEM_EMOJI = 5;// 表情

    private Context mContext;

    private SuggRecommendBinding mBinding;

    private SuggRecommendItemClickListener mOnSuggRecommendItemClick;

    /**
     * isShow gates showRecommendLayout, and isInitData makes initData build the pages only once;
     * both become true together, and only after a successful build.
     */
    private boolean isShow = false;
    private boolean isInitData = false;
    /**
     * The live hotword page, kept so notifyGuessHotwords can rewrite its first entry; it stays
     * null when no hotwords were available at build time.
     */
    private RecommendItem hotwords;
    /**
     * 小说推荐超过该条数时，推荐viewpager 按多出的行数增高
     */
    public static final int RECOMMEND_MAX_COUNT = 18;
    /**
     * 推荐viewpager 最小高度
     */
    public static final int RECOMMEND_VIEW_MIN_HEIGHT = DensityUtils.dpToPx(SogouApplication.getInstance(), 325);
    /**
     * 推荐每一行的高度
     */
    public static final int RECOMMEND_ITEM_HEIGHT = DensityUtils.dpToPx(SogouApplication.getInstance(), 33);
    /**
     * Position of the last tab chosen in the tab strip, passed as the level argument of
     * onWordClick; it starts at 0, matching the first page that initData shows.
     */
    private int currentSelectedItem = 0;

    public SuggRecommentLayout(Context context) {
        this(context, null);
    }


    public SuggRecommentLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * init must run before initListener because the listener is attached to the tab layout inside
     * the binding that init inflates.
     */
    public SuggRecommentLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
        initListener();
    }

    /**
     * On a repeat call this only re-shows the container. On the first call it hides the panel if
     * both sources are empty, or if no pages were made or pages and titles disagree in count.
     */
    public void initData() {
        if (isInitData) {// 开始数据只在初次进入时初始化一次
            showRecommendLayout();
        } else {
            List<SearchCategoryItem> categories = HotwordManager.getCategoriesWithRefresh();
            // Both sources are checked because either one alone can produce at least one page.
            if (ListUtils2.isEmpty(categories) && ListUtils2.isEmpty(HotwordManager.getHotwordsWithRefresh())) {
                hideRecommendLayout();
                return;
            }
            ArrayList<View> pages = new ArrayList<>();
            ArrayList<String> titles = new ArrayList<>();
            // The live hotword page, if any, is added before the loop so that it takes tab
            // position 0.
            addGuessHotwords(pages, titles);
            if (ListUtils2.isNotEmpty(categories)) {
                for (int i = 0; i < categories.size(); i++) {
                    SearchCategoryItem category = categories.get(i);
                    // A category lacking a title, words or id is skipped entirely, adding neither
                    // a page nor a title, so every later tab moves up one position.
                    if (category == null || TextUtils.isEmpty(category.getTitle())
                            || ListUtils2.isEmpty(category.getWords()) || TextUtils.isEmpty(category.getId())) {
                        continue;
                    }
                    String type = category.getId();
                    switch (type) {
                        case FRE_HOTWORD:
                            addFreHotwords(pages, category);
                            break;
                        case FRE_NOVEL:
                            addFreNovel(pages, category);
                            break;
                        default:
                            addFreNormalItems(pages, category, type);
                            break;
                    }
                    // The title is added after the page so pages and titles stay index-aligned;
                    // the size check below hides the panel if they ever differ.
                    titles.add(category.getTitle());

                }
            }
            if (ListUtils2.isEmpty(pages) || ListUtils2.isEmpty(titles) || pages.size() != titles.size()) {
                hideRecommendLayout();
                return;
            }
            // Copies the titles into the array form that setViewPager takes.
            String[] strings = new String[titles.size()];
            for (int i = 0; i < titles.size(); i++) {
                strings[i] = titles.get(i);
            }
            // The flags are set only after validation, so a failed attempt leaves the next
            // initData call free to build again.
            isShow = true;
            isInitData = true;
            mBinding.viewPager.setAdapter(new MyPageAdapter(pages));
            mBinding.tabLayout.setViewPager(mBinding.viewPager, strings);
            // Starts on the first tab; the stats event sent next is the same one selectStat sends
            // for position 0.
            mBinding.viewPager.setCurrentItem(0);
            DataSend.sendLogPair("18", "32");
            showRecommendLayout();
        }
    }


    private void initListener() {
        mBinding.tabLayout.setOnTabSelectListener(new RecommendTabCallback() {
            @Override
            public void onTabSelected(int position) {
                // Sends a stats event with the position, then the per-position event from
                // selectStat, and records the position before telling the outer listener that the
                // tab changed.
                DataSend.sendLogWithValue("18", "45", "" + position);
                DataSend.sendLogPair("18", "62");
                selectStat(position);
                currentSelectedItem = position;
                if (null != mOnSuggRecommendItemClick) {
                    mOnSuggRecommendItemClick.onTabChanged();
                }
            }

            @Override
            public void onTabRemoved(int position) {

            }

            // A tab refresh is also reported as a tab change, but currentSelectedItem is left as
            // it was.
            @Override
            public void onTabsRefreshed() {
                if (null != mOnSuggRecommendItemClick) {
                    mOnSuggRecommendItemClick.onTabChanged();
                }
            }

        });

    }

    /**
     * Positions above ITEM_EMOJI match no case and send nothing.
     */
    private void selectStat(int position) {
        switch (position) {
            case ITEM_GUESS_HOTWORD:
                DataSend.sendLogPair("18", "32");
                break;

            case ITEM_NOVEL:
                DataSend.sendLogPair("18", "53");
                break;

            case ITEM_HOTWORD:
                DataSend.sendLogPair("18", "54");
                break;

            case ITEM_PIC:
                DataSend.sendLogPair("18", "55");
                break;

            case ITEM_VIDEO:
                DataSend.sendLogPair("18", "56");
                break;

            case ITEM_EMOJI:
                DataSend.sendLogPair("18", "57");
                break;
        }
    }

    /**
     * Builds the generic word page used for any category id other than FRE_HOTWORD and FRE_NOVEL.
     */
    private void addFreNormalItems(ArrayList<View> pages, SearchCategoryItem category, String type) {
        FreNormalItem freNormal = new FreNormalItem(mContext);
        freNormal.setData(category.getWords());
        freNormal.setOnRecommendNormalItemClick(new FreNormalItem.NormalItemClickListener() {
            @Override
            public void onNormalItemClick(String word) {
                if (null != mOnSuggRecommendItemClick) {
                    // Picture and emoji words get the matching Chinese suffix unless they already
                    // contain it. For example, a picture word "abc" is sent as "abc图片", while
                    // "abc图片" is sent unchanged.
                    if (type.equals(FRE_PIC) && !word.contains("图片")) {
                        word = word + "图片";
                    }
                    word = type.equals(FRE_EMOJI) && !word.contains("表情") ? word + "表情" : word;
                    mOnSuggRecommendItemClick.onWordClick(word, currentSelectedItem);
                }
            }
        });

        pages.add(freNormal);
    }

    /**
     * Builds the page for the FRE_HOTWORD category; clicks pass the word through unchanged.
     */
    private void addFreHotwords(ArrayList<View> pages, SearchCategoryItem category) {
        FreHotwordsItem ahntService = new FreHotwordsItem(mContext);
        ahntService.setData(category.getWords());
        ahntService.setOnRecommendHotwordsClick(new FreHotwordsItem.HotwordClickListener() {
            @Override
            public void onHotwordClick(String word) {
                if (null != mOnSuggRecommendItemClick) {
                    mOnSuggRecommendItemClick.onWordClick(word, currentSelectedItem);
                }
            }
        });

        pages.add(ahntService);
    }

    /**
     * Builds the novel page and, when the word list is long, first grows the height of the shared
     * ViewPager.
     */
    private void addFreNovel(ArrayList<View> pages, SearchCategoryItem category) {
        if (ListUtils2.isEmpty(category.getWords())) {
            return;
        }
        int size = category.getWords().size();
        //小说热点特殊处理
        if (size > RECOMMEND_MAX_COUNT) {
            // The ViewPager holds every page, so this height applies to all tabs, not only the
            // novel one.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBinding.viewPager.getLayoutParams();
            // Adds one row height for every two words beyond the limit, rounding up. With 23
            // words, (23 - 18) / 2 = 2.5 rounds to 3, so the height becomes the minimum plus three
            // row heights (about 325 dp + 3 × 33 dp).
            layoutParams.height = RECOMMEND_VIEW_MIN_HEIGHT + (int) (RECOMMEND_ITEM_HEIGHT *
                    (float) Math.ceil((double) (size - RECOMMEND_MAX_COUNT) / 2));
            mBinding.viewPager.setLayoutParams(layoutParams);
        }

        FreNovelsItem freNovels = new FreNovelsItem(mContext);
        freNovels.setData(category.getWords());
        freNovels.setOnFreNovelClick(new FreNovelsItem.NovelClickListener() {
            @Override
            public void onNovelClick(String word) {
                if (null != mOnSuggRecommendItemClick) {
                    mOnSuggRecommendItemClick.onWordClick(word, currentSelectedItem);
                }
            }
        });
        pages.add(freNovels);
    }

    /**
     * Replaces the first live hotword with the given word only when all of these hold: the
     * syncHotWords switch is on, the first tab is showing, the hotword page exists with data, the
     * word differs, and the first entry's type is "0". The page is then redrawn.
     */
    public void notifyGuessHotwords(String word) {
        if (SwitchConfig.getInstance().isSwitchOn("syncHotWords") && null != mBinding.viewPager &&
                mBinding.viewPager.getCurrentItem() == 0 && null != hotwords && !ListUtils2.isEmpty(hotwords.getData())) {
            HotwordItem obj = hotwords.getData().get(0);
            if (TextUtils.equals(obj.getHotword(), word)) return;
            if (obj.type.equals("0")) {
                obj.setHotword(word);
                obj.setType("0");
                obj.setTag(0);
                hotwords.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds the live hotword page and its fixed title together, so both lists grow by one or
     * neither does.
     */
    private void addGuessHotwords(ArrayList<View> pages, ArrayList<String> titles) {
        if (ListUtils2.isEmpty(HotwordManager.getHotwordsWithRefresh())) {
            return;
        }
        titles.add("实时热搜");
        hotwords = new RecommendItem(mContext);
        List<HotwordItem> apps = HotwordManager.getHotwordsWithRefresh();
        hotwords.setData(apps);
        hotwords.setOnRecommendHotwordsClick(new RecommendItem.ClickListener() {
            @Override
            public void onNovelOpened() {
                if (null != mOnSuggRecommendItemClick) {
                    mOnSuggRecommendItemClick.onMoreClick();
                }
            }

            @Override
            public void onHotwordClick(String word) {
                if (null != mOnSuggRecommendItemClick) {
                    mOnSuggRecommendItemClick.onWordClick(word, currentSelectedItem);
                }
            }

            @Override
            public void onUrlClick(String word) {
                if (null != mOnSuggRecommendItemClick) {
                    mOnSuggRecommendItemClick.onWordFill(word);
                }
            }

        });

        pages.add(hotwords);
    }

    /**
     * Inflates the layout and attaches it to this view; every other method reaches its views
     * through mBinding, so this must run first.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_sugg_recommend, this, true);

    }

    /**
     * Hides the inner container, not this view itself.
     */
    public void hideRecommendLayout() {
        if (mBinding.container.getVisibility() != View.GONE) {
            mBinding.container.setVisibility(View.GONE);
        }
    }

    public boolean isRecommendLayoutVisibility() {
        return mBinding.container.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing until initData has built the pages, because isShow starts false.
     */
    public void showRecommendLayout() {
        if (isShow && mBinding.container.getVisibility() != View.VISIBLE) {
            mBinding.container.setVisibility(View.VISIBLE);
        }
    }

    public SuggRecommendItemClickListener getOnSuggRecommendItemClick() {
        return mOnSuggRecommendItemClick;
    }

    public void setOnSuggRecommendItemClick(SuggRecommendItemClickListener l) {
        this.mOnSuggRecommendItemClick = l;
    }

    /**
     * Receives every panel event; the level passed to onWordClick is the selected tab position.
     */
    public interface SuggRecommendItemClickListener {
        void onMoreClick();

        void onWordFill(String word);

        void onWordClick(String word, int level);

        /**
         * Tab切换
         */
        void onTabChanged();
    }

    /**
     * Serves the prebuilt page views directly. Each view is its own key object: it is added to the
     * container when instantiated and removed when destroyed, so the same instances are reused
     * rather than recreated.
     */
    private class MyPageAdapter extends PagerAdapter {

        private ArrayList<View> pages;

        public MyPageAdapter(ArrayList<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The identity check works because instantiateItem returns the view itself as the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));

            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
