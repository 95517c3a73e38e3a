/*
 * Shows recommended novels with their hot comments in a RecyclerView, fetching pages of ten
 * through CommentRequestManager. onActivityCreated binds the views and starts a refresh. Scrolling
 * onto the footer, the adapter's onMore callback and the error bar's refresh click all go through
 * loadDataFromNet, which mIsCommentLoading guards against overlapping requests. Each response is
 * filtered by removeDirtyData before it is set or appended on the adapter. The loading bar, the
 * empty (take-sofa) view and the net error bar are toggled to match the outcome.
 */
package com.evrovan.reader.comment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.NovelRecommendCommentAdapter;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.controller.NetErrorController;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class NovelRecommendCommentFrag extends BaseFragment implements NetErrorController.RefreshListener {
    public static final String TAG = "MyCommentGetFrag";

    /**
     * Items requested per page; sent with mCommentPage on every request.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Zero-based index of the next page to request. It is reset to 0 on refresh and incremented
     * after each response with a non-null body, so 0 at response time means no page has produced a
     * body yet.
     */
    private int mCommentPage = 0;
    /**
     * Set before a request starts and cleared when its response arrives, so scroll, footer and
     * refresh triggers arriving in between are dropped.
     */
    private boolean mIsCommentLoading;

    private RecyclerView listView;
    private View loadingBar;
    private View emptyView;

    /**
     * Read by onFooterClick to skip loading; cleared when a load is attempted without network.
     */
    public boolean isEnd;

    /**
     * Captured in onAttach; the cast fails if the host is not a BaseActivity. Used for toasts and
     * the net error controller.
     */
    private BaseActivity act;
    private NovelRecommendCommentAdapter commentAdapter;
    private NetErrorController netErrorController;
    private NewsEntity entity;

    private boolean isClickRefresh = false;

    /**
     * Stores the news entity in the arguments bundle under "news", which Android keeps across
     * fragment re-creation; onCreate reads it back.
     */
    public static NovelRecommendCommentFrag newInstance(NewsEntity entity) {
        Bundle args = new Bundle();
        args.putSerializable("news", entity);
        NovelRecommendCommentFrag frag = new NovelRecommendCommentFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = (BaseActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments set by newInstance; without them getArguments() returns null.
        entity = (NewsEntity) getArguments().getSerializable("news");
        // The adapter is built here, before any view exists, so initView can attach it. Its onMore
        // callback loads the next page, and item actions are ignored.
        commentAdapter = new NovelRecommendCommentAdapter((BaseActivity) getActivity(), new AbsCommentAdapter.CommentActionListener() {
            @Override
            public void onMore() {
                loadDataFromNet(false);
            }

            @Override
            public void onItemAction(int actionId, CommentEntity entity, int position) {
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_novel_recomment_comment_frag, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because the hide calls and loadDataFromNet use loadingBar,
        // emptyView and the list.
        initView();
        hideTakeSofa();
        hideNetError();
        loadDataFromNet(true);
    }

    private void initView() {
        loadingBar = findViewById(R.id.loadingBar);

        listView = (RecyclerView) findViewById(R.id.lv_news);

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                // When scrolling stops, the view type of the last visible row is passed to
                // isFooterType, and a true result loads the next page.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && commentAdapter.getItemCount() > 0) {
                    // The cast relies on the LinearLayoutManager set just below; the listener only
                    // fires once the list scrolls, after that assignment.
                    int itemType = commentAdapter.getItemViewType(((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition());
                    if (commentAdapter.isFooterType(itemType)) {
                        loadDataFromNet(false);
                    }
                }
            }
        });

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(commentAdapter);

        emptyView = findViewById(R.id.takeSofaBar);
    }

    private void onFooterClick() {
        if (isEnd) { // 如果已经是最后了
            // nothing to do
        } else { // 获取更多评论列表
            loadDataFromNet(false);
        }
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    private void showLoading(boolean refresh) {
        // The top loading bar shows on refresh or when isEmpty() is true. Either way
        // the footer is reset to idle.
        if (commentAdapter.isEmpty() || refresh) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        commentAdapter.showFooterIdle();
        hideTakeSofa();
        hideNetError();
    }

    /**
     * Inflates the netErrorBar ViewStub on the first call and wraps it in a NetErrorController
     * that reports refresh clicks to this fragment. Later calls reuse the controller instead of
     * inflating again. If the stub is not found, no error bar appears, but loading and the empty
     * view are still hidden.
     */
    void showNetError() {
        if (netErrorController == null) {
            View v = findViewById(R.id.netErrorBar);
            if (v != null) {
                netErrorController = new NetErrorController(act, ((ViewStub) v).inflate(), this);
                netErrorController.setVisible(View.VISIBLE);
            }
        } else {
            netErrorController.setVisible(View.VISIBLE);
        }
        hideLoading();
        hideTakeSofa();
    }

    /**
     * Null-safe because the controller exists only after the first showNetError.
     */
    private void hideNetError() {
        if (netErrorController != null) {
            netErrorController.setVisible(View.GONE);
        }
    }

    void showTakeSofa() {
        emptyView.setVisibility(View.VISIBLE);
        hideLoading();
        hideNetError();
    }

    private void hideTakeSofa() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Requests the next page, or page 0 when refresh is true. Without network it only updates the
     * error or footer state. Otherwise it marks loading, resets the page on refresh and handles
     * the asynchronous response.
     */
    private void loadDataFromNet(final boolean refresh) { // 获取评论数据
        FragmentActivity a = getActivity();
        if (a == null || mIsCommentLoading) { // 如果正在获取评论列表，则不必重复
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(a)) { // 如果没有网络
            // Without network, isEmpty() true shows the page-level error. Otherwise
            // isEnd is cleared and the footer goes back to loading, so a later attempt can page
            // again.
            if (commentAdapter.isEmpty()) {
                showNetError();
            } else {
                isEnd = false;
                commentAdapter.showFooterLoading();
            }
            // Shown in both no-network cases, but toast() stays silent while the fragment is not
            // user-visible.
            toast(R.string.network_refresh_fail);
        } else {
            // Set before showLoading and the request, so any call made before the response is
            // ignored.
            mIsCommentLoading = true;
            isClickRefresh = refresh;
            showLoading(refresh);

            if (refresh) {
                mCommentPage = 0;
            }
            CommentRequestManager.getInstance().requestComments(mCommentPage, PAGE_SIZE, entity, new ResponseCallback<NovelRecommendCommentBean>() {
                @Override
                public void onResponse(HttpResponse2<NovelRecommendCommentBean> response) {
                    // Every response first clears all three status views and the loading flag, so
                    // the branches below only need to show what applies.
                    hideLoading();
                    hideTakeSofa();
                    hideNetError();
                    mIsCommentLoading = false;
                    if (response.isSuccess()) {
                        NovelRecommendCommentBean bean = response.getBody();
                        if (bean == null) { // 数据为空
                            Log.d(TAG, "loadDataFromNet onResponse: bean = null");
                            // An empty view appears on a first load or refresh, and an end footer
                            // after later pages.
                            if (mCommentPage == 0) {
                                showTakeSofa();
                            } else {
                                commentAdapter.showFooterEnd();
                            }
                        } else {
                            // Advances even when every item is filtered out. For example, a
                            // refresh returns page 0 with ten items that all lack hot comments:
                            // the page becomes 1 and the follow-up call below requests page 1 and
                            // appends it.
                            mCommentPage++;
                            ArrayList<NovelRecommendCommentItem> comments = bean.result.novels;
                            // Captured before filtering so a page emptied by the filter can be
                            // told apart from one the server sent empty.
                            final boolean pageHadItems = !ListUtils2.isEmpty(comments);

                            // Filters the list in place, so the checks below see the remaining
                            // items only.
                            removeDirtyData(comments);

                            if (!ListUtils2.isEmpty(comments)) {
                                if (refresh) {
                                    commentAdapter.setComments(comments);
                                } else {
                                    commentAdapter.appendComments(comments);
                                }
                            } else if (pageHadItems) { // 本页全部被过滤，继续获取下一页
                                // On a refresh over stale rows, the adapter is given the now-empty
                                // list so old rows are cleared before later pages are appended.
                                if (refresh && !commentAdapter.isEmpty()) {
                                    commentAdapter.setComments(comments);
                                }
                                // mIsCommentLoading was already cleared above, so this call passes
                                // the guard; it uses refresh=false and appends.
                                loadDataFromNet(false);
                            } else { // 已经没有数据了
                                // The empty view appears only if nothing was ever shown, while the
                                // footer is set to end in every case.
                                if (commentAdapter.isEmpty()) {
                                    showTakeSofa();
                                }
                                commentAdapter.showFooterEnd();
                            }
                        }
                    } else { // 网络请求不成功
                        // A failed request shows the page-level error only when there is nothing
                        // to show. mCommentPage is unchanged, so a retry asks for the same page.
                        if (commentAdapter.isEmpty()) {
                            showNetError();
                        }
                        commentAdapter.showFooterLoading();
                    }
                }
            });
        }
    }

    /**
     * Removes through the iterator, which avoids ConcurrentModificationException. Items with null
     * comment_info are removed as well. Any other exception is swallowed: items already checked
     * stay filtered and the rest are kept.
     */
    private void removeDirtyData(ArrayList<NovelRecommendCommentItem> novels) {
        // Keeps an item only when comment_info is present with a non-empty hot_comment list. For
        // example, from [A with 2 hot comments, B with null comment_info, C with 0 hot comments]
        // only A remains.
        try {
            if (!ListUtils2.isEmpty(novels)) {
                Iterator<NovelRecommendCommentItem> iterator = novels.iterator();
                while (iterator.hasNext()) {
                    NovelRecommendCommentItem item = iterator.next();
                    if (item.comment_info == null || ListUtils2.isEmpty(item.comment_info.hot_comment)) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toast(int resId) {
        // A fragment not marked visible to the user shows no toast.
        if (getUserVisibleHint()) {
            ToastUtils.showToast(act, resId);
        }
    }

    @Override
    public void onRefreshClick() {
        loadDataFromNet(true);
    }
}
