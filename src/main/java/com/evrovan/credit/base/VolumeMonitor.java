/*
 * Tracks the volume of one audio stream and pushes changes to listeners. The constructor reads the
 * stream's maximum and current volume from AudioManager and at once registers a content observer
 * on system settings; each settings change rereads the stream volume and dispatches only when it
 * differs from the cached value. addListener hands the new listener the cached volume straight
 * away and registers the observer again if clearListeners had removed it. clearListeners drops
 * every listener and unregisters the observer, leaving the monitor ready for a later addListener.
 */
package com.evrovan.credit.base;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.evrovan.app.SogouApplication;

/**
 * 音量监听器
 */
public class VolumeMonitor {
    @Nullable
    private AudioManager audioManager;
    @NonNull
    private ContentObserver volumeObserver;
    @NonNull
    private Context context;
    private int maxVolume;
    private int currentVolume;
    private int savedVolume = 0;
    private int streamType;
    private VolumeObservable volumeObservable = new VolumeObservable();
    private boolean observerRegistered;

    public VolumeMonitor(int streamType) {
        this.streamType = streamType;
        // The application context is used, so the observer keeps no activity alive.
        context = SogouApplication.getInstance().getApplicationContext();
        audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));

        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(this.streamType);
        }
        if (audioManager != null) {
            currentVolume = audioManager.getStreamVolume(this.streamType);
        }
        // new Handler() binds to the looper of the thread that runs the constructor, so onChange
        // is delivered there; a thread without a looper makes this constructor throw.
        volumeObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                int volume = audioManager.getStreamVolume(VolumeMonitor.this.streamType);
                // Any system setting change lands here, and the comparison filters out those that
                // leave this stream alone: cached 5 and reread 5 sends nothing, reread 7 stores 7
                // and sends 7.
                if (currentVolume != volume) {
                    currentVolume = volume;
                    volumeObservable.dispatchVolumeChanged(currentVolume);
                }
            }
        };
        // notifyForDescendants is true, so changes to any entry under system settings trigger
        // onChange.
        context.getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, volumeObserver);
        observerRegistered = true;
    }

    public void addListener(VolumeListener volumeListener) {
        if (volumeListener == null) {
            return;
        }
        if (!observerRegistered) {
            context.getContentResolver().registerContentObserver(
                    Settings.System.CONTENT_URI, true, volumeObserver);
            observerRegistered = true;
            // Changes made while unregistered were missed, so the value is read again.
            if (audioManager != null) {
                currentVolume = audioManager.getStreamVolume(streamType);
            }
        }
        // The platform Observable throws if this listener is already registered, so adding the
        // same listener twice fails here.
        volumeObservable.registerObserver(volumeListener);
        // The listener learns the starting volume without waiting for a change.
        volumeListener.onVolumeChanged(currentVolume);
    }

    public void clearListeners() {
        volumeObservable.unregisterAll();
        // The flag prevents a second unregister and tells addListener to register again.
        if (observerRegistered) {
            context.getContentResolver().unregisterContentObserver(volumeObserver);
            observerRegistered = false;
        }
    }

}
