/*
 * Shows novel entries as a numbered grid whose rows can be tapped. setData parses every JSON
 * string into a Novels, with no cap on the count, and installs a new adapter on the grid from the
 * inflated layout. getView reuses row views through a holder in each view's tag, numbers rows from
 * 1, highlights the first three and adds a hot icon when a novel's tag is "1". A tap passes the
 * novel's title to the listener given to setOnFreNovelClick.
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
import com.evrovan.search.suggestion.recommend.bean.Novels;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;

public class FreNovelsItem extends NightLinearLayout {

    private Context mContext;
    private RecommendItemBinding mBinding;
    private NovelsAdapter mAdapter;

    private NovelClickListener mOnFreNovelClick;

    public FreNovelsItem(Context context) {
        this(context, null);
    }

    public FreNovelsItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreNovelsItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init follows super so getContext() is ready and the grid exists before setData.
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_recommend_item, this, true);
    }


    /**
     * A null or empty list returns without changing the grid. Unlike the hot-word grid there is no
     * 18-row limit, so 30 strings give 30 rows.
     */
    public void setData(ArrayList<String> novels) {
        List<Novels> list = new ArrayList<>();
        if (!ListUtils2.isEmpty(novels)) {
            for (int i = 0; i < novels.size(); i++) {
                // Each string is mapped to Novels by Gson. An empty string yields a null row,
                // which bindNovel shows blank, and a malformed one throws.
                Novels novel = GsonProvider.getGson().fromJson(novels.get(i), Novels.class);
                list.add(novel);
            }
            // A new adapter per call drops every row of the previous list.
            mAdapter = new NovelsAdapter(list);
            mBinding.gridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the listener stored by setOnFreNovelClick; null until one is set.
     */
    public NovelClickListener getOnRecommendHotwordsClick() {
        return mOnFreNovelClick;
    }

    public void setOnFreNovelClick(NovelClickListener onRecommendHotwordsClick) {
        this.mOnFreNovelClick = onRecommendHotwordsClick;
    }

    public interface NovelClickListener {

        /**
         * Receives Novels.getTitle() of the tapped row; never called for a null row.
         */
        void onNovelClick(String title);

    }


    private class NovelsAdapter extends BaseAdapter {
        private List<Novels> items = null;

        NovelsAdapter(List<Novels> list) {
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


        public Novels getItemAt(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final NovelViewHolder holder;
            final Novels novel;
            // Lookups run only when a row is first inflated; a recycled view hands back its holder
            // through the tag.
            if (convertView == null) {
                holder = new NovelViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_hotwords, parent, false);
                holder.prefixView = (TextView) convertView.findViewById(R.id.iv_prefix);
                // Saved before any rank styling, so setRankPrefix can restore it when the view is
                // reused for a row past the third.
                holder.prefixColors = holder.prefixView.getTextColors();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.suffixText = (TextView) convertView.findViewById(R.id.tv_suffix);
                holder.suffixLayout = (LinearLayout) convertView.findViewById(R.id.suffix_view);
                holder.hintView = (ImageView) convertView.findViewById(R.id.iv_hint);
                convertView.setTag(holder);
            } else {
                holder = (NovelViewHolder) convertView.getTag();
            }

            novel = items.get(position);

            // Color and bold are set in both branches because a recycled view may still carry the
            // top-three look.
            setRankPrefix(holder, position);
            boldTopRank(holder, position);

            bindNovel(holder, novel);

            // A fresh listener per bind ties the tap to this row's novel instead of the one shown
            // before recycling; a null novel taps to nothing.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnFreNovelClick && novel != null) {
                        mOnFreNovelClick.onNovelClick(novel.getTitle());
                    }
                }
            });
            return convertView;
        }

        /**
         * 排行榜前三条文本加粗显示
         */
        private void boldTopRank(NovelViewHolder holder, int position) {
            // Position 2 (rank 3) is bold, position 3 (rank 4) plain; the else branch clears bold
            // left from earlier reuse.
            if (position < 3) {
                TextPaint paint = holder.nameView.getPaint();
                paint.setFakeBoldText(true);
            } else {
                holder.nameView.getPaint().setFakeBoldText(false);
            }
        }

        /**
         * 设置排行榜前缀 前三条用特殊颜色标注
         */
        private void setRankPrefix(NovelViewHolder holder, int position) {
            // Later positions get the holder's saved colors back and lose bold; the text is
            // position + 1 either way, so position 0 shows "1".
            if (position < 3) {
                holder.prefixView.setTextColor(getResources().getColor(R.color.sugg_history_no_top));
                TextPaint prefixPaint = holder.prefixView.getPaint();
                prefixPaint.setFakeBoldText(true);
                holder.prefixView.setText((position + 1) + "");
            } else {
                holder.prefixView.setTextColor(holder.prefixColors);
                holder.prefixView.getPaint().setFakeBoldText(false);
                holder.prefixView.setText((position + 1) + "");
            }
        }

        /**
         * The hot icon shows only when the tag is exactly "1"; null, empty or other values hide
         * it, and suffixLayout always stays hidden. A null novel is cleared to empty text so a
         * reused row shows nothing stale.
         */
        protected void bindNovel(NovelViewHolder holder, Novels Novels) {
            if (Novels != null) {
                holder.nameView.setText(Novels.getTitle());
                if (TextUtils.isEmpty(Novels.getTag()) || !Novels.getTag().equals("1")) {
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

        /**
         * Child views found once per inflated row, plus the prefix's original colors.
         */
        private class NovelViewHolder {
            private TextView prefixView;
            private ColorStateList prefixColors;
            private TextView nameView;
            private ImageView hintView;
            private LinearLayout suffixLayout;
            private TextView suffixText;
        }
    }

}
