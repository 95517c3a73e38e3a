// Stand-in for LeonidsLib (the particle system library), which no registry serves: only the members this app calls.
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the emitter settings and its emitting state; it draws no particles. Emitting ends after
 * the emitting time, on stopEmitting or on cancel.
 */
public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;

    private float speedMin;
    private float speedMax;
    private int minAngle;
    private int maxAngle;
    private float scaleMin = 1f;
    private float scaleMax = 1f;
    private float acceleration;
    private int accelerationAngle;

    private boolean emitting;
    private boolean cancelled;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            stopEmitting();
        }
    };

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        this.scaleMin = minScale;
        this.scaleMax = maxScale;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    /** Starts emitting from (x, y) for emittingTime milliseconds. */
    public void emit(int x, int y, int particlesPerSecond, int emittingTime) {
        if (cancelled) {
            return;
        }
        emitting = true;
        handler.removeCallbacks(stopTask);
        handler.postDelayed(stopTask, emittingTime);
    }

    public void stopEmitting() {
        emitting = false;
        handler.removeCallbacks(stopTask);
    }

    /** Stops for good; later emits do nothing. */
    public void cancel() {
        cancelled = true;
        stopEmitting();
    }
}
