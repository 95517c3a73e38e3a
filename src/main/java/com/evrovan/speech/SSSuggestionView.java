/*
 * A paged panel of suggestion strings, at most four per page and five pages. updateSuggestionDatas
 * keeps the full list for keyword lookups and splits its first twenty entries into page lists.
 * buildSuggData must then be called to size the page-indicator dots and attach a new adapter,
 * which inflates one page layout per group. Swiping moves the highlighted dot through the
 * page-change listener, and tapping an entry sends its text to the registered click listener.
 * clear hides the view and drops the page groups but keeps the full list used by
 * checkKeywordIsInSuggList.
 */
package com.evrovan.speech;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.credit.task.CustomViewPager;
import com.evrovan.night.widget.NightFrameLayout;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class SSSuggestionView extends NightFrameLayout {

    /**
     * Receives the text of the tapped suggestion; the adapter only calls it with non-empty text.
     */
    public interface onSuggestionItemClickListener {
        void onSuggestionItemClicked(String sugg);
    }

    /**
     * Used by the adapter to inflate each page view.
     */
    private LayoutInflater mInflater = null;
    //页面
    private CustomViewPager mViewPager = null;
    //每页底部的指示点
    private View mBottomPageInstruct = null;
    private ImageView mFirstPointView = null;
    private ImageView mSecondPointView = null;
    private ImageView mThirdPointView = null;
    private ImageView mFourPointView = null;
    private ImageView mFivePointView = null;

    //最大页数
    private static final int MAX_PAGES = 5;
    //每页显示最大数量
    private static final int MAX_ITEMS_ONE_PAGE = 4;
    //sugg数据源
    private List<String> mSuggList = null;
    //sugg分组结果
    private List<List<String>> mSuggGroupList = null;

    //sugg item点击事件
    private onSuggestionItemClickListener mSuggItemClickedListener = null;


    public SSSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_service_search_sugg, this);
        mInflater = LayoutInflater.from(context);
        initView();
    }


    private void initView() {
        mViewPager = (CustomViewPager) findViewById(R.id.vp_sugg_pages);
        // Keeps the dot highlight in step with swipes; scroll progress and scroll state are
        // ignored.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                focusTargetPoint(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mBottomPageInstruct = findViewById(R.id.ll_bottom_page_instruct);
        mFirstPointView = (ImageView) findViewById(R.id.iv_instruct_first);
        // The first dot starts highlighted, matching page 0 before any page change happens.
        mFirstPointView.setImageResource(R.drawable.life_page_turn02);
        mSecondPointView = (ImageView) findViewById(R.id.iv_instruct_second);
        mThirdPointView = (ImageView) findViewById(R.id.iv_instruct_third);
        mFourPointView = (ImageView) findViewById(R.id.iv_instruct_four);
        mFivePointView = (ImageView) findViewById(R.id.iv_instruct_five);
    }

    public void setOnSuggestionItemClickListener(onSuggestionItemClickListener listener) {
        mSuggItemClickedListener = listener;
    }

    /**
     * 检查关键词在sugg列表中是否存在
     */
    public boolean checkKeywordIsInSuggList(String text) {
        // Searches the whole stored list, including entries beyond the twenty that are paged;
        // returns false for empty text or before any data has been set.
        boolean inSuggList = false;
        if (!TextUtils.isEmpty(text) && mSuggList != null && mSuggList.size() > 0) {
            inSuggList = mSuggList.contains(text);
        }
        return inSuggList;
    }

    /**
     * 将sugg数据分组
     */
    public void updateSuggestionDatas(@NonNull List<String> list) {
        // Empty input is ignored entirely, so the previous list and page groups stay in place.
        if (list != null && list.size() > 0) {
            mSuggList = list;
            mSuggGroupList = new ArrayList<>();
            int listSize = list.size();
            // Caps at MAX_PAGES*MAX_ITEMS_ONE_PAGE = 20; for example, 25 suggestions give realSize
            // 20, and the last five are never paged.
            int realSize = listSize > (MAX_PAGES*MAX_ITEMS_ONE_PAGE) ?
                    (MAX_PAGES*MAX_ITEMS_ONE_PAGE) : listSize;
            List<String> validList = list.subList(0, realSize);

            // Ceiling division: 10 items give 10/4 = 2, plus 1 for the remainder of 2, so 3 pages.
            int pageNum  = realSize / MAX_ITEMS_ONE_PAGE;
            if (realSize % MAX_ITEMS_ONE_PAGE > 0) {
                pageNum ++;
            }

            for (int pageIndex = 0; pageIndex < pageNum; pageIndex++) {
                int fromIndex = pageIndex * MAX_ITEMS_ONE_PAGE;
                // The last page ends at realSize so a partial page stays in range; with 10 items
                // the pages cover [0,4), [4,8) and [8,10).
                int toIndex = (pageIndex == (pageNum - 1)) ?
                        realSize : (pageIndex + 1) * MAX_ITEMS_ONE_PAGE;
                List<String> singlePageList = validList.subList(fromIndex, toIndex);
                if (singlePageList != null && singlePageList.size() > 0) {
                    mSuggGroupList.add(singlePageList);
                }
            }
        }
    }

    public void show() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a VISIBLE view is hidden; an INVISIBLE one is left as it is.
     */
    public void hiden() {
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    /**
     * After this, buildSuggData returns false until updateSuggestionDatas supplies data again.
     */
    public void clear() {
        hiden();

        if (mSuggGroupList != null) {
            mSuggGroupList.clear();
            mSuggGroupList = null;
        }
    }

    /**
     * 构建sugg
     */
    public boolean buildSuggData() {
        boolean success = false;
        // With no groups this returns false and leaves the pager and dots untouched.
        if (mSuggGroupList != null && mSuggGroupList.size() > 0) {
            success = true;
            int pageNum = mSuggGroupList.size();
            // One page needs no indicator. For two to four pages, exactly that many dots show. The
            // final branch covers five, the most updateSuggestionDatas can produce.
            if (pageNum == 1) {
                mBottomPageInstruct.setVisibility(View.GONE);
            } else if (pageNum == 2) {
                mBottomPageInstruct.setVisibility(View.VISIBLE);
                mFirstPointView.setVisibility(View.VISIBLE);
                mSecondPointView.setVisibility(View.VISIBLE);
                mThirdPointView.setVisibility(View.GONE);
                mFourPointView.setVisibility(View.GONE);
                mFivePointView.setVisibility(View.GONE);
            } else if (pageNum == 3) {
                mBottomPageInstruct.setVisibility(View.VISIBLE);
                mFirstPointView.setVisibility(View.VISIBLE);
                mSecondPointView.setVisibility(View.VISIBLE);
                mThirdPointView.setVisibility(View.VISIBLE);
                mFourPointView.setVisibility(View.GONE);
                mFivePointView.setVisibility(View.GONE);
            } else if (pageNum == 4) {
                mBottomPageInstruct.setVisibility(View.VISIBLE);
                mFirstPointView.setVisibility(View.VISIBLE);
                mSecondPointView.setVisibility(View.VISIBLE);
                mThirdPointView.setVisibility(View.VISIBLE);
                mFourPointView.setVisibility(View.VISIBLE);
                mFivePointView.setVisibility(View.GONE);
            } else {
                //若是大于等于5页，则只显示前5页
                mBottomPageInstruct.setVisibility(View.VISIBLE);
                mFirstPointView.setVisibility(View.VISIBLE);
                mSecondPointView.setVisibility(View.VISIBLE);
                mThirdPointView.setVisibility(View.VISIBLE);
                mFourPointView.setVisibility(View.VISIBLE);
                mFivePointView.setVisibility(View.VISIBLE);
            }
            // A fresh adapter makes the pager rebuild every page from the current groups.
            SuggPageAdapter suggPageAdapter = new SuggPageAdapter();
            mViewPager.setAdapter(suggPageAdapter);
            // Syncs the highlight with the page the pager reports as current, instead of waiting
            // for a page change.
            focusTargetPoint(mViewPager.getCurrentItem());
        }
        return success;
    }

    /**
     * Highlights the dot for the given position with life_page_turn02 and resets the others to
     * life_page_turn01; positions outside 0 to 4 leave every dot unchanged.
     */
    private void focusTargetPoint(int position) {
        switch (position) {
            case 0:
                mFirstPointView.setImageResource(R.drawable.life_page_turn02);
                mSecondPointView.setImageResource(R.drawable.life_page_turn01);
                mThirdPointView.setImageResource(R.drawable.life_page_turn01);
                mFourPointView.setImageResource(R.drawable.life_page_turn01);
                mFivePointView.setImageResource(R.drawable.life_page_turn01);
                break;
            case 1:
                mFirstPointView.setImageResource(R.drawable.life_page_turn01);
                mSecondPointView.setImageResource(R.drawable.life_page_turn02);
                mThirdPointView.setImageResource(R.drawable.life_page_turn01);
                mFourPointView.setImageResource(R.drawable.life_page_turn01);
                mFivePointView.setImageResource(R.drawable.life_page_turn01);
                break;
            case 2:
                mFirstPointView.setImageResource(R.drawable.life_page_turn01);
                mSecondPointView.setImageResource(R.drawable.life_page_turn01);
                mThirdPointView.setImageResource(R.drawable.life_page_turn02);
                mFourPointView.setImageResource(R.drawable.life_page_turn01);
                mFivePointView.setImageResource(R.drawable.life_page_turn01);
                break;
            case 3:
                mFirstPointView.setImageResource(R.drawable.life_page_turn01);
                mSecondPointView.setImageResource(R.drawable.life_page_turn01);
                mThirdPointView.setImageResource(R.drawable.life_page_turn01);
                mFourPointView.setImageResource(R.drawable.life_page_turn02);
                mFivePointView.setImageResource(R.drawable.life_page_turn01);
                break;
            case 4:
                mFirstPointView.setImageResource(R.drawable.life_page_turn01);
                mSecondPointView.setImageResource(R.drawable.life_page_turn01);
                mThirdPointView.setImageResource(R.drawable.life_page_turn01);
                mFourPointView.setImageResource(R.drawable.life_page_turn01);
                mFivePointView.setImageResource(R.drawable.life_page_turn02);
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over mSuggGroupList; it also serves as the click listener for every suggestion
     * TextView it creates.
     */
    public class SuggPageAdapter extends PagerAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            // Reads the outer field live, so after clear nulls the groups the count drops to 0.
            return mSuggGroupList == null ? 0 : mSuggGroupList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the key object, which is why isViewFromObject
            // compares view and object by identity.
            List<String> list = mSuggGroupList.get(position);
            View view = genPageView(list);
            container.addView(view);
            return view;
        }

        /**
         * Returns null for an empty group, which updateSuggestionDatas never stores.
         */
        private View genPageView(List<String> list) {
            View view = null;
            if (!ListUtils2.isEmpty(list)) {
                int size = list.size();
                if (size == 1) {
                    // Inflated without a parent; instantiateItem attaches it to the pager
                    // container.
                    view = mInflater.inflate(R.layout.layout_service_search_sugg_page_one_item, null, false);
                    TextView tvItemOne = (TextView) view.findViewById(R.id.tv_sugg_item);
                    initSuggTextView(list.get(0), tvItemOne);
                } else {
                    view = mInflater.inflate(R.layout.layout_service_search_sugg_page_item, null, false);
                    TextView tvSuggItemFirst = (TextView) view.findViewById(R.id.tv_sugg_item_first);
                    View lineFirst = view.findViewById(R.id.line_first);
                    TextView tvSuggItemSecond = (TextView) view.findViewById(R.id.tv_sugg_item_second);
                    View lineSecond = view.findViewById(R.id.line_second);
                    TextView tvSuggItemThird = (TextView) view.findViewById(R.id.tv_sugg_item_third);
                    TextView tvSuggItemFour = (TextView) view.findViewById(R.id.tv_sugg_item_four);
                    // Two items fill the first and fourth slots, with the middle slots and both
                    // dividers hidden.
                    if (size == 2) {
                        tvSuggItemFirst.setVisibility(View.VISIBLE);
                        initSuggTextView(list.get(0), tvSuggItemFirst);
                        tvSuggItemFour.setVisibility(View.VISIBLE);
                        initSuggTextView(list.get(1), tvSuggItemFour);

                        lineFirst.setVisibility(View.GONE);
                        lineSecond.setVisibility(View.GONE);
                        tvSuggItemSecond.setVisibility(View.GONE);
                        tvSuggItemThird.setVisibility(View.GONE);
                    } else if (size == 3) {
                        tvSuggItemFirst.setVisibility(View.VISIBLE);
                        initSuggTextView(list.get(0), tvSuggItemFirst);

                        lineFirst.setVisibility(View.VISIBLE);
                        tvSuggItemSecond.setVisibility(View.VISIBLE);
                        initSuggTextView(list.get(1), tvSuggItemSecond);
                        tvSuggItemFour.setVisibility(View.VISIBLE);
                        initSuggTextView(list.get(2), tvSuggItemFour);

                        lineSecond.setVisibility(View.GONE);
                        tvSuggItemThird.setVisibility(View.GONE);
                    } else {
                        tvSuggItemFirst.setVisibility(View.VISIBLE);
                        initSuggTextView(list.get(0), tvSuggItemFirst);

                        lineFirst.setVisibility(View.VISIBLE);
                        tvSuggItemSecond.setVisibility(View.VISIBLE);
                        initSuggTextView(list.get(1), tvSuggItemSecond);
                        lineSecond.setVisibility(View.VISIBLE);
                        tvSuggItemThird.setVisibility(View.VISIBLE);
                        initSuggTextView(list.get(2), tvSuggItemThird);
                        tvSuggItemFour.setVisibility(View.VISIBLE);
                        initSuggTextView(list.get(3), tvSuggItemFour);

                    }
                }
            }

            return view;
        }

        /**
         * The text is also stored as the tag, which onClick reads back to report the choice.
         */
        private void initSuggTextView(String text, TextView tv) {
            tv.setText(text);
            tv.setTag(text);
            tv.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Object tagObj = view.getTag();
            // Views without a tag or with empty text are ignored, and nothing is reported until a
            // listener has been set.
            if (tagObj != null) {
                String suggTextTag = tagObj.toString();
                if (!TextUtils.isEmpty(suggTextTag) && mSuggItemClickedListener != null) {
                    mSuggItemClickedListener.onSuggestionItemClicked(suggTextTag);
                }
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }

    /**
     * Measures exactly as the parent frame layout does.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
