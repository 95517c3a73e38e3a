/*
 * Feeds a RecyclerView on a novel's back cover with a run of section rows built from a
 * BookBackCoverBean, followed by a hot-comment block framed by a header row and a loading footer.
 * setBackCover first appends one section row per name in the bean's model list. It then calls
 * setHotComments, which appends the header, the comment rows and the footer, so the footer ends up
 * last. addComments later inserts each new page just before that last row, and the showFooter
 * methods switch the footer between idle, loading and error. createHolder maps each item's integer
 * type to a holder, and the inner holders bind their item while sending paired stat events through
 * DataSend.
 */
package com.evrovan.weixintopic.read.adapter;

import android.databinding.DataBindingUtil;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.evrovan.activity.src.binding.NovelBackCoverHotwordBinding;
import com.evrovan.activity.src.binding.NovelBackcoverBannerBinding;
import com.evrovan.activity.src.binding.NovelBackcoverHotcommentBinding;
import com.evrovan.activity.src.binding.NovelBackcoverNovelInfoBinding;
import com.evrovan.activity.src.binding.NovelBackcoverRecommendBookListBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.CollapsibleTextView;
import com.evrovan.night.NightForegroundColorSpan;
import com.evrovan.night.widget.NightViewUtils;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.reader.RecommendActivity;
import com.evrovan.reader.adapter.RecommendBookHorizontalRecyclerViewAdapter;
import com.evrovan.reader.bean.BookBackCoverBean;
import com.evrovan.reader.bean.NovelBackCoverHotWordBean;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.comment.NovelCommentListActivity;
import com.evrovan.reader.comment.activity.NovelCommentDetailActivity;
import com.evrovan.reader.hotword.NovelHotWordGridAdapter;
import com.evrovan.reader.hotword.NovelHotWordView;
import com.evrovan.reader.transcode.TransCodeManager;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.holder.comment.CommentHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.HeaderNovelCommentHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.LoadingMoreHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment.ViewHolder;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem;
import com.evrovan.weixintopic.read.adapter.holder.comment2.CommentItem2;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentListResult;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.view.CommentLikeHelper;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.ImageLoadError;
import com.taltevel.common.imagecache.ImageLoadListener;
import com.taltevel.common.imagecache.ImageLoadListenerAdapter;
import com.taltevel.common.imagecache.ImageSource;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

public class NovelBackCoverCommentAdapter extends AbsCommentAdapter {
    /**
     * Rows in display order. The list is null until the first section or comment is added, and
     * getItemCount reads null as zero rows.
     */
    private List<AdapterItem> items;
    private CommentActionListener listener;
    /**
     * Set by setBackCover. Several holders read it when they bind or when a view is clicked.
     */
    private BookBackCoverBean backCoverBean;
    /**
     * The current book, taken once from the chapter-state singleton at construction. It may be
     * null, so every stat branch that reads it checks for null first.
     */
    private NovelItem novelItem;

    public NovelBackCoverCommentAdapter(BaseActivity activity, CommentActionListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
        novelItem = NovelChapterState.getInstance().getBook();
    }

    public boolean isEmpty() {
        return ListUtils2.isEmpty(items);
    }

    /**
     * -13 is the footer's view type. findFooterPosition searches for the same code, and
     * createHolder maps it to the loading-more holder.
     */
    public boolean isFooterType(int type) {
        return type == -13;
    }

    @Override
    public void showFooterError() {
        setFooterState(2);
    }

    @Override
    public void showFooterLoading() {
        setFooterState(1);
        // Each switch to loading also sends a stat event.
        DataSend.sendLogPair("61", "24");
    }

    @Override
    public void showFooterIdle() {
        setFooterState(0);
    }

    /**
     * Writes the state into the footer item and redraws only that row: 0 is idle, 1 is loading and
     * 2 is error, as the three showFooter methods use them. With no footer in the list, for
     * example when no hot comments arrived, it only logs.
     */
    private void setFooterState(int state) {
        int position = findFooterPosition();
        if (position != -1) {
            FooterItem item = (FooterItem) getItems().get(position);
            if (item != null) {
                item.footerState = state;
                notifyItemChanged(position);
            }
        } else {
            Log.d("NovelBackCoverAdapter", "setFooterState() called with: state = [" + state + "]");
        }
    }

    private int findFooterPosition() {
        return findPositionOfType(-13);
    }

