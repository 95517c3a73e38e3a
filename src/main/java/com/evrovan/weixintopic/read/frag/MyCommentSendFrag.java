/*
 * Loads the comments this user has sent, page by page, into a RecyclerView, with the same loading,
 * empty, network-error and footer handling as the received-comments list. loadDataFromNet calls
 * CommentRequestManager.requestSentComments with the shared CommentSendCallback, and its
 * onResponse fills the adapter, moves the page counter on, and may chain further loads. On the
 * first page it also tells the hosting MyCommentActivity to show its mark when replies exist.
 * Between onCreate and onDestroy the fragment is registered on the default EventBus, which
 * delivers delete and like events that edit the adapter in place.
 */
package com.evrovan.weixintopic.read.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.android.internal.util.Predicate;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.data.LabeledFlag;
import com.evrovan.data.LikeEvent;
import com.evrovan.data.WriteCommentEvent;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.activity.MyCommentActivity;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.MyCommentSendAdapter;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public
class MyCommentSendFrag extends BaseFragment implements NetErrorController.RefreshListener
{
    public final static String TAG = "MyCommentSendFrag";

    private static final int PAGE_SIZE = 10;
    private View loadingBar;

    private View takeSofaBar;
    private RecyclerView listView;

    private NetErrorController netErrorController;

    private BaseActivity act;

    private MyCommentSendAdapter commentAdapter;
    /**
     * Comments with these ids are removed from each incoming page; the list is cleared on refresh.
     */
    private List<String> mInsertToHeadCommentIds = new LinkedList<>();
    /**
     * Page index sent with the next request: reset to 0 on refresh and advanced after each
     * successful reply.
     */
    private int mCommentPage = 0;
    public boolean isEnd;
    private boolean isClickRefresh;
    /**
     * One callback object serves every request, so it reads isClickRefresh as set by the latest
     * loadDataFromNet.
     */
    private final CommentSendCallback callBack = new CommentSendCallback();
    private boolean mIsCommentLoading;
    public boolean isShowCommentRed = false;

    public static MyCommentSendFrag newInstance()
    {
        return new MyCommentSendFrag();
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws if the host is not a BaseActivity; act is used for toasts and the error
        // controller.
        act = (BaseActivity) activity;
    }

