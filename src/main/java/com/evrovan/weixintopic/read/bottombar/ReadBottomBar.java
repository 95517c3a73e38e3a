/*
 * Fills and animates a bottom-bar layout for one NewsEntity. bindEntity sets the data binding,
 * fills the title, subtitle and icon views, and starts loading the entity URL into an embedded web
 * view whose panel slides open after one second. Items with URL type 0 get see-detail texts that
 * open the URL in WeixinHeadlineReadSecondActivity, while other types hand the view arrays to
 * AppDownloadHelper. The container starts invisible and appears only on show(), and
 * closeWithAnimation plays the close animation and then hides the title bar.
 */
package com.evrovan.weixintopic.read.bottombar;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evrovan.activity.src.binding.AppInfoSubItemBinding;
import com.evrovan.activity.src.binding.WeixinReadAdVideoBinding;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.BaseFragment;
import com.evrovan.base.webview.WebViewCallbacks;
import com.evrovan.base.webview.WebViewLoadTask;
import com.evrovan.base.webview.WebViewVW;
import com.evrovan.fresco.loader.FrescoImageLoader;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.WeixinHeadlineReadSecondActivity;
import com.evrovan.weixintopic.read.adapter.AppDownloadHelper;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.taltevel.common.imagecache.ImageCache;

public class ReadBottomBar implements ReadBottomBarListener {

    private final BaseActivity activity;
    private final WeixinReadAdVideoBinding binding;
    private final BaseFragment fragment;
    private NewsEntity entity;
    private FrameLayout bottomLayout;
    private AppDownloadHelper adapter;
    private AppInfoSubItemBinding contentBinding;

    /**
     * Parallel arrays that pair each role's view in the app info item with its counterpart in the
     * download bar; fillViews and AppDownloadHelper.bindAll treat them as groups.
     */
    protected TextView[] titleViews, subtitleViews;
    protected View[] clickableViews;
    private TextView[] priceViews;
    private WebViewCallbacks.WebViewListener webView;

    public ReadBottomBar(WeixinReadAdVideoBinding binding, BaseActivity activity, BaseFragment fragment) {
        this.activity = activity;
        this.binding = binding;
        this.fragment = fragment;
        adapter = new AppDownloadHelper(this.activity, 2);

        contentBinding = binding.appInfoItem;
        bottomLayout = binding.container;
        // Setting a listener makes the view clickable, so taps on the bar stop here instead of
        // reaching views beneath it.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // catch event
            }
        });
        binding.downloadBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // catch event
            }
        });
        clickableViews = new View[]{bottomLayout, binding.downloadBar};
        titleViews = new TextView[]{contentBinding.titleText, binding.appName};
        subtitleViews = new TextView[]{contentBinding.actionText, binding.downloadText};
        priceViews = new TextView[]{binding.downloadProgress};
    }

    /**
     * Shared by the icon text and, for URL type 0, the subtitle views. Only the two known ids log
     * a pair, and any other view still opens the URL without a log. With no entity or an empty URL
     * the tap does nothing.
     */
    private final View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (entity == null || TextUtils.isEmpty(entity.getUrl())) {
                return;
            }
            switch (v.getId()) {
                case R.id.download_tv: {
                    DataSend.sendLogPair("38", "315");
                    break;
                }
                case R.id.icon_tv: {
                    DataSend.sendLogPair("38", "316");
                    break;
                }
            }
            WeixinHeadlineReadSecondActivity.gotoActivity(activity, entity.getUrl());
        }
    };


    @Override
    public void bindEntity(NewsEntity entry) {
        // entity must be set before showWebContent runs, because that method reads entity.getUrl().
        this.entity = entry;
        binding.setEntry(entry);
        binding.setClickHandler(this);
        binding.executePendingBindings();

        fillViews(entry);
        showWebContent();
    }

    private void showWebContent() {
        // A new web view wrapper is created on every bind and kept in a field so
        // closeWithAnimation can hide its loading state.
        webView = new WebViewVW(binding.webviewItem,activity,fragment);
        new WebViewLoadTask(webView, entity.getUrl()).start();
        // 1s 后显示窗口
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.window_open);
                binding.contentLayout.startAnimation(animation);
                binding.contentLayout.setVisibility(View.VISIBLE);
                binding.titleBar.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    @Override
    public void show() {
        showBottomLayout();
    }

    /**
     * Expects bindEntity to have run first, since webView is only set by showWebContent. Once the
     * close animation ends, the listener hides the loading state and the title bar.
     */
    public void closeWithAnimation(View v) {
        DataSend.sendLogPair("38", "317");
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.window_close);
        binding.contentLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                webView.hideLoading();
                binding.titleBar.setVisibility(View.GONE);
            }
        });
    }


    protected void fillViews(NewsEntity entry) {
        // For URL type 0, the download receiver is unbound from the container, every subtitle
        // reads see detail and opens the URL, the titles show the app name, and the download bar
        // is hidden. Any other type leaves all binding to AppDownloadHelper.
        if (entry.getUrlType() == 0) {
            View v = clickableViews[0];
            adapter.unbindReceiver(v);
            for (TextView textView : subtitleViews) {
                textView.setText(R.string.base_see_detail);
                textView.setOnClickListener(actionClickListener);
            }
            for (TextView titleView : titleViews) {
                titleView.setText(entry.getAppname());
            }
            binding.downloadBar.setVisibility(View.GONE);
        } else {
            adapter.bindAll(entry, clickableViews, titleViews, subtitleViews, priceViews);
        }

        // The icon initial and account image are set only when the name is present, so an empty
        // name leaves whatever the icon views already show.
        if (!TextUtils.isEmpty(entry.appname)) {
            String initial = entry.getAppNameInitial();
            contentBinding.iconText.setText(initial);
            FrescoImageLoader.create().load(entry.accountImg, R.drawable.pic_default03, binding.iconImage, entry.source);
        }
        contentBinding.iconText.setOnClickListener(actionClickListener);

        // Each bind hides the container again, and it reappears only when show() is called.
        hideBottomLayout();

        String url = entry.getFirstImage();
        if (!TextUtils.isEmpty(url)) {
            ImageCache.create(url).placeholder(R.color.bottom_background).into(binding.videoImage);
        }
    }

    private void hideBottomLayout() {
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    private void showBottomLayout() {
        // Each call logs the pair, including repeated calls while the bar is already visible.
        bottomLayout.setVisibility(View.VISIBLE);
        DataSend.sendLogPair("38", "314");
    }

}
