/*
 * Shares one TTSPlayer among several features, each identified by a start id, and routes all
 * engine events to the callback of whichever feature installed one last. startTts creates the
 * player and loads the native library on first use, stops any current playback and records the
 * start id and time. pauseTts, stopTts and releaseTts act only when the caller's id matches the
 * current one. playerListener, which callers pass to the engine, forwards each event to
 * activeCallback and, for ids other than 1005, first runs the base listener's handling. All state
 * is static, so the instance serves only as a handle for calling these methods.
 */
package com.evrovan.weixintopic.tts;

import com.evrovan.tts.SogouTTSPlayerListener;
import com.evrovan.tts.TTSUtils;
import com.evrovan.tts.offline.TTSPlayer;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.TtsStateUtils;

public class TTSPlayerManager {

    private static TTSPlayer ttsPlayer;
    /**
     * Id of the latest startTts caller. The pause, stop and release methods check it so that an
     * older caller cannot stop a newer caller's speech.
     */
    private static long currentStartId;
    //最近一次启动的时间
    private static long startTime;
    /**
     * Set by setCallback. Events call it without a null check, so setCallback must run before the
     * engine fires any event.
     */
    private static TTSPlaybackCallback activeCallback;
    //singleton
    private static TTSPlayerManager instance;
    //新闻朗读(1005)不回调父类，其余都先回调父类，再转发给当前的callback
    private static SogouTTSPlayerListener playerListener = new SogouTTSPlayerListener() {
        @Override
        public void onStart() {
            if (currentStartId != 1005L) {
                super.onStart();
            }
            if (DebugLog.debugEnabled) {
                DebugLog.log("ttsdebug", "onStart:" + currentStartId);
            }
            activeCallback.onStart();
        }

        @Override
        public void onSpeakProgress(Float percent) {
            if (currentStartId != 1005L) {
                super.onSpeakProgress(percent);
            }
            activeCallback.onSpeakProgress(percent);
        }

        @Override
        public void onSegSyn(byte[] bytes) {
            if (currentStartId != 1005L) {
                super.onSegSyn(bytes);
            }
            activeCallback.onSegSyn(bytes);
        }

        @Override
        public void onEnd(String s) {
            //启动500ms内的结束回调忽略
            if (currentStartId == 1003L || startTime == 0L || System.currentTimeMillis() - startTime >= 500L) {
                if (currentStartId != 1005L) {
                    super.onEnd(s);
                }
                if (DebugLog.debugEnabled) {
                    DebugLog.log("ttsdebug", "onEnd:" + s + ",currentStartID" + currentStartId);
                }
                activeCallback.onEnd(s);
            }
        }

        @Override
        public void onError(int i) {
            if (currentStartId != 1005L) {
                super.onError(i);
            }
            if (DebugLog.debugEnabled) {
                DebugLog.log("ttsdebug", "onError:" + i + ",currentStartID" + currentStartId);
            }
            activeCallback.onError(i);
        }

        @Override
        public void onPause() {
            if (currentStartId != 1005L) {
                super.onPause();
            }
            if (DebugLog.debugEnabled) {
                DebugLog.log("ttsdebug", "onPause:" + currentStartId);
            }
            activeCallback.onPause();
        }

        @Override
        public void onSynEnd(Float totalTime) {
            if (currentStartId != 1005L) {
                super.onSynEnd(totalTime);
            }
            if (DebugLog.debugEnabled) {
                DebugLog.log("ttsdebug", "onSynEnd:" + totalTime + ",currentStartID" + currentStartId);
            }
            activeCallback.onSynEnd(totalTime);
        }
    };

    //singleton
    public static TTSPlayerManager getInstance() {
        if (instance == null) {
            instance = new TTSPlayerManager();
        }
        return instance;
    }

    public TTSPlayer startTts(long startId) {
        // The player is created once and reused by every start id; the library is loaded only on
        // creation.
        if (ttsPlayer == null) {
            ttsPlayer = new TTSPlayer();
            TTSUtils.loadTTSSO();
        }
        // The previous owner's speech is stopped before ownership passes to the new id.
        if (ttsPlayer.getIfPlay()) {
            ttsPlayer.stop();
        }
        currentStartId = startId;
        startTime = System.currentTimeMillis();
        return ttsPlayer;
    }

    public long getCurrentStartId() {
        return currentStartId;
    }

    public void pauseTts(long startId) {
        if (startId == currentStartId && ttsPlayer != null) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("ttsdebug", "pauseTTS:" + currentStartId);
            }
            ttsPlayer.pause();
            // Ids other than 1005 also report the stop to TtsStateUtils.
            if (startId != 1005L) {
                TtsStateUtils.onTtsStopped();
            }
        }
    }

    public void stopTts(long startId) {
        if (startId == currentStartId && ttsPlayer != null) {
            if (startId != 1005L) {
                TtsStateUtils.onTtsStopped();
            }
            try {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("ttsdebug", "stopTts:" + currentStartId);
                }
                ttsPlayer.stop();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void releaseTts(long startId) {
        if (startId == currentStartId && ttsPlayer != null) {
            if (startId != 1005L) {
                TtsStateUtils.onTtsStopped();
            }
            try {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("ttsdebug", "releaseTTS:" + currentStartId);
                }
                // Release pauses and then stops, but keeps the player object, so the next startTts
                // reuses it.
                ttsPlayer.pause();
                ttsPlayer.stop();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public SogouTTSPlayerListener getPlayerListener() {
        return playerListener;
    }

    public void setCallback(TTSPlaybackCallback activeCallback) {
        TTSPlayerManager.activeCallback = activeCallback;
    }
}
