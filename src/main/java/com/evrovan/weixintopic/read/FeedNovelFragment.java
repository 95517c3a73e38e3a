/*
 * Shows a two-row list inside a pull-to-refresh recycler: row 0 is a novel card and row 1 is a web
 * view that loads the bookstore page from getUrl(). When the inner adapter creates its row
 * holders, they write into fragment fields: the card holder sets novelCardInWeixinTopic and the
 * web view holder sets webView. Until those rows are first created, lifecycle code that reads
 * these fields sees null. Every full refresh (a pull, the refresh icon, a sticky MarkerN event, or
 * a changed sex mode on resume) ends in notifyDataSetChanged, which rebinds both rows so the card
 * refreshes and the page reloads. EventBus registration spans onCreate to onDestroy.
 */
package com.evrovan.weixintopic.read;

import android.app.Activity;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.evrovan.activity.src.binding.FeedNovelFragmentBinding;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.data.MarkerN;
import com.evrovan.reader.NovelInfoDataManager;
import com.evrovan.reader.NovelWebViewActivity;
import com.evrovan.search.TitleBarWebViewActivity;
import com.evrovan.search.card.NovelCardInWeixinTopic;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FeedNovelFragment extends TopicChildFragment {

    /**
     * Bundle key that newInstance writes the channel under and onCreate reads it back from; both
     * sides must use the same string.
     */
    private static final String KEY_CHANNELENTITY = "key.channelEntity";

    public FeedNovelFragmentBinding binding;

    //recyclerView
    private LRecyclerView mRecyclerView;
    /**
     * Wraps mFeedNovelAdapter so LRecyclerView can add its refresh header; every change
     * notification in this class goes to this wrapper, not to the inner adapter.
     */
    private LRecyclerViewAdapter mRecyclerViewAdapter;
    private FeedNovelAdapter mFeedNovelAdapter;
    //recyclerView

    //传入参数
    private ChannelEntity mChannelEntity = null;
    /**
     * Also serves as the context for the layout manager, the adapter's inflater and the web chrome
     * client.
     */
    private EntryActivity mActivity;//跳转名著详情页的目标activity
    //传入参数

    //卡片
    private NovelCardInWeixinTopic novelCardInWeixinTopic = null;
    //卡片

    //webview
    private CustomWebView webView = null;
    //webview

    private int mCurrentSexMode;

    public static FeedNovelFragment newInstance(ChannelEntity channelEntity) {
        FeedNovelFragment fragment = new FeedNovelFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CHANNELENTITY, channelEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mActivity = (EntryActivity)activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
            mActivity = EntryActivity.sEntryInstance;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means a sticky MarkerN already posted is delivered to
        // onEvent during this call, before onCreateView has built the adapter.
        EventBus.getDefault().register(this);
        mChannelEntity = (ChannelEntity) getArguments().getSerializable(KEY_CHANNELENTITY);
        // Snapshot that sexModeChanged compares the stored preference against on each resume.
        mCurrentSexMode = ReaderPrefs.getChoosedSexMode();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_feed_novel, container, false);
        mRecyclerView = binding.webviewList;
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mFeedNovelAdapter = new FeedNovelAdapter(mActivity);
        mRecyclerViewAdapter = new LRecyclerViewAdapter(mFeedNovelAdapter);
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerView.setPullRefreshEnabled(true);
        // A pull only rebinds both rows and ends the spinner at once; it does not wait for the
        // page to finish loading.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mRecyclerViewAdapter.notifyDataSetChanged();
                mRecyclerView.refreshComplete();
            }
        });

        mRecyclerViewAdapter.notifyDataSetChanged();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the web view first, then checkRefresh decides between a full rebind and a
        // card-only refresh.
        WebViewUtils.resumeView(webView);
        checkRefresh();
    }

    /**
     * 检测卡片是否更换性别，是否需要更换
     */
    private void checkRefresh() {
        // A changed mode rebinds both rows, which also reloads the web page; with no change only
        // the card refreshes and the page is left as it is.
        boolean isSexModeChanged = sexModeChanged();
        if (isSexModeChanged) {
            refreshView();
        } else {
            if(novelCardInWeixinTopic != null){
                novelCardInWeixinTopic.refreshNovelCard();
            }
        }
    }

    /**
     * 性别是否更改
     */
    private boolean sexModeChanged() {
        // Also updates the snapshot, so a second call returns false until the preference changes
        // again. For example, stored 1 and preference 2 gives true and stores 2; calling again
        // gives false.
        boolean bChanged = false;
        int currentSexMode = ReaderPrefs.getChoosedSexMode();
        if (mCurrentSexMode != currentSexMode) {
            mCurrentSexMode = currentSexMode;
            bChanged = true;
        }
        return bChanged;
    }

    @Override
    public void onPause() {
        super.onPause();
        WebViewUtils.pauseView(webView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebViewUtils.destroyView(webView);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshUnlikeData(List<String> list) {

    }

    @Override
    public ChannelEntity getChannel() {
        return mChannelEntity;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onPageSelected() {
        // Only resumes the web view; selecting the page does not reload anything.
        WebViewUtils.resumeView(webView);
    }

    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onRefreshIconClick() {
        //点击刷新图标
        if (DebugLog.debugEnabled) {
            DebugLog.log("onRefreshIconClick");
        }
        // Posting defers the rebind and the scroll to the recycler view's message queue, so they
        // run after the current click handling returns.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                refreshView();
                scrollToTop();
            }
        });

    }

    private void refreshView() {
        // The null check covers the sticky onEvent delivery during onCreate, which happens before
        // onCreateView creates the adapter.
        if (mRecyclerViewAdapter != null) {
            mRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sticky delivery on the main thread: the last posted MarkerN reaches this method at
     * registration, and later posts arrive as they happen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MarkerN markerN) {
        refreshView();
    }

    /**
     * Reached only from the no-network retry button. It reloads the web view directly instead of
     * rebinding, and makes it visible again because onReceivedError left it INVISIBLE. With no
     * network it only shows a toast and keeps the error overlay.
     */
    private void refreshWebView() {
        if (webView != null) {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                webView.loadUrl(getUrl());
                if (webView.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }

            } else {//无网络时弹出toast
                if (DebugLog.debugEnabled) {
                    DebugLog.log("pageTag", "onClick refresh no network button, webview is null");
                }

                ToastUtils.showToast(getContext(), "网络异常，请重试");
            }
        }
    }

    /**
     * Always holds exactly two rows: position 0 maps to view type 1 (card) and position 1 maps to
     * view type 2 (web view).
     */
    public class FeedNovelAdapter extends RecyclerView.Adapter {

        public LayoutInflater inflater;

        public FeedNovelAdapter(Context context) {
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                default:
                    // Unreachable while getItemCount returns 2.
                    return super.getItemViewType(position);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createItemHolder builds only FeedNovelFragViewHolder
            // subclasses for the two types that getItemViewType produces.
            bindViewHolder((FeedNovelFragViewHolder)holder, position);
        }

        public FeedNovelFragViewHolder createItemHolder(ViewGroup parent, int type) {
            View itemView = null;
            FeedNovelFragViewHolder item = null;

            switch (type) {
                case 1:
                    itemView = inflater.inflate(R.layout.feed_novel_card, parent, false);
                    item = new NovelCardHolder(itemView);
                    break;
                case 2:
                    itemView = inflater.inflate(R.layout.feed_novel_webview, parent, false);
                    item = new WebViewHolder(itemView);
                    break;

                // Any other type would return a null holder; the fixed type mapping never produces
                // one.
                default:
                    break;
            }
            return item;
        }

        public void bindViewHolder(FeedNovelFragViewHolder holder, int position) {
            // Each bind, including every notifyDataSetChanged, calls refreshContent, so the web
            // row reloads its URL every time it is rebound.
            holder.refreshContent();
        }

        //列表项ViewHolder的基类
        public abstract class FeedNovelFragViewHolder extends RecyclerView.ViewHolder {
            protected int viewType;

            public FeedNovelFragViewHolder(View itemView) {
                super(itemView);
            }

            public abstract void refreshContent();
        }

        //书城-卡片
        public class NovelCardHolder extends FeedNovelFragViewHolder {
            public NovelCardHolder(View itemView) {
                super(itemView);
                viewType = 1;
                // Publishing the card to the fragment lets checkRefresh refresh it without
                // rebinding the list.
                novelCardInWeixinTopic = (NovelCardInWeixinTopic)itemView.findViewById(R.id.novel_card_in_weixin_topic);
            }

            @Override
            public void refreshContent() {
                novelCardInWeixinTopic.refreshNovelCard();
            }
        }

        //书城-webview
        public class WebViewHolder extends FeedNovelFragViewHolder {

            View networkErrorView = null;

            public WebViewHolder(View itemView) {
                super(itemView);
                this.viewType = 2;
                // Points the fragment's webView at this holder's view, so the fragment's pause,
                // resume and destroy calls act on it; a newly created holder replaces the
                // reference.
                webView = (CustomWebView)itemView.findViewById(R.id.webview);
                networkErrorView = itemView.findViewById(R.id.netword_error);

                networkErrorView.findViewById(R.id.no_net_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshWebView();
                    }
                });

                FeedNovelFragment.this.webView.setIsEnableJSNightMode(false);

                FeedNovelFragment.this.webView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(
                        mActivity));
                // Exposes a JsInvoker to page scripts under the name "JSInvoker".
                FeedNovelFragment.this.webView.addJavascriptInterface(
                        new JsInvoker(FeedNovelFragment.this.getActivity(), FeedNovelFragment.this.webView),
                        "JSInvoker");
                FeedNovelFragment.this.webView
                        .setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {

                            @Override
                            protected boolean interruptShouldOverrideUrlLoading(WebView view, String url,
                                                                                WebResourceRequest request) {
                                if (DebugLog.debugEnabled) {
                                    DebugLog.log("pageTag", "interruptShouldOverrideUrlLoading url=" + url);
                                }

                                // Every navigation the page attempts opens in a
                                // NovelWebViewActivity instead. Returning true keeps the embedded
                                // view on the bookstore page.
                                TitleBarWebViewActivity.gotoTitleBarWebViewActivity(FeedNovelFragment.this.mActivity,
                                        NovelWebViewActivity.class, url);
                                return true;
                            }

                            @Override
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                // 证书校验失败时不继续加载
                                handler.cancel();
                            }

                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                                // A new load hides the error overlay that onReceivedError shows and shows the web view again.
                                networkErrorView.setVisibility(View.GONE);
                                view.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onReceivedError(WebView view, int errorCode, String description,
                                                        String failingUrl) {
                                super.onReceivedError(view, errorCode, description, failingUrl);
                                // INVISIBLE keeps the web view's layout space while the error
                                // overlay covers it; onPageStarted reverses both changes.
                                FeedNovelFragment.this.webView.setVisibility(View.INVISIBLE);
                                networkErrorView.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                            }
                        });

            }

            @Override
            public void refreshContent() {
                // Reloads the same bookstore URL on every bind; this is what makes a rebind act as
                // a page refresh.
                FeedNovelFragment.this.webView.loadUrl(getUrl());
            }
        }
    }

    /**
     * 获取书城的url
     */
    private String getUrl() {
        // The suffix begins with "&", so it only extends an existing query string. For example,
        // "…/store?ch=1" becomes "…/store?ch=1&isTabVersion=true".
        return NovelInfoDataManager.getInstance().getCurrentBookstoreUrl() + "&isTabVersion=true";
    }
}
