/*
 * Shows one channel's H5 page in a web view that can move between fragment instances through the
 * WebViewCache pool, keyed by the channel's H5 link. Loading starts in onPageSelected, which is
 * called either from outside or by checkCallOnPageSelected when the view is built for the parent's
 * current channel. On the first call it takes a pooled view or creates a new one and loads it. On
 * later calls it reattaches the view if it has moved and retries a failed load. Unless it returns
 * early while offline after a failure, it then puts the view back in the pool. The loading, failed
 * and web container views are switched by showLoadingView, showErrorView and showWebView, using
 * the isLoadFailed flag and the failed view's visibility.
 */
package com.evrovan.weixintopic.read;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.JsInvoker;
import com.evrovan.base.view.FrameLayout2;
import com.evrovan.base.view.webview.CustomWebView;
import com.evrovan.base.view.webview.NestedScrollCustomWebView;
import com.evrovan.base.view.webview.WebViewUtils;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.entry.EntryFragment;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.ViewUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.model.WebViewCache;
import com.evrovan.weixintopic.read.view.FailedView;
import com.evrovan.weixintopic.read.view.ListLoadingView;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class H5NewsFragment extends TopicChildFragment {

    private static final String TAG = "H5News";

    private static final String KEY_CHANNELENTITY = "key.channelEntity";

    private static final String KEY_ISLOADFAIL = "loadfail";

    // 传入的参数
    private ChannelEntity mChannelEntity = null;
    private EntryActivity mActivity;
    /**
     * Set by onReceivedError or by creating a view while offline, and cleared by onPageFinished.
     * It is saved in onSaveInstanceState, and showWebView reads it to keep the error view up while
     * offline.
     */
    private boolean isLoadFailed=false;

    private FrameLayout2 mWebViewContainer;
    private NestedScrollCustomWebView mWebView;
    private View mRootLayoutView;
    private ListLoadingView mLoadingView;
    private FailedView mFailedView;

    public static H5NewsFragment newInstance(ChannelEntity channelEntity) {
        H5NewsFragment fragment = new H5NewsFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_CHANNELENTITY, channelEntity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (EntryActivity)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mChannelEntity = (ChannelEntity) getArguments().getSerializable(KEY_CHANNELENTITY);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    	// Without a container or a channel no view is built; later helpers null-check the views
    	// they touch.
    	if(container == null || mChannelEntity == null){
    		return null;
    	}
        mRootLayoutView = inflater.inflate(R.layout.fragment_h5_news, null);
        mWebViewContainer=(FrameLayout2)mRootLayoutView.findViewById(R.id.fl_webview_container);

        mLoadingView = (ListLoadingView) mRootLayoutView.findViewById(R.id.v_loading_view);
        mFailedView = (FailedView) mRootLayoutView.findViewById(R.id.v_failed_view);
        mFailedView.findViewById(R.id.error_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefreshBtnClicked();
            }
        });
        // The flag is restored before checkCallOnPageSelected so an immediate selection takes the
        // offline-failure path correctly.
        if(null != savedInstanceState){
            isLoadFailed=savedInstanceState.getBoolean(KEY_ISLOADFAIL);
        }
        // Starts loading at once only when this channel is the parent's current one; other
        // channels wait for a later onPageSelected.
        checkCallOnPageSelected();
        return mRootLayoutView;
    }
    
    /**
     * 检测当前Fragment是否显示，如果显示，调用pageSelected
     */
    private void checkCallOnPageSelected(){
    	//检测父Fragment是否已显示，如果显示，调用渠道的pageSelected
		Fragment parentFragment = getParentFragment();
		if (parentFragment instanceof EntryFragment) {
			EntryFragment entryFragment = (EntryFragment)parentFragment;
			if(mChannelEntity.isSameChannel(entryFragment.getCurrentChannelEntity())){
				// 如果parent的当前渠道与本fragment渠道相同，才调用
				onPageSelected();
			}
		}
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_ISLOADFAIL,isLoadFailed);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPageUnSelected() {
        // Only pauses; the web view stays in its container and in the pool.
        WebViewUtils.pauseView(mWebView);
    }


    @Override
    public boolean isOpenSogouMTA() {
        return false;
    }

    @Override
    public ChannelEntity getChannel() {
        return mChannelEntity;
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public void onPageSelected() {
        // Reports a show event with the channel name to both stats sinks before any view work.
        DataSend.sendLogPair("38", "33#" + mChannelEntity.getName());

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("channel_name", mChannelEntity.getName());
		UmengStat.onEventWithMap("weixin_H5_show", map);

	    if(mWebView==null){
	        initWebView();
	    }else {
	        // A view taken from the pool by another fragment with the same link gets detached from
	        // this container by that fragment's initWebView. Here it is pulled back and shown in
	        // the state that isLoadFailed records.
	        if(mWebView.getParent() != mWebViewContainer){
	            ViewUtils.removeFromParent(mWebView);
	            attachWebView();
	            if(isLoadFailed){
	                showErrorView();
	            }else{
	                showWebView();
	            }
	        }
	        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(mActivity);
	        // The retry test uses the failed view's visibility, while the offline test uses the
	        // flag. With the error showing and the network back, the page reloads. With the flag
	        // set and no network, the error stays and the method returns before resuming or
	        // caching.
	        if (isPageLoadFailed() && isNetworkAvailable) {
	        	if (DebugLog.debugEnabled) {
	    			DebugLog.log(TAG, "here 1");
	    		}
	            showLoadingView();
	            refresh();
	        } else if(isLoadFailed && !isNetworkAvailable){
	        	if (DebugLog.debugEnabled) {
	    			DebugLog.log(TAG, "here 2");
	    		}
	            showErrorView();
	            return;
	        }
	        WebViewUtils.resumeView(mWebView);
	        if (DebugLog.debugEnabled) {
    			DebugLog.log(TAG, "here 3");
    		}
	    }
	    cacheWebView();
    }

    private void initWebView(){
        // A non-null result means another fragment already loaded this link. Its clients and JS
        // interface are cleared before attachWebView installs ones bound to this fragment.
        mWebView = WebViewCache.getWebViewPool().getView(mChannelEntity.getH5Link());

        if(mWebView != null){
            mWebView.setCustomWebViewClient(null);
            mWebView.setCustomWebChromeClient(null);
            // removeJavascriptInterface exists only from API 11, hence the version guard.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mWebView.removeJavascriptInterface("JSInvoker");
            }
            ViewUtils.removeFromParent(mWebView);

            attachWebView();
            showWebView();
        }else{
            // A fresh view created while offline is marked failed and shown as an error without
            // loading; otherwise the loading view shows while the URL loads.
            mWebView = new NestedScrollCustomWebView(mActivity);
            attachWebView();
            if(!NetworkUtils.isNetworkAvailable(mActivity)){
                isLoadFailed=true;
                showErrorView();
            }else{
                showLoadingView();
                loadUrl();
            }
        }
    }

    private void cacheWebView(){
        if (mChannelEntity != null || mWebView != null) {
            // Stored under the raw H5 link, the same key initWebView looks up, so the next
            // fragment for this link can take the view over.
            WebViewCache.getWebViewPool().putView(mChannelEntity.getH5Link(), mWebView);
        }
    }

    @Override
    public void onResume() {
        WebViewUtils.resumeView(mWebView);
        super.onResume();
    }

    @Override
    public void onPause() {
    	if(DebugLog.debugEnabled) {
    		DebugLog.log(TAG, "onPause");
    	}
        WebViewUtils.pauseView(mWebView);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshUnlikeData(List<String> list) {

    }

    @Override
    public void onRefreshIconClick() {
        onRefreshBtnClicked();
    }

    /**
     * Shared by the error-view button and the refresh icon. When offline it only shows a toast and
     * leaves the current view state unchanged.
     */
    public void onRefreshBtnClicked() {
        if(NetworkUtils.isNetworkAvailable(mActivity)){
            showLoadingView();
            refresh();
        }else{
            ToastUtils.showToast(mActivity, com.evrovan.base.R.string.no_network_alert);
        }
    }

    private void refresh(){
        loadUrl();
    }

    private void showLoadingView() {
        if (null != mLoadingView) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        if (null != mFailedView) {
            mFailedView.setVisibility(View.GONE);
        }
        if(null != mWebViewContainer){
            mWebViewContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the web container alone; showWebView makes it visible itself.
     */
    private void hidenLoadingAndFailView() {

        if (null != mLoadingView) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (null != mFailedView) {
            mFailedView.setVisibility(View.GONE);
        }
    }

    private void showWebView(){
        // For example, if a load failed and the page is reselected while still offline, the error
        // view stays instead of a blank page.
        if(isLoadFailed && !NetworkUtils.isNetworkAvailable(mActivity)) {
            showErrorView();
        }else{
            hidenLoadingAndFailView();
            mWebView.setVisibility(View.VISIBLE);
            WebViewUtils.resumeView(mWebView);
            if(null != mWebViewContainer){
                mWebViewContainer.setVisibility(View.VISIBLE);
            }
            
        }
    }

    private void showErrorView() {

        if (null != mLoadingView) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (null != mFailedView) {
            mFailedView.setVisibility(View.VISIBLE);
        }
        if(null != mWebViewContainer){
            mWebViewContainer.setVisibility(View.GONE);
        }
    }

    private boolean isPageLoadFailed() {
        // Judges failure by what is on screen, not by isLoadFailed, so it is true only while the
        // error view is visible.
        return mFailedView != null && mFailedView.getVisibility() == View.VISIBLE;
    }


    /**
     * 挂载webview
     */
    private void attachWebView() {
        // Needs both views; mWebViewContainer is null when onCreateView returned early. Clearing
        // the container first ensures it holds only this web view.
        if(mWebView != null && mWebViewContainer !=null) {
            mWebView.setCustomWebChromeClient(new CustomWebView.CustomWebChromeClient(mActivity) {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Reveals the page at 30% progress rather than waiting for it to finish:
                    // progress 10 keeps the loading view, and 30 calls showWebView, which still
                    // keeps the error view if the flag is set and the network is down.
                    if (newProgress >= 30) {
                        showWebView();
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            mWebView.setCustomWebViewClient(new CustomWebView.CustomWebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    isLoadFailed=true;
                    showErrorView();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Clears the flag unless the network is still down after a failure. So an
                    // error reported during a load that finishes while online is cleared, and the
                    // web view replaces the hidden container.
                    if (!isLoadFailed || NetworkUtils.isNetworkAvailable(mActivity)) {
                        isLoadFailed = false;
                        if (mWebViewContainer != null && mWebViewContainer.getVisibility() == View.GONE) {
                            showWebView();
                        }
                    }
                }
            });
            mWebView.addJavascriptInterface(new JsInvoker(mActivity, mWebView), "JSInvoker");
            mWebViewContainer.removeAllViews();
            mWebViewContainer.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void loadUrl() {
        if(mChannelEntity != null && mWebView != null) {
            // Loads the resolved link, which can differ from the raw link used as the pool key. An
            // empty URL loads nothing and the loading view stays.
            String url = mChannelEntity.getResolvedH5Link();
            if(!TextUtils.isEmpty(url)){
        	mWebView.loadUrl(url);
            }
        }
    }
}
