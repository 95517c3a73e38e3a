/*
 * Shows a feed card of trending search words in a two-column grid, six words per page, with a
 * button that cycles pages and a header that opens search. bindView splits the entity's hotwords
 * into full groups of six, installs an inner adapter on the first group and reports the exposure
 * of every word. onClick then advances currentGroupId through those groups or launches the search
 * screen. The inner adapter binds word cells and starts a search for a tapped word, by its link or
 * by its text, and the decoration spaces the grid cells.
 */
package com.evrovan.weixintopic.read.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.activity.src.binding.NewsHotwordItemBinding;
import com.evrovan.api2.ActionItem;
import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.stats.DataSend;
import com.evrovan.search.card.item.HotwordWXItem;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.read.adapter.NewsAdapter;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedHotWordHolder extends Holder implements View.OnClickListener {
    private Context context;
    /**
     * Groups of six hotwords keyed 0 to n-1, rebuilt on each bind; each entry is a subList view of
     * the entity's list.
     */
    private SparseArray<List<HotwordWXItem>> groupData;
    /**
     * Counts change-word clicks since the last bind; it is taken modulo the group count to pick
     * the page, so it never needs wrapping.
     */
    private int currentGroupId;

    private NewsHotwordItemBinding mBinding;

    private static final int NUMBER = 6;//每组6个单词

    /**
     * Inside this class, the name adapter refers to this grid adapter, not to the base holder's
     * NewsAdapter.
     */
    private HotWordAdapter adapter;

    private FeedHotWordHolder(Context context, ViewDataBinding binding, final NewsAdapter adapter) {
        super(binding.getRoot(), adapter, 13);

        this.context = context;
        mBinding = (NewsHotwordItemBinding) binding;
        // Two columns: the decoration below relies on this when it treats positions 0 and 1 as the
        // first row and even positions as the left column.
        GridLayoutManager manager = new GridLayoutManager(context, 2);
        mBinding.wordRecycler.setLayoutManager(manager);
        mBinding.wordRecycler.addItemDecoration(new HotWordItemDecoration());
        // Nested scrolling is off so the grid scrolls with the outer feed instead of on its own.
        mBinding.wordRecycler.setNestedScrollingEnabled(false);
    }

    public static FeedHotWordHolder create(Context context, LayoutInflater inflater, ViewGroup parent,
                                           final NewsAdapter adapter) {
        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.layout_item_news_hotword,
                parent, false);
        return new FeedHotWordHolder(context, binding, adapter);
    }

    @Override
    public void bindView(final NewsEntity item, int position) {
        super.bindView(item, position);
        if (mBinding == null) {
            return;
        }

        currentGroupId = 0;
        List<HotwordWXItem> hotwords = item.getHotwords();

        ViewGroup.LayoutParams llp = mBinding.rootLayout.getLayoutParams();
        // Fewer than six words cannot fill a page, so the card is collapsed to zero size and gone;
        // the else branch restores match and wrap sizes when a later item has enough words.
        if (hotwords.isEmpty() || hotwords.size() < NUMBER) {
            mBinding.rootLayout.setVisibility(View.GONE);
            llp.height = 0;
            llp.width = 0;
            return;
        } else {
            mBinding.rootLayout.setVisibility(View.VISIBLE);
            llp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            llp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Integer division drops any remainder: 14 words give 2 groups (indices 0 to 5 and 6 to
        // 11), and words 12 and 13 are never shown, though they are still reported in the exposure
        // list below.
        int groupNum = hotwords.size() / NUMBER;
        groupData = new SparseArray<>();
        for (int index = 0; index < groupNum; index++) {
            List<HotwordWXItem> subList = hotwords.subList(index * NUMBER, (index + 1) * NUMBER);
            groupData.append(index, subList);
        }

        // A new grid adapter is made for every bind, and it always starts at group 0.
        adapter = new HotWordAdapter(context, groupData.get(currentGroupId));
        mBinding.wordRecycler.setAdapter(adapter);

        // The change button appears only when there is a second page to switch to.
        if (groupNum >= 2) {
            mBinding.changeWord.setVisibility(View.VISIBLE);
            mBinding.changeWord.setOnClickListener(this);
        } else {
            mBinding.changeWord.setVisibility(View.GONE);
        }

        // The entity travels in the view's tag so onClick can read it back.
        mBinding.hotSearch.setTag(item);
        mBinding.hotSearch.setOnClickListener(this);

        ArrayList<ActionItem> actionItems = new ArrayList<>();

        // Each ActionItem carries the word, its appendix and its index in the full hotword list,
        // not just the shown page.
        for (int i = 0; i < hotwords.size(); i++) {
            HotwordWXItem hotwordWXItem = hotwords.get(i);
            actionItems.add(new ActionItem(hotwordWXItem.getHotword(), hotwordWXItem.getAppendix(), i));
        }

        ServiceLocator.getPingbackSender().sendExposure(context,actionItems,"3_4");

        DataSend.sendLogWithValue("38", "141", item.getUrl());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_search:

                NewsEntity entity = (NewsEntity) v.getTag();
                if (entity != null) {
                    ArticleFavorHelper.sendCommentAction(entity,entity.source);
                    DataSend.sendLogPair("38", "144");

                    ServiceLocator.getPingbackSender().sendExposure(context,new ActionItem(entity.getTitle(),entity.appendix),"4_9");

                    // Without a URL, the click is still logged but no search screen opens.
                    if (!TextUtils.isEmpty(entity.getUrl())) {
                        Intent intent = new Intent(context, SogouSearchActivity.class);
                        intent.putExtra("key.from", 14);
                        intent.putExtra("search.source.from", 1);//搜索词
                        intent.putExtra("key.jump.url", entity.getUrl());
                        context.startActivity(intent);
                    }
                }
                break;
            case R.id.change_word:
                // Null until the first bind with at least six words.
                if (groupData == null) return;
                currentGroupId++;
                // For example, with 3 groups, successive clicks take currentGroupId to 1, 2 and 3
                // and show groups 1, 2 and 0.
                int id = currentGroupId % groupData.size();
                if (adapter != null)
                    adapter.setItems(groupData.get(id));
                DataSend.sendLogPair("38","400");
                break;
        }
    }

    private class HotWordAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private Context context;
        List<HotwordWXItem> items;

        class HotWordItem extends RecyclerView.ViewHolder {
            private TextView wordView;
            private ImageView tagView;

            public HotWordItem(View itemView) {
                super(itemView);
                wordView = (TextView) itemView.findViewById(R.id.word);
                tagView = (ImageView)itemView.findViewById(R.id.tag);
            }
        }

        public HotWordAdapter(Context context, List<HotwordWXItem> items) {
            this.context = context;
            // Copies the words into its own list so setItems can clear and refill it without
            // touching the entity's hotwords.
            this.items = new ArrayList<>();
            this.items.addAll(items);

        }

        public void setItems(List<HotwordWXItem> items) {
            this.items.clear();
            this.items.addAll(items);
            // Redraws every cell because the whole page changes at once.
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemView((HotWordItem) holder, position);
        }

        public HotWordItem createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.layout_item_news_word, parent, false);
            return new HotWordItem(view);
        }

        public void bindItemView(HotWordItem holder, int position) {
            HotwordWXItem hotwordWXItem = items.get(position);
            holder.wordView.setText(hotwordWXItem.getHotword());
            if (hotwordWXItem.isHot()) {
                holder.tagView.setVisibility(View.VISIBLE);
            } else {
                holder.tagView.setVisibility(View.GONE);
            }
            // The word rides on the cell's tag so the one shared click listener can tell which
            // word was tapped.
            holder.itemView.setTag(hotwordWXItem);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }



        @Override
        public void onClick(View view) {
            HotwordWXItem item = (HotwordWXItem) view.getTag();
            if (item != null) {
                ArticleFavorHelper.sendTypedAction(entity,"channel",item.getHotword());
                DataSend.sendLogPair("38", "151");

                // A word with a link opens that URL in the search screen; otherwise its text is
                // searched, and an exposure with the word's position on the current page is sent.
                if (!TextUtils.isEmpty(item.getLink())) {
                    openSearch(item.getLink());

                } else {
                    openSearchWords(item.getHotword());

                    ServiceLocator.getPingbackSender().sendExposure(context,new ActionItem(item.getHotword(),item.getAppendix(),items.indexOf(item)),"4_8");
                }
            }
        }

        private void openSearch(String link) {
            Intent intent = new Intent(context, SogouSearchActivity.class);
            intent.putExtra("key.from", 14);
            intent.putExtra("search.source.from", 1);//搜索词
            intent.putExtra("key.jump.url", link);
            context.startActivity(intent);
        }

        private void openSearchWords(String hotword) {
            Intent intent = new Intent(context, SogouSearchActivity.class);
            intent.putExtra("key.from", 14);
            intent.putExtra("search.source.from", 1);//搜索词
            intent.putExtra("key.search.words", hotword);
            context.startActivity(intent);
        }
    }

    class HotWordItemDecoration extends RecyclerView.ItemDecoration {
        private int horizontalSpace;
        private int verticalSpace;

        public HotWordItemDecoration() {
            horizontalSpace = ScreenUtils.dpToPx(8);
            verticalSpace = ScreenUtils.dpToPx(14);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every cell after the first row of two gets top spacing.
            if (parent.getChildAdapterPosition(view) >= 2) {
                outRect.top = verticalSpace;
            } else {
                outRect.top = 0;
            }

            // Left-column cells get the gap on their right and right-column cells on their left,
            // so the 8dp gap sits between the columns.
            if (parent.getChildAdapterPosition(view) % 2 == 0) {
                outRect.right = horizontalSpace;
            } else {
                outRect.left = horizontalSpace;
            }
        }
    }
}
