/*
 * Fills a horizontal list of recommended books, using data binding for each item view. Each item
 * shows a cover with a fallback title and a name, and shows or hides the author and read percent
 * by its click action. A tap logs statistics based on the click action and on the book captured at
 * construction, then opens the item URL. Setters only swap the list, so redraws rely on the
 * caller.
 */
package com.evrovan.reader.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.activity.src.binding.BackcoverRecommendBookInfoItemBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.bean.BookBackCoverBean;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.webview.R;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListenerAdapter;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class RecommendBookHorizontalRecyclerViewAdapter extends RecyclerView.Adapter<RecommendBookHorizontalRecyclerViewAdapter.RecommendBookInfoHolder>{

    private Context context;
    /**
     * The initial empty list is replaced by the constructor argument, which may be null;
     * getItemCount allows for that.
     */
    private List<BookBackCoverBean.SimpleBookInfo> bookInfos = new ArrayList<>();
    private NovelItem novel;


    public RecommendBookHorizontalRecyclerViewAdapter(Context context, List<BookBackCoverBean.SimpleBookInfo> bookInfos) {
        this.context = context;
        this.bookInfos = bookInfos;
        // Read once here, so later changes to the current book are not seen by click logging.
        novel = NovelChapterState.getInstance().getBook();
    }

    /**
     * Does not notify the adapter; the caller has to refresh.
     */
    public void setBookInfos(ArrayList<BookBackCoverBean.SimpleBookInfo> bookInfos) {
        this.bookInfos = bookInfos;
    }

    @Override
    public RecommendBookInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public RecommendBookInfoHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the root
        // RecyclerView.LayoutParams, which the cast in bindHolder relies on.
        BackcoverRecommendBookInfoItemBinding binding =
                DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.adapter_backcover_recomend_bookinfo_item, parent, false);
        return new RecommendBookInfoHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(RecommendBookInfoHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(RecommendBookInfoHolder holder, int position) {
        // Works because every item view is created through DataBindingUtil.inflate in
        // createHolder.
        final BackcoverRecommendBookInfoItemBinding binding = DataBindingUtil.getBinding(holder.itemView);
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();
        // Only the first item gets a 14dp left margin. Others are reset to 0, because a recycled
        // view may have been in position 0.
        if (position == 0){
            layoutParams.leftMargin = ScreenUtils.dp(14f);
        } else {
            layoutParams.leftMargin = 0;
        }
        holder.itemView.setLayoutParams(layoutParams);

        final BookBackCoverBean.SimpleBookInfo info = bookInfos.get(position);
        ImageCache.create(info.getIcon()).
                placeholder(com.evrovan.webview.R.drawable.default_bookcover).
                error(com.evrovan.webview.R.drawable.shape_rectangle_f0f0f0).
                load(binding.bookCover, new ImageLoadListenerAdapter() {
                    @Override
                    public void onSuccess(String url, ImageSource source) {
                        super.onSuccess(url, source);
                        binding.bookNameInCover.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel(String url) {
                        super.onCancel(url);
                        binding.bookNameInCover.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String url, ImageLoadError error) {
                        super.onError(url, error);
                        binding.bookNameInCover.setVisibility(View.VISIBLE);

                    }
                });
        String name = info.getName();
        if (TextUtils.isEmpty(name)) {
            // An empty name falls back to a string resource, used for both the label and the cover
            // overlay.
            name = context.getResources().getString(R.string.sogou_novel);
        }
        binding.bookName.setText(name);
        binding.bookNameInCover.setText(name);
        // Action 8 hides the author and percent, while action 9 shows them. Any other value leaves
        // whatever visibility the recycled view had.
        if (info.getClickAction() == 8) {
            binding.author.setVisibility(View.GONE);
            binding.readPercent.setVisibility(View.GONE);
        } else if (info.getClickAction() == 9) {
            binding.author.setVisibility(View.VISIBLE);
            binding.author.setText(info.getAuthor());

            binding.readPercent.setVisibility(View.VISIBLE);
            binding.readPercent.setText(info.getPercent());
        }

        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action logs its own pair, plus one more pair when the current book is a
                // free VR book or else a transcoded one.
                if (info.getClickAction() == 8) {
                    DataSend.sendLogPair("61", "15");
                    if (novel != null) {
                        if (1 == novel.getIsFreeVr()) {
                            DataSend.sendLogPair("61", "45");
                        } else if (novel.isTransCodeNovel()) {
                            DataSend.sendLogPair("61", "51");
                        }
                    }
                } else if (info.getClickAction() == 9) {
                    DataSend.sendLogPair("61", "17");
                    if (novel != null) {
                        if (1 == novel.getIsFreeVr()) {
                            DataSend.sendLogPair("61", "46");
                        } else if (novel.isTransCodeNovel()) {
                            DataSend.sendLogPair("61", "52");
                        }
                    }
                }
                // Opened with source 5 whatever the click action is.
                NovelWebViewActivity.startNovelWebViewActivity(context, info.getUrl(), 5);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return bookInfos != null ? bookInfos.size() : 0;
    }


    /**
     * Holds no fields; the views are reached through the binding attached to itemView.
     */
    public class RecommendBookInfoHolder extends RecyclerView.ViewHolder {

        public RecommendBookInfoHolder(View itemView) {
            super(itemView);

        }
    }
}
