/*
 * Base activity that shows one SearchWebView at a time out of the list held by the WebViewManager.
 * Creating, replacing, switching and removing views go through the methods below. These insert
 * views into the manager at computed positions, move curWebView, and drive resume, pause, detach
 * and destroy in a fixed order. They report count changes to subclasses through
 * onWebViewCountChanged. Outside code reaches the private operations through the WebViewController
 * built in onCreate, so getWebViewController returns null before onCreate runs.
 */
package com.evrovan.search.result;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.View;

import com.evrovan.night.WebNightModeHelper;
import com.evrovan.tts.BaseTTSHandlerActivity;
import com.evrovan.utils.DebugLog;

public abstract class AbstractSearchActivity extends BaseTTSHandlerActivity implements WebViewManager.HostListener {

    /**
     * Web view of current activity
     */
    private SearchWebView curWebView;
    /**
     * With ADD, attachWebView keeps the previous view alive; with DELETE, it also destroys that
     * view after detaching it.
     */
    private static final int ATTACH_MODE_ADD = 1;
    private static final int ATTACH_MODE_DELETE = 2;

    /**
     * curWebView is tracked here separately from the manager's own current view, and different
     * methods consult different ones.
     */
    private WebViewManager mWebViewManager = WebViewManager.getInstance();
    private WebViewController mWebViewController;

    /**
     * Lets outside code create, attach and remove this activity's web views. The instance made in
     * onCreate forwards each call to the activity's private methods.
     */
    public interface WebViewController {

        /**
         * DEF is used wherever no mode is given. The chosen mode is passed on to setChannel and
         * afterWebViewAttach.
         */
        public static enum OpenMode {
            DEF,
            ADD_WINDOW
        }

        /**
         * @param newInstance if true, we should restore latest visit web view;else we should create a new web view
         * @return a pair [SearchWebView, is new]
         */
        Pair<SearchWebView, Boolean> prepareWebView(boolean newInstance);

        /**
         * @param channel            target channel
         * @return a new SearchWebView instance.
         */
        SearchWebView createWebView(int channel, boolean prepareForBringNew);

        /**
         * @param channel            target channel
         * @param openMode           open mode
         * @return a new SearchWebView instance.
         */
        SearchWebView createWebView(int channel, boolean prepareForBringNew, WebViewController.OpenMode openMode);

        /**
         * detach current web view and display the given web view with the default open mode.
         */
        void attachWebViewDefault(SearchWebView previous, boolean prepareForBringNew);

        /**
         * detach current web view and display the given web view.
         *
         * @param openMode           open mode
         */
        void attachWebView(SearchWebView previous, boolean prepareForBringNew, WebViewController.OpenMode openMode);

        /**
         * try removing target web view
         *
         * @param preDelWebView target web view
         * @param flip          flip or not
         */
        void removeWebView(SearchWebView preDelWebView, boolean flip);

        /**
         * register self as hostListener
         */
        void registerActivity();

        /**
         * remove self as hostListener
         */

        void unregisterActivity();
    }

    public WebViewController getWebViewController() {
        return mWebViewController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each method delegates to the activity, and the shorter overloads fill in OpenMode.DEF.
        mWebViewController = new WebViewController() {

            @Override
            public void removeWebView(SearchWebView preDelWebView, boolean flip) {
                AbstractSearchActivity.this.removeWebView(preDelWebView, flip);
            }

            @Override
            public Pair<SearchWebView, Boolean> prepareWebView(boolean newInstance) {
                return AbstractSearchActivity.this.prepareWebView(newInstance);
            }

            @Override
            public SearchWebView createWebView(int channel, boolean prepareForBringNew) {
                return createWebView(channel, prepareForBringNew, OpenMode.DEF);
            }

            @Override
            public SearchWebView createWebView(int channel, boolean prepareForBringNew, OpenMode openMode) {
                return AbstractSearchActivity.this.createWebView(channel, prepareForBringNew, openMode);
            }

            @Override
            public void attachWebViewDefault(SearchWebView previous, boolean prepareForBringNew) {
                attachWebView(previous, prepareForBringNew, OpenMode.DEF);
            }

            @Override
            public void attachWebView(SearchWebView previous, boolean prepareForBringNew, OpenMode openMode) {
                AbstractSearchActivity.this.attachWebView(previous, openMode);
            }

            @Override
            public void registerActivity() {
                // Adds this activity to the manager's listeners as a HostListener;
                // unregisterActivity removes it again.
                mWebViewManager.attachListeners(AbstractSearchActivity.this);
            }

            @Override
            public void unregisterActivity() {
                mWebViewManager.detachListeners(AbstractSearchActivity.this);
            }
        };
    }

