/*
 * Shows the paged comment list for one target in a RecyclerView and lets the user post new
 * comments through the host's comment controller. Pages are fetched with CommentRequestManager,
 * one request at a time, into CommentLoadCallback, which fills the adapter, shows the end, empty
 * ("take sofa"), loading or network-error states, and may chain further page loads. Comments
 * posted in the session arrive as EventBus events, are inserted locally, and their ids are kept so
 * later server pages do not show them twice until a refresh. Like and delete events update the
 * adapter in place. The host activity must implement CyCommentCallback and extend BaseActivity,
 * and the success dialog also needs it to be NovelCommentListActivity.
 */
package com.evrovan.reader.comment;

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
import com.evrovan.app.stats.EventReporter;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.view.dlg.CompletionCallback;
import com.evrovan.base.view.dlg.WeixinDialogs;
import com.evrovan.data.CommentWriteEvent;
import com.evrovan.data.LabeledFlag;
import com.evrovan.data.LikeEvent;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.CyCommentCallback;
import com.evrovan.weixintopic.read.adapter.NovelHotCommentFragmentAdapter;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.controller.NetErrorController;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NovelHotCommentFrag extends BaseFragment implements View.OnClickListener, NetErrorController.RefreshListener {

    public static final String TAG = "NovelHotCommentFrag";
    public static final String KEY_IS_AFTER_COMMENT_SUCCESS = "isAfterCommentSuccess";
    public static final String KEY_AUTO_SHOW_COMMENT_DIALOG = "autoShowCommentDialog";
    /**
     * Comments requested per page; also the item count under which the callback keeps fetching
     * more pages.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Next page index to request; reset to 0 on refresh and advanced only after a successful
     * response.
     */
    private int mCommentPage = 0;
    public boolean isEnd;

    private NewsEntity entity;
    private RecyclerView listView;
    private View takeSofaBar, loadingBar;
    /**
     * Remembers whether the request in flight is a refresh, so the callback knows whether to
     * replace or append; only one request runs at a time, so a single field is enough.
     */
    private boolean isClickRefresh;
    private CommentParams params;
    private String docId;
    private CyCommentCallback commentAct;
    private BaseActivity act;
    private NetErrorController netErrorController;
    private int topicType;
    private String title;
    /**
     * Guards loadDataFromNet against overlapping requests; set before a request and cleared at the
     * top of the callback once the host is still attached.
     */
    private boolean mIsCommentLoading;
    private NovelHotCommentFragmentAdapter commentAdapter;
    /**
     * Ids of comments posted in this session and already inserted at the head of the list; server
     * results containing them are filtered out until the next refresh clears the list.
     */
    private List<String> mInsertToHeadCommentIds = new LinkedList<>();
    private final CommentLoadCallback callBack = new CommentLoadCallback();
    private boolean isAfterCommentSuccess;
    private boolean autoShowCommentDialog;

    public static NovelHotCommentFrag newInstance(NewsEntity entity, CommentParams params,
                                                  boolean isAfterCommentSuccess, boolean autoShowCommentDialog) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("news", entity);
        bundle.putParcelable("params", params);
        bundle.putBoolean(KEY_IS_AFTER_COMMENT_SUCCESS, isAfterCommentSuccess);
        bundle.putBoolean(KEY_AUTO_SHOW_COMMENT_DIALOG, autoShowCommentDialog);
        NovelHotCommentFrag fragment = new NovelHotCommentFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts fail with ClassCastException unless the host implements CyCommentCallback and
        // extends BaseActivity.
        this.commentAct = (CyCommentCallback) activity;
        this.act = (BaseActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        entity = (NewsEntity) args.getSerializable("news");
        isAfterCommentSuccess = args.getBoolean(KEY_IS_AFTER_COMMENT_SUCCESS, false);
        autoShowCommentDialog = args.getBoolean(KEY_AUTO_SHOW_COMMENT_DIALOG, false);
        // The flag is removed from the arguments after being read, so a fragment recreated from
        // the same arguments reads false for it.
        args.remove(KEY_IS_AFTER_COMMENT_SUCCESS);
        params = args.getParcelable("params");
        // params must be present; docId, comment type and title read here feed every page request.
        docId = params.getTargetId();
        topicType = params.getCommentType();
        title = params.getSourceTitle();
        commentAdapter = new NovelHotCommentFragmentAdapter(entity, (BaseActivity) getActivity(), new NovelHotCommentFragmentAdapter.HotCommentListener() {
            @Override
            public void onCommentAction(NewsEntity entity, CommentEntity comment, int position) {
            }

            @Override
            public void onMore() {
                // The adapter's "more" action loads the next page, not a refresh.
                loadDataFromNet(false);
            }

            @Override
            public void onItemAction(int type, CommentEntity entity, int position) {
            }
        });
        // Registered for the whole fragment lifetime and paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports a page view only when the fragment becomes visible while added, then checks the
        // empty-list event.
        if (isVisibleToUser && isAdded()) {
            EventReporter.reportWithTag("38", "65", "commentpage_show");
            recordTakeSofaEvent();
        }
    }

    private void recordTakeSofaEvent() {
        if (!getUserVisibleHint() || !isAdded()) {
            return;
        }
        // The empty-list event is reported only when the fragment is visible, added and the
        // adapter holds no comments.
        if (commentAdapter.isListEmpty()) {
            EventReporter.reportWithTag("38", "66", "commentpage_getfirst_show");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_novel_hot_comment_frag, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        takeSofaBar = findViewById(R.id.takeSofaBar);
        takeSofaBar.setVisibility(View.GONE);
        loadingBar = findViewById(R.id.loadingBar);
        View noDataTv = findViewById(R.id.comment_no_data_tv);
        noDataTv.setOnClickListener(this);
        View bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setOnClickListener(this);
        listView = (RecyclerView) findViewById(R.id.lv_news);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging is checked only once scrolling stops, and only when the adapter holds
                // more than two items.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if (commentAdapter.getItemCount() <= 2) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
                int pos = layoutManager.findLastVisibleItemPosition();
                int lastItemType = commentAdapter.getItemViewType(pos);
                // The adapter decides from the last visible item's view type whether the end of
                // the list was reached and the next page should be fetched.
                if (commentAdapter.shouldLoadMore(lastItemType)) {
                    loadDataFromNet(false);
                }
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(commentAdapter);

        hideTakeSofa();
        hideNetError();
        // The first load is a refresh, starting at page 0 and showing the spinner.
        loadDataFromNet(true);
        if (autoShowCommentDialog) {
            // With the auto-show flag set, the comment composer opens as soon as the list starts
            // loading.
            commentAct.getCyCommentController().sendComment(params, false);
        }
    }

    private void onFooterClick() {
        if (isEnd) return;
        loadDataFromNet(false);
    }

    private void updateList(List<CommentEntity> list) {
        commentAdapter.setComments(list);
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    private void showLoading(boolean isClickRefresh) {
        // The full-screen spinner appears only for an empty list or an explicit refresh; otherwise
        // only the footer shows progress.
        if (commentAdapter.isListEmpty() || isClickRefresh)
            loadingBar.setVisibility(View.VISIBLE);
        commentAdapter.showFooterIdle();
        hideTakeSofa();
        hideNetError();
    }

    void showNetError() {
        // The error view is a ViewStub inflated on the first call; the controller built from it is
        // kept and only toggled on later calls.
        if (netErrorController == null) {
            View errViewRoot = findViewById(R.id.netErrorBar);
            if (errViewRoot != null) {
                netErrorController = new NetErrorController(act, ((ViewStub) errViewRoot).inflate(), this);
                netErrorController.setVisible(View.VISIBLE);
            }
        } else {
            netErrorController.setVisible(View.VISIBLE);
        }
        hideLoading();
        hideTakeSofa();
    }

    private void hideNetError() {
        if (netErrorController != null) netErrorController.setVisible(View.GONE);
    }

    void showTakeSofa() {
        takeSofaBar.setVisibility(View.VISIBLE);
        hideLoading();
        hideNetError();
        // Showing the empty state also records the empty-list event, subject to the visibility
        // checks in recordTakeSofaEvent.
        recordTakeSofaEvent();
    }

    private void hideTakeSofa() {
        takeSofaBar.setVisibility(View.GONE);
    }

    private void loadDataFromNet(boolean isClickRefresh) {
        FragmentActivity activity = getActivity();
        // A detached fragment has no context for the network check or toast, so nothing is loaded.
        if (activity == null) {
            return;
        }

        if (mIsCommentLoading) {
            return;
        }

        // Offline with an empty list shows the error view; with items already shown, the footer
        // changes instead. In both cases a toast is shown and the loading flag stays clear, so a
        // later attempt is allowed.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            if (commentAdapter.isListEmpty()) {
                showNetError();
            } else {
                isEnd = false;
                commentAdapter.showFooterLoading();
            }
            toast(R.string.network_refresh_fail);
            return;
        }
        mIsCommentLoading = true;
        this.isClickRefresh = isClickRefresh;
        showLoading(isClickRefresh);

        if (isClickRefresh) {
            // A refresh restarts from page 0; the counter itself is advanced only in the callback
            // on success.
            mCommentPage = 0;
        }

        CommentRequestManager.getInstance().requestComments(docId, topicType, mCommentPage, PAGE_SIZE, title, params.getExtra(), 0L, callBack);
    }

    private void toast(int msgId) {
        // Toasts appear only while the fragment is the visible one.
        if (getUserVisibleHint()) {
            ToastUtils.showToast(act, msgId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_no_data_tv:
                commentAct.getCyCommentController().sendComment(params, false);
                EventReporter.reportWithTag("38", "68", "commentpage_getfirst_click");
                break;
            case R.id.bottomBar:
                // Comment types 2 and 3 send a different stats action than the others before the
                // composer opens.
                if (2 == params.commentType || 3 == params.commentType) {
                    DataSend.sendAction("49", "21");
                } else {
                    EventReporter.reportWithTag("38", "67", "commentpage_sendcomment_click");
                }
                commentAct.getCyCommentController().sendComment(params, false);
                break;
        }
    }

    @Override
    public void onRefreshClick() {
        loadDataFromNet(true);
    }

    public void refreshCommentAfterSubmit() {
        isAfterCommentSuccess = true;
        // The refresh is skipped when a load is already running; isAfterCommentSuccess is still
        // set first.
        if (mIsCommentLoading) {
            return;
        }
        loadDataFromNet(true);
    }

    @Subscribe
    public void onWriteCommentSuccess(CommentWriteEvent event) {
        // 只处理属于本文的留言事件
        if (params.targetId.equals(event.params.targetId)) {
            // The id is recorded before insertion so later pages from the server drop their copy
            // of this comment.
            mInsertToHeadCommentIds.add(event.commentId);
            commentAdapter.setHotComments(event.hotComments);
            commentAdapter.addLocalComment(event.commentId, event.content.toString(), event.params);

            hideTakeSofa();
            int commentType = event.params.getCommentType();
            // Comment types 2 and 3 enable the extra stats action when the success dialog
            // completes.
            final boolean reportEnabled = (2 == commentType || 3 == commentType);
            // The success dialog is shown only while the host activity is resumed.
            if (((NovelCommentListActivity) act).isForground()) {
                WeixinDialogs.showCommentSuccess(getActivity(), new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        if (reportEnabled) {
                            DataSend.sendAction("49", "50");
                        }
                    }
                }, reportEnabled);
            }
        }
    }

    @Subscribe
    public void onLikeSuccess(LikeEvent event) {
        commentAdapter.onLikeEvent(event);
    }

    @Subscribe
    public void onDelCommentSuccess(LabeledFlag event) {
        final String key = event.label;
        // The event's label is the id of the comment to remove and its hint is the id whose
        // comment count is decremented, the latter only when the event is enabled and the hint is
        // non-empty.
        if (commentAdapter.getItemCount() > 0 && !TextUtils.isEmpty(key)) {
            commentAdapter.removeCommentById(key);
            if (event.isEnabled() && !TextUtils.isEmpty(event.hint)) {
                commentAdapter.decrementCommentNumById(event.hint);
            }
        }
        // If the deletion left the adapter empty, the empty state is shown.
        if (commentAdapter.isListEmpty()) {
            showTakeSofa();
        }
    }

    class CommentLoadCallback implements ResponseCallback<CommentData> {
        @Override
        public void onResponse(HttpResponse2<CommentData> res) {
            // A response arriving after the fragment detached is dropped; note the loading flag is
            // then not cleared.
            if (getActivity() == null) {
                return;
            }
            hideLoading();
            hideTakeSofa();
            hideNetError();
            mIsCommentLoading = false;
            // A failed page keeps existing items; the error view appears only when nothing is
            // listed yet.
            if (!res.isSuccess()) {
                if (commentAdapter.isListEmpty()) {
                    showNetError();
                }
                commentAdapter.showFooterLoading();
                return;
            }
            if (isClickRefresh) {
                // A successful refresh forgets the locally inserted ids, since the server list now
                // replaces what was shown.
                mInsertToHeadCommentIds.clear();
            }
            // The page counter advances before the result is inspected, so a chained
            // loadDataFromNet(false) asks for the following page.
            mCommentPage++;
            List<CommentEntity> comments = res.getBody().comments;
            List<CommentEntity> hotComments = res.getBody().hotComments;
            // When both lists are empty the end is reached; the empty state also shows when the
            // adapter holds two items or fewer.
            if (!ListUtils2.isNotEmpty(comments) && !ListUtils2.isNotEmpty(hotComments)) {
                if (commentAdapter.isListEmpty() || commentAdapter.getItemCount() <= 2) {
                    showTakeSofa();
                }
                commentAdapter.showFooterEnd();
                return;
            }
            List<CommentEntity> filteredComments = excludeInsertedComments(comments);
            List<CommentEntity> filteredHotComments = excludeInsertedComments(hotComments);

            // If every comment on this page was already inserted locally, the next page is
            // requested at once; the loading flag is already clear, so that call is not blocked.
            if (!ListUtils2.isNotEmpty(filteredComments) && !ListUtils2.isNotEmpty(filteredHotComments)) {
                loadDataFromNet(false);
                return;
            }

            // A refresh replaces the adapter data with both filtered lists; otherwise
            // appendComments adds to what is already shown.
            if (isClickRefresh)
                commentAdapter.setData(filteredComments, filteredHotComments);
            else
                commentAdapter.appendComments(filteredHotComments);

            // When the server total is no more than the item count less two, the footer shows the
            // end; e.g. total 8 with 10 items ends the list.
            if (res.getBody().page.total <= commentAdapter.getItemCount() - 2)
                commentAdapter.showFooterEnd();
            // 不足一页时继续拉取下一页
            if (commentAdapter.getItemCount() < PAGE_SIZE) {
                // With fewer than PAGE_SIZE items, more pages are fetched while the pages already
                // read do not pass the total; e.g. after page 1 with 6 items: total 15 gives 10 ≤
                // 15 and loads again, total 8 gives 10 > 8 and shows the end.
                if (mCommentPage * PAGE_SIZE <= res.getBody().page.total)
                    loadDataFromNet(false);
                else
                    commentAdapter.showFooterEnd();
            }
        }

        @Nullable
        private List<CommentEntity> excludeInsertedComments(List<CommentEntity> comments) {
            // Keeps only comments whose id is not in mInsertToHeadCommentIds; the result is marked
            // Nullable and is checked with ListUtils2.isNotEmpty before use.
            return ListUtils2.filterInPlace(comments, new Predicate<CommentEntity>() {
                @Override
                public boolean apply(CommentEntity comment) {
                    return isNotInserted(comment);
                }

                private boolean isNotInserted(CommentEntity comment) {
                    return !mInsertToHeadCommentIds.contains(comment.getId());
                }
            });
        }
    }

}
