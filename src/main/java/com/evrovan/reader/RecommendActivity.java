/*
 * Shows a recommendation page for the book open in the reader, built from a back-cover response
 * plus a paged list of comments. onCreate takes the book from NovelChapterState and closes when
 * there is none. It then sets up the views and the loading dialog before startLoadingData asks
 * "resource/novel/backcover" for the back cover. The request fields, and later the comment query,
 * depend on the book kind: auth (loc 4), transcode, or other. On success the back cover goes to
 * NovelBackCoverCommentAdapter; on failure an error view with a retry button appears. More
 * comments come through loadDataFromNet, one page at a time, triggered by the adapter's "more"
 * action or by scrolling to an idle footer.
 */
package com.evrovan.reader;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evrovan.activity.src.binding.RecommendBinding;
import com.evrovan.api.CommonApi;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.reader.bean.BookBackCoverBean;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.bean.NovelShareSchemeBean;
import com.evrovan.reader.share.NovelShareHelper;
import com.evrovan.reader.storage.TransCodeNovelTable;
import com.evrovan.reader.transcode.TransCodeManager;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.TopicUtils;
import com.evrovan.weixintopic.read.adapter.AbsCommentAdapter;
import com.evrovan.weixintopic.read.adapter.NovelBackCoverCommentAdapter;
import com.evrovan.weixintopic.read.entity.CommentEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.async.http.request.HttpCall;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.async.http.request.ResponseCallback;
import com.taltevel.common.async.http.request.ResponseConverter;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐页面
 */
public class RecommendActivity extends BaseActivity {
    private static String INTENT_KEY_ID = "key_id";
    private static String INTENT_KEY_MD = "key_md";
    private static String INTENT_IS_AUTH_NOVEL = "is_auth_novel";
    private static String INTENT_CURRENT_BOOK_READ_TIME = "current_book_read_time";

    // 分页加载 页数/每页评论条数
    public static final int PAGE_SIZE = 10;
    /**
     * Comment paging starts at page 2, and mCommentPage moves up by one after every successful
     * response, empty or not, so requests go 2, 3, 4 and so on.
     */
    private static int BACKCOVER_COMMENT_LIST_FIRST_PAGE = 2;
    private int mCommentPage = BACKCOVER_COMMENT_LIST_FIRST_PAGE;
    /**
     * Set to false only when a load is refused for lack of network.
     */
    public boolean isEnd;

    private RecommendBinding binding;

    private BookBackCoverBean mBookBackCover;
    private NovelItem mBookInfo;
    private boolean mIsAuthNovel;
    /**
     * Holds the bkey for auth books; otherwise it holds the book id, with mBookMd holding its md.
     * mBookMd stays null for auth books.
     */
    private String mBookId;
    private String mBookMd;
    //盗版
    private boolean mIsTranscodeNovel;
    /**
     * Reading time from the current session, added onto the time the back cover reports.
     */
    private long currentBookReadTime;
    private ReaderLoadingDialog mLoadingDialog;
    /**
     * Kept so a back press on the loading dialog can cancel the back-cover request.
     */
    private HttpCall<BookBackCoverBean> mRequestCall;

    /**
     * True while a comment page request is in flight, so overlapping scroll and "more" triggers
     * send only one request.
     */
    private boolean mIsCommentLoading;
    /**
     * Rebuilt before each comment page request from the current book fields.
     */
    private NewsEntity mNewsEnity;
    private NovelBackCoverCommentAdapter mNovelBackCoverCommentAdapter;

    public String getmBookId() {
        return mBookId;
    }

    public String getmBookMd() {
        return mBookMd;
    }

    public boolean ismIsAuthNovel() {
        return mIsAuthNovel;
    }

    public boolean ismIsTranscodeNovel() {
        return mIsTranscodeNovel;
    }

