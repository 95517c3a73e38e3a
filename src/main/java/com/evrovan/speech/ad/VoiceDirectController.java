/*
 * Shows a voice shortcut banner built from the stored VoiceDirectBean and matches spoken search
 * words against it. checkNeedShow loads the bean off the main thread and fills the banner. The
 * banner is inflated once from a ViewStub and starts transparent; show and hide fade it in or
 * blank it. getMatchUrlTaskAndStart runs the matching as a background task, and a shortcut URL
 * match takes priority over an AR match.
 */
package com.evrovan.speech.ad;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.app.ui.view.ViewController;
import com.evrovan.base.ActivityUtil;
import com.evrovan.base.ErrorActions;
import com.evrovan.iplugin.common.PluginFactoryHolder;
import com.evrovan.speech.R;
import com.evrovan.utils.SchedulerTransformers;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ListUtils2;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import rx.Observable;
import rx.functions.Action1;

public class VoiceDirectController extends ViewController {
    /**
     * checkNeedShow sets this to whatever it loaded, even null or expired. Matching reads storage
     * again instead of using this field.
     */
    private VoiceDirectBean voiceDirectBean;
    private RecyclingImageView icon;
    private TextView title;
    private TextView content;
    private View container;
    private ObjectAnimator alpha;

    public VoiceDirectController(Activity a, View parent) {
        super(a, parent);
    }

    public void checkNeedShow() {
        Observable.fromCallable(new Callable<VoiceDirectBean>() {
            @Override
            public VoiceDirectBean call() throws Exception {
                return VoiceDirectBean.PER_HELPER.get();
            }
        }).compose(SchedulerTransformers.<VoiceDirectBean>getIoToMainTransformer()).subscribe(new Action1<VoiceDirectBean>() {
            @Override
            public void call(VoiceDirectBean bean) {
                voiceDirectBean = bean;
                if (bean != null && bean.isTimeValid()) {
                    // The callback runs on the main thread after the io read, so the activity may
                    // have been destroyed in the meantime.
                    if (!ActivityUtil.isActivityDestroyed(act)) {
                        show(bean);
                    }
                }
            }
        }, ErrorActions.getErrorAction());
    }

    private void show(VoiceDirectBean bean) {
        PluginFactoryHolder.getIFactory().getDataSend().sendData("58", "14");
        try {
            // The stub is inflated only on first use, and the views are kept. If inflation fails,
            // container stays null and the next call tries again.
            if (container == null) {
                container = ((ViewStub) findViewById(R.id.voiceDirectVs)).inflate();
                // Hiding right after inflation keeps the banner transparent until show() fades it
                // in.
                hide();
                icon = (RecyclingImageView) findViewById(R.id.icon);
                title = (TextView) findViewById(R.id.title);
                content = (TextView) findViewById(R.id.content);
            }
            ImageCache.create(bean.logo).placeholder(R.color.transparent).into(icon);

            title.setText(bean.title);
            content.setText(bean.content);
        } catch (InflateException e) {
            e.printStackTrace();
        }
    }

    public VoiceDirectBean getVoiceDirect() {
        return VoiceDirectBean.PER_HELPER.get();
    }

    @Nullable
    public FutureTask<MatchBean> getMatchUrlTaskAndStart(final String searchWord) {
        // Storage is read on the calling thread. With no bean stored, null is returned and no task
        // is created.
        final VoiceDirectBean voiceDirectBean = getVoiceDirect();
        FutureTask<MatchBean> task = null;
        if (voiceDirectBean != null) {
            task = new FutureTask<>(new Callable<MatchBean>() {
                @Override
                public MatchBean call() throws Exception {
                    MatchBean matchBean = new MatchBean();
                    matchDirect(matchBean, voiceDirectBean, searchWord);
                    // matchAr runs after matchDirect and does nothing once a URL is set, so a
                    // direct match wins.
                    matchAr(matchBean, voiceDirectBean, searchWord);
                    return matchBean;
                }
            });
        }
        if (task != null) {
            // The task is already submitted when returned; callers get the result through get.
            AsyncTasks.submit(task);
        }
        return task;
    }

    private void matchDirect(MatchBean matchBean, VoiceDirectBean voiceDirectBean, String word) {
        // Only a bean inside its time window can match. Words are compared as whole strings
        // ignoring case, so Weather matches weather but not weather today.
        if (voiceDirectBean.isTimeValid()) {
            List<String> words = voiceDirectBean.words;
            if (words == null) {
                return;
            }
            for (String w : words) {
                if (w.equalsIgnoreCase(word)) {
                    matchBean.url = voiceDirectBean.url;
                    return;
                }
            }
        }
    }

    private void matchAr(MatchBean matchBean, VoiceDirectBean voiceDirectBean, String word) {
        if (TextUtils.isEmpty(matchBean.url)) {
            VoiceDirectBean.AR ar = voiceDirectBean.ar;
            // The AR entry needs non-empty words and its own valid window, separate from the outer
            // bean's window.
            if (ar != null && !ListUtils2.isEmpty(ar.words) && ar.isTimeValid()) {
                List<String> words = ar.words;
                for (String w : words) {
                    if (w.equalsIgnoreCase(word)) {
                        matchBean.isAr = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Cancels any running fade, resets alpha to 0, then fades to 1 over 300 ms after a 200 ms
     * delay. It does nothing before the banner has been inflated.
     */
    public void show() {
        if (container != null) {
            if (alpha != null) {
                alpha.cancel();
            }
            container.setAlpha(0f);
            alpha = ObjectAnimator.ofFloat(container, "alpha", 0f, 1f);
            alpha.setStartDelay(200);
            alpha.setDuration(300).start();
        }
    }

    /**
     * Blanks the banner at once by alpha only, so it keeps its layout space. The animator is
     * dropped so that a later show starts fresh.
     */
    public void hide() {
        if (container != null) {
            if (alpha != null) {
                alpha.cancel();
                alpha = null;
            }
            container.setAlpha(0f);
        }
    }
}
