/*
 * Shows the paged comment list for one item, loading pages of ten through CommentRequestManager
 * and switching between a loading bar, an empty "take sofa" bar, a network error bar and the list
 * itself. onActivityCreated wires the views and starts a page-0 load; scrolling onto the footer or
 * the adapter's onMore asks for the next page. mIsCommentLoading allows one request at a time, and
 * mPendingCallback marks which response is still applied. EventBus events for written, liked and
 * deleted comments change the adapter in place, and the IDs of locally written comments are kept
 * so that later server pages skip them. The host activity must implement CommentHost and extend
 * BaseActivity, because onAttach casts it to both.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.EventReporter;
import com.evrovan.data.LabeledFlag;
import com.evrovan.data.LikeEvent;
import com.evrovan.data.WriteCommentEvent;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.view.dlg.CompletionCallback;
import com.evrovan.base.view.dlg.WeixinDialogs;
import com.evrovan.base.view.titlebar2.TitleBar;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.CommentHost;
import com.evrovan.weixintopic.read.adapter.CommentAdapter;
import com.evrovan.weixintopic.read.comment.api.CommentRequestManager;
import com.evrovan.weixintopic.read.controller.NetErrorController;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.CommentListResult;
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

/**
 * Implements NetErrorController.RefreshListener so the error bar's retry reaches onRefreshClick,
 * which reloads from page 0.
 */
public class CommentListFrag extends BaseFragment implements View.OnClickListener, NetErrorController.RefreshListener {
    public static final String TAG = "commenttag";
    /**
     * Sent as the page size and also used to decide whether loading continues; after two
     * successful pages mCommentPage is 2, so 20 is compared with the server count.
     */
    private static final int PAGE_SIZE = 10;

    public static final String KEY_IS_AFTER_COMMENT_SUCCESS = "isAfterCommentSuccess";
    public static final String KEY_FROM = "keyFrom";
    private CommentHost commentAct;
    /**
     * Index of the next page to request; reset to 0 by click loads and advanced only by successful
     * responses.
     */
    private int mCommentPage = 0;
    private CommentAdapter commentAdapter;
    private BaseActivity act;
    private RecyclerView listView;
    private View loadingBar;
    private View takeSofaBar;
    private CommentParams params;
    private NewsEntity entity;
    private NetErrorController netErrorController;
    public boolean isEnd;
    private String docId;
    private String title;
    private CommentClickCallback mCommentCallback;
    /**
     * True from the moment a request is sent until its current callback answers; while set,
     * loadDataFromNet returns without doing anything.
     */
    private boolean mIsCommentLoading;

    private View mMainView;

    private TitleBar mTitleBar;

    /**
     * Chosen per request; on success it decides whether the list is replaced and local IDs
     * cleared, or the page is appended.
     */
    private boolean isClickRefresh;

    /**
     * IDs of comments written in this fragment and already shown at the head; server pages are
     * filtered against them so those comments are not listed twice.
     */
    private List<String> mInsertToHeadCommentIds = new LinkedList<>();

    /**
     * Each request gets its own callback, and only the latest one is applied. It reads
     * isClickRefresh at response time.
     */
    private CommentLoadCallback mPendingCallback;
    private int topicType;
    private View smallTitleBar;
    private RelativeLayout titleBarContainer;
    private boolean isDismissAniming = false;
    private TextView mSmallTitleText;
    /**
     * Last value written to the small title; passed to ActionCallback when the dismiss animation
     * ends.
     */
    private int mCommentCount = 0;
    private View mCloseView;

    public void setCommentCallback(CommentClickCallback clickCallback) {
        mCommentCallback = clickCallback;
    }

    private boolean isAfterCommentSuccess;

    private int from;

    /**
     * Passes from as 0, so the first response does not open the comment editor.
     */
    public static CommentListFrag newInstance(NewsEntity newsEntity, CommentParams params, boolean
            isAfterCommentSuccess) {
        return newInstance(newsEntity, params, isAfterCommentSuccess, 0);
    }

