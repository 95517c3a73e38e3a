package com.evrovan.tts.offline.worker;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.tts.offline.TTSPlayer;
import com.evrovan.tts.offline.b.TraceLog;

import java.util.concurrent.TimeUnit;

/**
 * Plays the audio the synthesis worker puts in the player's WavQueue (16-bit mono PCM at 16000 Hz)
 * on its own looper thread. It tells the player through the callback handler: 1 playing,
 * 2 paused, 3 stopped (idle), 9 played to the end, 8 seconds played so far (a Float), 0 an error.
 * The player starts it with startPlay() or, when still busy, with message 1 on the handler that
 * run() hands over through setAudioHandler; message 3 resumes.
 */
public class AudioWorker implements Runnable {
    private static final int START = 1;
    private static final int RESUME = 3;
    private static final int RELEASE = 4;
    private static final int SAMPLE_RATE = 16000;

    private final TTSPlayer player;
    private final Handler callbackHandler;
    private final int streamType;
    private Handler workerHandler;
    private AudioTrack audioTrack;

    /**
     * Set by the player when a start waits for the current playback to end.
     */
    public volatile boolean delayedStart = false;
    private volatile boolean busy = false;
    private volatile boolean running = false;
    private volatile boolean paused = false;
    private long playedBytes = 0;

    public AudioWorker(TTSPlayer player, Handler handler, int streamType) {
        this.player = player;
        this.callbackHandler = handler;
        this.streamType = streamType;
    }

    public boolean isBusy() {
        return busy;
    }

    public void startPlay() {
        running = false;
        if (workerHandler != null) {
            workerHandler.obtainMessage(START).sendToTarget();
        }
    }

    public void pause() {
        paused = true;
    }

    public void stop() {
        running = false;
        if (workerHandler != null) {
            workerHandler.removeMessages(START);
        }
    }

    public void release() {
        stop();
        if (workerHandler != null) {
            workerHandler.obtainMessage(RELEASE).sendToTarget();
            workerHandler = null;
        }
    }

    private void send(int what, Object obj) {
        if (callbackHandler != null) {
            callbackHandler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private void sendError(int code) {
        if (callbackHandler != null) {
            Message msg = callbackHandler.obtainMessage(0);
            msg.arg1 = code;
            msg.sendToTarget();
        }
    }

    private boolean ensureTrack() {
        if (audioTrack == null) {
            int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            audioTrack = new AudioTrack(streamType, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, SAMPLE_RATE), AudioTrack.MODE_STREAM);
        }
        return audioTrack.getState() == AudioTrack.STATE_INITIALIZED;
    }

    /**
     * Plays until the queue is drained after synthesis ended, or until stop or pause.
     */
    private void playQueue(boolean fromStart) {
        busy = true;
        running = true;
        paused = false;
        delayedStart = false;
        if (fromStart) {
            playedBytes = 0;
        }
        try {
            if (!ensureTrack()) {
                busy = false;
                sendError(6);
                return;
            }
            audioTrack.play();
            send(1, null);
            boolean complete = false;
            while (running && !paused) {
                byte[] data = player.WavQueue.poll(50, TimeUnit.MILLISECONDS);
                if (data == null) {
                    if (player.mSynthEnd && player.WavQueue.isEmpty()) {
                        complete = true;
                        break;
                    }
                    continue;
                }
                audioTrack.write(data, 0, data.length);
                playedBytes += data.length;
                send(8, Float.valueOf(playedBytes / 2f / SAMPLE_RATE));
            }
            if (paused) {
                audioTrack.pause();
                send(2, null);
            } else {
                audioTrack.stop();
                send(complete ? 9 : 3, null);
            }
        } catch (Exception e) {
            TraceLog.log("audio", "play error " + e);
            sendError(7);
        } finally {
            busy = false;
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        workerHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case START:
                        playQueue(true);
                        break;
                    case RESUME:
                        playQueue(false);
                        break;
                    case RELEASE:
                        if (audioTrack != null) {
                            audioTrack.release();
                            audioTrack = null;
                        }
                        Looper.myLooper().quit();
                        TraceLog.log("stoptts", "quit audio looper");
                        break;
                }
            }
        };
        player.setAudioHandler(workerHandler);
        Looper.loop();
    }
}
