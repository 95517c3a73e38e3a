/*
 * Shows up to 18 HotwordItem entries as a numbered grid and routes each tap by the item's type.
 * setData trims the list and installs a new adapter on the grid from the inflated layout; getView
 * reuses row views through a holder in the view's tag, numbers rows from 1, highlights the first
 * three and picks an icon or suffix from the item's tag. A tap calls onItemClick, which opens the
 * item's url in NovelWebViewActivity or hands a url or title to the ClickListener, then reports
 * the tap through the pingback sender and UmengStat, with DataSend logs depending on position and
 * type.
 */
package com.evrovan.search.suggestion.recommend.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.activity.src.binding.RecommendItemBinding;
import com.evrovan.api2.ActionItem;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.search.card.item.HotwordItem;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

public class RecommendItem extends NightLinearLayout {

    private Context mContext;
    private RecommendItemBinding mBinding;
    private RecommendAdapter mAdapter;
    private ClickListener mOnRecommendHotwordsClick;

    public RecommendItem(Context context) {
        this(context, null);
    }

    public RecommendItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_recommend_item, this, true);
    }


    /**
     * A null or empty list returns at once, leaving the previous adapter and rows.
     */
    public void setData(List<HotwordItem> items) {
        if (!ListUtils2.isEmpty(items)) {
            List<HotwordItem> list;
            if (items.size() > 18) {
                // subList is a view of the caller's list, not a copy; for 25 items the adapter
                // holds indexes 0 to 17, and getData hands that same view back.
                list = items.subList(0, 18);
            } else {
                list = items;
            }
            mAdapter = new RecommendAdapter(list);
            mBinding.gridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Null before the first non-empty setData; afterward the adapter's list, capped at 18, which
     * callers can edit in place before calling notifyDataSetChanged.
     */
    public List<HotwordItem> getData() {
        return mAdapter == null ? null : mAdapter.getItems();
    }

    /**
     * Redraws the rows after in-place changes to the items; does nothing before any adapter
     * exists.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public ClickListener getOnRecommendHotwordsClick() {
        return mOnRecommendHotwordsClick;
    }

    public void setOnRecommendHotwordsClick(ClickListener onRecommendHotwordsClick) {
        this.mOnRecommendHotwordsClick = onRecommendHotwordsClick;
    }

    public interface ClickListener {

        /**
         * Gets the tapped item's hotword text for ordinary items, and for type "3" items with an
         * empty url.
         */
        void onHotwordClick(String url);

        /**
         * Called after NovelWebViewActivity has been started for a type "1" or "2" item.
         */
        void onNovelOpened();

        /**
         * Called only for type "3" items whose url is not empty.
         */
        void onUrlClick(String url);
    }

    private void onItemClick(int position) {
        // The item is read through mAdapter at tap time, so it comes from the adapter currently on
        // the grid.
        final HotwordItem item = mAdapter.getItemAt(position);
        String title = item.getHotword();
        String url = item.url;
        // Positions 0 and 1 each send one extra DataSend log before the type-specific handling;
        // other positions send none here.
        if (position == 0) {
            DataSend.sendLogWithValue("18", "33", "4");
        } else if (position == 1) {
            DataSend.sendLogWithValue("18", "33", "5");
        }

        // type must not be null, since a switch on a null String throws NullPointerException.
        switch (item.type) {
            case "1":
            case "2":
                // The page opens even when no listener is set. Example: type "2" at position 0
                // logs "4", opens the page, calls onNovelOpened, then logs "3".
                NovelWebViewActivity.startNovelWebViewActivity(getContext(), url, NovelWebViewActivity.FROM_SUGGESTION);
                if (mOnRecommendHotwordsClick != null) {
                    mOnRecommendHotwordsClick.onNovelOpened();
                }
                switch (item.type) {
                    case "1"://推荐小说
                        DataSend.sendLogWithValue("18", "33", "2");
                        break;
                    case "2":
                        DataSend.sendLogWithValue("18", "33", "3");
                        break;
                    default:
                        break;
                }
                break;
            case "3"://推荐中的网页
                // A non-empty url goes to onUrlClick, otherwise the title goes to onHotwordClick;
                // with no listener the tap only produces the reports below.
                if (mOnRecommendHotwordsClick != null) {
                    if (!TextUtils.isEmpty(url)) {
                        mOnRecommendHotwordsClick.onUrlClick(url);
                    } else {
                        mOnRecommendHotwordsClick.onHotwordClick(title);
                    }
                }
                break;
            default:
                // Any other type counts as an ordinary hot word: tags 1 and 2 log "1" and every
                // other tag logs "0" before the title reaches onHotwordClick.
                switch (item.tag) {
                    case 1:
                    case 2:
                        DataSend.sendLogWithValue("18", "33", "1");
                        break;
                    default:
                        DataSend.sendLogWithValue("18", "33", "0");
                        break;
                }
                if (mOnRecommendHotwordsClick != null) {
                    mOnRecommendHotwordsClick.onHotwordClick(title);
                }
                break;
        }
        float perCount = 1.0f * mAdapter.items.size() / 4;
        int column = (int) (perCount);
        // Runs for every type: the pingback carries the title, the item's appendix and the tapped
        // position under "4_1", and Umeng records the title as the label.
        ServiceLocator.getPingbackSender().send(mContext, new ActionItem(title, item.getAppendix(), position), "4_1");
        UmengStat.onEventWithLabel("search_recommend", title);
    }


    private class RecommendAdapter extends BaseAdapter {
        private List<HotwordItem> items = null;

        RecommendAdapter(List<HotwordItem> list) {
            this.items = list;
        }

        public List<HotwordItem> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return !ListUtils2.isEmpty(items) ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }


        public HotwordItem getItemAt(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final RecommendViewHolder holder;
            final HotwordItem item;
            // Lookups run only for a newly inflated row; a recycled view returns its holder
            // through its tag.
            if (convertView == null) {
                holder = new RecommendViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_hotwords, parent, false);
                holder.prefixView = (TextView) convertView.findViewById(R.id.iv_prefix);
                // Saved before any rank styling, so rows past the third can get the original
                // colors back after reuse.
                holder.prefixDefaultColors = holder.prefixView.getTextColors();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.suffixText = (TextView) convertView.findViewById(R.id.tv_suffix);
                holder.suffixLayout = (LinearLayout) convertView.findViewById(R.id.suffix_view);
                holder.hintView = (ImageView) convertView.findViewById(R.id.iv_hint);
                convertView.setTag(holder);
            } else {
                holder = (RecommendViewHolder) convertView.getTag();
            }

            item = items.get(position);

            setRankPrefix(holder, position);
            boldTopRank(holder, position);

            bindHotwordItem(holder, item);

            // Only the position is captured; onItemClick looks the item up again when tapped.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
            return convertView;
        }

        /**
         * 排行榜前三条文本加粗显示
         */
        private void boldTopRank(RecommendViewHolder holder, int position) {
            TextPaint paint = holder.nameView.getPaint();
            paint.setFakeBoldText(position < 3);
        }

        /**
         * 设置排行榜前缀 前三条用特殊颜色标注
         */
        private void setRankPrefix(RecommendViewHolder holder, int position) {
            // Later positions get back the holder's saved colors and lose bold; the text is
            // position + 1 either way, so position 0 shows "1".
            if (position < 3) {
                holder.prefixView.setTextColor(getResources().getColor(R.color.sugg_history_no_top));
                TextPaint prefixPaint = holder.prefixView.getPaint();
                prefixPaint.setFakeBoldText(true);
                holder.prefixView.setText((position + 1) + "");
            } else {
                holder.prefixView.setTextColor(holder.prefixDefaultColors);
                holder.prefixView.getPaint().setFakeBoldText(false);
                holder.prefixView.setText((position + 1) + "");
            }
        }

        /**
         * Tag 0 hides both suffix and icon, 1 shows hot_word_tag_hot, 2 hot_word_tag_new, 3 the
         * suffix with its text, 4 recm_lable. Any other tag, or a null item, leaves visibility and
         * icon (and for null also the name) as the reused view had them.
         */
        protected void bindHotwordItem(RecommendViewHolder holder, HotwordItem item) {
            if (item != null) {
                holder.nameView.setText(item.getHotword());
                switch (item.tag) {
                    case 0:
                        holder.suffixLayout.setVisibility(View.GONE);
                        holder.hintView.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.suffixLayout.setVisibility(View.GONE);
                        holder.hintView.setVisibility(View.VISIBLE);
                        holder.hintView.setImageResource(R.drawable.hot_word_tag_hot);
                        break;
                    case 2:
                        holder.suffixLayout.setVisibility(View.GONE);
                        holder.hintView.setVisibility(View.VISIBLE);
                        holder.hintView.setImageResource(R.drawable.hot_word_tag_new);
                        break;
                    case 3:
                        holder.suffixLayout.setVisibility(View.VISIBLE);
                        holder.suffixText.setText("小说");
                        holder.hintView.setVisibility(View.GONE);
                        break;
                    case 4:
                        holder.suffixLayout.setVisibility(View.GONE);
                        holder.hintView.setVisibility(View.VISIBLE);
                        holder.hintView.setImageResource(R.drawable.recm_lable);
                        break;
                    default:
                        break;
                }
            }
        }


        private class RecommendViewHolder {
            private TextView prefixView;
            private ColorStateList prefixDefaultColors;
            private TextView nameView;
            private ImageView hintView;
            private LinearLayout suffixLayout;
            private TextView suffixText;
        }
    }

}