    /**
     * onCreate reads back only the read time; the id, md and auth-flag extras are written here,
     * but the page takes its book from NovelChapterState.
     */
    public static void gotoRecommendActivity(Context context, boolean isAuthNovel,
                                             String bookId, String bookMd, String currentBookId,
                                             long currentBookReadTime) {
        Intent i = new Intent(context, RecommendActivity.class);
        i.putExtra(INTENT_IS_AUTH_NOVEL, isAuthNovel);
        i.putExtra(INTENT_KEY_ID, bookId);
        i.putExtra(INTENT_KEY_MD, bookMd);
        i.putExtra(INTENT_CURRENT_BOOK_READ_TIME, currentBookReadTime);
        context.startActivity(i);
    }

    /**
     * Passes only the read time, which is all onCreate reads from the intent.
     */
    public static void gotoRecommendActivity(Context context, long currentBookReadTime) {
        Intent i = new Intent(context, RecommendActivity.class);
        i.putExtra(INTENT_CURRENT_BOOK_READ_TIME, currentBookReadTime);
        context.startActivity(i);
    }

    /**
     * Order matters: parasBookData must succeed before the views are set up. initLoadingDialog
     * must run before startLoadingData, since showLoadingDialog silently skips a null dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_recommend);
        currentBookReadTime = getIntent().getLongExtra(INTENT_CURRENT_BOOK_READ_TIME, 0);
        if (!parasBookData()) {
            finish();
            return;
        }
        initViews();
        initLoadingDialog();
        startLoadingData();
    }

    /**
     * Returns false only when NovelChapterState has no book. A book with loc 4 counts as an auth
     * book. A transcode book with an empty id gets its id and url from TransCodeManager here, so
     * the back-cover request has a url to send.
     */
    private boolean parasBookData() {

        mBookInfo = NovelChapterState.getInstance().getBook();
        if (mBookInfo != null) {
            mIsAuthNovel = (mBookInfo.getLoc() == 4);
            mIsTranscodeNovel = mBookInfo.isTransCodeNovel();
            if (mIsTranscodeNovel && TextUtils.isEmpty(mBookInfo.getId())) {
                mBookInfo.setId(TransCodeManager.getInstance(this).getNovelKey(mBookInfo));
                mBookInfo.setTransCodeNovelUrl(TransCodeManager.getInstance(this).getCurrentUrl());
            }
            if (mIsAuthNovel) {
                mBookId = mBookInfo.getBkey();
            } else {
                mBookId = mBookInfo.getId();
                mBookMd = mBookInfo.getBookMd();
            }
            return true;

        }
        return false;
    }