    /**
     * With newCreate true, an existing current view from the manager is reused and reported as not
     * new. Otherwise, or if the manager has no current view, that view is replaced by a fresh one.
     * Either way, night mode is applied before the pair is returned.
     */
    private Pair<SearchWebView, Boolean> prepareWebView(boolean newCreate) {
        SearchWebView searchWebView;
        boolean isNew = true;
        if (newCreate) {
            // 需要使用正在显示的SearchWebView，并且正在显示的SearchWebView可能是空白
            searchWebView = mWebViewManager.getCurrentWebView();
            if (searchWebView == null) {// searchWebView空白
                if (DebugLog.debugEnabled) {
                    DebugLog.log("KEY_SHOW_LAST_WINDOW = true but getLastestWebView() = null");
                }
                searchWebView = createNewWebViewReplaceLatestWebView();
            } else {
                // 有可用的searchWebView
                isNew = false;
            }
        } else {
            // 需要一个全新的SearchWebView
            searchWebView = createNewWebViewReplaceLatestWebView();
        }

        WebNightModeHelper.applyNightView((View) searchWebView);

        return new Pair<>(searchWebView, isNew);
    }

    /**
     * @link this(0, false);
     */
    private SearchWebView createWebView() {
        return createWebView(0, false);
    }

    /**
     * @link this(channel, prepareForBringNew, OpenMode.DEF);
     */
    private SearchWebView createWebView(int channel, boolean prepareForBringNew) {
        return createWebView(channel, prepareForBringNew, WebViewController.OpenMode.DEF);
    }

    /**
     * The new view is inserted right after curWebView, or at the end if nothing is shown. For
     * example, with three views and curWebView at index 1 it lands at 2; with none shown it lands
     * at 3. Subclasses then receive the new count.
     */
    private SearchWebView createWebView(int channel, boolean prepareForBringNew, WebViewController.OpenMode openMode) {
        SearchWebView searchWebView = new SearchWebView(this);

        searchWebView.setChannel(channel, openMode);

        int containerIndex;
        if (curWebView != null) {// 当前有显示的SearchWebView，那么放到当前显示的SearchWebView的后面
            containerIndex = mWebViewManager.indexOf(curWebView) + 1;
        } else {// 当前无显示的SearchWebView，那么放到container的最后
            containerIndex = mWebViewManager.getCount();
        }

        mWebViewManager.insert(containerIndex, searchWebView);

        onWebViewCountChanged(mWebViewManager.getCount(), prepareForBringNew);

        return searchWebView;
    }

    /**
     * 创建一个新的WebView，并把这个WebView放到正在显示的WebView的位置
     * 如果当前有正在显示的WebView，那么删掉这个WebView并记住位置，创建新WebView的时候，会放在删掉的WebView的原来的位置
     * 如果当前有没有正在显示的WebView, 创建新的WebView的时候，会放在container的最前面
     *
     * @return 新的WebView
     */
    private SearchWebView createNewWebViewReplaceLatestWebView() {
        // Records the manager's current index, then destroys that view and removes it. Without a
        // current view, the target index stays 0, the front.
        int containerIndex = 0;
        SearchWebView curSearchWebView;
        if (mWebViewManager.getCurrentWebView() != null) {
            containerIndex = mWebViewManager.getCurrentIndex();
            curSearchWebView = mWebViewManager.getCurrentWebView();
            curSearchWebView.destroy();
            mWebViewManager.remove(curSearchWebView);
        }

        // createWebView places the new view relative to curWebView rather than the removed view,
        // so it is moved afterwards. For example, if it lands at 3 while the removed view sat at
        // 2, it is removed and reinserted at 2.
        curSearchWebView = createWebView();

        // 利用WebViewManager的insert方法把刚刚创建的WebView放入到正确的位置
        if (mWebViewManager.indexOf(curSearchWebView) != containerIndex) {
            mWebViewManager.remove(curSearchWebView);
            mWebViewManager.insert(containerIndex, curSearchWebView);
        }

        return curSearchWebView;
    }

    private void attachWebView(SearchWebView curSearchWebView) {
        attachWebView(curSearchWebView, ATTACH_MODE_ADD);
    }

    /**
     * @link attachWebView(curSearchWebView, attachMode, OpenMode.DEF);
     */
    private void attachWebView(SearchWebView curSearchWebView, int attachMode) {
        attachWebView(curSearchWebView, attachMode, WebViewController.OpenMode.DEF);
    }

    private void attachWebView(SearchWebView curSearchWebView, WebViewController.OpenMode openMode) {
        attachWebView(curSearchWebView, ATTACH_MODE_ADD, openMode);
    }

