/*
 * Shows pages of hot search words in the suggestion panel inside a PagerFlowLayout. Words come
 * from HotwordManager for type 0, or from hot novel entries in recommendation JSON cached in
 * KeyValueStore2 for other types. initHotWordLayout must run first: it looks up the views, wires
 * the page-change button, and installs an adapter and click listener for the type. Each bound item
 * is reported to the HotwordCallBack's exposure list. A click either opens a novel page or hands
 * the keyword back through onHotwordClick, along with stat logs and a pingback. The callback must
 * be set before init, since the type 1 parsing already calls it.
 */
package com.evrovan.search.suggestion;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evrovan.api2.ActionItem;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.view.PagerFlowLayout;
import com.evrovan.commonkeyvalue.KeyValueStore2;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.bean.NovelSearchRecommandInfo;
import com.evrovan.search.card.item.HotWordHolder;
import com.evrovan.search.card.item.HotwordItem;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionHotwordView extends LinearLayout {
    /**
     * These are compared against HotwordItem.type in type 0 clicks and against
     * HotNovelBean.getTag() in getHotwordsTextView.
     */
    public static final String TAG_HOT_NOVEL_DEFAULT = "0";
    public static final String TAG_HOT_NOVEL_HOT = "1";
    public static final String TAG_HOT_NOVEL_NEW = "2";
    /**
     * Type 0 source. The adapter reads this field on each call, so a list that showHotWordLayout
     * puts here is what the adapter sees next.
     */
    private List<HotwordItem> hotwords;
    /**
     * Type 1 source, filled by getNovelHotwordInfo; it stays null if nothing has been parsed.
     */
    private List<NovelSearchRecommandInfo.HotNovelBean> hotNovelList;
    private int type = 0;
    private View layoutView;
    private LinearLayout llhotwordLayout;
    private PagerFlowLayout hotwordsContainer;
    private Context mContext;
    private HotwordCallBack mSuggHotwordCallBack;

    public void setSuggHotwordCallBack(HotwordCallBack suggHotwordCallBack) {
        this.mSuggHotwordCallBack = suggHotwordCallBack;
    }

    public SuggestionHotwordView(Context context) {
        this(context, null);
    }

    public SuggestionHotwordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestionHotwordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        layoutView = inflate(context, R.layout.layout_sugg_hotword, this);
    }

    /**
     * Sets up views for the given type; any value other than 0 takes the novel branch.
     */
    public void initHotWordLayout(int type) {
        this.type = type;
        llhotwordLayout = (LinearLayout) layoutView.findViewById(R.id.hotword_layout);
        hotwordsContainer = (PagerFlowLayout) layoutView.findViewById(R.id.hotwords_container);
        // Advances the flow layout one page, then tells the callback about the page change.
        layoutView.findViewById(R.id.change_amount).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hotwordsContainer.nextPage();
                mSuggHotwordCallBack.onPageChanged();
            }
        });
        if(type == 0) {
            hotwords = HotwordManager.getHotwordsWithRefresh();
            // With no hot words no adapter is set, so the container stays empty and
            // showHotWordLayout will not reveal it.
            if (!ListUtils2.isEmpty(hotwords)) {
                PagerFlowLayout.PagerAdapter2 adapter = new PagerFlowLayout.PagerAdapter2() {
                    @Override
                    public int getCount() {
                        return hotwords.size();
                    }

                    @Override
                    public View getView(int position, View view) {
                        HotwordItem hotwordItem = hotwords.get(position);
                        HotWordHolder holder = null;
                        // Reuses the HotWordHolder kept in a recycled view's tag; a fresh holder
                        // is made when there is no view or no tag.
                        if (view != null) {
                            holder = (HotWordHolder) view.getTag();
                        }
                        if (holder == null) {
                            holder = new HotWordHolder(getContext());
                        }
                        holder.setHotwordItem(hotwordItem);
                        // Logs an exposure on every bind, indexed by the exposure list's current
                        // size rather than by position, so binding the same word again adds
                        // another entry with a higher index.
                        mSuggHotwordCallBack.getExposureList().add(new ActionItem(hotwordItem.getHotword(), hotwordItem.getAppendix(), mSuggHotwordCallBack.getExposureList().size()));

                        return holder.getView();
                    }

                    @Override
                    public int getItemType(int position) {
                        return 1;
                    }

                    @Override
                    public int getTypeCount() {
                        return 1;
                    }
                };
                hotwordsContainer.setAdapter(adapter);
                hotwordsContainer.setOnItemClickListener(new PagerFlowLayout.PagerItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        HotwordItem hotwordItem = hotwords.get(position);
                        String keyword = hotwordItem.getHotword();
                        String url = hotwordItem.url;
                        // Types 1 and 2 open the item's url in the novel web page and tell the
                        // callback. Any other type logs a value chosen by tag and passes the
                        // keyword to onHotwordClick.
                        switch (hotwordItem.type) {
                            case TAG_HOT_NOVEL_HOT:
                            case TAG_HOT_NOVEL_NEW:
                                NovelWebViewActivity.startNovelWebViewActivity(getContext(), url, NovelWebViewActivity.FROM_SUGGESTION);
                                mSuggHotwordCallBack.onNovelOpened();
                                switch (hotwordItem.type) {
                                    case TAG_HOT_NOVEL_HOT:
                                        DataSend.sendLogWithValue("18", "33", "2");
                                        break;
                                    case TAG_HOT_NOVEL_NEW:
                                        DataSend.sendLogWithValue("18", "33", "3");
                                        break;
                                }
                                break;
                            case TAG_HOT_NOVEL_DEFAULT:
                            default:
                                // Tags 1 and 2 log one value, and every other tag logs another.
                                switch (hotwordItem.tag) {
                                    case 1://hot
                                    case 2://new
                                        DataSend.sendLogWithValue("18", "33", "1");
                                        break;
                                    default:
                                        DataSend.sendLogWithValue("18", "33", "0");
                                        break;
                                }
                                mSuggHotwordCallBack.onHotwordClick(keyword);
                                break;
                        }
                        int pageSize = (int) (1.0f * hotwords.size() / 4.0f);
                        // Runs for every click, whichever branch ran above: a pingback with the
                        // keyword, appendix and position, then a stat event labelled with the
                        // keyword.
                        ServiceLocator.getPingbackSender().sendPingback(mContext, new ActionItem(keyword, hotwordItem.getAppendix(), position), "4_1");
                        UmengStat.onEventWithLabel("search_recommend", keyword);


                    }
                });
            }
        } else {
            getNovelHotwordInfo();
            PagerFlowLayout.PagerAdapter2 adapter = new PagerFlowLayout.PagerAdapter2() {
                @Override
                public int getCount() {
                    // Returns 0 while hotNovelList is null, so the container shows nothing.
                    return (hotNovelList == null ? 0 : hotNovelList.size());
                }

                @Override
                public View getView(int position, View convertView) {

                    // Builds a fresh view each time and does not reuse convertView. Exposure here
                    // is indexed by position, unlike type 0.
                    View view = getHotwordsTextView(hotNovelList.get(position));
                    mSuggHotwordCallBack.getExposureList().add(new ActionItem(hotNovelList.get(position).getTitle(), hotNovelList.get(position).getAppendix(), position));
                    return view;
                }

                @Override
                public int getItemType(int position) {
                    return 0;
                }

                @Override
                public int getTypeCount() {
                    return 1;
                }
            };
            hotwordsContainer.setAdapter(adapter);
            hotwordsContainer.setOnItemClickListener(new PagerFlowLayout.PagerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Novel hot word clicks always go back as a keyword through onHotwordClick and
                    // never open a page here.
                    NovelSearchRecommandInfo.HotNovelBean item = hotNovelList.get(position);
                    String keyword = item.getTitle();
                    mSuggHotwordCallBack.onHotwordClick(keyword);
                    DataSend.sendLogPair("46", "53");
                    ServiceLocator.getPingbackSender().sendPingback(mContext, new ActionItem(keyword, item.getAppendix(), position), "6_1");
                }
            });
        }
    }

    /**
     * Builds one novel hot word row with its title set and the suffix always hidden. Tag 0 hides
     * the icon and every other tag shows it, with a drawable chosen for tags 1 and 2 only; other
     * tags keep the layout's own image.
     */
    private View getHotwordsTextView(final NovelSearchRecommandInfo.HotNovelBean item) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_suggestion_hotwords, null);
        TextView title = view.findViewById(R.id.tv_name);
        title.setText(item.getTitle());
        ImageView image = (ImageView) view.findViewById(R.id.iv_hint);
        View suffix = view.findViewById(R.id.suffix_view);
        suffix.setVisibility(GONE);
        String tag = item.getTag();
        if(tag.equals(TAG_HOT_NOVEL_DEFAULT)) {
            image.setVisibility(GONE);
        } else {
            image.setVisibility(VISIBLE);
            if(tag.equals(TAG_HOT_NOVEL_HOT)) {
                image.setImageResource(R.drawable.hot_word_tag_hot);
            } else if(tag.equals(TAG_HOT_NOVEL_NEW)) {
                image.setImageResource(R.drawable.hot_word_tag_new);
            }
        }
        return view;
    }

    /**
     * Reveals the block only if the active list has items and the container holds child views. For
     * type 0, an empty list is fetched once more first, and each call that gets past the checks
     * logs a show event. Any exception is printed and the block is left as it was.
     */
    public void showHotWordLayout(){
        try {
            if (type == 1) {
                if (ListUtils2.isEmpty(hotNovelList)) {
                    hideHotWordLayout();
                    return;
                }
            } else {
                if (ListUtils2.isEmpty(hotwords)) {
                    hotwords = HotwordManager.getHotwordsWithRefresh();
                }
                if (ListUtils2.isEmpty(hotwords)) {
                    hideHotWordLayout();
                    return;
                }
                DataSend.sendLogPair("18", "32");
            }
            if(llhotwordLayout != null
                    && llhotwordLayout.getVisibility() != VISIBLE
                    && hotwordsContainer != null
                    && hotwordsContainer.getChildCount()> 0){
                llhotwordLayout.setVisibility(VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void hideHotWordLayout(){
        if(llhotwordLayout != null && llhotwordLayout.getVisibility() == VISIBLE){
            llhotwordLayout.setVisibility(GONE);
        }
    }

    public boolean isVisible(){
        return llhotwordLayout.getVisibility() == VISIBLE;
    }

    /**
     * Parses the hot novel array of the cached JSON into hotNovelList. With no stored string the
     * list keeps its old contents. The list is cleared only after the JSON parses, and any
     * exception stops parsing, keeping the entries added so far.
     */
    private void getNovelHotwordInfo() {
        String categoryInfoStr = KeyValueStore2.getInstance(mContext).getString("key_novel_search_recommand_info");
        if (!TextUtils.isEmpty(categoryInfoStr)) {
            JSONObject infoObj = null;
            try {
                infoObj = new JSONObject(categoryInfoStr);
                if (hotNovelList == null) {
                    hotNovelList = new ArrayList<>();
                } else {
                    hotNovelList.clear();
                }
                JSONArray hotArray = infoObj.optJSONArray(NovelSearchRecommandInfo.RECOMMEND_KEY);
                if (hotArray != null) {
                    for (int i = 0; i < hotArray.length(); i++) {
                        JSONObject hot = (JSONObject) hotArray.get(i);
                        if (null != hot) {
                            NovelSearchRecommandInfo.HotNovelBean hotNovelBean = new Gson().fromJson(hot.toString(), NovelSearchRecommandInfo.HotNovelBean.class);
                            // Calls the callback during init, so setSuggHotwordCallBack must come
                            // before initHotWordLayout for the novel branch. If the current title
                            // equals an entry's title, that entry is left out and the next one
                            // takes its slot.
                            if (!hotNovelBean.getTitle().equals(mSuggHotwordCallBack.getCurrentTitle())) {
                                hotNovelList.add(hotNovelBean);
                            }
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
     * getExposureList must return a live list that this view appends to; getCurrentTitle gives the
     * title to leave out of the novel hot words.
     */
    public interface HotwordCallBack {
        void onHotwordClick(String keyword);
        ArrayList<ActionItem> getExposureList();
        String getCurrentTitle();
        void onNovelOpened();
        void onPageChanged();
    }
}
