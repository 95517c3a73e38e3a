/*
 * Falling effect with ten emitters stacked down the screen height, starting beyond the right edge
 * and sending particles leftward. A single-thread scheduler ticks once a second. For the first
 * five rounds it posts a ParticleBatch to the UI thread, which moves the previous round's emitters
 * into particles2 and creates a new round. The sixth tick stops the scheduler and posts onTick 2.5
 * s later. clear and release stop the scheduler and then act on both lists, so emitters from every
 * round are reached.
 */
package com.evrovan.search.result.market;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.view.ViewGroup;

import com.plattysoft.leonids.ParticleSystem;
import com.evrovan.base.BaseActivity;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MarketFallingParticles extends MarketParticleBase {
    private   Future                         future;
    private   ScheduledExecutorService       executor;
    /**
     * Holds emitters from earlier rounds after they stop emitting, so release can still cancel
     * them.
     */
    protected List<ParticleSystem>           particles2 = new ArrayList<>();
    /**
     * Pixel gap between the vertical slots used in computeX.
     */
    private int spacing       = ScreenUtils.dp2px(20.0f);
    private int maxRounds     = 5;
    /**
     * In createParticle, minScale and maxScale are passed as the speed range and rotation as the
     * acceleration.
     */
    private float minScale    = 0.15f;
    private float maxScale    = 0.25f;
    private float rotation    = 0f;
    private int   spawnJitter = 200;//skew starting X coordinate
    private int   spawnOffset = 300;//add  in offset to X

    @Override
    protected int getParticleCount() {
        return 10;
    }

    @Override
    public void showPics(@NonNull final ViewGroup parent,
                         @NonNull @Size(min = 1) final List<Bitmap> bitmaps) {
        // Drops a stop callback still pending from an earlier call, so only this run's onTick
        // fires.
        parent.removeCallbacks(stopTask);
        final AtomicInteger counter = new AtomicInteger(0);
        final ScheduledExecutorService pool = Executors.newScheduledThreadPool(1);
        executor = pool;
        future = pool
                .scheduleWithFixedDelay(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the scheduler thread at roughly 0, 1, 2… s. Counts 1 to 5 post a
                        // batch. Count 6, at about 5 s, cancels the future, shuts the pool and
                        // posts stopTask, so onTick comes about 7.5 s after the start.
                        counter.getAndIncrement();
                        if (counter.get() <= maxRounds) {
                            parent.post(new ParticleBatch(parent, bitmaps));
                        } else {
                            future.cancel(true);
                            pool.shutdown();
                            parent.postDelayed(stopTask, 2500);
                        }
                    }
                }, 0, 1000, TimeUnit.MILLISECONDS);
    }

    private class ParticleBatch implements Runnable {

        @NonNull
        ViewGroup                      parent;
        @NonNull
        @Size(min = 1)
        List<Bitmap> bitmaps;

        public ParticleBatch(@NonNull ViewGroup parent,
                             @NonNull @Size(min = 1) List<Bitmap> bitmaps) {
            this.parent = parent;
            this.bitmaps = bitmaps;
        }

        @Override
        public void run() {
            //新建 粒子，之前旧的 粒子未消失
            particles2.addAll(particles);
            // The base clear only stops emission, so the old particles keep animating. They were
            // copied to particles2 just before, because this call empties particles.
            clearParticles();
            addParticles(parent, bitmaps);
            // Drops the references once the batch has run.
            parent = null;
            bitmaps = null;
        }

    }

    /**
     * addParticles and clearParticles call the base methods directly. This lets a batch skip this
     * class's scheduling showPics, and skip the clear that would stop the scheduler and empty
     * particles2.
     */
    private void addParticles(@NonNull final ViewGroup parent,
                              @NonNull @Size(min = 1) List<Bitmap> bitmaps) {
        super.showPics(parent, bitmaps);
    }

    private void clearParticles() {
        super.clear();
    }

    /**
     * Stops future rounds, forgets the earlier rounds (already stopped from emitting when they
     * were moved), then stops the current round's emission. Particles already emitted play out.
     */
    @Override
    public void clear() {
        if (future != null) {
            future.cancel(true);
        }
        if (executor != null) {
            executor.shutdown();
        }
        particles2.clear();

        super.clear();
    }

    @Override
    public void release() {
        if (future != null) {
            future.cancel(true);
        }
        if (executor != null) {
            executor.shutdown();
        }
        for (ParticleSystem particle : particles2) {
            particle.cancel();
        }
        super.release();
    }

    @Override
    protected ParticleSystem createParticle(
            @NonNull BaseActivity activity,
            int top,
            int right,
            @NonNull final Drawable drawable) {
        final long duration = 10000;

        // Keeps one particle alive at a time, each living 10 s, emitted 1 per second for the full
        // 10 s. An angle of 180, with acceleration also at 180, sends them leftward. emit takes x
        // then y, so top is the horizontal position.
        ParticleSystem mParticleSystem = new ParticleSystem(activity, 1, drawable, duration);
        //配置参数
        mParticleSystem
                .setSpeedModuleAndAngleRange(minScale, maxScale, 180, 180)
                .setScaleRange(1.0f, 1.0f).setAcceleration(rotation, 180);
        mParticleSystem.emit(top, right, 1, (int) duration);

        return mParticleSystem;
    }

    @Override
    protected int computeX(@NonNull BaseActivity activity, int particleCount, int i) {
        // Used as the vertical position. The height, minus particleCount+1 gaps, is split into
        // equal slots, and each emitter lands at random inside its slot plus i+1 gaps. For
        // example, height 1920, spacing 60 and 10 emitters give space (1920−660)/10 = 126, so i=3
        // lands at 378 + 0..125 + 240.
        int space = (int) (1.0f * (activity.getWindow().getDecorView().getHeight() - spacing * (particleCount + 1)) / particleCount);

        return i * space + new Random().nextInt(space) + (i + 1) * spacing;
    }

    @Override
    protected int computeY(@NonNull BaseActivity activity, int particleCount, int i) {
        Random random = new Random();

        // Used as the horizontal position, 300 to 499 px beyond the right edge; for example
        // 1380..1579 on a 1080 px width.
        return activity.getWindow().getDecorView().getWidth() + random.nextInt(spawnJitter) + spawnOffset;
    }

    public void onTick() {
    }

    private Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            onTick();
        }
    };
}
