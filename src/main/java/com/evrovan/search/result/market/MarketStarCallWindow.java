/*
 * Full-screen dimmed window for a star call. showStarCall stores the bean and listener, shows the
 * window, starts a repeating pulse and vibrates. The content view fades and slides in and loads a
 * Lottie accept animation from assets. Its accept button opens the chat screen; both accept and
 * refuse report stats and dismiss. Back, outside touches and both buttons all end in dismiss,
 * which stops vibration and animations, and the window's dismiss callback then releases the
 * listener.
 */
package com.evrovan.search.result.market;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.credit.base.BaseActivityWindow;
import com.evrovan.credit.base.ViewWindow;
import com.evrovan.credit.base.WindowController;
import com.evrovan.search.result.market.data.StarCallBean;
import com.evrovan.webview.R;
import com.taltevel.common.util.LocationUtils;

public class MarketStarCallWindow extends BaseActivityWindow<MarketItemBase> {

    /**
     * Pulse length in ms, replaced by the Lottie composition's duration once it loads.
     */
    private long           animDuration = 1500;
    @Nullable
    private ValueAnimator     pulseAnimator;
    @Nullable
    private StarCallBean      starBean;
    @Nullable
    private LottieAnimationView acceptAnimation;
    /**
     * Kept so the window's dismiss callback can release it.
     */
    @Nullable
    private MarketItemBase listener2;


    public MarketStarCallWindow(@NonNull BaseActivity activity) {
        super(activity);
    }

    /**
     * Stats use the star name as the label. starBean is set before super.show because
     * createContentView fills the cover and name only when it is set.
     */
    public void showStarCall(@NonNull final StarCallBean starBean, final MarketItemBase listener) {
        String label = starBean.getName();
        UmengStat.onEventWithLabel("search_Starcall_show", label);
        DataSend.sendLogWithValue("18", "58", label);
        this.starBean = starBean;
        this.listener2 = listener;
        super.show(listener);
        // Vibration starts after the pulse; dismiss cancels both.
        startPulse();
        //明星来电，手机震动
        LocationUtils.vibrate(activity,
                              new long[]{200, 800, 200, 800},
                              -1);
    }

    @NonNull
    @Override
    protected WindowController<FrameLayout.LayoutParams, ViewWindow.WindowDecorView> createWindow() {
        // Back presses go to onBackPressed, which dismisses and reports the press as handled.
        WindowController<FrameLayout.LayoutParams, ViewWindow.WindowDecorView> window
                = new ViewWindow(activity) {
            @Override
            public boolean handleBackPressed() {
                return onBackPressed();
            }
        };

        // Runs after the window closes, whichever path closed it.
        window.setDismissCallback(new WindowController.DismissCallback() {
            @Override
            public void onDismiss() {
                if (listener2 != null) {
                    listener2.release();
                }
            }
        });

        // Outside touches and cancel close the window. The window itself has no animation; the
        // content animates below.
        window.setOutsideCancelable(true);
        window.setFullscreen(true);
        window.setDimBehind(true);
        window.setAnimated(false);
        window.setCancelable(true);

        return window;
    }

    @NonNull
    @Override
    protected View createContentView(final Context context, ViewGroup root) {
        final View view = LayoutInflater.from(context).inflate(R.layout.market_entry_view_star_call,
                                                               root,
                                                               false);
        // A touch anywhere on the root that no clickable child takes dismisses the window at once
        // and is consumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        ImageView icon = (ImageView) view.findViewById(R.id.iv_entry);
        if (this.starBean != null) {
            icon.setImageBitmap(MarketManager.getCover(this.starBean));
        }
        // The empty listener makes the icon clickable, so its taps are handled there and never
        // reach the root's dismissing touch listener.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Accept reports stats and opens the chat screen with the star's title, then dismisses.
        view.findViewById(R.id.btn_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (starBean != null) {
                    String label = starBean.getName();
                    UmengStat.onEventWithLabel("search_Starcall_answer", label);
                    DataSend.sendLogWithValue("18", "59", label);
                    MarketChatActivity.openAct(context, starBean.getTitle(), 0);
                }
                dismiss();
            }
        });

        view.findViewById(R.id.btn_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (starBean != null) {
                    String label = starBean.getName();
                    UmengStat.onEventWithLabel("search_Starcall_refuse", label);
                    DataSend.sendLogWithValue("18", "60", label);
                }
                dismiss();
            }
        });

        TextView starName = (TextView) view.findViewById(R.id.star_name);
        if (starName != null && this.starBean != null) {
            starName.setText(starBean.getName());
        }

        // The cover fades in and the content slides up 50 px, both over 200 ms.
        FrameLayout coverLayout = (FrameLayout) view.findViewById(R.id.fl_cover_view);
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(200);
        LayoutAnimationController alphaController = new LayoutAnimationController(alphaAnim);
        coverLayout.setLayoutAnimation(alphaController);
        coverLayout.startLayoutAnimation();


        FrameLayout contentLayout = (FrameLayout) view.findViewById(R.id.fl_content_view);
        float fromY = 50f;
        float toY = 0f;
        TranslateAnimation transAnim = new TranslateAnimation(0, 0, fromY, toY);
        transAnim.setDuration(200);
        LayoutAnimationController transController = new LayoutAnimationController(transAnim);
        contentLayout.setLayoutAnimation(transController);
        contentLayout.startLayoutAnimation();

        // On load the composition is bound to the accept view at progress 0 and animDuration takes
        // its duration. A pulse animator that already exists keeps its own length. If the
        // composition is null, acceptAnimation stays null and the pulse drives nothing.
        LottieComposition.Factory.fromAssetFileName(context,
                                   "lottie_anim_json/star_chat_accept.json",
                                   new OnCompositionLoadedListener() {
                                       @Override
                                       public void onCompositionLoaded(@Nullable LottieComposition composition) {
                                           if (composition != null) {
                                               acceptAnimation = (LottieAnimationView) view.findViewById(R.id.lottie_accept);
                                               acceptAnimation.setImageAssetsFolder("lottie_anim_json/");
                                               acceptAnimation.setComposition(composition);
                                               animDuration = composition.getDuration();
                                               acceptAnimation.setProgress(0f);
                                           }
                                       }
                                   });

        return view;
    }

    private void startPulse() {
        // Created once, until dismiss clears it. Values 0 to 1 over animDuration drive the Lottie
        // progress after a 400 ms delay, restarting up to 1000 more times. At the default 1500 ms
        // that is 1001 cycles, about 25 minutes, unless dismiss cancels it first.
        if (pulseAnimator == null) {
            pulseAnimator = ValueAnimator.ofFloat(0, 1)
                                         .setDuration(animDuration);
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (acceptAnimation != null) {
                        acceptAnimation.setProgress((Float) animation.getAnimatedValue());
                    }
                }
            });

            pulseAnimator.setStartDelay(400);
            pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
            pulseAnimator.setRepeatCount(1000);
            pulseAnimator.start();
        }
    }

    /**
     * Returning true tells the window the back press was handled.
     */
    public boolean onBackPressed() {
        dismiss();
        return true;
    }

    @Override
    public void dismiss() {
        // Cancels vibration and stops and drops the pulse, so a later showStarCall builds a new
        // one. It also drops the Lottie view reference before the base closes the window.
        LocationUtils.cancelVibrate(activity);
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }

        if (acceptAnimation != null) {
            acceptAnimation.clearAnimation();
            acceptAnimation = null;
        }
        super.dismiss();
    }

}
