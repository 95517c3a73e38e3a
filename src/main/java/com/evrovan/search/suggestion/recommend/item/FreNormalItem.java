/*
 * Shows up to 18 plain strings as a numbered grid whose rows can be tapped. setData trims the list
 * and installs a new adapter on the grid from the inflated layout; getView reuses row views
 * through a holder in each view's tag, numbers rows from 1 and highlights the first three. A tap
 * looks the string up again by position and passes it to the listener from
 * setOnRecommendNormalItemClick.
 */
package com.evrovan.search.suggestion.recommend.item;

import android.content.Context;
import android.content.res.ColorStateList;
import android.databinding.DataBindingUtil;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.activity.src.binding.RecommendItemBinding;
import com.evrovan.night.widget.NightLinearLayout;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

public class FreNormalItem extends NightLinearLayout {

    private Context mContext;
    private RecommendItemBinding mBinding;
    private NormalItemAdapter mAdapter;

    private NormalItemClickListener mOnRecommendNormalItemClick;

    public FreNormalItem(Context context) {
        this(context, null);
    }

    public FreNormalItem(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreNormalItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init follows super so getContext() is ready and the grid exists before any setData call.
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_recommend_item, this, true);
    }


    /**
     * A null or empty list returns at once and the grid keeps its previous rows.
     */
    public void setData(List<String> hotwords) {
        if (!ListUtils2.isEmpty(hotwords)) {
            List<String> list;
            if (hotwords.size() > 18) {
                // subList returns a view of the caller's list, not a copy: for 30 strings the
                // adapter sees indexes 0 to 17, and later changes the caller makes to those
                // entries show after the next redraw.
                list = hotwords.subList(0, 18);
            } else {
                list = hotwords;
            }
            mAdapter = new NormalItemAdapter(list);
            mBinding.gridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    public NormalItemClickListener getOnRecommendNormalItemClick() {
        return mOnRecommendNormalItemClick;
    }

    public void setOnRecommendNormalItemClick(NormalItemClickListener onRecommendNormalItemClick) {
        this.mOnRecommendNormalItemClick = onRecommendNormalItemClick;
    }

    public interface NormalItemClickListener {

        /**
         * Receives the tapped string itself, exactly as it sits in the list.
         */
        void onNormalItemClick(String title);

    }


    private class NormalItemAdapter extends BaseAdapter {
        private List<String> items = null;

        NormalItemAdapter(List<String> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            // Zero for a null or empty list, so the grid draws no rows.
            return !ListUtils2.isEmpty(items) ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }


        public String getItemAt(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final NormalItemViewHolder holder;
            // Lookups run only for a newly inflated row; a recycled view returns its holder
            // through the tag.
            if (convertView == null) {
                holder = new NormalItemViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_hotwords, parent, false);
                holder.prefixView = (TextView) convertView.findViewById(R.id.iv_prefix);
                // Captured before setRankPrefix ever recolors this view, so rows past the third
                // can get the original colors back after reuse.
                holder.prefixColors = holder.prefixView.getTextColors();
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                holder.suffixText = (TextView) convertView.findViewById(R.id.tv_suffix);
                holder.suffixLayout = (LinearLayout) convertView.findViewById(R.id.suffix_view);
                holder.hintView = (ImageView) convertView.findViewById(R.id.iv_hint);
                convertView.setTag(holder);
            } else {
                holder = (NormalItemViewHolder) convertView.getTag();
            }

            setRankPrefix(holder, position);
            boldTopRank(holder, position);

            holder.nameView.setText(items.get(position));
            // Both hidden on every bind, so a reused view never shows a suffix or icon here.
            holder.suffixLayout.setVisibility(View.GONE);
            holder.hintView.setVisibility(View.GONE);

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnRecommendNormalItemClick) {
                        // The string is read from the list at tap time by the captured position,
                        // so it is whatever that index holds when the row is tapped.
                        mOnRecommendNormalItemClick.onNormalItemClick(items.get(position));
                    }
                }
            });
            return convertView;
        }

        /**
         * 排行榜前三条文本加粗显示
         */
        private void boldTopRank(NormalItemViewHolder holder, int position) {
            // Position 2 (rank 3) turns bold and position 3 (rank 4) turns plain; the else branch
            // clears bold left by a previous top-three row.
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
        private void setRankPrefix(NormalItemViewHolder holder, int position) {
            // Later positions get back the holder's saved colors and lose bold; the text is
            // position + 1 in both branches, so position 17 shows "18".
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
         * Found once per inflated row view and stored in its tag.
         */
        private class NormalItemViewHolder {

            private TextView prefixView;
            private ColorStateList prefixColors;
            private TextView nameView;
            private ImageView hintView;
            private LinearLayout suffixLayout;
            private TextView suffixText;

        }
    }

}
