/*
 * Shows a horizontal strip of up to three skin cards followed by a trailing more tile, under a
 * header arrow that opens the skin center screen. setData trims the list and builds a fresh
 * SkinCenterItemAdapter. The adapter reports one extra row and uses the position to choose the
 * card or the more layout, binding each card from SkinCenterBean fields. Tapping a card opens the
 * detail screen with that entry's jump URL, while the arrow and the more tile both go through
 * gotoSkinCenter, and each click sends its own stats event first. SpaceItemDecoration adds a left
 * inset before the first card only.
 */
package com.evrovan.search.skin.view;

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

import com.evrovan.activity.src.binding.ItemSkincenterBinding;
import com.evrovan.activity.src.binding.ItemSkincenterMoreBinding;
import com.evrovan.activity.src.binding.SkinCenterBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.search.skin.SkinCenterActivity;
import com.evrovan.search.skin.SkinDetailActivity;
import com.evrovan.search.skin.bean.usercenter.SkinCenterBean;
import com.evrovan.utils.DensityUtils;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.List;

/**
 * 皮肤中心入口
 */

public class SkinCenterView extends LinearLayout {

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder; any value other
     * than the normal type gets the more layout.
     */
    private int LAYOUT_VIEW_TYPE_NORMAL = 1;
    private int LAYOUT_VIEW_TYPE_MORE = 2;
    private SkinCenterBinding mBinding;
    private Context mContext;

    public SkinCenterView(Context context) {
        this(context, null);
    }

    public SkinCenterView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinCenterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflates with attachToRoot true, so the binding's views become children of this
        // LinearLayout before the listeners below are attached.
        mBinding = DataBindingUtil.inflate((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), R.layout.layout_skin_center, this, true);
        mBinding.arrowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataSend.sendLogPair("33", "70");
                gotoSkinCenter();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBinding.skinRecyclerView.setLayoutManager(linearLayoutManager);
        // 15dp converted to pixels for the current screen density, used as the gap before the
        // first card.
        mBinding.skinRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtils.dip2px(mContext, 15.0F)));
        mBinding.skinRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Sends a stats event each time scrolling settles, not on every scroll movement.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    DataSend.sendLogPair("33", "185");
                }
            }
        });
    }

    /**
     * 跳转皮肤中心
     */
    private void gotoSkinCenter() {
        SkinCenterActivity.openUrl(mContext);
    }

    /**
     * A list that ListUtils2 reports as empty only hides the RecyclerView and returns, leaving
     * whatever adapter was set before still attached.
     */
    public void setData(List<SkinCenterBean> list) {
        if (ListUtils2.isEmpty(list)) {
            mBinding.skinRecyclerView.setVisibility(GONE);
            return;
        } else {
            mBinding.skinRecyclerView.setVisibility(VISIBLE);
        }
        // Keeps at most three entries, and subList is a view over the caller's list. For example,
        // five entries become cards at positions 0 to 2 plus the more tile at position 3.
        if (list.size() > 3) {
            list = list.subList(0, 3);
        }
        mBinding.skinRecyclerView.setAdapter(new SkinCenterItemAdapter(mContext, list));
        mBinding.notifyChange();
    }

    class SkinCenterItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private List<SkinCenterBean> items;

        public SkinCenterItemAdapter(Context context, List<SkinCenterBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;

            if (viewType == LAYOUT_VIEW_TYPE_NORMAL) {
                ItemSkincenterBinding mBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(mContext), R.layout.item_skincenter, parent, false);
                holder = new SkinCenterViewHolder(mBinding.getRoot());
            } else {
                ItemSkincenterMoreBinding mBinding = DataBindingUtil.inflate(
                        LayoutInflater.from(mContext), R.layout.item_skincenter_more, parent, false);
                holder = new SkinCenterMoreViewHolder(mBinding.getRoot());
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof SkinCenterViewHolder) {

                // A card is bound only when the list is non-empty, the entry and its personal info
                // exist, and isShow equals "1". Otherwise the method returns before setting any
                // text, image or click listener.
                if (ListUtils2.isEmpty(items) || items.get(position) == null
                        || items.get(position).getPersonalInfo() == null
                        || !items.get(position).getPersonalInfo().getIsShow().equals("1")) {
                    // 通过后台字段控制是否展示
                    return;
                }
                ItemSkincenterBinding mBinding = DataBindingUtil.getBinding(holder.itemView);
                mBinding.centerName.setText(items.get(position).getName());
                // Loads the preview image URL into the card and shows the default skin icon until
                // the image arrives.
                ImageCache.create(items.get(position).getPersonalInfo().getPrewImgUrl())
                        .placeholder(R.drawable.skin_center_default_icon)
                        .options(true, false).into(mBinding.centerImage);

                // The tag label is shown only for a non-empty tag and hidden otherwise, so a
                // reused holder does not keep an earlier tag.
                if (!TextUtils.isEmpty(items.get(position).getTag())) {
                    mBinding.tagText.setText(items.get(position).getTag());
                    mBinding.tagText.setVisibility(VISIBLE);
                } else {
                    mBinding.tagText.setVisibility(GONE);
                }

                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Logs the card's name with the click, or null when the name is empty.
                        DataSend.sendLogWithValue("33", "69",
                                TextUtils.isEmpty(items.get(position).getName()) ? null : items.get(position).getName());
                        SkinDetailActivity.openUrl(mContext, items.get(position).getJumpUrl());
                    }
                });
            } else {
                // The more tile takes no entry data. It only gets a click listener that logs and
                // opens the skin center.
                ItemSkincenterMoreBinding mBinding = DataBindingUtil.getBinding(holder.itemView);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataSend.sendLogPair("33", "184");
                        gotoSkinCenter();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One row beyond the data for the more tile: three entries give four rows, with cards
            // at positions 0 to 2 and the more tile at position 3.
            return items.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position, equal to items.size(), is the more tile.
            return position == items.size() ? LAYOUT_VIEW_TYPE_MORE : LAYOUT_VIEW_TYPE_NORMAL;
        }
    }

    static class SkinCenterMoreViewHolder extends RecyclerView.ViewHolder {

        private final TextView moreText;

        public SkinCenterMoreViewHolder(View itemView) {
            super(itemView);
            moreText = itemView.findViewById(R.id.skin_center_more);
        }
    }

    static class SkinCenterViewHolder extends RecyclerView.ViewHolder {

        private final TextView name;
        private final RecyclingImageView image;

        public SkinCenterViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.skin_center_img);
            name = itemView.findViewById(R.id.skin_center_name);
        }
    }

    /**
     * 给itemView间添加间距
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        public SpaceItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Top, right and bottom are zeroed, and only adapter position 0 gets a left inset, so
            // this decoration adds no gap between later cards.
            outRect.top = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            //只给第一个格子设左边距
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = spacing;
            }
        }
    }

}