    /**
     * A nonzero from makes the first load response, successful or not, open the comment editor
     * once.
     */
    public static CommentListFrag newInstance(NewsEntity newsEntity, CommentParams params, boolean
            isAfterCommentSuccess, int from) {
        Bundle args = new Bundle();
        args.putSerializable("news", newsEntity);
        args.putParcelable("params", params);
        args.putBoolean(KEY_IS_AFTER_COMMENT_SUCCESS, isAfterCommentSuccess);
        args.putInt(KEY_FROM, from);
        CommentListFrag frag = new CommentListFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both casts throw ClassCastException if the host activity lacks either type.
        commentAct = (CommentHost) activity;
        act = (BaseActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the adapter is built, because the adapter receives entity.
        initData(getArguments());

        commentAdapter = new CommentAdapter(entity, (BaseActivity) getActivity(), new CommentAdapter
                .DetailCommentActionListener() {
            @Override
            public void onReplyClick(final NewsEntity newsEntity, final CommentEntity commentEntity, int
                    position) {
                if (DebugLog.debugEnabled) {
                    DebugLog.debug("handy", "onCommentOnClick   ");
                }
                if (mCommentCallback != null) {
                    mCommentCallback.onCommentClick(newsEntity, commentEntity, position);
                }
            }

            @Override
            public void onItemAction(int index, CommentEntity commentEntity, int action) {

            }

            @Override
            public void onMore() {
                // Goes through the same guards as scroll loading, so a request already in flight
                // turns this into a no-op.
                loadDataFromNet(false);
            }
        });

        // Paired with the unregister in onDestroy; subscribers therefore receive events for the
        // fragment's whole created lifetime.
        EventBus.getDefault().register(this);
    }

    private void initData(Bundle args) {
        entity = (NewsEntity) args.getSerializable("news");
        isAfterCommentSuccess = args.getBoolean(KEY_IS_AFTER_COMMENT_SUCCESS, false);
        from = args.getInt(KEY_FROM, 0);
        // Removed after reading, so a later read of the same arguments gets the default false.
        args.remove(KEY_IS_AFTER_COMMENT_SUCCESS);
        params = args.getParcelable("params");
        // params must be non-null; the target id, comment type and title are all read from it.
        docId = params.getTargetId();
        topicType = params.getCommentType();
        title = params.getSourceTitle();
    }

    public void clear() {
        if (commentAdapter != null) {
            commentAdapter.clearItems();
        }
    }

    /**
     * Retargets the list to another item and forces a page-0 load. A load still in flight for the
     * previous target is ignored when it answers.
     */
    public void updata(NewsEntity news, CommentParams ps, int frm) {
        clear();
        entity = news;
        params = ps;
        docId = ps.getTargetId();
        topicType = ps.getCommentType();
        from = frm;
        title = ps.getSourceTitle();
        // Without clearing the flag, loadDataFromNet would return early while the old request is
        // still open.
        mIsCommentLoading = false;
        mPendingCallback = null;
        loadDataFromNet(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded is checked because the hint can change before the fragment is attached.
        if (isVisibleToUser && isAdded()) {
            EventReporter.reportWithTag("38", "65", "commentpage_show");
            recordTakeSofaEvent();
        }
    }

    /**
     * The empty-list event is reported only when the fragment is visible, added, and the adapter
     * reports isEmpty.
     */
    private void recordTakeSofaEvent() {
        if (getUserVisibleHint() && isAdded()) {
            if (commentAdapter.isEmpty()) {
                EventReporter.reportWithTag("38", "66", "commentpage_getfirst_show");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.comment_list, container, false);
        return mMainView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mMainView.setVisibility(View.VISIBLE);
        takeSofaBar = findViewById(R.id.takeSofaBar);
        titleBarContainer = (RelativeLayout) findViewById(R.id.titlebar_container);
        smallTitleBar = (View) findViewById(R.id.smallvideo_titleBar);
        // The small title bar and the close view both route to onClick; only the close view has a
        // case there, which dismisses.
        smallTitleBar.setOnClickListener(this);
        mCloseView = (View) findViewById(R.id.title_close_ll);
        mCloseView.setOnClickListener(this);
        mSmallTitleText = (TextView) findViewById(R.id.small_video_title);
        takeSofaBar.setVisibility(View.GONE);
        loadingBar = findViewById(R.id.loadingBar);
        findViewById(R.id.comment_no_data_tv).setOnClickListener(this);
        findViewById(R.id.bottomBar).setOnClickListener(this);
        // Back is forwarded to the activity and the refresh button reloads from page 0.
        mTitleBar = new TitleBar(getActivity(), 0, titleBarContainer) {
            @Override
            public void onBack() {
                act.onBackPressed();
            }

            @Override
            public void onRefresh() {
                onRefreshClick();
            }
        };
        mTitleBar.back().refreshRight().title("全部评论");
        initTitleText();
        listView = (RecyclerView) findViewById(R.id.lv_news);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // A page load starts only once scrolling stops and isFooterType accepts the last
                // visible item's type.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && commentAdapter.getItemCount() > 2) {
                    LinearLayoutManager llm = (LinearLayoutManager) listView.getLayoutManager();
                    int dex = llm.findLastVisibleItemPosition();
                    int type = commentAdapter.getItemViewType(dex);
                    if (commentAdapter.isFooterType(type)) {
                        loadDataFromNet(false);
                    }
                }
            }
        });
        // The scroll listener casts the layout manager to LinearLayoutManager, so it has to stay a
        // linear one.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(commentAdapter);

