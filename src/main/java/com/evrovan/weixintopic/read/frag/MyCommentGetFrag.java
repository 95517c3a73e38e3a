/*
 * Loads the comments this user has received from the server, page by page, into a RecyclerView,
 * and switches between a loading bar, an empty-list bar, a network-error view and the adapter's
 * footer states. onActivityCreated starts a refresh through loadDataFromNet, which calls
 * CommentRequestManager.requestReceivedComments with the shared CommentGetCallback. onResponse
 * fills or extends the adapter, moves the page counter on, and may chain another loadDataFromNet
 * when the list is still short. Only one request runs at a time, because mIsCommentLoading is set
 * before each request and cleared in the callback.
 */
package com.evrovan.weixintopic.read.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.android.internal.util.Predicate;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.MyCommentGetAdapter;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.controller.NetErrorController;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentListResult;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public
class MyCommentGetFrag extends BaseFragment implements NetErrorController.RefreshListener
{
    public final static String TAG = "MyCommentGetFrag";

    private static final int PAGE_SIZE = 10;
    private View loadingBar;

    private View takeSofaBar;
    private RecyclerView listView;

    private NetErrorController netErrorController;

    private BaseActivity act;

    private MyCommentGetAdapter commentAdapter;
    /**
     * Ids in this list are dropped from every incoming page by filterNewComments; a refresh clears
     * it.
     */
    private List<String> mInsertToHeadCommentIds = new LinkedList<>();
    /**
     * Zero-based index of the next page to request; a refresh resets it to 0 and each successful
     * response adds 1.
     */
    private int mCommentPage = 0;
    public boolean isEnd;
    private boolean isClickRefresh;
    /**
     * A single callback instance is reused for every request, so onResponse reads isClickRefresh
     * and mCommentPage as they stand when the reply arrives.
     */
    private final CommentGetCallback callBack = new CommentGetCallback();
    private boolean mIsCommentLoading;

    public static MyCommentGetFrag newInstance()
    {
        return new MyCommentGetFrag();
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a BaseActivity or this cast throws; act is later handed to
        // NetErrorController and used for toasts.
        act = (BaseActivity) activity;
    }

