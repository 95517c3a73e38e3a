/*
 * Turns a grouped suggestion card into a view of one of two shapes. parse reads the card's "more"
 * fields and its "sugg_list". A single entry becomes an AnswerSuggestionItem2 held in subItem;
 * several entries become plain SuggestionItem children in subItems, skipping any without a title.
 * getView renders subItem's own view when it exists, otherwise a header with a more action and up
 * to four equal-width child columns. columnWidth is computed in getView and read by createSubView
 * through applySquareSize, so those helpers depend on getView running first; getView returns null
 * when neither shape has data.
 */
package com.evrovan.search.suggestion.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聚合的item卡片类型，包含多个子item
 */
public class GroupSuggestionItem extends SuggestionItem {

    //子item
    private ArrayList<SuggestionItem> subItems;

    //仅仅包含一个answer 类型的子item
    private AnswerSuggestionItem2 subItem;

    /**
     * Replaces the list outright; parse calls it only on the multi-entry path, so a single-entry
     * parse does not reassign subItems.
     */
    public void setSubItems(ArrayList<SuggestionItem> subItems) {
        this.subItems = subItems;
    }

    public GroupSuggestionItem(int type) {
        super(type);
    }

    @Override
    public void parse(JSONObject json) {
        try {
            if (null != json) {
                setTitle(json.optString("more_title"));
                setVrid(json.optString("VRID"));
                setUrlContent(json.optString("more_content"));
                setUrlType(json.optString("more_type"));

                // Without "sugg_list", parse assigns neither subItem nor subItems.
                if (json.has("sugg_list")) {
                    JSONArray array = json.getJSONArray("sugg_list");
                    if (array.length() == 1) {
                        //说明为单个答案，做特处理
                        JSONObject singleAnswer = array.getJSONObject(0);
                        // The child takes its type from the entry itself; its summary is set from
                        // "title1" after parse, so it replaces any summary that parse assigned.
                        subItem = new AnswerSuggestionItem2(singleAnswer.optInt("type"));
                        subItem.parse(singleAnswer);
                        subItem.setSummary(singleAnswer.optString("title1"));
                        // An invalid single answer is dropped, and because subItems is not filled
                        // on this path the card is left without that content.
                        if (!subItem.isValid()) {
                            subItem = null;
                        }
                    } else {
                        ArrayList<SuggestionItem> subItems = new ArrayList<SuggestionItem>();
                        // getJSONObject throws on an entry that is not an object; the outer catch
                        // then ends parsing, so setSubItems is never reached and the whole list is
                        // lost.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject itemObject = array.getJSONObject(i);
                            // Children are base SuggestionItem instances whatever their type
                            // value, and only those with a non-empty title are kept.
                            SuggestionItem item = new SuggestionItem(itemObject.optInt("type"));
                            item.parse(itemObject);
                            item.setSummary(itemObject.optString("title1"));
                            if(!TextUtils.isEmpty(item.getTitle())) {
                                subItems.add(item);
                            }
                        }

                        setSubItems(subItems);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(final Context context) {
        this.context = context;
        View contentView = null;
        // The single-answer shape takes priority; its click listener is replaced so the click is
        // handled through this group with the child as argument.
        if (null != subItem) {
            //如果子item包含Answer item
            contentView = subItem.getView(context);
            //点击时按子item处理
            contentView.findViewById(R.id.suggestion_item_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(subItem);
                }
            });
        } else {
            if (!ListUtils2.isEmpty(subItems)) {
                contentView = LayoutInflater.from(context).inflate(R.layout.suggestion_item_pinzhuan_more, null,
                        false);
                TextView titleView = (TextView) contentView.findViewById(R.id.suggestion_title);
                titleView.setText(getTitle());
                //更多
                contentView.findViewById(R.id.im_suggestion_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleClick(GroupSuggestionItem.this);
                    }
                });
                //放item
                LinearLayout itemContainer = (LinearLayout) contentView.findViewById(R.id.ll_sub_sugg_items);
                // Worked example on a 1080 px screen at density 3: the gap is 36 px and each
                // padding 48 px, so (1080 - 3*36 - 48 - 48) / 4 = 876 / 4 = 219 px per column.
                int maxWidth = ScreenUtils.dp2px(12);
                int leftPadding = ScreenUtils.dp2px(16);
                int rightPadding = ScreenUtils.dp2px(16);
                int screenWidth = ScreenUtils.getScreenWidth() - 3 * maxWidth - leftPadding - rightPadding;
                // Kept in a field because createSubView reads it through applySquareSize.
                columnWidth = screenWidth / 4;

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(columnWidth,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // One params object is shared by every child, and each child gets a right margin
                // equal to the gap width.
                params.setMargins(0, 0, maxWidth, 0);
                for (int i = 0; i < subItems.size(); i++) {
                    View subView = createSubView(i);
                    if (null != subView) {
                        subView.setLayoutParams(params);
                        itemContainer.addView(subView);
                    }

                    // Stops after index 3, so at most four children are shown even if more were
                    // parsed; a null child view still counts toward the four.
                    if (i == 3) {
                        //只展示4个
                        break;
                    }
                }

            }
        }

        return contentView;
    }

    private int columnWidth;

    /**
     * Makes the icon a square as wide as a column; before getView runs, columnWidth is 0.
     */
    private void applySquareSize(View iconImage) {
        ViewGroup.LayoutParams params = iconImage.getLayoutParams();
        params.width = columnWidth;
        params.height = columnWidth;
        iconImage.setLayoutParams(params);
    }

    /**
     * 创建子view
     */
    private View createSubView(int i) {
        // Inflation below uses the context field that getView set.
        final SuggestionItem item = subItems.get(i);
        View view = null;
        if (null != item) {
            view = LinearLayout.inflate(context, R.layout.suggestion_item_pinzhuan_sub_item, null);
            //图标
            RecyclingImageView iconImage = (RecyclingImageView) view.findViewById(R.id.iv_sugg_icon);
            applySquareSize(iconImage);
            item.loadIcon(iconImage);
            ((TextView) view.findViewById(R.id.tv_sugg_item_title)).setText(item.getTitle());
            TextView summaryView = (TextView) view.findViewById(R.id.tv_sugg_item_title1);
            // A child without a summary hides its second line instead of leaving it blank.
            if (TextUtils.isEmpty(item.getSummary())) {
                summaryView.setVisibility(View.GONE);
            } else {
                summaryView.setText(item.getSummary());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each child click goes through this group's handleClick with that child as
                    // argument.
                    handleClick(item);
                }
            });

        }

        return view;
    }

    /**
     * Always reports valid, whether or not parse found any content.
     */
    @Override
    protected boolean isValid() {

        return true;
    }
}
