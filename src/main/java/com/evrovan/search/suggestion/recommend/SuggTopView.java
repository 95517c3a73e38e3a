/*
 * Shows a horizontal strip of up to six hint items on the suggestion page, taken from hint JSON
 * stored in the settings preferences. NotifyDataChanged finds the given hint in the stored list,
 * builds a window that starts at that hint and wraps around to the list head, and installs a fresh
 * adapter. Each row is bound through data binding, gets wider outer margins at the two ends, and
 * reports clicks to the listener set through setSuggTopViewItemClickListener. The root view is
 * hidden when no stored hints exist.
 */
package com.evrovan.search.suggestion.recommend;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.activity.src.binding.SuggTopBinding;
import com.evrovan.activity.src.binding.SuggTopViewBinding;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.search.card.item.HintItem;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.List;

/**
 * 联想页顶部横向提示词列表
 */
public class SuggTopView extends LinearLayout {

    /**
     * May be null; row clicks are ignored until a listener is set.
     */
    private SuggTopViewItemClickListener mOnSuggTopViewItemClick;

    private SuggTopViewBinding mBinding;
    private Context mContext;

    public SuggTopView(Context context) {
        this(context, null);
    }

    public SuggTopView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggTopView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context) {
        this.mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout is attached to this view.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_sugg_top_view, this, true);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Items are laid out left to right, starting from the first entry.
        manager.setStackFromEnd(false);
        mBinding.suggTopList.setLayoutManager(manager);
        // A spacing of 0 makes the decoration add no offsets; the visible spacing comes from the
        // margins set in bindHolder.
        mBinding.suggTopList.addItemDecoration(new SpaceItemDecoration(0));
    }

    /**
     * Reads the hint list from preferences again on each call rather than caching it.
     */
    public void NotifyDataChanged(HintItem item) {
        List<HintItem> hintList = getHintList();
        if (ListUtils2.isEmpty(hintList)) {
            mBinding.getRoot().setVisibility(GONE);
            return;
        }
        String currentStr = item.getText();
        mBinding.getRoot().setVisibility(VISIBLE);
        // The last entry whose text equals the item's text wins; if none matches, the window
        // starts at 0.
        int selectPosition = 0;
        for (int i = 0; i < hintList.size(); i++) {
            if (hintList.get(i).getText().equals(currentStr)) {
                selectPosition = i;
            }
        }
        List<HintItem> itemList;
        // Takes six entries from selectPosition when at least seven remain; otherwise it takes the
        // tail and wraps to the start. With 10 hints and position 7, the tail gives 7, 8, 9 and 6
        // - 3 = 3 more come from 0, 1, 2. With 4 hints and position 2, the order is 2, 3, 0, 1.
        if (selectPosition + 6 < hintList.size()) {
            itemList = hintList.subList(selectPosition, selectPosition + 6);
        } else {
            itemList = hintList.subList(selectPosition, hintList.size());
            if (hintList.size() < 6) {
                itemList.addAll(hintList.subList(0, selectPosition));
            } else {
                itemList.addAll(hintList.subList(0, 6 - itemList.size()));
            }
        }
        mBinding.suggTopList.setAdapter(new SpeechGuideItemAdapter(mContext, itemList));
    }

    /**
     * Returns null when no JSON is stored; NotifyDataChanged treats null and empty the same way.
     */
    private List<HintItem> getHintList() {
        String json = PrefManager.getSettingPref().getHintsJson();
        return TextUtils.isEmpty(json) ? null : HintItem.fromJson(json);
    }

    public void setSuggTopViewItemClickListener(SuggTopViewItemClickListener listener) {
        mOnSuggTopViewItemClick = listener;
    }

    public interface SuggTopViewItemClickListener {
        void onHintClick(HintItem hintItem);
    }


    /**
     * Applies the same spacing on the left, right and bottom, and on the top only for adapter
     * position 0.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing;
            }
        }
    }

    class SpeechGuideItemAdapter extends RecyclerView.Adapter {

        private List<HintItem> hints;
        private Context context;

        public SpeechGuideItemAdapter(Context context, List<HintItem> hints) {
            this.context = context;
            this.hints = hints;
        }


        /**
         * Inflates item_sugg_top without attaching it, as RecyclerView requires, and wraps its
         * root in a holder.
         */
        public SuggTopHotwordHolder inflateHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            SuggTopBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.item_sugg_top, parent, false);
            return new SuggTopHotwordHolder(binding.getRoot());

        }

        public void bindHolder(SuggTopHotwordHolder holder, final int position) {
            // A row whose hint is null or has empty text returns without binding.
            if (ListUtils2.isEmpty(hints) || null == hints.get(position) || TextUtils.isEmpty(hints.get(position).getText())) {
                return;
            }

            SuggTopBinding itemItemRecommendBinding = DataBindingUtil.getBinding(holder.itemView);
            View itemView = itemItemRecommendBinding.getRoot();
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Margins are first reset to the holder's inflated values, because a recycled view may
            // still carry a widened end margin from an earlier position.
            layoutParams.leftMargin = holder.baseLeftMargin;
            layoutParams.rightMargin = holder.baseRightMargin;
            // The first row gets an 11 dp left margin and the last row an 11 dp right margin. A
            // single-item list gets only the left one, because the else branch is skipped.
            if (position == 0) {
                layoutParams.leftMargin = DensityUtils.dpToPx(SogouApplication.getInstance(), 11);
            } else if (position == hints.size() - 1) {
                layoutParams.rightMargin = DensityUtils.dpToPx(SogouApplication.getInstance(), 11);
            }
            itemView.setLayoutParams(layoutParams);

            itemItemRecommendBinding.setHintItem(hints.get(position));
            // Applies the hint right away instead of on the next frame, so the row has its text
            // before layout.
            itemItemRecommendBinding.executePendingBindings();


            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnSuggTopViewItemClick) {
                        // position is captured at bind time, so the click reports the hint at that
                        // index of this adapter's list.
                        mOnSuggTopViewItemClick.onHintClick(hints.get(position));
                    }
                }
            });

        }


        @Override
        public int getItemCount() {
            return hints.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((SuggTopHotwordHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }
    }

    /**
     * Captures the margins from the inflated layout params once, so bindHolder can restore them
     * when the row is reused.
     */
    static class SuggTopHotwordHolder extends RecyclerView.ViewHolder {

        TextView hotwordText;
        int baseLeftMargin;
        int baseRightMargin;

        public SuggTopHotwordHolder(View view) {
            super(view);
            ViewGroup.MarginLayoutParams baseParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            baseLeftMargin = baseParams.leftMargin;
            baseRightMargin = baseParams.rightMargin;
            hotwordText = (TextView) view.findViewById(R.id.tv_hotword);
        }

    }

}