    @Override public void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        // The adapter is built before any view exists, so the scroll listener and
        // onActivityCreated can use it; onMore asks for the next page.
        commentAdapter = new MyCommentGetAdapter( (BaseActivity) getActivity(), new AbsCommentAdapter.CommentActionListener()
        {
            @Override public void onMore()
            {
                loadDataFromNet(false);
            }

            @Override public void onItemAction(int actionId, CommentEntity comment, int viewId )
            {
            }
        });
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.get_comment_list, container, false);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        takeSofaBar = findViewById(R.id.takeSofaBar);
        // Starts hidden so that only the first response can reveal it, through showTakeSofa.
        takeSofaBar.setVisibility(View.GONE);

        loadingBar = findViewById(R.id.loadingBar);
        listView = (RecyclerView) findViewById(R.id.lv_news);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging is checked only when scrolling stops. The view type of the last visible
                // row decides, through isFooterType, whether the next page is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && commentAdapter.getItemCount() > 0) {
                        // The cast relies on the LinearLayoutManager set on listView below.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();

                    int itemType = commentAdapter.getItemViewType(layoutManager.findLastVisibleItemPosition());
                    if (commentAdapter.isFooterType(itemType)) {
                        loadDataFromNet(false);
                    }
                }
            }

        });

        // Must be set before the first scroll event, since the listener above casts
        // getLayoutManager().
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(commentAdapter);

        hideTakeSofa();
        hideNetError();

        // true marks a refresh, so the page counter is reset and the response replaces the list.
        loadDataFromNet(true);
    }

    private void onFooterClick() {
        if (!isEnd) {
            loadDataFromNet(false);
        }
    }

    private void updateList(List<CommentEntity> cmts)
    {
        commentAdapter.setComments(cmts);
    }

    //隐藏加载中
    private void hideLoading()
    {
        loadingBar.setVisibility(View.GONE);
    }

    //显示正在加载中
    private void showLoading(boolean isRefresh)
    {
        // The full loading bar shows for a refresh or when isEmpty is true; otherwise
        // only the footer changes.
        if(commentAdapter.isEmpty() || isRefresh){
            loadingBar.setVisibility(View.VISIBLE);
        }
        // Puts the footer in its idle state for the duration of the request.
        commentAdapter.showFooterIdle();
        hideTakeSofa();
        hideNetError();
    }

    //显示网络连接错误
    void showNetError()
    {
        // The error view lives in a ViewStub, which is inflated only on the first call; later
        // calls just toggle visibility. If the stub is missing, no error view is shown, but the
        // loading and empty bars are still hidden.
        if (netErrorController == null)
        {
            View netErrStub = findViewById(R.id.netErrorBar);
            if (netErrStub != null)
            {
                netErrorController = new NetErrorController(act, ((ViewStub) netErrStub).inflate(), this);
                netErrorController.setVisible(View.VISIBLE);
            }
        } else
        {
            netErrorController.setVisible(View.VISIBLE);
        }
        hideLoading();
        hideTakeSofa();
    }

    private void hideNetError(){
        if (netErrorController != null)
            netErrorController.setVisible(View.GONE);
    }

    //显示抢沙发
    void showTakeSofa()
    {
        takeSofaBar.setVisibility(View.VISIBLE);
        hideLoading();
        hideNetError();
    }

    private void hideTakeSofa(){
        takeSofaBar.setVisibility(View.GONE);
    }

    /**
     * 从网络获取留言列表
     * */
    private void loadDataFromNet(boolean isRefresh)
    {
        FragmentActivity activity = getActivity();
        // Detached fragments and overlapping requests are rejected, so at most one request is
        // outstanding.
        if(activity == null || mIsCommentLoading){
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(activity)){
            // Offline with nothing loaded shows the full error view; offline with rows already
            // shown only changes the footer and clears isEnd.
            if(commentAdapter.isEmpty()){
                showNetError();
            }else{
                isEnd = false;
                commentAdapter.showFooterLoading();
            }
            toast(R.string.network_refresh_fail);
            return;
        }
        mIsCommentLoading = true;
        // Remembered for onResponse, which uses it to choose between setComments and
        // appendComments.
        isClickRefresh = isRefresh;
        showLoading(isRefresh);
        if (isRefresh) {
            mCommentPage = 0;
        }
        CommentRequestManager.getInstance().requestReceivedComments(mCommentPage, PAGE_SIZE, callBack);
        DataSend.sendLogPair("38", "207");
        UmengStat.onEvent("weixin_receive_reply_page_loading_times");
    }

    private void toast(int strId){
        // A toast is shown only while this fragment is visible to the user.
        if(getUserVisibleHint())
            ToastUtils.showToast(act, strId);
    }

    //刷新按钮被点击
    @Override public void onRefreshClick()
    {
        loadDataFromNet(true);
    }

    class CommentGetCallback implements ResponseCallback<CommentListResult> {
        @Override
        public void onResponse(HttpResponse2<CommentListResult> response) {
            // Once the fragment is detached, the response is ignored and mIsCommentLoading stays
            // true.
            if (getActivity() == null)
            {
                return;
            }
            hideLoading();
            hideTakeSofa();
            hideNetError();
            // Cleared before any chained loadDataFromNet below; otherwise that call would hit the
            // guard and return.
            mIsCommentLoading = false;
            if (response.isSuccess()) {
                if (isClickRefresh) {
                    mInsertToHeadCommentIds.clear();
                }
                // Incremented before the page is handled, so the chained requests below ask for
                // the following page.
                mCommentPage++;
                List<CommentEntity> commentList = response.getBody().comments;
                if (ListUtils2.isNotEmpty(commentList)) {
                    List<CommentEntity> finalList = filterNewComments(commentList);
                    if (!ListUtils2.isEmpty(finalList)) {
                        if (isClickRefresh) {
                            commentAdapter.setComments(finalList);
                        } else {
                            commentAdapter.appendComments(finalList);
                        }
                        // Compares the server's total with the adapter count less one. For
                        // example, a total of 12 and 13 adapter items gives 12 <= 12, so the
                        // footer switches to its error state.
                        if(response.getBody().getAbstractInfo().getCount() <= commentAdapter.getItemCount() - 1){
                            commentAdapter.showFooterError();
                        }
                        // While fewer than PAGE_SIZE items are shown, another page is fetched if
                        // more may exist. After the first page (mCommentPage 1) with a total of
                        // 25, 10 <= 25 requests again; with a total of 8, 10 > 8 sets the footer
                        // error state.
                        if (commentAdapter.getItemCount() < PAGE_SIZE) {
                            if (mCommentPage * PAGE_SIZE <= response.getBody().getAbstractInfo().getCount()) {
                                loadDataFromNet(false);
                            } else {
                                commentAdapter.showFooterError();
                            }
                        }
                    }else {
                        // Every comment on this page was filtered out, so the next page is fetched
                        // right away.
                        loadDataFromNet(false);
                    }
                } else {
                        // An empty page ends paging at the footer; the empty-list bar appears only
                        // if nothing has loaded at all.
                        commentAdapter.showFooterError();
                    if(commentAdapter.isEmpty()){
                        showTakeSofa();
                    }
                }
           } else {
                // On a failed response, the full error view appears only for an empty list;
                // otherwise only the footer is changed.
                if(commentAdapter.isEmpty()){
                    showNetError();
                }
                commentAdapter.showFooterLoading();
            }
        }

        @Nullable
        private List<CommentEntity> filterNewComments(List<CommentEntity> src) {
            // Keeps only the comments whose id is absent from mInsertToHeadCommentIds. The result
            // is marked @Nullable and is checked with ListUtils2.isEmpty before use.
            return ListUtils2.filterInPlace(src, new Predicate<CommentEntity>() {
                public boolean apply(CommentEntity t) {
                    return !mInsertToHeadCommentIds.contains(t.getId());
                }
            });
        }
    }
}