    /**
     * Scans from the end and returns the last row of that type, or -1 for a null or empty list.
     * The footer sits last, so it is found on the first step.
     */
    private int findPositionOfType(int type) {
        if (!ListUtils2.isEmpty(getItems())) {
            for (int i = getItems().size() - 1; i >= 0; i--) {
                if (getItems().get(i).getType() == type) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * With no rows yet, the page becomes a new hot-comment block with its own header and footer.
     * Otherwise each entity is wrapped as a CommentItem2 and inserted before the last row, which
     * setHotComments left as the footer. For example, with 12 rows the page goes in at index 11
     * and the footer moves to the end.
     */
    public void addComments(ArrayList<CommentEntity> comments) {
        if (ListUtils2.isEmpty(items)) {
            setHotComments(comments);
        } else {
            ArrayList<CommentItem2> commentItems2 = new ArrayList<>(comments.size());
            for (CommentEntity e : comments) {
                commentItems2.add(new CommentItem2(e));
            }
            int footerTag = items.size() - 1;
            items.addAll(footerTag, commentItems2);
            // Only the inserted range is announced, so existing rows keep their views.
            notifyItemRangeInserted(footerTag, comments.size());
        }
    }

    /**
     * Builds the section rows first, then the hot comments. A first page of fewer than 9 comments
     * sets the footer to the error state at once. With an empty list there is no footer, and that
     * call only logs.
     */
    public void setBackCover(BookBackCoverBean backCoverBean) {
        this.backCoverBean = backCoverBean;
        addModelsFromJson();
        ArrayList<CommentEntity> list = backCoverBean.getHotCommentNovels();
        setHotComments(list);
        if (list != null && list.size() < 9) {
            showFooterError();
        }
        reportCommentStats(list);
    }

    /**
     * Sends one stat for any non-empty first page, plus one more for a free-flagged or transcode
     * book. If both hold, the free flag wins.
     */
    private void reportCommentStats(ArrayList<CommentEntity> list) {
        if (!ListUtils2.isEmpty(list)) {
            DataSend.sendLogPair("61", "18");
            if (novelItem != null) {
                if (1 == novelItem.getIsFreeVr()) {
                    DataSend.sendLogPair("61", "47");
                } else if (novelItem.isTransCodeNovel()) {
                    DataSend.sendLogPair("61", "53");
                }
            }
        }
    }

    /**
     * Reads the ordered section names from the bean and falls back to a fixed default order when
     * the bean has none. Any exception is printed and swallowed, and the rows added before it stay
     * in place.
     */
    private void addModelsFromJson() {
        try {
            JSONArray modelsArray = backCoverBean.getModels();
            if (modelsArray == null || modelsArray.length() == 0) {
                String arrays = "[\"banner\", \"novel_info\" , " +
                        "\"comments\", \"hotword_infoflow\", \"author_novels\"," +
                        "\"recommend_novels\", \"hot_comment_novels\"]";
                modelsArray = new JSONArray(arrays);
            }
            // optString yields an empty string for an entry it cannot read, and addModel skips
            // empty names.
            for (int i = 0; i < modelsArray.length(); i++) {
                String model = modelsArray.optString(i);
                addModel(model);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends at most one row per call, and only when the bean has data for that section. Unknown
     * names add nothing, and a name listed twice adds its section twice. Author lists and
     * recommended lists both become BookListItem rows; the holder tells them apart later by the
     * books' click action.
     */
    private void addModel(String model) {
        if (!TextUtils.isEmpty(model)) {
            if (items == null) {
                items = new ArrayList<>();
            }
            if (model.equals("author_novels")) {
                if (!ListUtils2.isEmpty(backCoverBean.getAuthorNovels())) {
                    items.add(new BookListItem(backCoverBean.getAuthorNovels()));
                }
            } else if (model.equals("banner")) {
                if (backCoverBean.getBanner() != null) {
                    items.add(new BannerItem(backCoverBean.getBanner()));
                }
            } else if (model.equals("comments")) {
                if (backCoverBean.getComments() != null) {
                    items.add(new HotCommentItem(backCoverBean.getComments()));
                }
            } else if (model.equals("hotword_infoflow")) {
                if(backCoverBean.getHotWords() != null){
                    // The hotword block is dropped when its config is missing, its word list is
                    // empty or its count is not positive.
                    if (backCoverBean.getHotWords().getHotword_conf() == null ||
                            ListUtils2.isEmpty(backCoverBean.getHotWords().getHotword_conf().getHotword_list()) ||
                            backCoverBean.getHotWords().getHotword_conf().getNum() <= 0) {
                        // This return leaves only addModel, so the loop in addModelsFromJson still
                        // processes the remaining names.
                        return;
                    }

                    items.add(new HotWordItem(backCoverBean.getHotWords()));
                }
            } else if (model.equals("novel_info")) {
                if (backCoverBean.getNovelInfo() != null) {
                    items.add(new NovelInfoItem(backCoverBean.getNovelInfo()));
                }
            } else if (model.equals("recommend_novels")) {
                if (!ListUtils2.isEmpty(backCoverBean.getRecommendNovels())) {
                    items.add(new BookListItem(backCoverBean.getRecommendNovels()));
                }
            } else if (model.equals("comments")) {
            }
        }
    }

    /**
     * Appends a header row, one CommentItem2 per entity and a footer row after any existing
     * section rows, then redraws everything. A null or empty list adds nothing, so no footer
     * exists and later footer calls only log. Calling this twice with data adds a second header
     * and footer.
     */
    public void setHotComments(ArrayList<CommentEntity> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (!ListUtils2.isEmpty(list)) {
            items.add(new HeaderItem());
            for (CommentEntity c : list) {
                items.add(new CommentItem2(c));
            }
            items.add(new FooterItem());
        }

        notifyDataSetChanged();
    }

    /**
     * Row type 5, drawn by the comment-list header holder. It carries no data.
     */
    class HeaderItem extends AdapterItem {

        @Override
        public int getType() {
            return 5;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions are only requested while getItemCount is above zero, which requires items to
        // be non-null.
        return items.get(position).getType();
    }

    @Override
    public CommentActionListener getActionListener() {
        return listener;
    }

    @Override
    public List<AdapterItem> getItems() {
        return items;
    }

    @Override
    public void onCommentClick(CommentEntity comment, int position) {
        // Opens the detail page for the comment, passing its id, its news entity and its row
        // position.
        NovelCommentDetailActivity.gotoAct(activity, CommentParams.createEntityParams(comment.id, comment),
                comment.newsEntity, position, comment.id);
    }

    @Override
    public void onCommentTextClick(CollapsibleTextView content, CommentEntity comment, int cmtPosition) {
        // Despite its name, the comment holder calls this from long clicks on the row and on the
        // text, and it opens the comment menu anchored on the text view.
        CommentLongClickMenu.showCommentMenu(activity, comment, content);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder createHolder makes is a ViewHolder from the comment holder package, so this
        // cast holds for every view type.
        bindHolder((ViewHolder) holder, position);
    }

    /**
     * Maps the type codes that the item classes return: 5 is the header, 0 the banner, 1 novel
     * info, 2 the hot-comment block, 3 a book list, 6 hotwords and -13 the footer. Any other code
     * falls through to the comment row holder.
     */
    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        ViewHolder holder;
        switch (viewType) {
            case 5:
                holder = new HeaderNovelCommentHolder(this, "书荒急救站",
                        false, inflateItemView(parent, R.layout.novel_backcover_comment_list_header));
                break;
            case 0:
                // The data-binding sections inflate with the activity's inflater and hand their
                // binding to the holder. The plain rows inflate through inflateItemView with the
                // parent's context.
                NovelBackcoverBannerBinding bannerItemBinding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.layout_novel_backcover_banner, parent
                        , false);
                holder = new BannerHolder(bannerItemBinding.getRoot(), bannerItemBinding);
                break;
            case 1:
                NovelBackcoverNovelInfoBinding novelInfoItemBinding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.layout_novel_backcover_novel_info, parent
                        , false);
                holder = new NovelInfoHolder(novelInfoItemBinding.getRoot(), novelInfoItemBinding);
                break;
            case 2:
                NovelBackcoverHotcommentBinding hotCommentItemBinding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.layout_novel_backcover_hotcomment, parent
                        , false);
                holder = new HotCommentHolder(hotCommentItemBinding.getRoot(), hotCommentItemBinding);
                break;
            case 3:
                NovelBackcoverRecommendBookListBinding recommendBookBinding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.layout_novel_backcover_recommend_book_list, parent
                        , false);
                holder = new RecommendBookInfoHolder(recommendBookBinding.getRoot(), recommendBookBinding, true);
                break;
            case 6:
                NovelBackCoverHotwordBinding hotwordItemBinding = DataBindingUtil.inflate(activity.getLayoutInflater(), R.layout.layout_novel_back_cover_hotword, parent
                        , false);
                holder = new HotwordHolder(hotwordItemBinding.getRoot(), hotwordItemBinding);
                break;
            case -13:
                holder = new LoadingMoreHolder(this,
                        inflateItemView(parent, R.layout.view_load_more));
                break;
            default:
                holder = new NovelBackCoverCommentHolder(this, inflateItemView(parent, R.layout.novel_backcover_comment_item));
                break;
        }
        return holder;
    }

    private View inflateItemView(ViewGroup parent, @LayoutRes int id) {
        return LayoutInflater.from(parent.getContext()).inflate(id, parent, false);
    }

    public void bindHolder(ViewHolder holder, int position) {
        // Each holder's onBind casts the item to the class its view type implies, so an item whose
        // type code disagrees with its class fails at that cast.
        holder.bindData(items.get(position), position);
    }

    /**
     * Branches are checked in order: location 4 first, then the free flag, then transcode, else a
     * default. A book that matches several branches sends only the first matching code, and
     * nothing is sent without a current book.
     */
    private void reportNovelInfoClick() {
        if (novelItem != null) {
            if (4 == novelItem.getLoc()) {
                DataSend.sendLogPair("61", "33");
            } else if (1 == novelItem.getIsFreeVr()) {
                DataSend.sendLogPair("61", "37");
            } else if (novelItem.isTransCodeNovel()) {
                DataSend.sendLogPair("61", "39");
            } else {
                DataSend.sendLogPair("61", "35");
            }
        }
    }

    /**
     * Uses the same priority order as reportNovelInfoClick, with each show code one below the
     * matching click code. For example, location 4 sends 32 on show and 33 on click.
     */
    private void reportNovelInfoShow() {
        if (novelItem != null) {
            if (4 == novelItem.getLoc()) {
                DataSend.sendLogPair("61", "32");
            } else if (1 == novelItem.getIsFreeVr()) {
                DataSend.sendLogPair("61", "36");
            } else if (novelItem.isTransCodeNovel()) {
                DataSend.sendLogPair("61", "38");
            } else {
                DataSend.sendLogPair("61", "34");
            }

        }
    }

    /**
     * Row type 0, carrying the banner bean that BannerHolder draws and routes clicks from.
     */
    class BannerItem extends AdapterItem {

        private NovelInfoDataManager.NovelBannerBean banner;

        public BannerItem(NovelInfoDataManager.NovelBannerBean banner) {
            this.banner = banner;
        }

        public NovelInfoDataManager.NovelBannerBean getBanner() {
            return banner;
        }

        @Override
        public int getType() {
            return 0;
        }
    }

    /**
     * Row type 6. Its config was already checked in addModel for a non-empty word list and a
     * positive count.
     */
    class HotWordItem extends AdapterItem {

        private final NovelBackCoverHotWordBean hotWord;

        public NovelBackCoverHotWordBean getHotWord() {
            return hotWord;
        }

        public HotWordItem(NovelBackCoverHotWordBean hotWord) {
            this.hotWord = hotWord;
        }

        @Override
        public int getType() {
            return 6;
        }
    }

    /**
     * Row type 1. NovelInfoHolder shows only its reading time.
     */
    class NovelInfoItem extends AdapterItem {

        private BookBackCoverBean.NoverInfo novelInfo;

        public NovelInfoItem(BookBackCoverBean.NoverInfo novelInfo) {
            this.novelInfo = novelInfo;
        }

        public BookBackCoverBean.NoverInfo getNovelInfo() {
            return novelInfo;
        }

        @Override
        public int getType() {
            return 1;
        }
    }

    /**
     * Row type 2. The wrapped result may hold an empty list, in which case the holder shows the
     * no-comment state.
     */
    class HotCommentItem extends AdapterItem {

        private CommentListResult comments;

        public HotCommentItem(CommentListResult comments) {
            this.comments = comments;
        }

        public CommentListResult getComments() {
            return comments;
        }

        @Override
        public int getType() {
            return 2;
        }
    }

    /**
     * Row type 3, used both for the author's other books and for recommended books.
     */
    class BookListItem extends AdapterItem {
        private ArrayList<BookBackCoverBean.SimpleBookInfo> books;

        public BookListItem(ArrayList<BookBackCoverBean.SimpleBookInfo> books) {
            this.books = books;
        }

        public ArrayList<BookBackCoverBean.SimpleBookInfo> getBooks() {
            return books;
        }

        @Override
        public int getType() {
            return 3;
        }
    }

    class BannerHolder extends ViewHolder {
        NovelBackcoverBannerBinding binding;

        public BannerHolder(View root, NovelBackcoverBannerBinding binding) {
            super(root);
            this.binding = binding;
        }

        @Override
        protected void onBind(AdapterItem item, int postion) {
            NovelBackCoverCommentAdapter.BannerItem bannerItem = (NovelBackCoverCommentAdapter.BannerItem) item;
            bindBanner(bannerItem, postion);
        }

        /**
         * Loads the banner image with a placeholder and swaps in a fixed default icon if loading
         * fails; cancel and success change nothing. Every bind sends the show stats, so a rebind
         * after scrolling reports again. The click listener is replaced on each bind and routes by
         * the banner's target type and url.
         */
        protected void bindBanner(NovelBackCoverCommentAdapter.BannerItem item, int position) {
            final NovelInfoDataManager.NovelBannerBean banner = item.getBanner();
            if (banner != null) {
                ImageCache.create(banner.getImg_url())
                        .placeholder(R.drawable.default_banner_loading_icon)
                        .intoWithListener(binding.bannerIcon, new ImageLoadListener() {
                            @Override
                            public void onCancel(String url) {

                            }

                            @Override
                            public void onError(String url, ImageLoadError error) {
                                binding.bannerIcon.setImageResource(R.drawable.default_banner_icon);
                            }

                            @Override
                            public void onSuccess(String imageUrl, ImageSource source) {

                            }
                        });
                binding.bannerIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NovelInfoDataManager.getInstance().
                                handleEntranceClick(activity, banner.getTo_type(),
                                        banner.getTo_url());
                        DataSend.sendLogPair("61", "31");
                        // A click sends the banner code first and then the book-specific click
                        // code.
                        reportNovelInfoClick();
                    }
                });
                reportNovelInfoShow();
                DataSend.sendLogPair("61", "30");

            }
        }
    }

    /**
     * hotwordOffset lives on the holder, so paging continues across rebinds of the same holder and
     * starts at 0 in a new one.
     */
    class HotwordHolder extends ViewHolder {
        NovelBackCoverHotwordBinding binding;
        private NovelHotWordGridAdapter gridAdapter;
        private int hotwordOffset;

        public HotwordHolder(View root, NovelBackCoverHotwordBinding binding) {
            super(root);
            this.binding = binding;
        }

        @Override
        protected void onBind(AdapterItem item, int position) {
            NovelBackCoverCommentAdapter.HotWordItem hotword = (NovelBackCoverCommentAdapter.HotWordItem) item;
            bindHotword(hotword, position);
        }

        /**
         * Returns one page of words. If num is not positive it falls back to 6, and if num covers
         * the list it returns the whole list. Otherwise it returns a window of num words starting
         * at hotwordOffset. Any exception is printed and yields the words collected so far.
         */
        private List<com.evrovan.reader.hotword.HotWordItem> buildHotwordList(NovelBackCoverCommentAdapter.HotWordItem hotword) {
            List<com.evrovan.reader.hotword.HotWordItem> hotwordList = new ArrayList<>();
            try {
                List<String> hotwords = hotword.getHotWord().getHotword_conf().getHotword_list();
                if (!ListUtils2.isEmpty(hotwords)) {
                    int num = hotword.getHotWord().getHotword_conf().getNum();
                    if (num <= 0) {
                        num = 6;
                    }
                    // When the page size covers the whole list, every word is shown and the offset
                    // is left unchanged.
                    if (num >= hotwords.size()) {
                        for (String word : hotwords) {
                            com.evrovan.reader.hotword.HotWordItem w = new com.evrovan.reader.hotword.HotWordItem();
                            w.word = word;
                            hotwordList.add(w);
                        }
                    } else {

                        // doubled list so a page starting near the end wraps around
                        List<String> baseHotwordList = new ArrayList<>();
                        baseHotwordList.addAll(hotwords);
                        baseHotwordList.addAll(hotwords);

                        // The offset never exceeds the list size and num is below it, so the
                        // window always ends inside the doubled list.
                        for (int i = hotwordOffset; i < hotwordOffset + num; i++) {
                            com.evrovan.reader.hotword.HotWordItem w = new com.evrovan.reader.hotword.HotWordItem();
                            w.word = baseHotwordList.get(i);
                            hotwordList.add(w);
                        }
                        // The next page starts after the last word shown. For example, with words
                        // a to e, num 3 and offset 0, the page is a b c and the offset becomes 3;
                        // the next page is d e a and the offset becomes 1. A word listed twice
                        // resolves to its first copy through indexOf.
                        hotwordOffset = hotwords.indexOf(hotwordList.get(hotwordList.size() - 1).word) + 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hotwordList;
        }

        /**
         * A new grid adapter is made on every bind. The exchange listener reads the field at click
         * time, so it refreshes the adapter from the latest bind and advances hotwordOffset. Each
         * bind sends the show stat.
         */
        protected void bindHotword(final NovelBackCoverCommentAdapter.HotWordItem hotword, int position) {
            binding.desText.setText(hotword.getHotWord().getName());
            binding.exchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataSend.sendLogWithValue("61", "57", NovelHotWordView.getNovelType());
                    gridAdapter.setData(buildHotwordList(hotword));
                    gridAdapter.notifyDataSetChanged();
                }
            });

            DataSend.sendLogWithValue("61", "55", NovelHotWordView.getNovelType());

            gridAdapter = new NovelHotWordGridAdapter(activity, 2);
            gridAdapter.setData(buildHotwordList(hotword));
            binding.grid.setAdapter(gridAdapter);
            binding.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    DataSend.sendLogWithValue("61", "56", NovelHotWordView.getNovelType());
                    // The search term is read from the clicked cell's text, not from the data
                    // list.
                    String title = ((TextView) view.findViewById(R.id.tv_name)).getText().toString();
                    SogouSearchActivity.gotoSearch(activity, title, 321);
                }
            });
        }
    }

    class HotCommentHolder extends ViewHolder {
        private NovelBackcoverHotcommentBinding binding;
        private NovelCommentAdapter commentAdapter;

        public HotCommentHolder(View root, NovelBackcoverHotcommentBinding binding) {
            super(root);
            this.binding = binding;
            // The inner list's callbacks are all empty; navigation from this block goes only
            // through the buttons wired below.
            commentAdapter = new NovelCommentAdapter(null, activity, new NovelCommentAdapter.NovelCommentActionListener() {
                @Override
                public void onCommentAction(NewsEntity novel, CommentEntity comment, int position) {
                }

                @Override
                public void onMore() {
                }

                @Override
                public void onItemAction(int action, CommentEntity c, int position) {
                }
            });
            binding.hotCommentList.setLayoutManager(
                    new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            // Nested scrolling is off so the inner vertical list does not scroll on its own inside
            // the outer list.
            binding.hotCommentList.setNestedScrollingEnabled(false);
            binding.hotCommentList.setAdapter(commentAdapter);
            binding.commentPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both publish buttons open the comment list with the publish dialog, while
                    // the total link opens it without the dialog.
                    gotoCommentList(true);
                    DataSend.sendLogPair("61", "11");
                }
            });
            binding.noDataPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCommentList(true);
                    DataSend.sendLogPair("61", "13");
                    if (novelItem != null) {
                        if (1 == novelItem.getIsFreeVr()) {
                            DataSend.sendLogPair("61", "44");
                        } else if (novelItem.isTransCodeNovel()) {
                            DataSend.sendLogPair("61", "50");
                        }
                    }
                }
            });
            binding.allHotCommentsNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCommentList(false);
                    DataSend.sendLogPair("61", "10");
                }
            });
        }



        @Override
        protected void onBind(AdapterItem item, int position) {
            NovelBackCoverCommentAdapter.HotCommentItem hotCommentItem = (NovelBackCoverCommentAdapter.HotCommentItem) item;
            bindHotComments(hotCommentItem, position);
        }

        protected void bindHotComments(NovelBackCoverCommentAdapter.HotCommentItem item, int position) {
            CommentListResult comments = item.getComments();
            // The emptiness check reads the list from backCoverBean, which is the same result that
            // addModel wrapped into this item.
            if (comments == null || ListUtils2.isEmpty(backCoverBean.getComments().comments)) {
                showNoComments();
                DataSend.sendLogPair("61", "12");
                if (novelItem != null) {
                    if (1 == novelItem.getIsFreeVr()) {
                        DataSend.sendLogPair("61", "43");
                    } else if (novelItem.isTransCodeNovel()) {
                        DataSend.sendLogPair("61", "49");
                    }
                }
            } else {
                binding.allHotCommentsLayout.setVisibility(View.VISIBLE);
                binding.commentPublish.setVisibility(View.VISIBLE);
                // The total label is only set when abstract info is present; otherwise the
                // layout's own text stays.
                if (comments.getAbstractInfo() != null) {
                    binding.allHotCommentsNum.setText("全部书评(" + comments.getAbstractInfo().total + ")");
                }
                commentAdapter.setHotComments(comments.comments);
                commentAdapter.notifyDataSetChanged();
                DataSend.sendLogPair("61", "5");
                if (novelItem != null) {
                    if (1 == novelItem.getIsFreeVr()) {
                        DataSend.sendLogPair("61", "42");
                    } else if (novelItem.isTransCodeNovel()) {
                        // no stat is reported for transcode novels here
                    }
                }
            }

        }

        /**
         * Builds a minimal NewsEntity from the bean's novel info. Inside RecommendActivity it sets
         * sortOrder and sourceIcon by book kind: 4 with a name-and-author key for transcode, 2
         * with the book md for non-auth, and 3 with the book id for auth. Outside that activity,
         * both fields keep their defaults.
         */
        private void gotoCommentList(boolean openPublishDialog) {
            NewsEntity novel = new NewsEntity();
            novel.link = backCoverBean.getNovelInfo().getUrl();
            novel.title = backCoverBean.getNovelInfo().getName();
            if (activity instanceof RecommendActivity) {
                if (((RecommendActivity) activity).ismIsTranscodeNovel()) {
                    BookBackCoverBean.NoverInfo novelInfo = backCoverBean.getNovelInfo();
                    novel.author = novelInfo.getAuthor();
                    novel.sortOrder = 4;
                    novel.sourceIcon = TransCodeNovelTable.buildBookKey(novelInfo.getName(), novelInfo.getAuthor());
                    // transcode novels open their own comment list
                    gotoTranscodeCommentList(novel);
                    return;
                }
                if (!((RecommendActivity) activity).ismIsAuthNovel()) {
                    novel.sortOrder = 2;
                    novel.sourceIcon = ((RecommendActivity) activity).getmBookMd();
                } else {
                    novel.sortOrder = 3;
                    novel.sourceIcon = ((RecommendActivity) activity).getmBookId();
                }
            }
            NovelCommentListActivity.gotoAct(novel, activity, novel.getCommentParams(), openPublishDialog);
        }



        /**
         * Opens the list only when the transcode manager holds valid chapter info, and never with
         * the publish dialog, so the flag given to gotoCommentList has no effect on this path.
         */
        private void gotoTranscodeCommentList(NewsEntity novelItem) {
            if (NovelUtils.isValid(TransCodeManager.getInstance(activity).getChapterInfo())) {
                NovelCommentListActivity.gotoAct(novelItem, activity, novelItem.getAuthorCommentParams());
            }
        }



        /**
         * Hides the summary and the publish button, and shows the empty-state layout with its own
         * publish button.
         */
        private void showNoComments() {
            binding.allHotCommentsLayout.setVisibility(View.GONE);
            binding.commentPublish.setVisibility(View.GONE);
            binding.noHotCommentsLayout.setVisibility(View.VISIBLE);
        }
    }

    class NovelInfoHolder extends ViewHolder {
        NovelBackcoverNovelInfoBinding binding;

        public NovelInfoHolder(View root, NovelBackcoverNovelInfoBinding binding) {
            super(root);
            this.binding = binding;
        }

        @Override
        protected void onBind(AdapterItem item, int postion) {
            bindNovelInfo((NovelBackCoverCommentAdapter.NovelInfoItem) item, postion);
        }

        protected void bindNovelInfo(NovelBackCoverCommentAdapter.NovelInfoItem item, int position) {
            final BookBackCoverBean.NoverInfo novelInfo = item.getNovelInfo();
            binding.readTotalTime.setText(formatReadingTime(novelInfo.getReading_time()));
        }

        /**
         * Splits minutes into whole hours and the remainder; for example, 125 gives 2 hours and 5
         * minutes, shown as 阅读2小时5分钟. Hours are not capped, so 1500 minutes reads as 25 hours 0
         * minutes. Zero shows a fixed line instead.
         */
        private String formatReadingTime(long readingTimeMinute){
            long hours=readingTimeMinute/60;
            long mins=readingTimeMinute%60;
            String str;
            if(hours==0&&mins==0){
                str="搜有趣，阅不同。加油读书吧~";
            }else{
                StringBuilder stringBuilder=new StringBuilder("阅读");
                stringBuilder.append(hours).append("小时");
                stringBuilder.append(mins).append("分钟");
                str=stringBuilder.toString();
            }
            return str;
        }
    }

    class RecommendBookInfoHolder extends ViewHolder {
        private NovelBackcoverRecommendBookListBinding binding;
        private RecommendBookHorizontalRecyclerViewAdapter bookAdapter;

        public RecommendBookInfoHolder(View root, NovelBackcoverRecommendBookListBinding binding, boolean needPadding) {
            super(root);
            this.binding = binding;
            // The book adapter is created once per holder and seeded with the author's books.
            // Every bind then replaces its data.
            bookAdapter = new RecommendBookHorizontalRecyclerViewAdapter(activity, backCoverBean != null ? backCoverBean.getAuthorNovels() : null);
            binding.recommendBookList.setAdapter(bookAdapter);
            binding.recommendBookList.setLayoutManager(
                    new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        }

        @Override
        protected void onBind(AdapterItem item, int position) {
            NovelBackCoverCommentAdapter.BookListItem bookItem = (NovelBackCoverCommentAdapter.BookListItem) item;
            bindRecommendBooks(bookItem, position);
        }

        protected void bindRecommendBooks(NovelBackCoverCommentAdapter.BookListItem item, int position) {
            ArrayList<BookBackCoverBean.SimpleBookInfo> books = item.getBooks();
            ArrayList<BookBackCoverBean.SimpleBookInfo> booksInfo;
            if (!ListUtils2.isEmpty(books)) {
                // Click action 8 marks the author's own books, and only the first book is checked.
                // The shown list is then read again from backCoverBean rather than from the item.
                if (books.get(0).getClickAction() == 8) {
                    booksInfo = backCoverBean.getAuthorNovels();
                    binding.horizontalTitle.setText("作者大大还写过");
                    DataSend.sendLogPair("61", "14");
                } else {
                    booksInfo = backCoverBean.getRecommendNovels();
                    binding.horizontalTitle.setText("本书读者也爱读");
                    DataSend.sendLogPair("61", "16");
                }
                binding.getRoot().setVisibility(View.VISIBLE);
                bookAdapter.setBookInfos(booksInfo);
                bookAdapter.notifyDataSetChanged();
            } else {
                // An empty list hides the whole row instead of leaving a bare title.
                binding.getRoot().setVisibility(View.GONE);
            }
        }
    }

    class NovelBackCoverCommentHolder extends CommentHolder {
        private final LottieAnimationView zanAnimation2;
        private final RecyclingImageView articleImage;
        private final RelativeLayout articleLayout;
        private final TextView authorView;
        private final TextView novelNameView;
        private final TextView bookNameView;
        private View rootView;

        public NovelBackCoverCommentHolder(AbsCommentAdapter adapter, View root) {
            super(adapter, root);
            this.zanAnimation2 = (LottieAnimationView) root.findViewById(R.id.la_weixin_comment_zan);
            this.articleImage = (RecyclingImageView) root.findViewById(R.id.article_img);
            this.articleLayout = (RelativeLayout) root.findViewById(R.id.article_ll);
            this.authorView = (TextView) root.findViewById(R.id.novel_author);
            this.novelNameView = (TextView) root.findViewById(R.id.novel_name);
            this.bookNameView = (TextView) root.findViewById(R.id.tv_book_name_in_cover);
            this.rootView = root;
        }

        @Override
        public void onBind(AdapterItem item, int postion) {
            bindComment((CommentItem) item, postion);
        }

        /**
         * Fills a comment row with the user, date, avatar, an optional book card, the text with
         * any quoted parent, and the like state. It returns early for a null entity or empty
         * content, leaving the views as the previous bind set them.
         */
        @Override
        public void bindComment(CommentItem item, final int cmtPosition) {
            if ((item != null) && (item instanceof CommentItem)) {
                final CommentEntity commentEntity = item.entity;
                if ((commentEntity == null) || (TextUtils.isEmpty(commentEntity.content))) {
                    return;
                }
                final SpannableString ssb;
                this.nickName.setText(commentEntity.getUserName());
                Calendar pubDateCa = Calendar.getInstance();
                pubDateCa.setTimeInMillis(commentEntity.publishDate);
                Calendar nowCa = Calendar.getInstance();
                SimpleDateFormat dateFormat = NovelBackCoverCommentAdapter.this.dateFormat;
                // Calendar field 1 is YEAR. A comment from this year shows month and day, and an
                // older one uses the adapter's full date format; either is followed by the time.
                if (nowCa.get(1) == pubDateCa.get(1)) {
                    dateFormat = monthDayFormat;
                }
                this.pubTime.setText(
                        dateFormat.format(new Date(commentEntity.publishDate)) + " "
                                + timeFormat.format(
                                new Date(commentEntity.publishDate)));
                ImageCache.create(commentEntity.userIcon).placeholder(R.drawable.comment_portrait_ic)
                        .into(this.avatar);

                if (commentEntity.newsEntity != null) {
                    // sourceText is used as the cover image url. The text title overlay is hidden
                    // once the cover loads, and shown again when loading fails or is cancelled.
                    ImageCache.create(commentEntity.newsEntity.sourceText)
                            .placeholder(R.drawable.default_bookcover)
                            .intoWithListener(articleImage, new ImageLoadListenerAdapter() {
                                @Override
                                public void onSuccess(String imageUrl,
                                                      ImageSource source) {
                                    super.onSuccess(imageUrl, source);
                                    bookNameView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onCancel(String url) {
                                    super.onCancel(url);
                                    bookNameView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onError(String url,
                                                    ImageLoadError error) {
                                    super.onError(url, error);
                                    bookNameView.setVisibility(View.VISIBLE);
                                }

                            });

                    articleLayout.setVisibility(View.VISIBLE);
                    authorView.setText(commentEntity.newsEntity.author);
                    // sourceUrl is shown as the book name, both beside the cover and in the
                    // overlay.
                    novelNameView.setText(commentEntity.newsEntity.sourceUrl);
                    bookNameView.setText(commentEntity.newsEntity.sourceUrl);
                } else {
                    articleLayout.setVisibility(View.GONE);
                }


                articleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Topic types other than 4 open the novel page by sourceLabel; type 4
                        // searches for the author plus the book name. The stats follow either way.
                        if (commentEntity.topicType != 4) {
                            NovelWebViewActivity.startNovelWebViewActivity(activity,
                                    commentEntity.newsEntity.sourceLabel, 0);
                        } else {
                            // editor-recommended review: open the search result page directly
                            SogouSearchActivity.gotoSearch(activity, commentEntity.newsEntity.author + " "
                                    + commentEntity.newsEntity.sourceUrl, 107);
                        }
                        DataSend.sendLogPair("61", "23");
                        if (novelItem != null) {
                            if (1 == novelItem.getIsFreeVr()) {
                                DataSend.sendLogPair("61", "48");
                            } else if (novelItem.isTransCodeNovel()) {
                                DataSend.sendLogPair("61", "54");
                            }
                        }
                    }
                });



                this.replyCount.setText(commentEntity.getCommentNumStr());
                String text = commentEntity.content.toString();
                // The comment's own text is kept in ssb because its length marks where the quoted
                // parent's prefix starts.
                ssb = new SpannableString(text);
                this.content.setText(commentHelper.replaceExpressions(ssb));
                // Tapping the reply area or the text both open the detail page, but each sends its
                // own stat code, 20 or 22.
                replyContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataSend.sendLogPair("61", "20");
                        onCommentClick(commentEntity, cmtPosition);
                    }
                });
                this.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataSend.sendLogPair("61", "22");
                        onCommentClick(commentEntity, cmtPosition);
                    }
                });
                // A long press on the whole row or on the text opens the same comment menu, and
                // returning true consumes the event.
                rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onCommentTextClick(content, commentEntity, cmtPosition);
                        return true;
                    }
                });
                this.content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onCommentTextClick(content, commentEntity, cmtPosition);
                        return true;
                    }
                });
                // A reply shows its parent inline in the main text instead of in replyContent: the
                // comment's own text, then a separator, then the parent's text. For example, own
                // text of 4 chars and the separator //@abc： of 7 chars colour chars 4 to 11. A
                // deleted parent uses // alone, which colours chars 4 to 6.
                if (commentEntity.commentParent != null) {
                    replyContent.setVisibility(View.GONE);
                    replyContent.collapse(commentEntity.commentParent.isCollapsed);
                    text = "//@" + commentEntity.commentParent.getUserName() + "：";
                    if (commentEntity.commentParent.isDelete) {
                        text = "//";
                    }
                    SpannableString ssb2 = new SpannableString(
                            ssb + text + commentEntity.commentParent.content);
                    if (ssb2.length() > 0) {
                        NightForegroundColorSpan span = new NightForegroundColorSpan(
                                R.color.read_comment_name_text);
                        // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE, so text inserted at the start of
                        // the range takes the colour and text inserted at its end does not.
                        ssb2.setSpan(span, ssb.length(), ssb.length() + text.length(),
                                17);
                    }
                    this.content.setText(commentHelper.replaceExpressions(ssb2));


                }
                this.likeCount.setText(commentEntity.getLikeNumStr());
                // Liked comments get the filled icon and the highlight colour. The else branch
                // resets both because views are recycled between rows.
                if (commentEntity.hasDoLike) {
                    this.zanIcon.setImageResource(R.drawable.comment_like_ic02);
                    NightViewUtils.applyTextColor(this.likeCount,
                            R.color.read_comment_like_text_has_do_like);
                } else {
                    this.zanIcon.setImageResource(R.drawable.comment_like_ic01);
                    NightViewUtils.applyTextColor(this.likeCount, R.color.read_comment_like_text);
                }
                zanContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataSend.sendLogPair("61", "19");
                        // The helper receives the count, icon and animation views so it can update
                        // them in place.
                        CommentLikeHelper.likeComment(commentEntity,
                                likeCount, zanIcon, zanAnimation2);
                    }
                });
            }
        }
    }

}
