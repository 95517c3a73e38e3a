/*
 * Shared lifecycle for the sign-in popups: subclasses inflate their layout in createView and
 * return the views to hide during the entrance, while this class owns the OverlayWindow, the
 * animations and resultCode. show creates the container when needed, fills its root view, attaches
 * it and starts a 200 ms fade. The end of the fade starts a 500 ms slide, and only when that ends
 * do the close views appear. Buttons set resultCode and call dismiss, which removes the container;
 * the listener from setResultCallback reads resultCode when the container calls onHide.
 */
package com.evrovan.credit.overlay;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.RoundCornerViewOutlineProvider;
import com.evrovan.business.BusinessBanners;
import com.evrovan.business.BusinessBean;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.List;

public abstract class SignPopupBase implements PopupController {

    /**
     * Null until show or setResultCallback creates it, and reset to null by dismiss, so the next
     * show builds a fresh window.
     */
    private PopupContainer container;
    private Context mContext;
    /**
     * Value reported to the result callback: 0 from the close button or a banner click, 1 from the
     * credit button, 2 from the shop button when no banner exists.
     */
    int resultCode = 0;

    /**
     * Chooses the credit and shop buttons when true, otherwise the game-center bar; it starts
     * true.
     */
    boolean showCreditButton = true;

    protected abstract View createView(Context context, GiftInfo giftInfo, ViewGroup containerView);

    public abstract List<View> getTransViews();

    public abstract List<View> getHideViews();

    private int getResultCode() {
        return resultCode;
    }

    @Override
    public void show(BaseActivity context, GiftInfo giftInfo) {
        mContext = context;

        if (container == null) {
            container = new OverlayWindow();
            container.setAnimated(true);
        }

        ViewGroup containerView = container.createRootView(context);
        // createView runs before attach, so the content arrives with its views and listeners
        // already bound; no layout params are passed.
        container.attach(context, createView(context, giftInfo, containerView), null);
        animateIn(context);
    }

    public void dismiss() {
        if (container != null) {
            // Stop any running animation on the root and animated views before remove() takes them
            // down.
            ViewGroup rootView = container.createRootView(mContext);
            if (rootView != null) {
                rootView.clearAnimation();
            }

            ViewGroup animatedView = container.getAnimatedView();
            if (animatedView != null) {
                animatedView.clearAnimation();
            }

            container.remove();
            // Dropping the container and context makes a second dismiss a no-op and forces the
            // next show to build a new window.
            container = null;
            mContext = null;
        }
    }

    /**
     * Fades the root's children from alpha 0 to 1 over 200 ms as a layout animation, then hands
     * off to the slide through onEnterEnd.
     */
    private void animateIn(BaseActivity activity) {
        ViewGroup containerView = container.createRootView(activity);
        Animation inAnimation = new AlphaAnimation(0, 1);
        inAnimation.setDuration(200);

        LayoutAnimationController controller = new LayoutAnimationController(inAnimation);
        containerView.setLayoutAnimation(controller);
        containerView.setLayoutAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                onEnterStart();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onEnterEnd();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        containerView.startLayoutAnimation();
    }

