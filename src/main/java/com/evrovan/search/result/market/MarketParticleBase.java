/*
 * Shared particle-effect logic. showPics creates particleCount emitters, each with a position from
 * the subclass's computeY and computeX and a random bitmap from the list, and keeps them in
 * particles. clear stops them emitting while particles in flight finish; release cancels them at
 * once. Both empty the list.
 */
package com.evrovan.search.result.market;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.view.ViewGroup;

import com.plattysoft.leonids.ParticleSystem;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.result.market.view.MarketPicsCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class MarketParticleBase implements MarketPicsCallback {

    protected List<ParticleSystem> particles = new ArrayList<>();
    /**
     * Read once from getParticleCount in the constructor, which runs before subclass fields are
     * initialised, so overrides must not rely on those fields.
     */
    protected int     particleCount;

    MarketParticleBase() {
        particleCount = getParticleCount();
    }

    protected int getParticleCount() {
        return 6;
    }

    @Override
    public void showPics(@NonNull ViewGroup parent,
                         @NonNull @Size(min = 1) List<Bitmap> bitmaps) {

        // The cast requires the parent's context to be a BaseActivity.
        BaseActivity activity = (BaseActivity) parent.getContext();
        for (int i = 0; i < particleCount; i++) {
            // computeY's result goes to createParticle's second argument and computeX's to the
            // third; subclasses pass these to emit as x and y.
            particles.add(createParticle(activity,
                                         computeY(activity, particleCount, i),
                                         computeX(activity, particleCount, i),
                                         pickDrawable(activity, bitmaps)));
        }
    }

    @NonNull
    Drawable pickDrawable(@NonNull BaseActivity activity, @NonNull @Size(min = 1) List<Bitmap> bitmaps) {
        Random random = new Random();
        // nextInt throws on an empty list, hence the size of at least one. Each emitter may get a
        // different bitmap.
        int index = random.nextInt(bitmaps.size());
        Drawable drawable = new BitmapDrawable(activity.getResources(),
                                               bitmaps.get(index));
        return drawable;
    }

    @Override
    public void clear() {
        for (ParticleSystem particle : particles) {
            particle.stopEmitting();
        }
        particles.clear();
    }

    @Override
    public void release() {
        for (ParticleSystem particle : particles) {
            particle.cancel();
        }
        particles.clear();
    }

    protected abstract int computeX(@NonNull BaseActivity activity, int particleCount, int i);

    protected abstract int computeY(@NonNull BaseActivity activity, int particleCount, int i);

    protected abstract ParticleSystem createParticle(@NonNull BaseActivity activity,
                                                     int x,
                                                     int y,
                                                     @NonNull Drawable drawable);

}
