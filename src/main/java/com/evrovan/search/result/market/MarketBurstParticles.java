/*
 * Burst effect with five emitters spread across the width, each starting above the top edge and
 * sending particles downward for five seconds. onTimeout fires 8 s after showPics as a hook for
 * subclasses.
 */
package com.evrovan.search.result.market;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.plattysoft.leonids.ParticleSystem;
import com.evrovan.base.BaseActivity;

import java.util.List;
import java.util.Random;

public class MarketBurstParticles extends MarketParticleBase {
    @Override
    protected int getParticleCount() {
        return 5;
    }

    @Override
    public void showPics(@NonNull final ViewGroup parent,
                         @NonNull final List<Bitmap> bitmaps) {
        super.showPics(parent, bitmaps);
        parent.postDelayed(stopTask,
                           8 * 1000);
    }

    @Override
    protected ParticleSystem createParticle(
            @NonNull BaseActivity activity,
            int top,
            int right,
            @NonNull final Drawable drawable) {
        final long duration = 10000;

        // Each emitter keeps at most 10 particles alive, each living 10 s. A speed of 0.1 at 85–95
        // degrees, with acceleration at 90 degrees, moves them downward. It emits 1 per second for
        // 5000 ms. emit takes x then y, so top is the horizontal position.
        ParticleSystem mParticleSystem = new ParticleSystem(activity, 10, drawable, duration);
        //配置参数
        mParticleSystem
                .setSpeedModuleAndAngleRange(0.1f, 0.1f, 85, 95)
                .setScaleRange(0.5f, 1.0f)
                .setAcceleration(0.00005f, 90);

        mParticleSystem.emit(top, right, 1, (int) duration / 2);

        return mParticleSystem;
    }

    @Override
    protected int computeX(@NonNull BaseActivity activity, int particleCount, int i) {
        // Used as the vertical emitter position, 1 to 500 px above the top edge.
        return -(new Random().nextInt(500) + 1);
    }

    @Override
    protected int computeY(@NonNull BaseActivity activity, int particleCount, int i) {
        // Used as the horizontal position: the width is split into equal slots and each emitter
        // lands at random inside its own slot. For example, width 1080 with 5 emitters gives space
        // 216, so i=2 lands in 432..647.
        int space = (int) (1f * (activity.getWindow().getDecorView().getWidth()) / particleCount);
        return i * space + new Random().nextInt(space);
    }

    public void onTimeout() {
    }

    private Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };
}
