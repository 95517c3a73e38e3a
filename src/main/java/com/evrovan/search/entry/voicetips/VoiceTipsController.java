/*
 * Shows a voice ad image as a short-lived tip and hides it after five seconds. The ad comes either
 * from local storage, read on the first onStart only, or from a type 6 comment event. The event
 * path marks the controller suppressed, so a local result that arrives later is not shown. Every
 * visibility change goes through setTipsVisibility, which mirrors it into the static sShowing
 * flag. The tips view is inflated from a view stub on first use and reused afterwards.
 */
package com.evrovan.search.entry.voicetips;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.ErrorActions;
import com.evrovan.image.BitmapListener;
import com.evrovan.night.delegate.ForwardingNightDelegate;
import com.evrovan.night.delegate.NightDelegate;
import com.evrovan.speech.ad.VoiceAdBean;
import com.evrovan.utils.SchedulerTransformers;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.comment.event.CommentEvent;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

public class VoiceTipsController extends ForwardingNightDelegate {

    public static boolean sShowing = false; // 语音提示当前是否可见

    private final BaseActivity activity;
    private final View rootView;
    /**
     * Set once a comment event has shown an ad; it stops the locally loaded ad from showing.
     */
    private boolean suppressed;
    private RecyclingImageView tipsView;
    /**
     * Makes onStart read the stored ad only once for each controller.
     */
    private boolean firstLoad = true;
    /**
     * Created lazily by getHideRunnable and then reused, so removeCallbacks can cancel a pending
     * hide.
     */
    private Runnable hideRunnable;

    public VoiceTipsController(BaseActivity activity, View rootView, NightDelegate delegate) {
        super(delegate);
        this.activity = activity;
        this.rootView = rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstLoad) {
            // the first call also loads the voice ad
            fetchVoiceAd();
            firstLoad = false;
        }
    }

    private void fetchVoiceAd() {

        // The local read runs inside fromCallable when subscribed; errors go to the shared error
        // action.
        Observable.fromCallable(new Callable<VoiceAdBean>() {

            @Override
            public VoiceAdBean call() throws Exception {
                return VoiceAdBean.PER_HELPER.getValidFromLocal();
            }
        })
        .compose(SchedulerTransformers.<VoiceAdBean>getIoToMainTransformer())
        .subscribe(new Action1<VoiceAdBean>() {
               @Override
               public void call(VoiceAdBean voice) {
                   showIfReady(voice);
               }

               public void showIfReady(final VoiceAdBean voice) {
                   // Skips a null ad, a destroyed activity, or a case where a comment event has
                   // already supplied an ad.
                   if (voice != null && !activity.isDestroyed2() && !suppressed) {
                       showVoiceTips(voice);
                   }
               }
           }
                , ErrorActions.getErrorAction());
    }

    /**
     * EventBus delivers on the main thread, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVoiceTips(CommentEvent event) {
        // type 6 carries a voice ad to show
        if (event.getType() == 6) {
            suppressed = true;
            // The event data is cast to VoiceAdBean without a check, so type 6 events must carry
            // one.
            showVoiceTips((VoiceAdBean) event.getData());
        }
    }

    public void showVoiceTips(final VoiceAdBean bean) {
        final RecyclingImageView tips = ensureTipsView();

        // nothing to do while the tips are already showing
        if (tips.getVisibility() != View.VISIBLE) {
            // Cancels any hide still pending from an earlier show before the new icon loads.
            tips.removeCallbacks(hideRunnable);

            ImageCache.create(bean.icon).load(new BitmapListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    try {
                        DataSend.sendLogPair("58", "13");
                        ViewGroup.LayoutParams lp = tips.getLayoutParams();
                        // The view is sized to the bitmap's pixel size before it is shown.
                        lp.width = bitmap.getWidth();
                        lp.height = bitmap.getHeight();
                        tips.requestLayout();
                        tips.setImageBitmap(bitmap);

                        setTipsVisibility(tips, View.VISIBLE);
                        // Counts this display against the ad's remaining show times.
                        bean.reduceShowTimeAndSaveAsync();

                        Runnable task = getHideRunnable();
                        // Drops any earlier scheduled hide, so the five seconds count from this
                        // show.
                        tips.removeCallbacks(task);
                        tips.postDelayed(task, 5000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // A failed icon load keeps the tips hidden.
                    setTipsVisibility(tips, View.GONE);
                }
            });
        }
    }

    private void setTipsVisibility(RecyclingImageView tips, int visibility) {
        // Keeps the static flag in step with the view; changing visibility any other way would
        // leave sShowing stale.
        sShowing = (visibility == View.VISIBLE);
        tips.setVisibility(visibility);
    }

    /**
     * The stub can be inflated only once, and it leaves the hierarchy afterwards, so the inflated
     * view is cached and starts hidden.
     */
    private RecyclingImageView ensureTipsView() {
        if (tipsView == null) {
            ViewStub vsBanner = (ViewStub) rootView.findViewById(R.id.viewstup_voice_tips);
            vsBanner.inflate();
            tipsView = (RecyclingImageView) rootView.findViewById(R.id.voiceTips);
            setTipsVisibility(tipsView, View.GONE);
        }

        return tipsView;
    }

    @NonNull
    private Runnable getHideRunnable() {
        if (hideRunnable == null) {
            hideRunnable = new Runnable() {
                @Override
                public void run() {
                    // Uses the cached tipsView, which exists because a hide is only posted after a
                    // show.
                    setTipsVisibility(tipsView, View.GONE);
                }
            };
        }

        return hideRunnable;
    }

    /**
     * Hides the tips right away, inflating the stub first if it was never used; any error is
     * printed.
     */
    public void hideTips() {
        try {
            RecyclingImageView tips = ensureTipsView();
            setTipsVisibility(tips, View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
