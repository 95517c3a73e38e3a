/*
 * Builds a speech-panel guide strip. On construction it inflates a data-bound layout, shuffles the
 * guide items read from SpeechConfigManager, and shows them in a horizontal RecyclerView whose
 * items are sized to their text. The container starts GONE, and it is revealed 67 ms later with a
 * slide-up fade-in of the list and title only when the guide list is non-empty. Taps on an item go
 * to an OnGuideItemClickListener held in a field and read at click time, so it may be set after
 * construction. startExitAnim plays the reverse slide-up fade-out whenever the caller triggers it.
 */
package com.evrovan.speech.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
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

import com.evrovan.activity.src.binding.SpeechPanelGuideBinding;
import com.evrovan.activity.src.binding.SpeechPanelGuideLayoutBinding;
import com.evrovan.app.SogouApplication;
import com.evrovan.base.view.EaseCubicInterpolator;
import com.evrovan.speech.Utils.SpeechConfigManager;
import com.evrovan.speech.entity.SpeechGuideItem;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SpeechPanelGuideView extends LinearLayout {

    private Context mContext;
    /**
     * Binding for the inflated panel layout; initView assigns it, and the adapter setup, the
     * delayed reveal and both animations reach the list and title through it.
     */
    private SpeechPanelGuideLayoutBinding mBinding;
    private OnGuideItemClickListener mOnGuideItemClickListener;

    /**
     * The one- and two-argument constructors delegate down to the three-argument one with null
     * attributes and style 0, so every constructor runs initView once.
     */
    public SpeechPanelGuideView(Context context) {
        this(context, null);
    }

    public SpeechPanelGuideView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeechPanelGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true, so the layout becomes a child of this LinearLayout.
        mBinding = DataBindingUtil.inflate(inflater, R.layout.layout_speech_panel_guide, this, true);
        // Hidden until the delayed runnable below; if the guide list is null or empty nothing is
        // scheduled and the container stays GONE.
        mBinding.guideContainer.setVisibility(GONE);
        List<SpeechGuideItem> speechGuideList = SpeechConfigManager.getSpeechGuideList();

        if (!ListUtils2.isEmpty(speechGuideList)) {
            // randomList removes every element from the list it is given, so speechGuideList is
            // empty afterwards and only randomList holds the items.
            List<SpeechGuideItem> randomList = randomList(speechGuideList);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mBinding.rvGuideList.setLayoutManager(linearLayoutManager);
            // A spacing of 0 makes every offset zero, so items sit edge to edge.
            mBinding.rvGuideList.addItemDecoration(new SpaceItemDecoration(0));
            mBinding.rvGuideList.setAdapter(new SpeechGuideItemAdapter(mContext, randomList));
            // After 67 ms the container becomes visible and the entry animation starts, moving the
            // list and title from translated-down, transparent states to rest.
            mBinding.guideContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBinding.guideContainer.setVisibility(VISIBLE);
                    showEntryAnim();
                }
            }, 67);
        }
    }

    /**
     * Binds each guide item to a TextView whose width is its measured word plus fixed padding;
     * initView only ever passes it the shuffled, non-empty list.
     */
    class SpeechGuideItemAdapter extends RecyclerView.Adapter<SpeechGuideViewHolder> {
        private Context mContext;
        private List<SpeechGuideItem> mItems;

        public SpeechGuideItemAdapter(Context context, List<SpeechGuideItem> items) {
            this.mContext = context;
            this.mItems = items;
        }

        @Override
        public SpeechGuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            SpeechPanelGuideBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(mContext), R.layout.item_speech_panel_guide, parent, false);
            return new SpeechGuideViewHolder(itemBinding.getRoot());
        }

        @Override
        public void onBindViewHolder(SpeechGuideViewHolder holder, final int position) {
            // Null items and items with an empty guide word are shown empty at zero width and get
            // no click listener.
            if (ListUtils2.isEmpty(mItems) || mItems.get(position) == null || TextUtils.isEmpty(mItems.get(position).getGuideWord())) {
                // Recycled holders may still carry the listener and width from an earlier bind, so
                // both are reset here.
                holder.itemView.setOnClickListener(null);
                holder.tvSpeechGuideItem.setText(null);
                ViewGroup.LayoutParams emptyParams = holder.itemView.getLayoutParams();
                emptyParams.width = 0;
                holder.itemView.setLayoutParams(emptyParams);
                return;
            }
            // Recovers the binding that onCreateViewHolder created with DataBindingUtil.inflate
            // for this root view.
            SpeechPanelGuideBinding itemBinding = DataBindingUtil.getBinding(holder.itemView);
            Drawable drawable = getResources().getDrawable(R.drawable.speech_panel_guide_arrow);
            // setCompoundDrawables draws with the drawable's current bounds, so they are set
            // first; the top edge starts 1 dp down while the right and bottom edges use the
            // minimum width and height.
            drawable.setBounds(0, DensityUtils.dipToPx(SogouApplication.getInstance(), 1.0F), drawable.getMinimumWidth(), drawable.getMinimumHeight());
            itemBinding.tvSpeechGuideItem.setCompoundDrawables(null, null, drawable, null);
            itemBinding.tvSpeechGuideItem.setCompoundDrawablePadding(DensityUtils.dipToPx(SogouApplication.getInstance(), 1.0F));
            View itemView = itemBinding.getRoot();
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            Paint paint = new Paint();
            paint.setTextSize(DensityUtils.spToPx(SogouApplication.getInstance(), 16.0F));
            // Measures the word at 16 sp with a separate Paint, not the TextView's own paint.
            float width = paint.measureText(mItems.get(position).getGuideWord());
            // Width is text width plus 60 dp: a word measuring 48 px, with dipToPx returning 120
            // for 60 dp, gives a 168 px wide item.
            params.width = (int) (width + DensityUtils.dipToPx(SogouApplication.getInstance(), 60.0F));
            itemView.setLayoutParams(params);
            // executePendingBindings applies the new guide item at once rather than on the next
            // frame, so the bound text is current before layout.
            itemBinding.setGuideItem(mItems.get(position));
            itemBinding.executePendingBindings();
            // The click reports the item at the position captured at bind time and does nothing
            // while no listener is set.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnGuideItemClickListener != null) {
                        mOnGuideItemClickListener.onItemClick(mItems.get(position));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Holds only the guide TextView, found once by id when the holder is created.
     */
    static class SpeechGuideViewHolder extends RecyclerView.ViewHolder {

        TextView tvSpeechGuideItem;

        public SpeechGuideViewHolder(View itemView) {
            super(itemView);
            tvSpeechGuideItem = (TextView) itemView.findViewById(R.id.tv_speech_guide_item);
        }
    }

    /**
     * Adds the same mSpace to the left, right and bottom of every item, and to the top only of the
     * item at adapter position 0.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.bottom = mSpace;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mSpace;
            }
        }

        public SpaceItemDecoration(int space) {
            this.mSpace = space;
        }
    }

    /**
     * 助手文字随机排列
     */
    public List<SpeechGuideItem> randomList(List<SpeechGuideItem> list) {
        // Null or empty input is returned as is, without a new list.
        if (list == null || list.size() == 0) {
            return list;
        }
        // 创建一个新的容量一样的集合用来存放乱序元素
        List<SpeechGuideItem> temp = new ArrayList<>(list.size());
        // Each pass moves one random element out of list into temp until list is empty: for [A, B,
        // C], picks 1, 0, 0 move B, then A, then C, so temp is [B, A, C]; nextInt(size) already
        // stays within 0 to size - 1.
        do {
            // 不用生成下标了，每次随机取集合的一个元素。取完就移除，所以不用判断是否重复
            temp.add(list.remove(Math.abs(new Random().nextInt(list.size()))));
        } while (list.size() > 0);
        return temp;
    }

    /**
     * 入场动画
     * 入场效果：两组控件同时执行，上滑淡入。
     */
    private void showEntryAnim() {
        // Both views start 100 px below their layout position at alpha 0 and reach rest over 200
        // ms, all four animators using the same interpolator.
        ObjectAnimator firstTextTransAnim = ObjectAnimator.ofFloat(mBinding.rvGuideList, "translationY", 100f, 0f).setDuration(200);
        firstTextTransAnim.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));

        ObjectAnimator firstTextAlphaAnim = ObjectAnimator.ofFloat(mBinding.rvGuideList, "alpha", 0f, 1f).setDuration(200);
        firstTextAlphaAnim.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));

        ObjectAnimator secondTextTransAnim = ObjectAnimator.ofFloat(mBinding.guideTitle, "translationY", 100f, 0f).setDuration(200);
        secondTextTransAnim.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));

        ObjectAnimator secondTextAlphaAnim = ObjectAnimator.ofFloat(mBinding.guideTitle, "alpha", 0f, 1f).setDuration(200);
        secondTextAlphaAnim.setInterpolator(new EaseCubicInterpolator(0.00f, 0.00f, 0.38f, 1.00f));

        AnimatorSet animatorSet = new AnimatorSet();
        // playTogether starts all four animators at once, so list and title move as one.
        animatorSet.playTogether(firstTextTransAnim, firstTextAlphaAnim, secondTextTransAnim, secondTextAlphaAnim);
        animatorSet.start();
    }

    /**
     * 退场动画
     * 延迟67ms后两组控件同时执行，上滑消失。
     */
    public void startExitAnim() {
        // Exit reverses entry faster: 133 ms, rising to -70 px and fading to alpha 0, with the
        // same curve on all four animators.
        ObjectAnimator firstBgTransAnim = ObjectAnimator.ofFloat(mBinding.rvGuideList, "translationY", 0, -70).setDuration(133);
        firstBgTransAnim.setInterpolator(new EaseCubicInterpolator(0.60f, 0.00f, 1.00f, 1.00f));

        ObjectAnimator firstBgAlphaAnim = ObjectAnimator.ofFloat(mBinding.rvGuideList, "alpha", 1f, 0f).setDuration(133);
        firstBgAlphaAnim.setInterpolator(new EaseCubicInterpolator(0.60f, 0.00f, 1.00f, 1.00f));

        ObjectAnimator secondBgTransAnim = ObjectAnimator.ofFloat(mBinding.guideTitle, "translationY", 0, -70).setDuration(133);
        secondBgTransAnim.setInterpolator(new EaseCubicInterpolator(0.60f, 0.00f, 1.00f, 1.00f));

        ObjectAnimator secondBgAlphaAnim = ObjectAnimator.ofFloat(mBinding.guideTitle, "alpha", 1f, 0f).setDuration(133);
        secondBgAlphaAnim.setInterpolator(new EaseCubicInterpolator(0.60f, 0.00f, 1.00f, 1.00f));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(firstBgTransAnim, firstBgAlphaAnim, secondBgTransAnim, secondBgAlphaAnim);
        // The 67 ms start delay applies to the whole set, so all four animators still begin
        // together.
        animatorSet.setStartDelay(67);
        animatorSet.start();
    }

    public OnGuideItemClickListener getOnGuideItemClickListener() {
        return mOnGuideItemClickListener;
    }

    /**
     * The listener is read at each click, so replacing it here takes effect on the next tap
     * without rebinding.
     */
    public void setOnGuideItemClickListener(OnGuideItemClickListener onGuideItemClickListener) {
        this.mOnGuideItemClickListener = onGuideItemClickListener;
    }

    public interface OnGuideItemClickListener {
        void onItemClick(SpeechGuideItem item);
    }
}
