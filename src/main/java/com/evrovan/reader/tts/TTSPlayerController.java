/*
 * Drives offline text-to-speech playback of the reader's voice file through one shared controller,
 * and reports download, playback and speed events to a TTSPlayerCallback that must be set before
 * any of them fire. checkTTSReady either initializes the player at once or shows a
 * dictionary-download dialog. Confirming that dialog leads, after download and a successful
 * unpack, back into checkTTSReady and then play(true). Every TTSPlayerManager call uses start id
 * 1003, so stop, pause and release all act on this controller's session. The externally set
 * playing flag gates checkTTSReady, resume and pause, and suppressNextEnd lets stopPlayback keep
 * its own stop from reaching onPlayFinished.
 */
package com.evrovan.reader.tts;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.base.view.dlg.DialogActionListener;
import com.evrovan.credit.task.CreditTaskManager2;
import com.evrovan.reader.ReaderTTSNotificationService;
import com.evrovan.reader.utils.NovelDialogHelper;
import com.evrovan.tts.OnTTSDownloadListener;
import com.evrovan.tts.SogouTTSPlayerListener;
import com.evrovan.tts.TTSUtils;
import com.evrovan.tts.offline.TTSPlayer;
import com.evrovan.utils.AudioFocusHelper;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.tts.TTSPlaybackCallback;
import com.evrovan.weixintopic.tts.TTSPlayerManager;
import com.taltevel.common.util.ToastUtils;

public class TTSPlayerController {
    /**
     * Lazily created singleton: once it exists, getInstance ignores its argument and keeps the
     * first context until clearInstance runs.
     */
    private static TTSPlayerController instance;
    private TTSPlayer player;
    /**
     * The code casts this to Activity for the dialog and the error toast, and to BaseActivity for
     * the credit task, so it must be such an activity.
     */
    private Context context;
    private boolean playing;
    /**
     * Set by stopPlayback and consumed by the next onEnd of a started session, which then skips
     * onPlayFinished once.
     */
    private boolean suppressNextEnd;
    private OnTTSDownloadListener downloadListener;
    private SogouTTSPlayerListener playerListener;
    /**
     * This is a 1-based index into TTSUtils.TTS_SPEED: code reads TTS_SPEED[speedLevel - 1], so
     * level 1 maps to the first entry, and speedUp and speedDown keep the level between 1 and the
     * array length.
     */
    private int speedLevel;
    /**
     * Dereferenced without null checks by the download listener, playAfterDictReady, play, resume,
     * pause and the speed methods.
     */
    private TTSPlayerCallback callback;