    @Override public void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);
        commentAdapter = new MyCommentSendAdapter( (BaseActivity) getActivity(), new AbsCommentAdapter.CommentActionListener()
        {
            @Override public void onMore()
            {
                // Footer-triggered load of the next page, subject to the guards in
                // loadDataFromNet.
                loadDataFromNet(false);
            }

            @Override public void onItemAction(int actionId, CommentEntity comment, int viewId )
            {
            }
        });

        // Paired with unregister in onDestroy; between the two, the @Subscribe methods below
        // receive events from the default bus.
        EventBus.getDefault().register(this);
    }

    @Override public void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.send_comment_list, container, false);
    }

    @Override public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        takeSofaBar = findViewById(R.id.takeSofaBar);
        takeSofaBar.setVisibility(View.GONE);

        loadingBar = findViewById(R.id.loadingBar);
        listView = (RecyclerView) findViewById(R.id.lv_news);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Requires more than one adapter item, unlike the received list, so a list holding
                // a single item never triggers paging by scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && commentAdapter.getItemCount() > 1) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();

                    int itemType = commentAdapter.getItemViewType(layoutManager.findLastVisibleItemPosition());
                    if (commentAdapter.isFooterType(itemType )) {
                        loadDataFromNet(false);
                    }

                }
            }

        });

        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(commentAdapter);

        hideTakeSofa();
        hideNetError();

        loadDataFromNet(true);
    }

    //隐藏加载中
    private void hideLoading()
    {
        loadingBar.setVisibility(View.GONE);
    }

    //显示正在加载中
    private void showLoading(boolean isRefresh)
    {
        // A refresh or an empty adapter shows the full loading bar; otherwise only the footer goes
        // idle.
        if(commentAdapter.isEmpty() || isRefresh){
            loadingBar.setVisibility(View.VISIBLE);
        }
        commentAdapter.showFooterIdle();
        hideTakeSofa();
        hideNetError();
    }

    //显示网络连接错误
    void showNetError()
    {
        // The stub can be inflated only once, so the controller is created on first use and kept;
        // afterwards only its visibility changes.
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
        // Blocks calls after detach and any call while a request is pending; mIsCommentLoading is
        // released only in onResponse.
        if(activity == null || mIsCommentLoading){
            return;
        }
        if(!NetworkUtils.isNetworkAvailable(activity)){
            // With no network, an empty list gets the error view, while a non-empty one keeps its
            // rows and only changes the footer.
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
        isClickRefresh = isRefresh;
        showLoading(isRefresh);
        if (isRefresh) {
            // Paging restarts from the first page on refresh.
            mCommentPage = 0;
        }
        CommentRequestManager.getInstance().requestSentComments(mCommentPage, PAGE_SIZE, callBack);
        DataSend.sendLogPair("38", "202");
        UmengStat.onEvent("weixin_make_comments_page_loading_times");
    }

    private void toast(int strId){
        // A toast appears only when getUserVisibleHint reports the fragment as visible.
        if(getUserVisibleHint())
            ToastUtils.showToast(act, strId);
    }

    //刷新按钮被点击
    @Override public void onRefreshClick()
    {
        loadDataFromNet(true);
    }

    class CommentSendCallback implements ResponseCallback<CommentListResult> {
        @Override
        public void onResponse(HttpResponse2<CommentListResult> response) {
            // Responses that arrive after detach are dropped before any view is touched.
            if (getActivity() == null) {
                return;
            }
            hideLoading();
            hideTakeSofa();
            hideNetError();
            // Reset before the chained loadDataFromNet calls below, which would otherwise be
            // rejected by the loading guard.
            mIsCommentLoading = false;
            if (response.isSuccess()) {
                if (isClickRefresh) {
                    mInsertToHeadCommentIds.clear();
                }
                // Checked before the increment, so only the first page's reply count can trigger
                // the activity's mark.
                if (mCommentPage == 0 && response.getBody().getAbstractInfo().getReplyCount() >= 1) {
                    showCommentRed();
                }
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
                        // If the server total is at most the adapter count less one (total 7 with
                        // 8 items gives 7 <= 7), the footer is set to its error state.
                        if (response.getBody().getAbstractInfo().getCount() <= commentAdapter.getItemCount() - 1) {
                            commentAdapter.showFooterError();
                        }
                        if (DebugLog.debugEnabled) {
                            DebugLog.v("handy", "onResponse  [response] mCommentPage " + mCommentPage);
                        }
                        // A short list keeps fetching while pages may remain. For example,
                        // mCommentPage 2 with a total of 15 gives 20 > 15, so the footer error
                        // state is set instead of another request.
                        if (commentAdapter.getItemCount() < PAGE_SIZE) {
                            if (mCommentPage * PAGE_SIZE <= response.getBody().getAbstractInfo().getCount()) {
                                loadDataFromNet(false);
                            } else {
                                commentAdapter.showFooterError();
                            }
                        }
                    } else {
                        // The whole page was filtered out, so the next page is requested at once.
                        loadDataFromNet(false);
                    }
                } else {
                    // A count of exactly 1 is handled like an empty adapter and shows the
                    // empty-list bar instead of changing the footer.
                    if (!commentAdapter.isEmpty() && commentAdapter.getItemCount() != 1) {
                        commentAdapter.showFooterError();
                    } else {
                        showTakeSofa();
                    }
                }
            } else {
                // The same one-item rule decides between a footer change and the full error view
                // on failure.
                if (!commentAdapter.isEmpty() && commentAdapter.getItemCount() != 1) {
                    commentAdapter.showFooterLoading();
                } else {
                    showNetError();
                }
            }
        }

        @Nullable
        private List<CommentEntity> filterNewComments(List<CommentEntity> src) {
            return ListUtils2.filterInPlace(src, new Predicate<CommentEntity>() {
                public boolean apply(CommentEntity t) {
                    return !mInsertToHeadCommentIds.contains(t.getId());
                }
            });
        }
    }

    private void showCommentRed() {
        // The host must be a MyCommentActivity; getActivity is non-null here because onResponse
        // has already checked it.
        MyCommentActivity act = (MyCommentActivity) getActivity();
        act.ShowCommentRed();
    }

    @Subscribe
    public void onWriteCommentSuccess(WriteCommentEvent event) {
        if (DebugLog.debugEnabled)
        {
            DebugLog.d("handyMyCommentSendFrag", "onWriteCommentSuccess  event.commentId " + event.commentId);
        }
    }

    @Subscribe
    public void onDelCommentSuccess(LabeledFlag lf) {
        // The flag's label carries the deleted comment's id, and its hint, when enabled and
        // non-empty, is passed to subtractCommentNum.
        String commentId = lf.label;
        int itemCount = commentAdapter.getItemCount();
        if(itemCount > 0 && !TextUtils.isEmpty(commentId)) {
            commentAdapter.remoteCommentByIdInLocal(commentId);
            if (lf.isEnabled() && !TextUtils.isEmpty(lf.hint)) {
                commentAdapter.subtractCommentNum(lf.hint);
            }
        }
        if (DebugLog.debugEnabled) {
            DebugLog.v("handyMyCommentSendFrag", "onDelCommentSuccess  item " + itemCount + " isEm " + commentAdapter.isEmpty());
        }
        // itemCount was read before the removal, so a count of 2 or less beforehand shows the
        // empty-list bar and sets the footer to its end state.
        if (commentAdapter.isEmpty() || itemCount <= 2) {
            showTakeSofa();
            commentAdapter.showFooterEnd();
        }
    }

    @Subscribe
    public void onLikeSuccess(LikeEvent event) {
        // Updates the liked comment in the adapter by id, with no network request.
        commentAdapter.likeCommentById(event.commentId);

    }


}