    /**
     * 开始显示一个WebView，此时curWebView变成新的传入的SearchWebView
     *
     * @param newOne     代表示需要显示的SearchWebView对象
     * @param attachMode 模式1：保留老的SearchWebView
     * 模式2：抛弃老的SearchWebView，并且调用destory
     * @param openMode   OpenMode
     */
    private void attachWebView(SearchWebView newOne, int attachMode, WebViewController.OpenMode openMode) {
        // Does nothing for null or for the view already shown, so attaching the same view twice
        // has no effect.
        if (newOne != null && curWebView != newOne) {
            if (getTabLayerContainer() != null) {
                getTabLayerContainer().setVisibility(View.GONE);
            }

            mWebViewManager.removeWebView(newOne);
            SearchWebView latestSearchWebView = curWebView;

            // The new view is attached and resumed before the old one is paused, and
            // getCurTabLayer now reads the new view's tab layer. A failure in onResume is ignored.
            curWebView = newOne;
            curWebView.attachLayout();
            if (getCurTabLayer() != null) {
                getCurTabLayer().onTabWebViewResume();
            }
            try {
                curWebView.onResume();
            } catch (Exception e) {
            }

            // The previous view is paused, flagged as detached and detached from the layout. Only
            // ATTACH_MODE_DELETE destroys it; ADD keeps it alive.
            if (latestSearchWebView != null) {
                if (SearchWebView.getTabLayerLayout(latestSearchWebView) != null) {
                    SearchWebView.getTabLayerLayout(latestSearchWebView).onTabWebViewPause();
                }
                latestSearchWebView.onPause();
                latestSearchWebView.setDettachFlag(true);

                latestSearchWebView.dettachLayout();
                if (attachMode == ATTACH_MODE_DELETE) {
                    latestSearchWebView.destroy();
                }
            }

            // Reached only when the shown view actually changed.
            afterWebViewAttach(openMode);
        }
    }

    /**
     * 当一个WebView开始显示的时候调用这个方法
     * openMode代表打开的形式
     */
    protected abstract void afterWebViewAttach(WebViewController.OpenMode openMode);

    protected abstract void afterWebViewAttach();

    /**
     * 删除某个WebView
     *
     * @param preDelWebView 待删除的SearchWebView
     * @param flip          是否需要翻页
     */
    public void removeWebView(SearchWebView preDelWebView, final boolean flip) {
        // Removing the shown view first switches to a neighbour: the next view if it is first,
        // otherwise the previous one. For example, with three views, removing index 0 shows 1 and
        // removing index 2 shows 1. ATTACH_MODE_DELETE then destroys the removed view.
        if (preDelWebView == curWebView) {
            SearchWebView newOne;
            int searchWebViewIndex = mWebViewManager.indexOf(preDelWebView);
            // A shown view that the manager does not list returns here, before any destroy,
            // removal or count callback.
            if (searchWebViewIndex < 0) {
                return;
            }

            if (mWebViewManager.getCount() > 1) {
                if (searchWebViewIndex == 0) {
                    searchWebViewIndex++;
                } else {
                    searchWebViewIndex--;
                }
                newOne = mWebViewManager.getWebView(searchWebViewIndex);
                attachWebView(newOne, ATTACH_MODE_DELETE);// 当删除一个WebView的时候，应当不需要保存老的WebView状态等
            } else {
                // the last web view was removed
                onLastWebViewRemoved(curWebView.getBackAction());
                preDelWebView.destroy();
            }
        } else {
            // A view that is not shown is destroyed directly, and curWebView is left unchanged.
            preDelWebView.destroy();
        }

        // On every path past the early return, removal from the manager comes after the view is
        // destroyed.
        mWebViewManager.remove(preDelWebView);

        preDelWebView.deleteThumbnailFromContainer(flip, new SearchWebView.ThumbnailDeleteCallback() {

            @Override
            public void onThumbnailRemoved() {
                // The count is read when the thumbnail removal completes, so it reflects the
                // manager after the remove above.
                onWebViewCountChanged(mWebViewManager.getCount(), flip);
            }
        });
    }

    /**
     * 最后一个响应的webview已经被关闭了的时候的行为
     */
    protected abstract void onLastWebViewRemoved(int webBackAction);

    /**
     * WebView数量改变
     *
     * @param webViewCount WebView的数量
     * @param flip         是否需要翻页
     */
    protected abstract void onWebViewCountChanged(int webViewCount, boolean flip);

    /**
     * @return 得到当前的底部webview，如果当前有标签页，那么返回标签页的tabwebview
     */
    protected BrowserWebView getCurWebView() {
        // A tab web view inside the current view takes precedence over the view itself.
        if (getCurTabWebView() != null) {
            return getCurTabWebView();
        } else {
            return curWebView;
        }
    }

    public void setCurSearchWebView(SearchWebView curSearchWebView) {
        // Sets the field directly, skipping the attach sequence, so no resume, pause or
        // afterWebViewAttach happens.
        this.curWebView = curSearchWebView;
    }

    public SearchWebView getCurSearchWebView() {
        return curWebView;
    }

    @Nullable
    protected TabWebView getCurTabWebView() {
        // Both tab helpers look up curWebView, so once attachWebView reassigns it they return the
        // new view's tab parts.
        return SearchWebView.getTabWebView(curWebView);
    }

    @Nullable
    protected SearchTabLayerLayout getCurTabLayer() {
        return SearchWebView.getTabLayerLayout(curWebView);
    }
}
