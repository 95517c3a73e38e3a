/*
 * Shows saved picture favorites in a two-column staggered grid, loading them page by page from
 * FavorDao on a background task as the user scrolls near the end. All loaded entities live in
 * mAllDatas, which the adapter shares, plus one full-width footer view at the last position. In
 * edit mode, tapping an item toggles its flagged state and adds it to or removes it from
 * mCancelList. "Select all" flags every loaded item and fills mCancelList from the complete
 * image-favorite list. Confirming the delete dialog removes the selected items from the list and
 * from FavorDao, leaves edit mode and sets result code 1. Outside edit mode, tapping an item opens
 * its link in the search result activity.
 */
package com.evrovan.search.bookmark;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.base.BaseActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.translate.adapter.BaseViewHolder;
import com.evrovan.translate.view.CancelAllDialog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.collect.FavorDao;
import com.evrovan.weixintopic.collect.NewsEntity;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class BookmarkPictureActivity extends BaseActivity implements View.OnClickListener {

    public PictureAdapter mAdapter;
    public View empty;
    public ImageView ivBack;
    public RecyclerView mRecyclerView;
    public TextView tvEdit;
    public View flCancel;
    public TextView tvCancel;
    public View mFootView;
    /**
     * Select-all state; besides the loaded items it also makes every later page arrive already
     * flagged in updateDatas.
     */
    public boolean isSelectAll;
    public boolean isEditMode;
    /**
     * Accumulates every page loaded so far; its size is also the offset for the next query and the
     * basis for the adapter's item count.
     */
    public List<NewsEntity> mAllDatas;
    /**
     * Full image-favorite list, fetched once on the first select-all call and reused afterwards.
     */
    public List allFavoriteList;
    public StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Entities selected for deletion; created lazily by setAllSelect or onItemClick, and read by
     * the delete dialog.
     */
    public List<NewsEntity> mCancelList;
    /**
     * Guards against overlapping loads: set before a query starts and cleared when its results are
     * applied.
     */
    private boolean mIsLoading;
    /**
     * Turns false after a page comes back empty, which stops the scroll listener from requesting
     * more.
     */
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarkpicture);
        initView();
        initData();
    }

    private void initData() {

        mAllDatas = new ArrayList<>();
        getDataFromDb(0);
    }

    /**
     * The query runs on a background thread, and the results are appended on the main thread.
     * offset is the number of rows already loaded, passed through to getImagePage unchanged.
     */
    private void getDataFromDb(final int offset) {
        // Set here on the calling thread, so a second scroll event cannot start another load
        // before this one finishes.
        mIsLoading = true;
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {

                return query((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                List<NewsEntity> list = (List<NewsEntity>) o;
                onDataLoaded(list);
            }

            protected List<NewsEntity> query(Void... params) {
                return FavorDao.getImagePage(BookmarkPictureActivity.this, offset);
            }

            protected void onDataLoaded(List<NewsEntity> list) {
                super.onPostExecute(list);
                updateDatas(list);
            }
        }.execute(new Void[0]);
    }

    /**
     * Runs on the main thread with one page of results. When this is the first page (adapter data
     * still null) the whole list is refreshed. Otherwise only the new range is inserted: with 20
     * rows already loaded and 10 new ones, mAllDatas grows to 30 and items 20 through 29 are
     * announced.
     */
    private void updateDatas(List<NewsEntity> list) {
        if (isSelectAll) {
            for (NewsEntity newsEntity : list) {
                newsEntity.flagged = true;
            }
        }
        mIsLoading = false;
        // An empty page marks the end of the data but still falls through, so the empty view can
        // appear when nothing was ever loaded.
        if (list.isEmpty()) {
            mHasMore = false;
        }
        boolean firstPage = mAdapter.datas == null;
        mAllDatas.addAll(list);
        mAdapter.setDatas(mAllDatas);
        if (firstPage) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyItemRangeInserted(mAllDatas.size() - list.size(), list.size());
        }
        // The empty state hides editing controls and the grid together, so an empty list cannot
        // enter edit mode.
        if (ListUtils2.isEmpty(mAllDatas)) {
            empty.setVisibility(View.VISIBLE);
            tvEdit.setVisibility(View.GONE);
            flCancel.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private void initView() {

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Two vertical columns; the item width computed in bindItemViewHolder assumes this span
        // count.
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mAdapter = new PictureAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new PictureItemDecoration());
        // Registers the footer before any data arrives; the adapter only counts it once a data
        // list has been set.
        mAdapter.addFooterView(getFooterView());
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Receives the last visible position of each of the two columns; only the first
                // column's value is checked.
                int[] namps = new int[2];
                staggeredGridLayoutManager.findLastVisibleItemPositions(namps);

                // Loads the next page only when scrolling has stopped (state 0 is idle), no load
                // is running, more data may exist and the last visible row is within two of the
                // end. For example, with 20 rows loaded, a first-column position of 18 or more
                // triggers a query at offset 20.
                if (newState == 0 && !mIsLoading && mHasMore && namps[0] >= mAllDatas.size() - 2) {
                    getDataFromDb(mAllDatas.size());
                }

            }
        });
        empty = findViewById(R.id.fav_list_empty_view);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);
        flCancel = findViewById(R.id.fl_cancle);
        TextView tvAll = (TextView) findViewById(R.id.tv_all);
        tvAll.setOnClickListener(this);
        // The tag holds the select-all toggle state as a Boolean, and the click handler casts it,
        // so it must be set before the first click.
        tvAll.setTag(false);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        ivBack = (ImageView) findViewById(R.id.back);
        ivBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_edit:
                // The label text itself encodes the mode: "编辑" means not editing, so a click
                // enters edit mode, and any other label leaves it.
                if (TextUtils.equals(tvEdit.getText(), "编辑")) {
                    isEditMode = true;
                    tvEdit.setText("取消");
                    mAdapter.setEditMode(true);
                    flCancel.setVisibility(View.VISIBLE);
                    ivBack.setVisibility(View.GONE);
                    // Entering edit mode clears any old selection; resetState ends in
                    // notifyDataSetChanged, which also rebinds items with their edit markers
                    // shown.
                    resetState();
                } else {
                    isEditMode = false;
                    tvEdit.setText("编辑");
                    mAdapter.setEditMode(false);
                    flCancel.setVisibility(View.GONE);
                    ivBack.setVisibility(View.VISIBLE);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_all:
                // Flips the Boolean in the tag and keeps the field in step before applying the
                // selection.
                isSelectAll = !(boolean) v.getTag();
                v.setTag(isSelectAll);
                setAllSelect(isSelectAll);
                break;
            case R.id.tv_cancel:
                final CancelAllDialog cancleDialog = new CancelAllDialog(this);
                cancleDialog
                        .new CancelAllDialogBuilder().setTitle("确定删除已选收藏")
                        .setConformString("确定").setCancelString("取消");
                cancleDialog
                        .setonCancelAllDialogListener(new CancelAllDialog.CancelAllDialogListener() {
                            @Override
                            public void onDismiss(CancelAllDialog dialog) {
                                if (!isFinishing()) {
                                    cancleDialog.dismiss();
                                }
                            }

                            @Override
                            public void onCancleAll(CancelAllDialog dialog) {
                                if (!isFinishing()) {
                                    cancleDialog.dismiss();
                                }
                                isEditMode = false;
                                // Selected entities are removed from the shared list by equals,
                                // and the adapter is pointed at the same list again before it is
                                // refreshed.
                                mAllDatas.removeAll(mCancelList);
                                mAdapter.setEditMode(isEditMode);
                                mAdapter.setDatas(mAllDatas);
                                for (NewsEntity newsEntity : mCancelList) {
                                    // Each selected entry is deleted from storage by its link and
                                    // reported as removed.
                                    FavorDao.removeFavor(BookmarkPictureActivity.this, newsEntity.link);
                                    ArticleFavorHelper.sendRemoveFavor(newsEntity);
                                }
                                resetState();
                                tvEdit.setText("编辑");
                                ivBack.setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                                flCancel.setVisibility(View.GONE);
                                if (ListUtils2.isEmpty(mAllDatas)) {
                                    empty.setVisibility(View.VISIBLE);
                                    tvEdit.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                                // Result code 1 tells the caller that favorites were deleted.
                                setResult(1);
                            }
                        });
                cancleDialog.showDialog();
                break;
            case R.id.back:
                finishWithDefaultAnim();
                break;
        }
    }

    /**
     * Clears select-all in the field, in the tv_all tag and on every loaded item, and empties
     * mCancelList through setAllSelect.
     */
    private void resetState() {
        isSelectAll = false;
        findViewById(R.id.tv_all).setTag(false);
        setAllSelect(false);
    }

    /**
     * Flags or unflags every loaded item, then rebuilds mCancelList. The list is filled only when
     * the isSelectAll field is true, and then from the full image-favorite list rather than from
     * the loaded pages. The delete button is enabled or disabled to match the resulting count.
     */
    public void setAllSelect(boolean selectState) {

        if (allFavoriteList == null) {
            allFavoriteList = FavorDao.getImageFavors(this);
        }
        for (NewsEntity entity : mAllDatas) {
            entity.flagged = selectState;
        }
        mAdapter.notifyDataSetChanged();
        if (mCancelList == null) {
            mCancelList = new ArrayList<>();
        }
        mCancelList.clear();
        if (isSelectAll) {
            mCancelList.addAll(allFavoriteList);
        }
        setCancleState(mCancelList.size());
    }

    /**
     * Creates the spacer footer once and returns the same view on every later call, sized to the
     * screen width and 52 dp high.
     */
    public View getFooterView() {
        if (mFootView == null) {
            mFootView = new View(this);
            int screenWidth = ScreenUtils.getScreenWidth();
            int dp = ScreenUtils.dp2px(52);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, dp);
            mFootView.setLayoutParams(layoutParams);
            mFootView.setBackgroundColor(getResources().getColor(R.color.translate_mid_edit_bg));
        }
        return mFootView;
    }

    public void onItemClick(View view) {

        // The adapter position doubles as an index into mAllDatas, which holds because the only
        // extra row, the footer, comes last.
        int childAdapterPosition = mRecyclerView.getChildAdapterPosition(view);
        NewsEntity newsEntity = mAllDatas.get(childAdapterPosition);
        if (isEditMode) {
            newsEntity.flagged = !newsEntity.flagged;
            mAdapter.notifyItemChanged(childAdapterPosition);
            if (mCancelList == null) {
                mCancelList = new ArrayList<>();
            }
            // Keeps mCancelList in step with the toggled flag, then updates whether the delete
            // button is active.
            if (newsEntity.flagged) {
                mCancelList.add(newsEntity);
            } else {
                mCancelList.remove(newsEntity);
            }
            setCancleState(mCancelList.size());
        } else {
            gotoSogouSearchResult(newsEntity.link, "");
        }
    }

    /**
     * Does nothing for an empty or null url. Any exception thrown while launching the search
     * activity is printed, not rethrown.
     */
    public void gotoSogouSearchResult(String url, String keywords) {

        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(this, SogouSearchActivity.class);
                intent.putExtra("key.jump.url", url);
                intent.putExtra("key.search.words", keywords);
                intent.putExtra("key.from", 8);
                intent.putExtra("search.source.from", 4);
                startActivityWithDefaultAnim(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adapter over the shared entity list plus one footer row at the final position. The flag
     * field mirrors edit mode and controls whether the per-item selection marker is shown.
     */
    public class PictureAdapter extends RecyclerView.Adapter {

        public List<NewsEntity> datas;
        public boolean flag;
        public final int normalViewType;
        public final int footerViewType;
        public SparseArray<View> footerViews;

        PictureAdapter() {

            normalViewType = 1;
            footerViewType = 2;
            footerViews = new SparseArray<>();
        }

        public void setDatas(List<NewsEntity> datas) {
            this.datas = datas;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindItemViewHolder((BaseViewHolder) holder, position);
        }

        public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            if (viewType == normalViewType) {
                View view = LayoutInflater.from(BookmarkPictureActivity.this).inflate(R.layout.layout_picture_collect, parent, false);
                return BaseViewHolder.wrap(view);
            } else if (viewType == footerViewType) { //底部
                // The footer view is the single view stored under footerViewType, so every footer
                // holder wraps the same instance.
                return BaseViewHolder.wrap(footerViews.get(footerViewType));
            }
            return null;
        }

        // 绑定view，在onBindViewHolder中调用。
        public void bindItemViewHolder(BaseViewHolder vh, int position) {

            // The last position is the footer; it gets full-span layout params so it stretches
            // across both columns.
            if (position == getItemCount() - 1) {

                StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(
                        ScreenUtils.getScreenWidth(), ScreenUtils.dp2px(52));
                layoutParams.setFullSpan(true);
                vh.itemView.setLayoutParams(layoutParams);
            } else {

                RecyclingImageView imageView = (RecyclingImageView) vh.getViewById(com.video.R.id.image);
                ImageView editIv = (ImageView) vh.getViewById(R.id.iv_edit);
                TextView tvTitle = (TextView) vh.getViewById(R.id.tv_title);
                TextView tvTime = (TextView) vh.getViewById(R.id.tv_time);
                NewsEntity newsEntity = datas.get(position);
                ViewGroup.LayoutParams param = imageView.getLayoutParams();
                // Each image takes half the screen width minus 36 dp of gutters: on a 1080 px
                // screen with 36 dp equal to 108 px, the width is (1080 - 108) / 2 = 486 px.
                param.width = (int) ((ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(12 * 3)) / 2f);
                // Height is scaled from the width in integer arithmetic: with extraType 4 and
                // category 3 the height is 4 * 486 / 3 = 648 px.
                param.height = newsEntity.extraType * param.width / newsEntity.category;

                imageView.loadImage(R.drawable.pic_ic, newsEntity.extraText2);
                tvTitle.setText(newsEntity.getTitle());
                // favorTime is stored as a string of epoch milliseconds and parsed before
                // formatting.
                tvTime.setText(DateUtils.formatDateTime(Long.parseLong(newsEntity.favorTime)));
                // The selection marker is shown only in edit mode, and its selected state mirrors
                // the entity's flag.
                editIv.setVisibility(flag ? View.VISIBLE : View.GONE);
                if (newsEntity.flagged) {
                    editIv.setSelected(true);
                } else {
                    editIv.setSelected(false);
                }

                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {

            // Reports zero until setDatas has been called, even though the footer is already
            // registered; after that the count is data plus footers.
            return datas == null ? 0 : (datas.size() + footerViews.size());
        }

        public void setEditMode(boolean isEditMode) {
            flag = isEditMode;
        }

        @Override
        public int getItemViewType(int position) {

            // The final position is always treated as the footer, matching the layout and click
            // logic in bindItemViewHolder.
            if (position == getItemCount() - 1) {
                return footerViewType;
            }
            return normalViewType;
        }

        public void addFooterView(View inflate) {
            footerViews.put(footerViewType, inflate);
        }
    }

    /**
     * The delete button gets an active colour and this activity as click listener only when
     * something is selected; with zero selected it is greyed and its listener removed, so the
     * dialog cannot open.
     */
    public void setCancleState(int selectedSum) {
        if (selectedSum > 0) {
            tvCancel.setTextColor(getResources().getColor(R.color.collect_edit_textcolor));
            tvCancel.setOnClickListener(this);
        } else {
            tvCancel.setTextColor(getResources().getColor(R.color.collect_cancel_textcolor));
            tvCancel.setOnClickListener(null);
        }
    }
}
