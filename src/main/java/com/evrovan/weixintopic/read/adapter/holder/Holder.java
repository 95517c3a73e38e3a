/*
 * Base view holder for news-feed rows in a RecyclerView. A subclass finds its own views,
 * optionally calls initAuxiliary and initSearchWordsLayout, and is bound through dispatchBindView,
 * which calls bindView. bindView stores the entity, binds or hides the subscription-recommendation
 * header, and sets the two divider lines by looking at the previous and next items in the
 * adapter's list. updateAuxiliaryInfo shows either the common info bar or the subscription info
 * bar, which is created on first use, and updateSearchLayout fills a one-or-two hot-word row
 * parsed from the entity's JSON.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.support.annotation.DimenRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.search.card.item.HotwordWXItem;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.SogouConstants;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ErrorReporter;
import com.evrovan.utils.TextViewHelper;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Holder extends RecyclerView.ViewHolder {

    /**
     * Filled on the first successful updateTitleMargin call together with the two margin fields
     * below, then reused on every rebind of this holder.
     */
    private RecyclerView.MarginLayoutParams titleLayoutParams;
    private int titleMarginTop;
    private int subRecMarginTop;
    private int titleMarginTopDimen = R.dimen.adapter_news_item_title_margin_top;

    /**
     * The same view as itemView, kept so subclasses and helper binders can look up child views in
     * it.
     */
    public final View convertView;
    protected final NewsAdapter adapter;
    private final int layoutType;
    public View auxiliaryInfoContainer;
    public NewsItemViewBinder commonAuxiliaryHolder;
    public SubBottomHolder subAuxiliaryHolder;
    /**
     * Null when the row layout has no bottom_line view, so every use is null-checked.
     */
    @Nullable
    private final View bottomLine;
    @Nullable
    private final View subscribedRecBottomLine; // 订阅推荐的线
    /**
     * Built only when a media or card entity is first bound; buildHolder may return null, which
     * bindSubRecommend checks.
     */
    private SubRecTopInfoHolder subTopInfoHolder;
    // 热词和热词留白区域
    private View searchLayoutPadding, searchWordsLayout;
    private TextView wordText1, wordText2;
    /**
     * Set at the start of bindView, before bindSubRecommend reads it.
     */
    protected NewsEntity entity;

    public Holder(final View itemView, final NewsAdapter adapter, int layoutType) {
        super(itemView);
        this.adapter = adapter;
        this.convertView = itemView;
        this.layoutType = layoutType;
        this.bottomLine = itemView.findViewById(R.id.bottom_line);
        this.subscribedRecBottomLine = itemView.findViewById(R.id.subscribed_rec_bottom_line);
    }

    public final int getLayoutType() {
        return layoutType;
    }

    /**
     * Any exception thrown while binding, including from subclass overrides, goes to ErrorReporter
     * instead of propagating, so the row may be left partly bound.
     */
    public void dispatchBindView(final NewsEntity entity, int position) {
        try {
            bindView(entity, position);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    /**
     * When notifyEnabled is true the divider lines are left as they were. Otherwise a media entity
     * that is not hidden shows the subscription-recommendation line and hides the normal line.
     */
    public void bindView(final NewsEntity entity, int position) {
        this.entity = entity;
        bindSubRecommend(position);

        if(!entity.notifyEnabled){
            setSubBottomLineVisible(entity.isMedia() && !entity.isHidden? View.VISIBLE:View.GONE, position);

            if (DebugLog.debugEnabled) {
                DebugLog.log("handy", entity.title + " " + entity.isMedia() + " " + (!entity.isHidden)
                        + " " + position);
            }
        }
    }

    /**
     * Must run before updateAuxiliaryInfo takes the common path, and before setMorePopYOff,
     * because both use commonAuxiliaryHolder without a null check.
     */
    protected void initAuxiliary() {
        // 初始化辅助信息栏
        commonAuxiliaryHolder = new NewsItemViewBinder(convertView, adapter);
        auxiliaryInfoContainer = convertView.findViewById(R.id.auxiliaryInfoContainer);
    }

    /**
     * Any of these can be null if the layout lacks the id. updateSearchLayout checks only
     * searchWordsLayout, so a layout with the word row must also have both texts and the padding
     * view.
     */
    protected void initSearchWordsLayout() {
        searchWordsLayout = convertView.findViewById(R.id.word_layout);
        wordText1 = (TextView) convertView.findViewById(R.id.search_word1);
        wordText2 = (TextView) convertView.findViewById(R.id.search_word2);
        searchLayoutPadding = convertView.findViewById(R.id.search_layout_padding);
    }

    /**
     * The subscription bar is used only when the caller allows it and the entity is neither media
     * nor card. The divider step runs only if bottomLine exists: a hidden entity hides both lines,
     * and a notifyEnabled entity keeps their current visibility.
     */
    public void updateAuxiliaryInfo(final NewsEntity entity, boolean canShowSubscribe) {
        if (canShowSubscribe && !entity.isMediaOrCard()) {
            updateSubAuxiliaryInfo(entity);
        } else {
            updateCommonAuxiliaryInfo(entity);
        }
        if (bottomLine != null) {
            if (entity.isHidden) {
                bottomLine.setVisibility(View.GONE);
                if (subscribedRecBottomLine != null) {
                    subscribedRecBottomLine.setVisibility(View.GONE);
                }
            } else if(!entity.notifyEnabled) {
                bottomLine.setVisibility(View.VISIBLE);
                if (subscribedRecBottomLine != null) {
                    subscribedRecBottomLine.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The given visibility applies to the subscription-recommendation line, and bottomLine gets
     * the opposite. Example: a non-media current item gives GONE, so bottomLine would be VISIBLE,
     * but if the next item has type 57 bottomLine is forced GONE and the subscription line is then
     * forced VISIBLE.
     */
    private void setSubBottomLineVisible(int visibility, int position) {
        if(subscribedRecBottomLine != null) {
            subscribedRecBottomLine.setVisibility(visibility);
        }

        NewsEntity nextEntity = getNextEntity(position);
        if(bottomLine != null) {
            // bottomLine can only turn from VISIBLE to GONE below, never the reverse.
            int bottomLineVisibility = (visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
            // 下一条是带订阅信息的媒体，或类型为4、57时，隐藏bottomLine
            if(bottomLineVisibility == View.VISIBLE &&
                    ((nextEntity != null && nextEntity.isMedia() && nextEntity.subsInfo != null) ||(nextEntity != null && (nextEntity.type == 4 || nextEntity.type == 57)))){
                bottomLineVisibility = View.GONE;
            }
            bottomLine.setVisibility(bottomLineVisibility);
        }

        // 下一条类型为57时，订阅推荐的底线始终显示
        if(subscribedRecBottomLine != null && nextEntity != null &&(nextEntity.type == 57)){
            subscribedRecBottomLine.setVisibility(View.VISIBLE);
        }
    }

    private void updateCommonAuxiliaryInfo(NewsEntity entity) {
        showAuxiliary();
        commonAuxiliaryHolder.bind(entity, this);
    }

    /**
     * The SubBottomHolder is created once and reused on later binds of this recycled holder.
     */
    public void updateSubAuxiliaryInfo(NewsEntity entity) {
        // 初始化公号辅助信息栏
        if (subAuxiliaryHolder == null) {
            subAuxiliaryHolder = new SubBottomHolder(convertView, adapter.context, adapter, this);
        }
        showSubAuxiliary();
        subAuxiliaryHolder.bind(entity);
    }

    /**
     * showAuxiliary and showSubAuxiliary keep the two bars mutually exclusive.
     */
    public void showAuxiliary() {
        setSubAuxiliaryVisibility(View.GONE);
        setAuxiliaryVisibility(View.VISIBLE);
    }

    public void showSubAuxiliary() {
        setSubAuxiliaryVisibility(View.VISIBLE);
        setAuxiliaryVisibility(View.GONE);
    }

    /**
     * Does nothing until updateSubAuxiliaryInfo has created the sub holder.
     */
    protected void setSubAuxiliaryVisibility(int visibility) {
        if (subAuxiliaryHolder != null) {
            subAuxiliaryHolder.subBottomView.setVisibility(visibility);
        }
    }

    protected void setAuxiliaryVisibility(int visibility) {
        if (auxiliaryInfoContainer != null) {
            auxiliaryInfoContainer.setVisibility(visibility);
        }
    }

    /**
     * Hook for partial rebinds with RecyclerView payloads; subclasses override it to update only
     * what changed.
     */
    public void buildPartView(final NewsEntity newsEntity, final List<Object> payloads) {
        // do nothing here.
    }

    public void setMorePopYOff(int yOff) {
        commonAuxiliaryHolder.setOffset(yOff);
    }

    public void onViewAttachedToWindow() {
    }

    public void onViewDetachedFromWindow() {
    }

    /**
     * The previous item is passed so the header can be bound relative to the item above. A
     * recycled holder that now shows a non-media item hides a header left from an earlier bind.
     */
    private void bindSubRecommend(int position) {
        if (entity.isMediaOrCard()) {
            if (subTopInfoHolder == null) {
                subTopInfoHolder = SubRecTopInfoHolder.buildHolder(convertView, adapter);
            }

            if (subTopInfoHolder != null) {
                NewsEntity preEntity = getPreEntity(position);
                subTopInfoHolder.bindView(entity, preEntity);
            }
        } else if (subTopInfoHolder != null) {
            subTopInfoHolder.hide();
        }
    }

    /**
     * Returns null for the last item. The cast expects every list item to be a NewsEntity.
     */
    private NewsEntity getNextEntity(int position) {
        if (position + 1 < adapter.getItems().size()) {
            return (NewsEntity) adapter.getItems().get(position + 1);
        }
        return null;
    }

    /**
     * 上一个元素，可能为空
     * @param position 自己的位置
     * @return 上一个元素
     */
    @Nullable
    public NewsEntity getPreEntity(int position) {
        // Any exception from the lookup or cast is swallowed, so position 0 and failed lookups
        // both return null.
        NewsEntity preEntity = null;
        if (position - 1 >= 0) {
            try {
                preEntity = (NewsEntity) adapter.getItems().get(position - 1);
            } catch (Exception ignore) {
            }
        }
        return preEntity;
    }

    /**
     * Only media or card items get subRecMarginTop. Other items get titleMarginTop. Layout is
     * requested only when the margin actually changed.
     */
    protected void updateTitleMargin(final NewsEntity entity, TextView titleView) {
        // A true result means the title has no margin params, and the margin is left unchanged.
        if (initTitleLayoutParams(titleView)) return;
        final int oldMargin = titleLayoutParams.topMargin;
        if (entity.isMediaOrCard()) {
            titleLayoutParams.topMargin = subRecMarginTop;
        } else {
            titleLayoutParams.topMargin = titleMarginTop;
        }
        // Only a real change triggers a layout pass, so rebinding with the same kind of entity
        // costs no extra layout.
        if (oldMargin != titleLayoutParams.topMargin) {
            titleView.requestLayout();
        }
    }

    /**
     * Returns true when margins cannot be applied. Once params are cached, later calls return
     * false at once; if the params were not margin params nothing is cached, so the check repeats
     * on the next call.
     */
    private boolean initTitleLayoutParams(TextView titleView) {
        if (titleLayoutParams == null) {
            ViewGroup.LayoutParams lp = titleView.getLayoutParams();
            if (!(lp instanceof ViewGroup.MarginLayoutParams)) return true;
            titleLayoutParams = (RecyclerView.MarginLayoutParams) lp;
            titleMarginTop = 0;
            subRecMarginTop = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.adapter_news_sub_rec_title_margin_top);
        }
        return false;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public Holder setTitleMarginTopDimen(@DimenRes int titleMarginTopDimen) {
        this.titleMarginTopDimen = titleMarginTopDimen;
        return this;
    }

    /**
     * extraKey is a JSON array of {word, link_url}. An empty string hides the row. An empty parse
     * result also hides the row.
     */
    public void updateSearchLayout(final NewsEntity newsEntity) {
        // Does nothing unless initSearchWordsLayout found the word layout.
        if (searchWordsLayout != null) {
            String hotWordJson = newsEntity.extraKey;
            if (TextUtils.isEmpty(hotWordJson)) {
                searchWordsLayout.setVisibility(View.GONE);
                return;
            }
            final List<HotwordWXItem> words = parseSearchWordJson(hotWordJson);
            if (words.isEmpty()) {
                searchWordsLayout.setVisibility(View.GONE);
                return;
            }
            // Logged only once the row is known to have at least one word to show.
            DataSend.sendLogPair("38", "420");
            if (SogouConstants.featureFlagAM) {
                NightViewUtils.applyTextColor(wordText1, R.color.sub_top_sub_btn);
                NightViewUtils.applyTextColor(wordText2, R.color.sub_top_sub_btn);
            }
            searchWordsLayout.setVisibility(View.VISIBLE);
            // One word hides the second text. Two or more words show the first two, with the first
            // shortened through TextViewHelper.setEllipsizedText with a limit of 20.
            int hotWordSize = words.size();
            DataSend.sendLogWithValue("38", "421", hotWordSize + "");
            if (hotWordSize == 1) { // 只有1条
                wordText2.setVisibility(View.GONE);
                wordText1.setText(words.get(0).getHotword());
            } else {
                wordText2.setVisibility(View.VISIBLE);
                wordText2.setText(words.get(1).getHotword());
                String hotWordContent = words.get(0).getHotword();
                TextViewHelper.setEllipsizedText(wordText1, hotWordContent, 20);
                // Each click listener captures this bind's word list, and rebinding replaces the
                // listeners, so a recycled row opens the links of its current item.
                wordText2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataSend.sendLogPair("38", "422");
                        SogouSearchActivity.openUrl(adapter.context, words.get(1).getLink(),
                                328);
                    }
                });
            }
            wordText1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogPair("38", "422");
                    SogouSearchActivity.openUrl(adapter.context, words.get(0).getLink(),
                            328);
                }
            });
            // The padding shows, with a 12dp height, only when the adapter's channel is readable
            // and the entity type is 33. In every other case it ends up GONE.
            if (adapter != null && adapter.isChannelReadable()) {
                searchLayoutPadding.setVisibility(View.VISIBLE);
                if (newsEntity.type == 33) {
                    searchLayoutPadding.getLayoutParams().height = ScreenUtils.dpToPx(12.0f);
                } else {
                    searchLayoutPadding.setVisibility(View.GONE);
                }
            } else {
                searchLayoutPadding.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Malformed JSON returns the items parsed before the error, possibly none. A missing key gives
     * an empty string from optString.
     */
    private List<HotwordWXItem> parseSearchWordJson(final String hotwordJson) {
        List<HotwordWXItem> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(hotwordJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String word = object.optString("word");
                // If the second word's display width is under 8, parsing stops and only the first
                // word is returned; for example, two entries whose second word measures 4 give a
                // list of size 1.
                if (i == 1) {
                    int width = TextViewHelper.displayWidth(word);
                    if (width < 8) return list;
                }
                HotwordWXItem hotwordWXItem = new HotwordWXItem();
                hotwordWXItem.setLink(object.optString("link_url"));
                hotwordWXItem.setHotword(word);
                list.add(hotwordWXItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
