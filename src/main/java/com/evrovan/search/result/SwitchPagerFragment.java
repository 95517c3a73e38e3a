/*
 * Shows a horizontal strip of page thumbnails, one per web view held by WebViewManager, with the
 * current page selected and scrolled toward the middle of the window. Clicks on a thumbnail or the
 * add button, and show or dismiss, are reported to the host through SwitcherListener. Closing a
 * thumbnail removes that web view through the activity's controller. getActivity() is cast to the
 * search result activity class, so that activity must be the host. show and dismiss animate the
 * panel and the activity's blank outside view, then show or hide this fragment in a
 * FragmentManager transaction.
 */
package com.evrovan.search.result;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseFragment;
import com.evrovan.webview.R;
import com.taltevel.common.util.ScreenUtils;

public class SwitchPagerFragment extends BaseFragment {

    private SwitcherListener callback;
    private View layoutView;
    private View pagesScrollView;
    private LinearLayout pagesSwitchLl;

    public View.OnClickListener mPageItemClickListner;

    /**
     * Obtained through getInstance; the thumbnail positions and the scroll target are indices into
     * its list.
     */
    private WebViewManager mWebViewManager = WebViewManager.getInstance();
    private final String ADD_PAGE_ITEM = "add.item";
    private boolean isDismissAniming;
    private Activity mActivity;

    @Override
    public boolean isOpenSogouMTA() {
         return false;
    }

    @Override
    public void onAttach(Activity activity) {
        // The callback is set only when the activity implements SwitcherListener; otherwise
        // item, add and dismiss events go unreported.
        if(activity instanceof SwitcherListener) {
            callback = (SwitcherListener) activity;
        }
        mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutView = inflater.inflate(R.layout.menu_switch_pop, container, false);
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because popPageSwitcher skips every web view while
        // pagesSwitchLl is null and passes mPageItemClickListner to each thumbnail. When state is
        // restored, the switcher is not popped here.
        initView();
        if(savedInstanceState == null) {
            SearchWebView view = ((SogouSearchActivity)getActivity()).getCurSearchWebView();
            popPageSwitcher(view);
        }
    }

    private void initView() {
        pagesScrollView = layoutView.findViewById(com.video.R.id.scrollView);
        mPageItemClickListner = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null) {
                    callback.onSwitcherPageItemClick(SwitchPagerFragment.this, view);
                }
            }
        };
        pagesSwitchLl = (LinearLayout) layoutView.findViewById(R.id.pages_switch_ll);
        View addItem = pagesSwitchLl.findViewById(R.id.add_page);
        addItem.setTag(ADD_PAGE_ITEM);
        addItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) {
                    callback.onSwitcherPageAddClick(SwitchPagerFragment.this, v);
                }
            }
        });
        layoutView.findViewById(R.id.linear_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void dismiss() {
        dismiss(true);
    }

    /**
     * The listener hears of the dismissal before any hiding happens. Without animation, the view
     * becomes GONE and the fragment is hidden at once; with it, the fragment stays shown until the
     * dismiss animation ends. commitAllowingStateLoss lets the hide commit even after the activity
     * state was saved, and the FragmentManager null checks skip the hide once none is available.
     */
    public void dismiss(boolean animation) {
        if(callback != null) {
            callback.onSwitcherDismiss(this);
        }
        if(getActivity() != null) {
            ((SogouSearchActivity)getActivity()).getBlankView().hideOutsideView();
            if(!animation) {
                layoutView.setVisibility(View.GONE);
                if (getFragmentManager() != null) {
                    getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
                }
            } else {
                Animation dismissAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.page_switcher_dismiss);
                layoutView.startAnimation(dismissAnimation);
                dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        isDismissAniming = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        isDismissAniming = false;
                        if (getFragmentManager() != null) {
                            getFragmentManager().beginTransaction().hide(SwitchPagerFragment.this).commitAllowingStateLoss();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                ((SogouSearchActivity)getActivity()).getBlankView().animateOutsideViewClose();
            }
        }
    }

    public void show() {
        // Clearing the flag first makes isDismissAniming read false as soon as the panel is shown
        // again.
        isDismissAniming = false;
        if(callback != null) {
            callback.onSwitcherShow(this);
        }
        if(getActivity() != null) {
            ((SogouSearchActivity)getActivity()).getBlankView().animateOutsideViewOpen();
            // Only a hidden fragment needs a show transaction. The pop animation and VISIBLE state
            // are applied every time, which undoes the GONE set by an unanimated dismiss.
            if (isHidden()) {
                if (getFragmentManager() != null) {
                    getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
                }
            }
            Animation popAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.page_switcher_pop);
            layoutView.startAnimation(popAnimation);
            layoutView.setVisibility(View.VISIBLE);
        }
    }

    public void popPageSwitcher(final SearchWebView curView) {
        final int count = mWebViewManager.getCount();
        // Every web view is attached at its own index and deselected; the current one is
        // reselected after the loop.
        for(int i=0;i<count;i++) {
            final SearchWebView webView = mWebViewManager.getWebView(i);
            if(pagesSwitchLl == null || webView == null) {
                continue;
            }
            // Each thumbnail gets the shared item listener plus its own close listener, which logs
            // a pair and asks the activity's controller to remove that web view.
            webView.attachThumbnailToContainer(pagesSwitchLl, i,
                    mPageItemClickListner, new View.OnClickListener() {

                        @SuppressWarnings("unused")
                        @Override
                        public void onClick(View view) {
                            DataSend.sendLogPair("15", "2");
                            ((SogouSearchActivity)getActivity()).getWebViewController().removeWebView(webView,true);
                        }
                    });
            webView.setThumbnailSelect(false);
        }
        try {
            curView.setThumbnailSelect(true);
            show();
            curView.refreshThumbnailIv();
            int targetIndex = mWebViewManager.indexOf(curView);
            int windowWidth = mActivity.getWindowManager().getDefaultDisplay().getWidth() ;
            // Subtracts half of the window space beside one 148 dp slot from the slot's offset.
            // With 148 dp = 444 px, a 1080 px window and targetIndex 2, scrollX = 888 - (1080 -
            // 444) / 2 = 888 - 318 = 570. For index 0 the result is negative.
            final int scrollX = targetIndex*ScreenUtils.dpToPx(148.0F) - (windowWidth - ScreenUtils.dpToPx(148.0F)) / 2;
            Handler handler = new Handler();
            // The scroll runs 100 ms later on a new Handler bound to the calling thread's looper.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pagesScrollView.scrollTo(scrollX, 0);
                }
            }, 100);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDismissAniming() {
        return isDismissAniming;
    }
}
