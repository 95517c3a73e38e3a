/*
 * Shows at most 18 hot words as a numbered grid whose rows can be tapped. setData parses each JSON
 * string into a Hotwords, wraps the results in a new adapter and installs it on the grid from the
 * inflated layout. getView reuses row views through a holder in each view's tag, numbers rows from
 * 1, highlights the first three and adds a hot icon for flagged words. A tap passes the row's word
 * to the listener, which is read at tap time, so it can be set before or after setData.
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
import com.evrovan.base.GsonProvider;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.search.suggestion.recommend.bean.Hotwords;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class FreHotwordsItem extends NightLinearLayout {

    private Context mContext;
    private RecommendItemBinding mBinding;
    private HotwordsAdapter mAdapter;

    /**
     * Null until set; while null, taps on rows do nothing.
     */
    private HotwordClickListener mOnRecommendHotwordsClick;

    public FreHotwordsItem(Context context) {
        this(context, null);
    }

    public FreHotwordsItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreHotwordsItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init runs after super so getContext() is ready; the grid therefore exists from
        // construction on and setData can be called at once.
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_recommend_item, this, true);
    }


    /**
     * A null or empty list returns without touching the grid, so earlier rows stay. For 25 strings
     * the loop visits all 25 but parses only indexes 0 to 17, giving 18 rows.
     */
    public void setData(ArrayList<String> hotwords) {
        List<Hotwords> list = new ArrayList<>();
        if (!ListUtils2.isEmpty(hotwords)) {
            for (int i = 0; i < hotwords.size(); i++) {
                if (i < 18) {
                    // Gson returns null for an empty string, giving a row that bindHotword blanks
                    // and taps ignore; a malformed string throws before the grid changes.
                    Hotwords hotword = GsonProvider.getGson().fromJson(hotwords.get(i), Hotwords.class);
                    list.add(hotword);
                }
            }
            // A fresh adapter per call means the grid shows only the latest list, never a mix with
            // earlier rows.
            mAdapter = new HotwordsAdapter(list);
            mBinding.gridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    public HotwordClickListener getOnRecommendHotwordsClick() {
        return mOnRecommendHotwordsClick;
    }

    public void setOnRecommendHotwordsClick(HotwordClickListener onRecommendHotwordsClick) {
        this.mOnRecommendHotwordsClick = onRecommendHotwordsClick;
    }

    public interface HotwordClickListener {

        /**
         * Receives the tapped row's word from Hotwords.getWord(), which is null when the JSON had
         * no word field.
         */
        void onHotwordClick(String url);

    }


    private class HotwordsAdapter extends BaseAdapter {
        private List<Hotwords> items = null;

        HotwordsAdapter(List<Hotwords> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            return !ListUtils2.isEmpty(items) ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }


        public Hotwords getItemAt(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final HotwordViewHolder holder;
            final Hotwords hotwords;
            // Child views are looked up only when a row is first inflated; a recycled view brings
            // its holder back through its tag.
            if (convertView == null) {
                holder = new HotwordViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_hotwords, parent, false);
                holder.prefixView = (TextView) convertView.findViewById(R.id.iv_prefix);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.suffixText = (TextView) convertView.findViewById(R.id.tv_suffix);
                holder.suffixLayout = (LinearLayout) convertView.findViewById(R.id.suffix_view);
                holder.hintView = (ImageView) convertView.findViewById(R.id.iv_hint);
                // Saved before any rank styling touches the view, so setRankPrefix can restore the
                // original colors when this view is later reused for a row past the third.
                holder.defaultPrefixColors = holder.prefixView.getTextColors();
                convertView.setTag(holder);
            } else {
                holder = (HotwordViewHolder) convertView.getTag();
            }

            hotwords = items.get(position);

            // Both calls set color and bold in every branch, because a recycled view may still
            // carry a previous row's top-three look.
            setRankPrefix(holder, position);
            boldTopRank(holder, position);

            bindHotword(holder, hotwords);

            // A new listener per bind ties the tap to this position's item, not the one the view
            // showed before recycling.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnRecommendHotwordsClick && null != hotwords) {
                        mOnRecommendHotwordsClick.onHotwordClick(hotwords.getWord());
                    }
                }
            });
            return convertView;
        }

        /**
         * 排行榜前三条文本加粗显示
         */
        private void boldTopRank(HotwordViewHolder holder, int position) {
            // Fake bold is switched on or off on every bind: position 2 (rank 3) is bold, position
            // 3 (rank 4) is plain.
            TextPaint paint = holder.nameView.getPaint();
            paint.setFakeBoldText(position < 3);
        }

        /**
         * 设置排行榜前缀 前三条用特殊颜色标注
         */
        private void setRankPrefix(HotwordViewHolder holder, int position) {
            // Later positions get back the colors saved in the holder and lose bold; the text is
            // position + 1 in both branches, so position 0 shows "1".
            if (position < 3) {
                holder.prefixView.setTextColor(getResources().getColor(R.color.sugg_history_no_top));
                TextPaint prefixPaint = holder.prefixView.getPaint();
                prefixPaint.setFakeBoldText(true);
                holder.prefixView.setText((position + 1) + "");
            } else {
                holder.prefixView.setTextColor(holder.defaultPrefixColors);
                holder.prefixView.getPaint().setFakeBoldText(false);
                holder.prefixView.setText((position + 1) + "");
            }
        }

        /**
         * The hot icon shows only when ishot is exactly "1"; null, empty or other values hide it,
         * and suffixLayout is hidden in every case. A null row gets empty text, so a reused view
         * keeps nothing of its previous word.
         */
        protected void bindHotword(HotwordViewHolder holder, Hotwords Hotwords) {
            if (Hotwords != null) {
                holder.nameView.setText(Hotwords.getWord());
                if (TextUtils.isEmpty(Hotwords.Ishot()) || !Hotwords.Ishot().equals("1")) {
                    holder.suffixLayout.setVisibility(View.GONE);
                    holder.hintView.setVisibility(View.GONE);
                } else {
                    holder.suffixLayout.setVisibility(View.GONE);
                    holder.hintView.setVisibility(View.VISIBLE);
                    holder.hintView.setImageResource(R.drawable.hot_word_tag_hot);
                }
            } else {
                holder.nameView.setText("");
                holder.suffixLayout.setVisibility(View.GONE);
                holder.hintView.setVisibility(View.GONE);
            }
        }

        private class HotwordViewHolder {
            private TextView prefixView;
            private TextView nameView;
            private ImageView hintView;
            private LinearLayout suffixLayout;
            private TextView suffixText;
            private ColorStateList defaultPrefixColors;
        }
    }

}
