/*
 * Shows the chapter list of a transcoded novel and opens the reader at the chapter the user picks.
 * On create it reads the saved reverse-order flag and night mode, then builds the UI. It then
 * either turns the chapter info that TransCodeManager already holds into ChapterLink rows, or asks
 * the manager to fetch the list, with a 10-second handler timeout guarding the fetch. Tapping a
 * row maps its list position back to a natural-order index, downloads that chapter through the
 * manager, and on success starts ReaderActivity and finishes. The reverse flag is shared with the
 * adapter through setReversed and is saved on pause. The sort and refresh controls exist twice:
 * one copy in a list header and one in a bar shown once that header scrolls away.
 */
package com.evrovan.reader.transcode;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.FrameAnimator;
import com.evrovan.base.LoadingView2;
import com.evrovan.night.NightModeHelper;
import com.evrovan.reader.ReaderActivity;
import com.evrovan.reader.adapter.ChapterListViewAdapter;
import com.evrovan.reader.bean.ChapterLink;
import com.evrovan.reader.bean.NamedItem;
import com.evrovan.reader.bean.NovelChapterState;
import com.evrovan.reader.utils.StatusBarUtils;
import com.evrovan.reader.view.ReaderLoadingDialog;
import com.evrovan.search.card.item.NovelItem;
import com.evrovan.translator.core.NovelChapterInfo;
import com.evrovan.translator.core.TranslateException;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own Handler.Callback for the load timeout and as the click listener for every
 * button wired up in initUI.
 */