    private void initLoadingDialog() {
        // A back press closes the dialog and also cancels the pending back-cover request; with no
        // request yet, it only closes.
        mLoadingDialog = new ReaderLoadingDialog(this) {
            @Override
            public void onBackPressed() {
                this.cancel();
                if (mRequestCall != null) {
                    mRequestCall.cancel(true);
                }
            }
        };
        mLoadingDialog.setMessage(R.string.book_recommend_loading);
        // Touches outside do not close the dialog, so back is the only manual way out.
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        binding.ivBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });
        binding.bookRecommendErrorTry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry repeats only the back-cover request; comment paging keeps its current
                // page.
                startLoadingData();
                // 曝光自主管理
                DataSend.sendLogPair("61", "27");
            }
        });
        binding.recyclerview.setFocusableInTouchMode(false);
        binding.recyclerview.setLayoutManager(new LinearLayoutManager(this));

        mNovelBackCoverCommentAdapter = new NovelBackCoverCommentAdapter(this, new AbsCommentAdapter.CommentActionListener() {
            @Override
            public void onMore() {
                loadDataFromNet();
                //曝光自主管理
                DataSend.sendLogPair("61", "25");
            }

            @Override
            public void onItemAction(int position, CommentEntity data, int action) {

            }
        });
        // When scrolling stops, the adapter is asked about the view type of the last visible row.
        // It loads more only if isFooterType accepts it and the footer is in state 0.
        binding.recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                // The item-count check keeps an empty adapter from being asked for the view type
                // of position -1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mNovelBackCoverCommentAdapter.getItemCount() > 0) {
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerview.getLayoutManager();
                    final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    final int itemViewType = mNovelBackCoverCommentAdapter.getItemViewType(lastVisibleItem);
                    if (mNovelBackCoverCommentAdapter.isFooterType(itemViewType)) {
                        final AbsCommentAdapter.FooterItem footerItem = mNovelBackCoverCommentAdapter.getFooterItem();
                        if (footerItem != null && footerItem.footerState == 0) {
                            loadDataFromNet();
                        }
                    }
                }
            }
        });
        binding.recyclerview.setAdapter(mNovelBackCoverCommentAdapter);

        binding.ivBtnShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NovelShareSchemeBean itemData = new NovelShareSchemeBean();
                // The branches match the book kinds used for requests. Auth books share their bkey
                // with loc 4, transcode books share the loaded back cover's bkey with loc 4, and
                // the rest share md and id.
                if (RecommendActivity.this.ismIsAuthNovel()) {
                    //曝光自主管理
                    DataSend.sendLogPair("61", "28");
                    itemData.setId(mBookId);
                    itemData.setLoc(4);
                } else if (mIsTranscodeNovel) {
                    // mBookBackCover is set only after the back-cover request succeeds, and
                    // onSuccess hides this button for transcode books whose bkey is empty.
                    itemData.setId(mBookBackCover.getNovelInfo().getBkey());
                    itemData.setLoc(4);
                } else {
                    //曝光自主管理
                    DataSend.sendLogPair("61", "29");
                    itemData.setMd(mBookMd);
                    itemData.setId(mBookId);
                }
                NovelShareHelper.getInstance().share(RecommendActivity.this, itemData, new NovelShareHelper.ShareCallback() {
                    @Override
                    public void onFailed() {

                    }
                });

            }
        });
    }

    /**
     * Offline, the loading flag stays false and the page number stays put, so the next trigger
     * asks for the same page again. The footer goes back to loading only when comments already
     * exist.
     */
    private void loadDataFromNet() {
        if (mIsCommentLoading) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (!mNovelBackCoverCommentAdapter.isEmpty()) {
                isEnd = false;
                mNovelBackCoverCommentAdapter.showFooterLoading();
            }
            ToastUtils.showToast(this, R.string.network_refresh_fail);
            return;
        }

        mIsCommentLoading = true;
        initCommentEntity();
        loadMoreCommentList(mCommentPage, PAGE_SIZE, mNewsEnity);
    }


    /**
     * sortOrder becomes the novel_type parameter, and docId becomes both bkey and novel_id. Auth
     * books get 3 with the bkey, transcode books get 4 with a name-and-author key, and the rest
     * get 2 with the md.
     */
    private void initCommentEntity() {
        mNewsEnity = new NewsEntity();
        mNewsEnity.link = "";
        mNewsEnity.title = "";
        if(mIsAuthNovel){
            mNewsEnity.sortOrder = 3;
            mNewsEnity.docId = mBookId;
        }
        else if(mIsTranscodeNovel){
            //转码小说
            mNewsEnity.sortOrder = 4;
            mNewsEnity.docId = TransCodeNovelTable.buildBookKey(mBookInfo.getName(), mBookInfo.getAuthor());
            mNewsEnity.sourceTag = mBookInfo.getAuthor();
            mNewsEnity.title = mBookInfo.getName();
            mNewsEnity.link = "";
        }
        else{
            mNewsEnity.sortOrder = 2;
            mNewsEnity.docId = mBookMd;
        }
    }

    /**
     * 加载评论列表数据
     *
     * @param page       页数
     * @param pageSize   每页数据条数
     * @param newsEntity 新闻实体
     */
    private void loadMoreCommentList(final int page, int pageSize, final NewsEntity newsEntity) {
        // For example, page 2 with size 10 sends page_no "2" and page_size "10".
        Map<String, String> params = new HashMap<>();
        params.put("bkey", newsEntity.getDocId());
        params.put("page_size", pageSize + "");
        params.put("page_no", page + "");
        params.put("novel_id", newsEntity.getDocId());
        params.put("novel_type", String.valueOf(newsEntity.sortOrder));

        CommonApi.getRequest(SogouApplication.getInstance(), "resource/article/lively_novel",
                new ResponseConverter() {
                    @Override
                    public Object convert(ResponseBody responseBody) throws Exception {
                        return parseComments(responseBody);
                    }

                    //返回评论列表首页数据
                    public ArrayList<CommentEntity> parseComments(ResponseBody responseBody) throws Exception {
                        // A non-success status throws. A success without a result object or novels
                        // array gives an empty list, and entries that are null or that
                        // fromCommentJson rejects are skipped.
                        String result = responseBody.string();
                        JSONObject jsonObj = new JSONObject(result);
                        if (TopicUtils.isStatusSuccess(jsonObj)) {
                            ArrayList<CommentEntity> commentEntityList = new ArrayList<>();
                            JSONObject JsonResult = jsonObj.optJSONObject("result");
                            if (JsonResult != null) {
                                JSONArray jsonArray = JsonResult.optJSONArray("novels");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject book = (JSONObject) jsonArray.get(i);
                                        if (book != null) {
                                            CommentEntity entity = BookBackCoverBean.fromCommentJson(book);
                                            if (entity != null) {
                                                commentEntityList.add(entity);
                                            }
                                        }
                                    }
                                }
                            }
                            return commentEntityList;
                        } else {
                            throw new Exception("result error");
                        }
                    }
                }, params, new ResponseCallback<ArrayList<CommentEntity>>() {
                    @Override
                    public void onResponse(HttpResponse2<ArrayList<CommentEntity>> response) {
                        // Cleared first, in every outcome, so the next page can be requested.
                        mIsCommentLoading = false;
                        if (response.isSuccess()) {
                            ArrayList<CommentEntity> comments = response.getBody();
                            // The page advances even on an empty response, so after page 2 comes
                            // back empty the next request asks for page 3.
                            mCommentPage++;
                            if (!ListUtils2.isEmpty(comments)) {
                                mNovelBackCoverCommentAdapter.addComments(comments);
                            } else {
                                Log.d(TAG, "loadDataFromNet onResponse: comments is empty");
                                //服务端数据为空时---更新状态为可重新点击
                                if (!mNovelBackCoverCommentAdapter.isEmpty()) {
                                    mNovelBackCoverCommentAdapter.showFooterError();
                                }
                            }
                        } else {
                            // A failed request keeps the page number, and the footer returns to
                            // loading when comments exist.
                            if (!mNovelBackCoverCommentAdapter.isEmpty()) {
                                mNovelBackCoverCommentAdapter.showFooterLoading();
                            }
                        }
                    }
                });

    }

    /**
     * The book description goes out as one JSON string under "novel". Auth books send only bkey;
     * transcode books send a name-and-author key under SogouConstants.wkeyParam plus name, author
     * and url. Others send id, md and is_freevr, which is true when getIsFreeVr() is 1. A
     * JSONException is only printed, and the request still goes out with the fields put so far.
     */
    private void startLoadingData() {
        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        JSONObject jsonObj = new JSONObject();
        try {
            if (mIsAuthNovel) {
                jsonObj.put("bkey", mBookId);
            } else {
                //盗版小说
                if(mIsTranscodeNovel) {
                    jsonObj.put(SogouConstants.wkeyParam, TransCodeNovelTable.buildBookKey(mBookInfo.getName(), mBookInfo.getAuthor()));
                    jsonObj.put("name", mBookInfo.getName());
                    jsonObj.put("author", mBookInfo.getAuthor());
                    jsonObj.put("url",mBookInfo.getTransCodeNovelUrl());
                }else {
                    jsonObj.put("id", mBookId);
                    jsonObj.put("md", mBookMd);
                    jsonObj.put("is_freevr", (mBookInfo.getIsFreeVr() == 1));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("novel", jsonObj.toString());

        // Stored so the loading dialog's back press can cancel it.
        mRequestCall = CommonApi.getRequest(SogouApplication.getInstance(), "resource/novel/backcover",
                new ResponseConverter() {
                    @Override
                    public Object convert(ResponseBody responseBody) throws Exception {
                        return parseBookBackCover(responseBody);
                    }

                    public BookBackCoverBean parseBookBackCover(ResponseBody responseBody) throws Exception {
                        BookBackCoverBean backcover = null;
                        // A null body yields a null bean, which onSuccess answers with the failed
                        // view.
                        if (responseBody != null) {
                            JSONObject json = new JSONObject(responseBody.string());
                            backcover = new BookBackCoverBean().fromJson(json);
                        }
                        return backcover;
                    }
                }, params, new ParsedCallback<BookBackCoverBean>() {
                    @Override
                    public void parseInBackground(HttpResponse2<BookBackCoverBean> response) {

                    }

                    @Override
                    public void onSuccess(HttpResponse2<BookBackCoverBean> response) {
                        hideLoadingDialog();
                        mBookBackCover = response.getBody();
                        if (mBookBackCover != null) {
                            BookBackCoverBean.NoverInfo novel = mBookBackCover.getNovelInfo();
                            if (novel != null) {
                                // Adds this session's time to the server figure; for example, 3600
                                // plus 120 gives 3720, in whatever unit both sides use.
                                novel.setReading_time(novel.getReading_time() + currentBookReadTime);
                                novel.setTranscodeNovel(mIsTranscodeNovel);
                                // The share button's transcode branch needs this bkey, so the
                                // button is hidden when the bkey is empty.
                                if (mIsTranscodeNovel && TextUtils.isEmpty(novel.getBkey())) {
                                    setShareButtonStatus(false);
                                } else {
                                    setShareButtonStatus(true);
                                }
                            }
                            // The success view is shown even when the novel info is null; the
                            // share button then keeps its earlier visibility.
                            showSuccessView();
                        } else {
                            showFailedView();
                        }

                    }

                    @Override
                    public void onFailure(HttpResponse2<BookBackCoverBean> response) {
                        hideLoadingDialog();
                        showFailedView();
                    }
                });
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden button takes no space.
     */
    private void setShareButtonStatus(boolean visible) {
        if (visible) {
            binding.ivBtnShare.setVisibility(View.VISIBLE);
        } else {
            binding.ivBtnShare.setVisibility(View.GONE);
        }
    }

    /**
     * Any Throwable from show() is swallowed, so a failed attempt to show the dialog never stops
     * the request from being sent.
     */
    private void showLoadingDialog() {
        try {
            if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
                mLoadingDialog.show();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The same guard for dismiss, so a failing dismiss does not stop the response from being
     * shown.
     */
    private void hideLoadingDialog() {
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Replaces the list with the error view and hides sharing, since nothing loaded can be shared;
     * it also logs a stats pair.
     */
    private void showFailedView() {
        binding.recommendErrorView.setVisibility(View.VISIBLE);
        binding.recyclerview.setVisibility(View.GONE);
        setShareButtonStatus(false);
        DataSend.sendLogPair("61", "26");
    }

    /**
     * Hands the back cover to the adapter, which fills the list.
     */
    private void showSuccessView() {
        binding.recommendErrorView.setVisibility(View.GONE);
        binding.recyclerview.setVisibility(View.VISIBLE);
        mNovelBackCoverCommentAdapter.setBackCover(mBookBackCover);
    }

    /**
     * Logs the page view each time the activity comes to the front, not just on first creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DataSend.sendLogPair("61", "1");
        //友盟统计
        UmengStat.onEvent("book_recommendpage_show");
    }

}
