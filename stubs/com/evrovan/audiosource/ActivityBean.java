// Stand-in for the speech recognition SDK (its engine, audio source and common utils), which no
// registry serves: only the members this app calls.
package com.evrovan.audiosource;

import android.media.AudioRecord;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An audio source: run() records packets of 2048 samples from the channel and hands each to the
 * listeners until stop(); the end comes with code 0, or an error code when recording failed.
 */
public class ActivityBean implements Runnable {

    public static final int PACKET_SAMPLES = 2048;
    public static final int ERROR_RECORD = -1;

    private final ChannelInfo channel;
    private final CopyOnWriteArrayList<PhoneEncryptor> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean stopped;

    public ActivityBean(ChannelInfo channel) {
        this.channel = channel;
    }

    public void registerListener(PhoneEncryptor listener) {
        listeners.addIfAbsent(listener);
    }

    public void unregisterListener(PhoneEncryptor listener) {
        listeners.remove(listener);
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        stopped = false;
        CreditTask task = new CreditTask(System.currentTimeMillis());
        AudioRecord record = null;
        long samples = 0;
        try {
            record = channel.openRecorder();
            record.startRecording();
            for (PhoneEncryptor l : listeners) {
                l.onBegin(task);
            }
            long packet = 0;
            while (!stopped) {
                short[] buffer = new short[PACKET_SAMPLES];
                int read = record.read(buffer, 0, buffer.length);
                if (read < 0) {
                    throw new IllegalStateException("read failed: " + read);
                }
                if (read == 0) {
                    continue;
                }
                if (read < buffer.length) {
                    short[] part = new short[read];
                    System.arraycopy(buffer, 0, part, 0, read);
                    buffer = part;
                }
                samples += read;
                packet++;
                for (PhoneEncryptor l : listeners) {
                    l.onNewData(task, buffer, packet, 0, 0);
                }
            }
            for (PhoneEncryptor l : listeners) {
                l.onEnd(task, 0, null, samples);
            }
        } catch (Exception e) {
            for (PhoneEncryptor l : listeners) {
                l.onEnd(task, ERROR_RECORD, e, samples);
            }
        } finally {
            if (record != null) {
                try {
                    record.stop();
                } catch (Exception ignored) {
                }
                record.release();
            }
        }
    }
}