    /**
     * Slides the animated view's children from one parent height above down into place over 500
     * ms, overshooting before settling.
     */
    private void animateOut() {
        if (container != null) {
            ViewGroup containerView = container.getAnimatedView();
            if (containerView != null) {
                TranslateAnimation outAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
                outAnimation.setDuration(500);
                outAnimation.setInterpolator(new OvershootInterpolator());
                LayoutAnimationController controller = new LayoutAnimationController(outAnimation);
                controller.setAnimation(outAnimation);
                containerView.setLayoutAnimation(controller);
                containerView.setLayoutAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(android.view.animation.Animation animation) {
                        onExitStart();
                    }

                    @Override
                    public void onAnimationEnd(android.view.animation.Animation animation) {
                        onExitEnd();
                    }

                    @Override
                    public void onAnimationRepeat(android.view.animation.Animation animation) {
                    }
                });
                containerView.startLayoutAnimation();
            }
        }
    }

    /**
     * Visibility sequence: fade start hides trans and close views, fade end shows trans views,
     * slide start keeps close views hidden and slide end finally shows them.
     */
    private void onEnterStart() {
        setViewsVisibility(View.INVISIBLE);
        setHideViewsVisibility(View.INVISIBLE);
    }

    private void onEnterEnd() {
        setViewsVisibility(View.VISIBLE);
        setHideViewsVisibility(View.INVISIBLE);
        animateOut();
    }

    private void onExitStart() {
        setViewsVisibility(View.VISIBLE);
        setHideViewsVisibility(View.INVISIBLE);
    }

    private void onExitEnd() {
        setViewsVisibility(View.VISIBLE);
        setHideViewsVisibility(View.VISIBLE);
    }

    private void setViewsVisibility(int visible) {
        List<View> views = getTransViews();
        if (!ListUtils2.isEmpty(views)) {
            for (View v : views) {
                v.setVisibility(visible);
            }
        }
    }

    private void setHideViewsVisibility(int visible) {
        List<View> views = getHideViews();
        if (!ListUtils2.isEmpty(views)) {
            for (View v : views) {
                v.setVisibility(visible);
            }
        }
    }

    @Override
    public void setResultCallback(final ResultCallback2 callback) {
        if (callback != null) {
            if (container == null) {
                container = new OverlayWindow();
                container.setAnimated(true);
            }

            container.setHideListener(new PopupContainer.HideCallback() {
                @Override
                public void onHide() {
                    // Read when the container fires onHide, so it reflects the last button pressed
                    // before dismiss.
                    callback.onResult(getResultCode());
                }
            });
        }
    }

    /**
     * Shows the first bean from getBeans(2, 1) as a clickable image, logging the impression, or
     * hides the ad area when there is none.
     */
    protected void bindAd(final Context context, View v) {
        View adContainer = v.findViewById(R.id.ad_view);
        SimpleDraweeView adIcon = (SimpleDraweeView) v.findViewById(R.id.sdv_icon);
        View adLabel = v.findViewById(R.id.v_ad_hint);
        // get ad data
        List<BusinessBean> beans = BusinessBanners.getBeans(2, 1);
        BusinessBean bannerBean = null;
        if (ListUtils2.isNotEmpty(beans)) {
            bannerBean = beans.get(0);
        }

        if (bannerBean != null) {
            DataSend.sendLogPair("67", "68");
            final BusinessBean clickedBean = bannerBean;
            adIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof BaseActivity) {
                        DataSend.sendLogPair("67", "69");
                        BusinessBanners.openBanner((BaseActivity) context, clickedBean);
                    }
                }
            });
            adContainer.setVisibility(View.VISIBLE);

            // View outlines need API 21, so older devices keep square corners; the radius is 5 dp
            // in pixels.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int roundCorner = ScreenUtils.dpToPx(5.0F);
                adContainer.setOutlineProvider(new RoundCornerViewOutlineProvider(roundCorner));
                adContainer.setClipToOutline(true);
            }

            adLabel.setVisibility(bannerBean.isAdLabel() ? View.VISIBLE : View.GONE);

            Uri uri = Uri.parse(bannerBean.getPicUrl());
            DraweeController adIconController = Fresco.newDraweeControllerBuilder().setUri(uri).build();
            adIcon.setController(adIconController);
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Always shows the shop button; its text comes from the first bean of getBeans(1, 2) when one
     * exists, otherwise the layout's own text stays.
     */
    protected void bindShopButton(final Context context, View v) {
        TextView button = (TextView) v.findViewById(R.id.btn_credit_shop);
        List<BusinessBean> beans = BusinessBanners.getBeans(1, 2);
        BusinessBean bannerBean = null;
        if (ListUtils2.isNotEmpty(beans)) {
            bannerBean = beans.get(0);
        }

        if (bannerBean != null) {
            button.setText(bannerBean.getText());
        }
        button.setVisibility(View.VISIBLE);

        final BusinessBean bannerBeanN = bannerBean;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no banner the popup closes with result 2; with one it opens the banner from
                // a BaseActivity context and reports 0; dismiss runs either way.
                if (bannerBeanN == null) {
                    resultCode = 2;
                } else {
                    resultCode = 0;
                    if (context instanceof BaseActivity) {
                        BusinessBanners.openBanner((BaseActivity) context, bannerBeanN);
                    }
                }
                dismiss();
            }
        });
    }
}