        // Both side states start hidden; the first load passes isClick true, so the loading bar is
        // shown even if the adapter already has items.
        hideTakeSofa();
        hideNetError();
        loadDataFromNet(true);

    }

    /**
     * A special topic gets the novel title; types 45 and 56 hide the big title bar, show the small
     * bar and start its count at 0; any other entity gets the default title. A null entity leaves
     * the title bar unchanged.
     */
    private void initTitleText() {
        mSmallTitleText = (TextView) findViewById(R.id.small_video_title);
        if (null != entity) {
            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", "intTitleText " + entity.title);
            }
            if (NovelUtils.isSpecialTopic(entity)) {
                mTitleBar.setTitle(getString(R.string.novel_comment_list_title));
            } else if (entity.isType45() || entity.isTypeFiftySix()) {
                titleBarContainer.setVisibility(View.INVISIBLE);
                smallTitleBar.setVisibility(View.VISIBLE);
                updataTitleNum(0);
            } else {
                mTitleBar.setTitle(getString(R.string.comment_list_title));
            }
        }
    }

    private void onFooterClick() {
        // Once isEnd is set, footer clicks no longer request pages.
        if (isEnd) {
            return;
        }
        loadDataFromNet(false);
    }


    private void updateList(List<CommentEntity> entities) {
        commentAdapter.setComments(entities);
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    private void showLoading(boolean isClick) {
        // The loading bar is shown only for user-triggered loads or when isEmpty() holds.
        // Background page loads rely on the footer alone.
        if (commentAdapter.isEmpty() || isClick) {
            loadingBar.setVisibility(View.VISIBLE);
        }
        // The footer is reset to idle on every request, including background page loads.
        commentAdapter.showFooterIdle();
        hideTakeSofa();
        hideNetError();
    }

    /**
     * The ViewStub is inflated on the first call and its controller kept; later calls only change
     * the controller's visibility. If the stub view is not found, no error bar is shown but
     * loading and the empty bar are still hidden.
     */
    void showNetError() {
        if (netErrorController == null) {
            View errorBar = findViewById(R.id.netErrorBar);

            if(errorBar != null)
            {
                netErrorController = new NetErrorController(act, (((ViewStub) errorBar).inflate()), this);
                netErrorController.setVisible(View.VISIBLE);
            }
        } else {
            netErrorController.setVisible(View.VISIBLE);
        }

        hideLoading();
        hideTakeSofa();
    }

    private void hideNetError() {
        if (netErrorController != null) {
            netErrorController.setVisible(View.GONE);
        }
    }

    /**
     * Shows the empty state alone and reports the empty-list event when the fragment is visible.
     */
    void showTakeSofa() {
        takeSofaBar.setVisibility(View.VISIBLE);
        hideLoading();
        hideNetError();
        recordTakeSofaEvent();
    }

    private void hideTakeSofa() {
        takeSofaBar.setVisibility(View.GONE);
    }

    /**
     * Order of checks: no activity or a load in flight ends the call silently; no network shows
     * the error bar for an empty list or the footer's loading state otherwise, toasts, and sends
     * nothing while leaving mIsCommentLoading unchanged. Only then is the request marked as
     * started.
     */
    private void loadDataFromNet(boolean isClick) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (mIsCommentLoading) {
            return;
        }

        boolean isNetValid = NetworkUtils.isNetworkAvailable(activity);

        if (!isNetValid) {
            if (commentAdapter.isEmpty()) {
                showNetError();
            } else {
                isEnd = false;
                commentAdapter.showFooterLoading();
            }
            toast(R.string.network_refresh_fail);
            return;
        }
        mIsCommentLoading = true;

        isClickRefresh = isClick;
        showLoading(isClick);

        if (isClick){
            // Click loads always start over from page 0; background loads use the page advanced by
            // earlier successes.
            mCommentPage = 0;
        }

        // A fresh callback per request; replacing the field makes any older callback fail the
        // identity check when it answers.
        mPendingCallback = new CommentLoadCallback();
        CommentRequestManager.getInstance().loadComments(docId, topicType, mCommentPage, PAGE_SIZE, title, params.getExtra(),
                mPendingCallback);
    }

    private void toast(int resId) {
        // Toasts appear only while the fragment is the user-visible one.
        if (getUserVisibleHint()) {
            ToastUtils.showToast(act, resId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_close_ll:
                dismiss();
                break;
            case R.id.comment_no_data_tv:
                commentAct.getCyCommentController().openCommentEditor(params, false);
                EventReporter.reportWithTag("38", "68", "commentpage_getfirst_click");
                break;
            case R.id.bottomBar:
                // Comment types 2 and 3 log one pair and every other type reports a different
                // event; both paths then open the editor.
                switch (params.commentType) {
                    case 2:
                    case 3:
                        DataSend.sendLogPair("49", "21");
                        break;
                    default:
                        EventReporter.reportWithTag("38", "67", "commentpage_sendcomment_click");
                }
                commentAct.getCyCommentController().openCommentEditor(params, false);
                break;
        }
    }

    @Override
    public void onRefreshClick() {
        loadDataFromNet(true);
    }


    /**
     * Sets the flag and reloads from page 0; when a load is in flight only the flag changes.
     */
    public void refreshCommentAfterSubmit() {
        isAfterCommentSuccess = true;
        if (!mIsCommentLoading) {
            loadDataFromNet(true);
        }
    }

    @Subscribe
    public void onWriteCommentSuccess(WriteCommentEvent event) {
        // Events with comment type 0 are ignored.
        if (event.commentParams.commentType != 0) {

            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", "onWriteCommentSuccess " + event.toString());
            }
            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", "onWriteCommentSuccess 1 " + commentAdapter.getItemCount());
            }
            // Derived title count: an adapter holding 5 items gives 4, an empty adapter gives 1.
            int count = commentAdapter.getItemCount();
            if (count == 0) {
                count = 1;
            } else {
                count = count - 1;
            }
            updataTitleNum(count);

            // The ID is recorded before the local comment is inserted, so any later server page
            // containing it drops it.
            mInsertToHeadCommentIds.add(event.commentId);
            // Raises the reply count of the parent comment, then inserts the new comment locally.
            commentAdapter.incrementCommentCount(event.parentCommentId);
            commentAdapter.addLocalComment(event.commentId, event.content.toString(), event.commentParams);
            if (DebugLog.debugEnabled) {
                DebugLog.debug("handy", "onWriteCommentSuccess " + commentAdapter.getItemCount());
            }

            if (null != entity) {
                if (entity.isType45() || entity.isTypeFiftySix()) {
                    DataSend.sendLogPair("39", "102");
                }
            }

            hideTakeSofa();
            hideNetError();
            int type = event.commentParams.getCommentType();
            // isOL is captured by the dialog callback, which logs an extra pair on completion for
            // types 2 and 3 only.
            boolean isOL = (type == 2 || type == 3);
            WeixinDialogs.showCommentSuccess(getActivity(), new CompletionCallback() {
                @Override
                public void onComplete() {
                    if (isOL) {
                        DataSend.sendLogPair("49", "50");
                    }
                }
            }, isOL);
        }

    }

    @Subscribe
    public void onLikeSuccess(LikeEvent event) {
        // Only likes are applied; events with liked false change nothing.
        if (event.liked) {
            commentAdapter.markLiked(event.commentId);
        }
    }

    @Subscribe
    public void onDelCommentSuccess(LabeledFlag event) {
        // label carries the deleted comment's id; when the event is enabled, hint carries the id
        // whose count is decremented.
        String commentId = event.label;

        int oldCount = commentAdapter.getItemCount();

        if (oldCount > 0 && !TextUtils.isEmpty(commentId)) {
            commentAdapter.removeComment(commentId);
            // The title is derived from the count before removal: 8 adapter items give a title of
            // 5.
            updataTitleNum(oldCount - 3);

            if (event.isEnabled() && !TextUtils.isEmpty(event.hint)) {
                commentAdapter.decrementCommentCount(event.hint);
            }
        }

        // Shows the empty bar when the adapter is empty or held 3 items or fewer, even when no
        // removal took place.
        if (commentAdapter.isEmpty() || oldCount <= 3) {
            showTakeSofa();
        }
    }

    /**
     * commitAllowingStateLoss lets the show transaction run even after the state has been saved.
     */
    public void show() {
        if (mMainView != null) {
            mMainView.setVisibility(View.VISIBLE);
        }
        if (isHidden() && getFragmentManager() != null) {
            getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        }
    }

    /**
     * False before the view is created.
     */
    public boolean isShow() {
        return mMainView == null ? false: mMainView.isShown();
    }

    /**
     * Plays the close animation and, when it ends, hides the view and reports mCommentCount; the
     * fragment itself stays added. An exception thrown while starting is caught and dropped.
     */
    public void dismiss() {
        try {
            if (null != getActivity()) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.window_close);
                mMainView.startAnimation(animation);

                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // isDismissAniming stays true from animation start to end.
                        isDismissAniming = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isDismissAniming = false;
                        mMainView.setVisibility(View.GONE);
                        if (null != mCallback) {
                            mCallback.onCommentCountChanged(mCommentCount);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        } catch (Exception e) {

        }

    }

    /**
     * Reads fragment fields at response time, so isClickRefresh and mCommentPage reflect the
     * latest request, not the one this callback was made for.
     */
    class CommentLoadCallback implements ResponseCallback<CommentListResult> {

        @Override
        public void onResponse(HttpResponse2<CommentListResult> response) {
            // Responses from a replaced callback, or arriving after detach, return here without
            // touching mIsCommentLoading or any view.
            if (this != mPendingCallback || getActivity()==null){
                return;
            }
            hideLoading();
            hideTakeSofa();
            hideNetError();
            // Cleared before the follow-up loads below, which would otherwise return early.
            mIsCommentLoading = false;
            if (response.isSuccess()) {
                if (isClickRefresh) {
                    mInsertToHeadCommentIds.clear();
                }

                // The page advances on every success, including empty pages and pages whose
                // comments were all filtered out.
                mCommentPage++;

                DataSend.sendLogPair("39", "42");
                List<CommentEntity> responseData = response.getBody().comments;


                if (ListUtils2.isNotEmpty(responseData)) {
                    // Keeps only comments whose IDs are not in mInsertToHeadCommentIds.
                    List<CommentEntity>  responseNewComments = filterNewComments(responseData);
                    if (!ListUtils2.isEmpty(responseNewComments)) {

                        if (isClickRefresh) {
                            commentAdapter.setComments(responseNewComments);
                            // The title count here is the server total.
                            updataTitleNum((int) response.getBody().getAbstractInfo().getCount());
                        } else {
                            commentAdapter.appendComments(responseNewComments);
                        }

                        // Footer shows the end once the server count is at most the adapter count
                        // minus 2; a count of 12 with 14 adapter items ends the list.
                        if (response.getBody().getAbstractInfo().getCount() <= (commentAdapter.getItemCount()-2)) {
                            commentAdapter.showFooterEnd();
                        }
                        // Fewer items than a page are shown: keep loading while more remain
                        if (commentAdapter.getItemCount() < PAGE_SIZE) {
                            // After the first page mCommentPage is 1: a server count of 25 gives
                            // 10 ≤ 25 and loads page 1, a count of 7 gives 10 > 7 and shows the
                            // end footer.
                            if (mCommentPage * PAGE_SIZE <= response.getBody().getAbstractInfo().getCount()) {
                                loadDataFromNet(false);
                            } else {
                                commentAdapter.showFooterEnd();
                            }
                        }
                    } else {
                        // A page that was entirely local duplicates is skipped by requesting the
                        // next page at once.
                        loadDataFromNet(false);
                    }
                } else {
                    // An empty page shows the empty bar only when the adapter has at most 2 items,
                    // then ends the footer.
                    if (commentAdapter.isEmpty() || commentAdapter.getItemCount() <= 2) {
                        showTakeSofa();
                    }
                    commentAdapter.showFooterEnd();
                    if (commentAdapter.getItemCount() == 0) {
                        updataTitleNum(0);
                    }
                }
            } else {
                // On failure the error bar appears only for an empty list; the footer switches to
                // its loading state either way.
                if (commentAdapter.isEmpty()) {
                    showNetError();
                }

                commentAdapter.showFooterLoading();
                if (commentAdapter.getItemCount() == 0) {
                    updataTitleNum(0);
                }
            }

            // Runs once after the first response, success or failure, when the fragment was
            // opened with a nonzero from.
            if (from != 0) {
                from = 0;
                commentAct.getCyCommentController().openCommentEditor(params, false);
            }
        }

        /**
         * Drops comments that were already inserted locally at the head of the list.
         */
        @Nullable
        private List<CommentEntity> filterNewComments(List<CommentEntity> responseData) {
            return ListUtils2.filterInPlace(responseData, new Predicate<CommentEntity>() {
                @Override
                public boolean apply(CommentEntity input) {
                    return isNewComment(input);
                }

                // A linear search of the local ID list for each comment in the page.
                public boolean isNewComment(CommentEntity comment) {
                    String commentId = comment.getId();
                    if (mInsertToHeadCommentIds.contains(commentId)) {
                        return false;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Stores the count and writes it into the small title text only; the big TitleBar title is
     * untouched. The small title view is looked up in onActivityCreated, so this needs the view to
     * exist.
     */
    private void updataTitleNum(int num) {
        mCommentCount = num;
        if (DebugLog.debugEnabled) {
            DebugLog.debug("handy", "updataTitleNum " + mCommentCount + " [num] " + num);
        }
        mSmallTitleText.setText(num + "条评论");
    }

    private ActionCallback mCallback;

    public void setActionCallback(ActionCallback callback) {
        mCallback = callback;
    }

    /**
     * Receives the stored count when the dismiss animation ends.
     */
    public static interface ActionCallback {
        void onCommentCountChanged(int num);
    }

    /**
     * Receives reply clicks from the adapter, with the adapter position as the third argument.
     */
    public static interface CommentClickCallback {
        void onCommentClick(NewsEntity news, CommentEntity commentEntity, int type);
    }
}