public class TranscodeChapterListActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    protected static final String TAG = "ChapterListActivity";
    public static String FROM = "from";

    /**
     * The only message id used: posted 10 seconds after a remote list load starts, and removed by
     * either load callback.
     */
    private static final int MSG_TIMEOUT = 0;

    private TransCodeManager mTransCodeManager; // 翻译类
    private boolean nightMode;
    private boolean reversed = false;
    private boolean updated = false;

    private ReaderLoadingDialog mLoadingDialog;
    /**
     * Built in onCreate with this activity as its callback, so MSG_TIMEOUT is delivered to
     * handleMessage.
     */
    private Handler mHandler;

    private ListView mListView;
    private ChapterListViewAdapter myChapterListViewAdapter;
    /**
     * Always kept in natural (oldest-first) order; reversing builds a new list for the adapter and
     * leaves this one untouched, which the index math in the item click handler relies on.
     */
    private ArrayList<ChapterLink> mChapterList = new ArrayList<ChapterLink>();
    private NovelChapterState mBookInfoHolder;
    private NovelItem mBookInfo;

    private ViewGroup mErrorContainer;
    // 跳转到此处时的章节index
    private int mCurrentChapterIndex;
    // 点击后选定的index
    private int mSelectedIndex;
    private View listViewContainer;

    private TextView mBookName;
    private TextView mAuthor;

    private LinearLayout mBookHeader;
    private LinearLayout mFloatButtonHeader;
    private LinearLayout mFloatButtonView;

    private TextView mRefreshText;
    private TextView mSortButton;
    private TextView mSortOpButton;
    private ImageView mRefreshButton;

    private TextView mFloatRefreshText;
    private TextView mFloatSortButton;
    private TextView mFloatSortOpButton;
    private ImageView mFloatRefreshButton;

    private LoadingView2 errPage;
    private View layoutMain;

    private NovelChapterInfo mChapterInfo;
    private BaseActivity mContext;

    @Override
    public boolean handleMessage(Message msg) {
        // A timeout only shows the error page when nothing has loaded, so a list that is already
        // shown stays visible. Returning false lets the Handler's own handleMessage run as well.
        switch(msg.what){
            case MSG_TIMEOUT:
                hideLoadingDlg();
                stopRefreshAnimation();
                if (mChapterList.size() <= 0) {
                    handleChapterFail();
                }
                break;
            default:
        }
        return false;
    }

    public static void startTranscodeActivity(Context context) {
        Intent intent = new Intent(context, TranscodeChapterListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The padding is reapplied because status bar height can differ after rotation.
        StatusBarUtils.applyStatusBarPadding(mContext, listViewContainer);
        DebugLog.log(TAG, "onConfigurationChanged: ");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle icicle) {
        DebugLog.log(TAG, "onCreate");
        super.onCreate(icicle);
        mContext = this;
        mTransCodeManager = TransCodeManager.getInstance(mContext);

        mHandler = new Handler(this);
        StatusBarUtils.setOrientationFromIntent(this);
        StatusBarUtils.initStatusBar(this);

        mBookInfoHolder = NovelChapterState.getInstance();
        mBookInfo = mBookInfoHolder.getBook();
        // Must run before setActivityTheme, which reads nightMode, and before the layout is
        // inflated, so the chosen theme applies to the views.
        getSharedPreference();
        setActivityTheme();

        layoutMain = LayoutInflater.from(mContext).inflate(R.layout.activity_chapterlist, null);
        this.setContentView(layoutMain);
        // initUI runs before initData because loading the data needs the adapter, list view,
        // dialog and error page.
        initUI();

        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved so that the next time the screen opens, initData or the remote load can restore
        // the same order.
        ReaderPrefs.setChapterReversed(reversed);
    }

    @Override
    protected void setImmersionBar() {
    }

    private void finishMyself() {
        finishWithDefaultAnim();
    }

    private void setRefreshText() {
        try {
            // The last entry of the natural-order list is the newest chapter. On an empty list
            // get(-1) throws, and the catch leaves both texts unchanged.
            mRefreshText.setText("更新至：" + mChapterList.get(mChapterList.size() - 1).getName());
            mFloatRefreshText.setText("更新至：" + mChapterList.get(mChapterList.size() - 1).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initData() {
        // With chapter info already cached the list is built at once; otherwise it is fetched,
        // without a success toast.
        mChapterInfo = TransCodeManager.getInstance(mContext).getChapterInfo();
        if (mChapterInfo != null) {
            loadChapterListLocal();
            // The list was just built in natural order, so a saved reversed order is reapplied.
            if (reversed) {
                setReversed(false);
                reverseChapterList(false);
            }
        } else {
            loadChapterListRemote(false);
        }
    }

    private void loadChapterListLocal() {
        // Rebuilds mChapterList from the manager's chapters, using each chapter URL as the row
        // key. The current chapter, found by URL, is used both as the scroll position and as the
        // highlighted row.
        mChapterInfo = TransCodeManager.getInstance(mContext).getChapterInfo();
        if (mChapterInfo == null) {
            showEmptyView();
        } else {
            List<NovelChapterInfo.Chapter> chapterList = mChapterInfo.getChapterList();
            if (ListUtils2.isEmpty(chapterList)) {
                showEmptyView();
            } else {
                if (mChapterList.size() != 0) {
                    mChapterList.clear();
                }
                for (NovelChapterInfo.Chapter chapter : chapterList) {
                    ChapterLink link = new ChapterLink();
                    link.setName(chapter.chapterName);
                    link.setKey(chapter.chapterUrl);
                    mChapterList.add(link);
                }
                mCurrentChapterIndex = mTransCodeManager.findChapterIndex(mTransCodeManager.getCurrentUrl());
                updateAdapterData(mChapterList, mCurrentChapterIndex, mCurrentChapterIndex);
            }
        }
    }

    private void showEmptyView() {

    }

    /**
     * hasLocalData returns false, so every tap goes on to loadRemoteChapter.
     */
    private void loadChapterGoReader() {

        if (!hasLocalData()) {
            // 没有本地缓存
            loadRemoteChapter();
        }
    }

    /**
     * The network check comes before the dialog, so offline taps only show a toast. mSelectedIndex
     * must already be set by the item click; it indexes the natural-order list.
     */
    private void loadRemoteChapter() {
        // 网络检查
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showToast(mContext, com.evrovan.base.R.string.no_network_alert);
            return;
        }
        // 下载章节内容
        showLoadingDlg();
        TransCodeManager.getInstance(mContext).loadChapterContent(mChapterList.get(mSelectedIndex).getKey(), new TransCodeManager.ChapterLoadCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDlg();
                // startReader finishes this activity, so a successful download replaces the list
                // with the reader.
                startReader();
            }

            @Override
            public void onError(TranslateException e) {
                hideLoadingDlg();
                handleTextFail();
            }
        });
    }

    private void loadChapterListRemote(final boolean showSuccessToast) {
        // The timeout is posted before the request, and both callbacks remove it, so handleMessage
        // only fires if neither answers within 10 seconds. removeMessages clears every pending
        // timeout, including those from repeated refresh taps.
        mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 10000);
        showLoadingDlg();
        TransCodeManager.getInstance(mContext).initChapterList(new TransCodeManager.ChapterInitCallback() {
            @Override
            public void onSuccess() {
                DataSend.sendLogPair("47", "220");
                mHandler.removeMessages(MSG_TIMEOUT);
                hideLoadingDlg();
                errPage.hide();
                stopRefreshAnimation();
                // Rebuilds the rows in natural order from the newly fetched info; the reverse flag
                // is then cleared and reapplied the same way as in initData.
                loadChapterListLocal();
                updateTitle();
                if (reversed) {
                    setReversed(false);
                    reverseChapterList(false);
                }
                // True only for user-started refreshes (refresh buttons and the error page retry),
                // not for the first load.
                if (showSuccessToast) {
                    ToastUtils.showToast(mContext, R.string.chaptetlist_update_succ);
                }
            }

            @Override
            public void onFailure() {
                DataSend.sendLogPair("47", "219");
                mHandler.removeMessages(MSG_TIMEOUT);
                handleChapterFail();
            }
        });
    }

    private void showErrPage() {
        errPage.show();
        DataSend.sendLogPair("47", "221");
    }

    /**
     * Reached from the load failure callback, and from a timeout or a back press while the list is
     * still empty.
     */
    private void handleChapterFail() {
        ToastUtils.showToast(mContext, R.string.chapterlist_refresh_failed);
        hideLoadingDlg();
        showErrPage();
        stopRefreshAnimation();
    }

    private void handleTextFail() {
        ToastUtils.showToast(mContext, R.string.novel_download_timeout_err);
    }

    private void setActivityTheme() {
        if (nightMode) {
            setTheme(R.style.chapterlist_nightmode);
        } else {
            setTheme(R.style.chapterlist);
        }
    }

    private void getSharedPreference() {
        reversed = ReaderPrefs.isChapterReversed();
        nightMode = NightModeHelper.isNightModeOn();
    }

    private void initUI() {
        initBookHeaderView();
        initFloatView();
        initListView();
        initLoadingDialog();
        initErrPage();
    }

    private void initErrPage(){
        mErrorContainer = (ViewGroup)findViewById(R.id.error_view_container);
        // Retrying from the error page refetches the list and shows the success toast if it works.
        errPage = new LoadingView2(mContext, null, new LoadingView2.RefreshListener(){
            @Override
            public void onRefresh(){
                loadChapterListRemote(true);
            }
        });
        mErrorContainer.addView(errPage.getView(), new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    }


    private void initFloatView() {
        mFloatButtonView = (LinearLayout) findViewById(R.id.float_button_view);
        mSortButton = (TextView) mFloatButtonView.findViewById(R.id.chapter_sort);
        mSortOpButton = (TextView) mFloatButtonView.findViewById(R.id.chapter_sort_op);
        mSortButton.setOnClickListener(this);
        mSortOpButton.setOnClickListener(this);
        // The header copy is inflated separately but uses the same view ids, so onClick dispatches
        // by id and both copies behave alike.
        mFloatButtonHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.float_button_container, null);
        mFloatSortButton = (TextView) mFloatButtonHeader.findViewById(R.id.chapter_sort);
        mFloatSortOpButton = (TextView) mFloatButtonHeader.findViewById(R.id.chapter_sort_op);
        mFloatSortButton.setOnClickListener(this);
        mFloatSortOpButton.setOnClickListener(this);
        initRefreshBtn();
    }

    private void initRefreshBtn() {
        mRefreshText = (TextView) mFloatButtonView.findViewById(R.id.refresh_chapter_text);
        mRefreshButton = (ImageView) mFloatButtonView.findViewById(R.id.refresh_button);

        mFloatRefreshText = (TextView) mFloatButtonHeader.findViewById(R.id.refresh_chapter_text);
        mFloatRefreshButton = (ImageView) mFloatButtonHeader.findViewById(R.id.refresh_button);

        mRefreshButton.setOnClickListener(this);
        mRefreshText.setOnClickListener(this);
        mFloatRefreshText.setOnClickListener(this);
        mFloatRefreshButton.setOnClickListener(this);
    }

    // 初始化目录ui
    private void initListView() {
        listViewContainer = findViewById(R.id.listview_container);
        mListView = (ListView) findViewById(R.id.chapterlist);

        StatusBarUtils.applyStatusBarPadding(mContext, listViewContainer);
        // These two headers are why the item click subtracts 2. They are added before setAdapter,
        // which older Android versions require.
        mListView.addHeaderView(mBookHeader);
        mListView.addHeaderView(mFloatButtonHeader);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A first visible item above 0 means the book header has scrolled off, so the
                // floating bar takes over the sort and refresh controls.
                if (firstVisibleItem > 0) {
                    mFloatButtonView.setVisibility(View.VISIBLE);
                } else {
                    mFloatButtonView.setVisibility(View.GONE);
                }
            }
        });
        myChapterListViewAdapter = new ChapterListViewAdapter(this);
        mListView.setAdapter(myChapterListViewAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataSend.sendLogPair("48", "4");
                UmengStat.onEvent("book_list_click");
                // Removes the two header rows; a negative result means a header was tapped and is
                // ignored. When reversed, list row 0 of 100 chapters maps to natural index 100 - 0
                // - 1 = 99.
                position -= 2;
                if (position >= 0) {
                    if (!reversed) {
                        mSelectedIndex = position;
                    } else {
                        mSelectedIndex = mChapterList.size() - position - 1;
                    }
                    loadChapterGoReader();
                }
            }
        });
    }

    private boolean hasLocalData() {
        return false;
    }

    private void showLoadingDlg() {
        // Posting to the UI thread lets this be called from load callbacks whatever thread they
        // run on.
        if (isFinishing()){
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DebugLog.log(TAG, "showLoadingDlg: ");
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
            }
        });
    }

    private void hideLoadingDlg() {
        DebugLog.log(TAG, "hideLoadingDlg: ");
        if (isFinishOrDestroy()) {
            return;
        }
        // Any error thrown while dismissing is printed instead of being passed on.
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void initLoadingDialog() {
        // Back only cancels the dialog; the pending request is not cancelled here, so its callback
        // still runs later.
        mLoadingDialog = new ReaderLoadingDialog(mContext) {
            public void onBackPressed() {
                this.cancel();
            }
        };
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    private void startReader() {
        final Intent intent = new Intent(mContext, ReaderActivity.class);
        // Resets the shared chapter position to 0 before the reader starts. finishMyself removes
        // this screen, so back from the reader does not return here.
        mBookInfoHolder.setChapterPosition(0);
        startActivity(intent);
        finishMyself();
    }

    @Override
    public void onBackPressed() {
        // While the dialog is showing, back stops the wait instead of leaving, and shows the error
        // page if no list is loaded.
        if(isLoading()) {
            hideLoadingDlg();
            stopRefreshAnimation();
            if (mChapterList.size() <= 0) {
                handleChapterFail();
            }
        } else {
            finishMyself();
        }
    }

    private boolean isLoading() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }

    private void initBookHeaderView() {
        mBookHeader = (LinearLayout) getLayoutInflater().inflate(R.layout.book_des_header, null);
        mBookName = (TextView) mBookHeader.findViewById(R.id.book);
        mAuthor = (TextView) mBookHeader.findViewById(R.id.author);
        updateTitle();

        ((LinearLayout) findViewById(R.id.complete_button)).setOnClickListener(this);
    }

    private void updateTitle() {
        // The book comes from the shared NovelChapterState. A missing name or author falls back to
        // the default title and hides the author line.
        if (mBookInfo != null) {
            String name = mBookInfo.getName();
            String author = mBookInfo.getAuthor();
            // 书名或作者为空的时候显示默认标题
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(author)) {
                mAuthor.setVisibility(View.GONE);
                mBookName.setText(R.string.transcode_list_title_default);
            } else {
            // 书名和作者不为空显示书名 作者
                mAuthor.setVisibility(View.VISIBLE);
                mBookName.setText("《" + name + "》");
                mAuthor.setText("作者：" + author);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.complete_button:
                DataSend.sendLogPair("48", "2");
                UmengStat.onEvent("book_list_done");
                finishMyself();
                break;
            case R.id.refresh_button:
            case R.id.refresh_chapter_text:
                DataSend.sendLogPair("47", "222");
                // 防重复机制刷新
                loadChapterListRemote(true);
                startRefreshAnimation();
                break;
            case R.id.chapter_sort:
            case R.id.chapter_sort_op:
                DataSend.sendLogPair("47", "223");
                // true means the list scrolls to the top after flipping, rather than to the
                // current chapter.
                reverseChapterList(true);
                break;
            default:
                break;
        }
    }

    private void stopRefreshAnimation(){
        if(mFloatRefreshButton != null){
            FrameAnimator.stopRotation(mFloatRefreshButton);
        }
        if(mRefreshButton != null) {
            FrameAnimator.stopRotation(mRefreshButton);
        }
        if(mFloatRefreshButton != null){
            mFloatRefreshButton.setClickable(true);
        }
        if(mRefreshButton != null) {
            mRefreshButton.setClickable(true);
        }
    }

    private void startRefreshAnimation(){
        if(mFloatRefreshButton != null){
            FrameAnimator.startRotation(mFloatRefreshButton);
        }
        if(mRefreshButton != null) {
            FrameAnimator.startRotation(mRefreshButton);
        }
        if(mFloatRefreshButton != null){
            mFloatRefreshButton.setClickable(false);
        }
        if(mRefreshButton != null){
            mRefreshButton.setClickable(false);
        }
    }

    //  点击倒序的按钮，反转列表顺序
    private void reverseChapterList(boolean fromSortButton) {
        // Toggles the order based on the current flag. Natural index k becomes reversed index size
        // - 1 - k, so with 50 chapters and current index 9 the highlight moves to 40. From the
        // sort button the list scrolls to the top; otherwise it scrolls to the highlight.
        try {
            int size = mChapterList.size();
            if (size > 0) {
                ArrayList<ChapterLink> objects = new ArrayList(size);
                if (!reversed) {
                    setSortButton();
                    for (int i = 0; i < size; i++) {
                        objects.add(i, mChapterList.get(size - 1 - i));
                    }
                    // This branch finds the current chapter by URL instead of using
                    // mCurrentChapterIndex. If the URL is not found, nothing is set and the list
                    // is not refreshed with the reversed rows.
                    if (updated) {
                        updated = false;
                        int count = mChapterList.size();
                        int i = 0;
                        for (; i < count; i++) {
                            // 通过url找到原位置的index
                            NamedItem linkItem = mChapterList.get(i);
                            boolean activated = !TextUtils.isEmpty(mTransCodeManager.getCurrentUrl()) && !TextUtils.isEmpty(((ChapterLink)linkItem).getKey())
                                    && mTransCodeManager.getCurrentUrl().equals(((ChapterLink)linkItem).getKey());

                            if (activated) {
                                updateAdapterData(objects, 0, count - i - 1);
                                break;
                            }
                        }
                        if (i == count) {
                            DebugLog.d(TAG, "reverseChapterList 更新目录后找不到原章节");
                        }
                    } else {
                        if (fromSortButton) {
                            updateAdapterData(objects, 0, mChapterList.size() - mCurrentChapterIndex - 1);
                        } else {
                            updateAdapterData(objects, mChapterList.size() - mCurrentChapterIndex - 1, mChapterList.size() - mCurrentChapterIndex - 1);
                        }
                    }
                    setReversed(true);
                } else {
                    // Going back to natural order reuses mChapterList directly, since it was never
                    // reordered.
                    resetSortButton();
                    if (fromSortButton) {
                        updateAdapterData(mChapterList, 0, mCurrentChapterIndex);
                    } else {
                        updateAdapterData(mChapterList, mCurrentChapterIndex, mCurrentChapterIndex);
                    }
                    setReversed(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setReversed(boolean flag) {
        // The adapter keeps its own copy of the flag so its rows match the order of the data
        // passed to it.
        reversed = flag;
        myChapterListViewAdapter.setReversed(flag);
    }

    private void setSortButton() {
        mSortButton.setVisibility(View.GONE);
        mSortOpButton.setVisibility(View.VISIBLE);
        mFloatSortButton.setVisibility(View.GONE);
        mFloatSortOpButton.setVisibility(View.VISIBLE);
    }

    private void resetSortButton() {
        mSortButton.setVisibility(View.VISIBLE);
        mSortOpButton.setVisibility(View.GONE);
        mFloatSortButton.setVisibility(View.VISIBLE);
        mFloatSortOpButton.setVisibility(View.GONE);
    }

    // 更新章节目录的内容
    private void updateAdapterData(ArrayList<? extends NamedItem> objects, int pos, int focus) {
        myChapterListViewAdapter.setData(mBookInfo, objects);
        myChapterListViewAdapter.notifyDataSetChanged();
        // Setting the adapter again resets scrolling before the selection below. Data row pos sits
        // at list row pos + 2 because of the two headers. For pos 10, setSelection(7) puts data
        // row 5 at the top, with the target five rows below it. For pos under 3 the raw pos is
        // used; pos 0 shows the book header at the top.
        mListView.setAdapter(myChapterListViewAdapter);
        int switchPosition = pos - 3;
        if (switchPosition >= 0) {
            mListView.setSelection(switchPosition);
        } else {
            mListView.setSelection(pos);
        }
        myChapterListViewAdapter.setFocus(focus);
        // Called on every data change, so the "更新至" texts track the newest chapter after each load
        // or reorder.
        setRefreshText();
    }
}