    public void setCallback(TTSPlayerCallback callback) {
        this.callback = callback;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    public static TTSPlayerController getInstance(Context context) {
        if (instance == null) {
            instance = new TTSPlayerController(context);
        }
        return instance;
    }

    /**
     * Afterwards, playAfterDictReady's null check skips auto-play, and the next getInstance builds
     * a fresh controller that reloads the saved speed.
     */
    public static void clearInstance() {
        instance = null;
    }

    private TTSPlayerController(Context context) {
        this.context = context;
        speedLevel = TTSUtils.getTTSSpeed();
    }

    /**
     * 需要先检查词典再初始化
     */
    public boolean checkTTSReady() {
        // Refuses while a session is active so a running player is not re-initialized.
        if (playing) {
            DebugLog.info("TTSPlayerController", "checkTTSPlayer: return false");
            return false;
        }

        // With the dictionary present, the result is whether initTTSPlayer succeeded.
        if (TTSUtils.isTTSReady()) {
            DebugLog.info("TTSPlayerController", "checkDictExist: DictExist");
            return initTTSPlayer();
        }

        //弹出下载词库对话框
        NovelDialogHelper.getInstance().showTtsDownloadDialog((Activity) context, true, new DialogActionListener() {
            @Override
            public void onNegativeButtonClick() {
                DataSend.sendAction("47", "40");
                UmengStat.onEvent("book_readpage_voicepackage_cancel");
            }

            @Override
            public void onPositiveButtonClick() {
                DataSend.sendAction("47", "41");
                UmengStat.onEvent("book_readpage_voicepackage_confirm");
                // If the dictionary became ready while the dialog was open, the download is
                // skipped.
                if (TTSUtils.isTTSReady()) {
                    playAfterDictReady();
                } else {
                    TTSUtils.downloadTTSDict(context, getDownloadListener());
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        // False tells the caller not to play now; playback, if any, starts later from the dialog
        // or download path.
        return false;
    }

    /**
     * Created once and reused, so every download reports to the same callback. A successful
     * download alone does nothing: playback waits for onUnpackState(true).
     */
    public OnTTSDownloadListener getDownloadListener() {
        if (null == downloadListener) {
            downloadListener = new OnTTSDownloadListener() {
                @Override
                public void onDownloadStart(long startId) {
                    callback.showDownloading();
                }

                @Override
                public void onDownloadProgress(long startId, int percent) {
                    callback.showDownloading();
                    callback.onDownloadProgress(percent);
                }

                @Override
                public void onDownloadSucceed(long startId) {

                }

                @Override
                public void onDownloadFailed(long startId) {
                    callback.onDownloadFailed();
                }

                @Override
                public void onUnpackState(boolean success) {
                    if (success) {
                        playAfterDictReady();
                    } else {
                        callback.onDictUnpackFailed();
                    }
                }
            };
        }
        return downloadListener;
    }

    /**
     * 词典准备好后
     */
    private void playAfterDictReady() {
        // Goes through the static instance rather than this. checkTTSReady now finds the
        // dictionary, runs initTTSPlayer, and play(true) also starts the listening credit task.
        callback.onDictReady();
        if (null != instance && instance.checkTTSReady()) {
            instance.play(true);
        }
    }

    /**
     * Same setup as initTTSPlayer, but under a lock, and without requesting audio focus or
     * installing a playback callback. It passes the current playerListener field, which is null
     * before initTTSPlayer has run or after releasePlayer.
     */
    public boolean initPlayerSynchronized() {
        synchronized (this) {
            com.evrovan.weixintopic.tts.TTSPlayerController.getInstance().pauseOnFocusLoss();
            player = TTSPlayerManager.getInstance().startTts(1003L);
            try {
                final String prefix = TTSUtils.getLibPrefix();
                // player.init returns -1 on failure, and false is passed back.
                if (-1 == player.init(context, prefix, TTSUtils.getLibDict(), TTSUtils.getVoiceMode(), playerListener)) {
                    DebugLog.error("TTSPlayerController", "initTTSPlayer2: failed");
                    return false;
                }
                DebugLog.info("TTSPlayerController", "initTTSPlayer2: success");
                player.setStreamType(AudioManager.STREAM_MUSIC);
                return true;
            } catch (Throwable e) {
                DebugLog.error("TTSPlayerController", "initTTSPlayer2: failed with exception");
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * The order is: pause the other package's controller, take the 1003 session, request audio
     * focus, fetch the listener, register the playback callback, and only then init the player.
     * Any throwable yields false.
     */
    public boolean initTTSPlayer() {
        try {
            com.evrovan.weixintopic.tts.TTSPlayerController.getInstance().pauseOnFocusLoss();
            player = TTSPlayerManager.getInstance().startTts(1003L);

            AudioFocusHelper.requestAudioFocus();

            playerListener = TTSPlayerManager.getInstance().getPlayerListener();
            final String prefix = TTSUtils.getLibPrefix();

            // Captured once, so the onEnd and onError handlers below act only if the manager's
            // current start id was 1003 when this ran.
            final long startId = TTSPlayerManager.getInstance().getCurrentStartId();

            TTSPlayerManager.getInstance().setCallback(new TTSPlaybackCallback() {
                // onEnd is ignored until this callback has seen onStart.
                boolean started = false;

                @Override
                public void onSpeakProgress(Float progress) {

                }

                @Override
                public void onStart() {
                    started = true;
                }

                @Override
                public void onSegSyn(byte[] data) {

                }

                @Override
                public void onEnd(String voicePath) {
                    if (startId == 1003L) {
                        if (started) {
                            // A pending stopPlayback end is swallowed once and the flag reset; any
                            // other end is a real finish.
                            if (!suppressNextEnd) {
                                callback.onPlayFinished();
                            } else {
                                suppressNextEnd = false;
                            }
                        }
                    }
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onError(int code) {
                    if (startId == 1003L) {
                        // Only error code 3 is surfaced, as a toast posted through runOnUiThread.
                        if (3 == code) {
                            ((Activity)context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(context, "出错啦~请再次点击选项后继续播放~");
                                }
                            });
                        }
                    }
                }

                @Override
                public void onSynEnd(Float progressFloat) {

                }
            });

            if (-1 == player.init(context, prefix, TTSUtils.getLibDict(), TTSUtils.getVoiceMode(), playerListener)) {
                DebugLog.error("TTSPlayerController", "initTTSPlayer: failed");
                return false;
            }
            DebugLog.info("TTSPlayerController", "initTTSPlayer: success");
            player.setStreamType(AudioManager.STREAM_MUSIC);
            return true;
        } catch (Throwable e) {
            DebugLog.error("TTSPlayerController", "initTTSPlayer: failed with exception");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The flag is raised before stopTts, so the end event this stop produces does not call
     * onPlayFinished. Nothing happens before a player exists.
     */
    public void stopPlayback() {
        if (null != player) {
            suppressNextEnd = true;
            TTSPlayerManager.getInstance().stopTts(1003L);
        }
    }

    /**
     * Does nothing until a player has been initialized. Passing true casts the context to
     * BaseActivity for the credit task.
     */
    public void play(final boolean shouldCreditTask) {
        if (null != player) {
            // The speed is reapplied on every play; for example, speedLevel 3 sets TTS_SPEED[2].
            player.setSpeed(TTSUtils.TTS_SPEED[speedLevel - 1]);
            player.play(callback.getVoicePath(), "");
            DataSend.sendAction("69", "6");
            callback.onPlayStarted();
            if (shouldCreditTask) {
                // 积分任务
                CreditTaskManager2.startTask(((BaseActivity) context), "novel_listen");
            }
        }
    }

    /**
     * Resumes directly on the player, while pause goes through the manager; both need playing to
     * be true.
     */
    public void resume() {
        if (playing && null != player) {
            player.resume();
            callback.updateNotification(ReaderTTSNotificationService.PLAY);
        }
    }

    public void pause() {
        if (playing && null != player) {
            TTSPlayerManager.getInstance().pauseTts(1003L);
            callback.updateNotification(ReaderTTSNotificationService.PAUSE);
        }
    }

    /**
     * Clearing playerListener means initPlayerSynchronized passes null until initTTSPlayer fetches
     * a listener again.
     */
    public void releasePlayer() {
        TTSPlayerManager.getInstance().releaseTts(1003L);
        playerListener = null;
    }

    public int getSpeedLevel() {
        return speedLevel;
    }

    /**
     * Restarts the voice file from the start at the new speed. With n entries, level n-1 becomes n
     * and reads TTS_SPEED[n-1], while a call at level n is ignored.
     */
    public void speedUp() {
        if (null != player && speedLevel < TTSUtils.TTS_SPEED.length) {
            stopPlayback();
            // Pre-increment, so the index already reflects the new level.
            int speed = TTSUtils.TTS_SPEED[++speedLevel - 1];
            player.setSpeed(speed);
            player.play(callback.getVoicePath(), "");

            // Persisted so that a later controller's constructor starts at this level.
            TTSUtils.saveTTSSpeed(speedLevel);
            callback.onSpeedIncreased();
            //统计加速播放
            DataSend.sendAction("47", "45");
            UmengStat.onEvent("book_readpage_readspeed_add");
        }
    }

    /**
     * Lower bound is 1: level 2 becomes 1 and reads TTS_SPEED[0], while a call at level 1 is
     * ignored.
     */
    public void speedDown() {
        if (null != player && speedLevel > 1) {
            stopPlayback();
            int speed = TTSUtils.TTS_SPEED[--speedLevel - 1];
            player.setSpeed(speed);
            player.play(callback.getVoicePath(), "");

            TTSUtils.saveTTSSpeed(speedLevel);
            callback.onSpeedDecreased();
            //统计减速播放
            DataSend.sendAction("47", "46");
            UmengStat.onEvent("book_readpage_readspeed_decrese");
        }
    }

    /**
     * Implemented by the host screen; getVoicePath supplies the file for each play and speed
     * change.
     */
    public interface TTSPlayerCallback {
        void showDownloading();

        void onDownloadProgress(int percent);

        void onDownloadFailed();

        void onDictUnpackFailed();

        void onDictReady();

        void onPlayFinished();

        String getVoicePath();

        void onPlayStarted();

        void onSpeedIncreased();

        void onSpeedDecreased();

        void updateNotification(int action);
    }
}
