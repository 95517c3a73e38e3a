package com.evrovan.download;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taltevel.common.util.ScreenUtils;

/**
 * The little "download started" animation: the file's icon rises from the bottom of the page and
 * fades out, then is removed again.
 */
public class DownloadAnimView {
    static final long DURATION = 800;

    public void show(final Activity activity, String url) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final ImageView icon = new ImageView(activity);
        icon.setImageResource(DataType.iconResIds[DataType.getTypeByPath(url)]);
        int size = ScreenUtils.dp2px(40);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = ScreenUtils.dp2px(60);
        decor.addView(icon, params);

        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(0, 0, 0, -ScreenUtils.dp2px(120)));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(DURATION);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                icon.setVisibility(View.GONE);
                icon.post(new Runnable() {
                    @Override
                    public void run() {
                        decor.removeView(icon);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        icon.startAnimation(set);
    }
}
