/*
 * A singleton that drives the shared text-to-speech player under start id 1004 and relays its
 * events to registered observers. The voice dictionary must be ready before the player can be
 * initialized: checkTTSPlayer either starts or offers a download, or calls initTTSPlayer. Only
 * after initTTSPlayer has assigned the player do startTTSPlayer and resumeTTSPlayer do anything.
 * Download progress and playback events are reposted to the main looper through mHandler before
 * the matching callOn helper passes them to every observer. Stop, pause and release go through
 * TTSPlayerManager with id 1004, while play, speed and resume call the held player directly.
 */
package com.evrovan.tts;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.base.R;
import com.evrovan.tts.offline.TTSPlayer;
import com.evrovan.utils.DebugLog;
import com.evrovan.weixintopic.tts.TTSPlaybackCallback;
import com.evrovan.weixintopic.tts.TTSPlayerManager;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class TTSManagerService {
    /**
     * Kept in registration order. Adding the same observer twice means it is notified twice, and a
     * delete removes only its first occurrence.
     */
    private List<OnTTSObserver> mTTSObservers = new ArrayList<OnTTSObserver>();

    public void addTTSObserver(OnTTSObserver observer) {
        mTTSObservers.add(observer);
    }

    public void deleteTTSObserver(OnTTSObserver observer) {
        mTTSObservers.remove(observer);
    }

    public static final int SOUND_DEFAULT_TYPE = 0; //默认播音员
    public static final int SOUND_WANGZAI_TYPE = 1; //旺仔播音员
    private final String TAG = "TTSManagerService";
    private Context mContext;
    /**
     * Bound to the application context's main looper. Every download and playback callback is
     * posted here, so observers are called on the main thread whatever thread the event arrived
     * on.
     */
    private Handler mHandler;
    /**
     * Stays null until initTTSPlayer assigns it. It is assigned from startTts before init runs, so
     * it can be non-null even after a failed init.
     */
    private TTSPlayer mTTSPlayer;
    private SogouTTSPlayerListener mTTSPlayerListener;

    /**
     * Download callbacks carry the download id. The speak callbacks mirror the playback events
     * forwarded from TTSPlayerManager.
     */
    public static interface OnTTSObserver {
        void onDownloadStart(long mId);
        void onDownloadProgress(long mId, int percent);
        void onDownloadSucceed(long mId);
        void onDownloadFailed(long mId);
        void onUnpackState(boolean unpackState);
        void onSpeakStart();
        void onSpeakComplete();
        void onSpeakProgress(Float aFloat);
        void onSegSyn(String[] segs, float[] syllables, byte[] audioData);
        void onSpeakEnd(String s);
        void onSpeakError(int i);
        void onSpeakPause();
        void onSpeakResume();
        void onSynEnd(Float aFloat);
    }

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile TTSManagerService instance;

    private TTSManagerService() {
        // The application context is used, so the singleton holds no Activity.
        mContext = SogouApplication.getInstance();
        mHandler = new Handler(mContext.getMainLooper());
    }

    public static TTSManagerService getInstance() {
        if (instance == null) {
            synchronized (TTSManagerService.class) {
                if (instance == null) {
                    instance = new TTSManagerService();
                }
            }
        }
        return instance;
    }

    /**
     * Handed to every dictionary download. Each event is reposted to the main looper and then
     * passed to all observers through the matching callOn helper.
     */
    private OnTTSDownloadListener mOnTTSDownloadListener = new OnTTSDownloadListener() {
        @Override
        public void onDownloadStart(final long mId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callOnDownloadStart(mId);
                }
            });
        }

        @Override
        public void onDownloadProgress(final long mId, final int percent) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callOnDownloadProgress(mId, percent);
                }
            });
        }

        @Override
        public void onDownloadSucceed(final long mId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callOnDownloadSucceed(mId);
                }
            });
        }

        @Override
        public void onDownloadFailed(final long mId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callOnDownloadFailed(mId);
                }
            });
        }

        @Override
        public void onUnpackState(final boolean unpackState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callOnUnpackState(unpackState);
                }
            });
        }
    };

    /**
     * Downloads silently only when the dictionary is missing and Wi-Fi is connected. On mobile
     * data or with no network it does nothing.
     */
    public void downloadBackground() {
        if (!TTSUtils.isTTSReady() &&
                NetworkUtils.isNetworkAvailable(mContext) && NetworkUtils.isWifiConnected(mContext)) {
            TTSUtils.downloadTTSDict(mContext, mOnTTSDownloadListener);
        }
    }

    /**
     * Returns true only for an Activity context with the dictionary ready and a successful
     * initTTSPlayer(soundType). If the dictionary is missing, it may start or offer a download but
     * still returns false, so the caller must call again once onDownloadSucceed arrives. Example:
     * dictionary missing on mobile data shows the confirm dialog and returns false; tapping OK
     * starts the download.
     */
    public boolean checkTTSPlayer(Context context, int soundType) {
        boolean tSuccess = false;
        // A non-Activity context returns false without any toast, dialog or download, because the
        // dialog needs an Activity.
        if (!(context instanceof Activity)) tSuccess = false;
        else if (!TTSUtils.isTTSReady()) {
            if (!NetworkUtils.isNetworkAvailable(mContext)) {
                ToastUtils.showToast(context, mContext.getString(R.string.no_network_alert));
            } else if (NetworkUtils.isMobileConnected(context)) {
                NovelTTSDownloadDialog.show((Activity) context, new NovelTTSDownloadDialog.OnOKClickListener() {
                    @Override
                    public void onOKClicked() {
                        TTSUtils.downloadTTSDict(mContext, mOnTTSDownloadListener);
                    }
                });
            } else if (NetworkUtils.isWifiConnected(context)) {
                TTSUtils.downloadTTSDict(mContext, mOnTTSDownloadListener);
            }
        } else tSuccess = initTTSPlayer(soundType);
        return tSuccess;
    }

    public boolean initTTSPlayer() {
        return initTTSPlayer(SOUND_DEFAULT_TYPE);
    }

    /**
     * Obtains the player for id 1004 from the manager and installs a playback callback. It then
     * initializes the player with the library prefix, dictionary, chosen voice and the manager's
     * shared listener. Returns false when init returns -1 or when anything is thrown; catching
     * Throwable covers Errors as well as Exceptions.
     */
    public boolean initTTSPlayer(int soundType) {
        boolean tSuccess = true;
        try {
            // 1004 is the start id this service plays under; callbacks for other ids are ignored
            mTTSPlayer = TTSPlayerManager.getInstance().startTts(1004L);
            final String libPrefix = TTSUtils.getLibPrefix();
            mTTSPlayerListener = TTSPlayerManager.getInstance().getPlayerListener();
            // Read once, right after startTts, and captured by the callback below. Each callback
            // forwards only when this captured value is 1004, so a later change of the manager's
            // current id does not change what this callback forwards.
            final long currentStartID = TTSPlayerManager.getInstance().getCurrentStartId();
            TTSPlayerManager.getInstance().setCallback(new TTSPlaybackCallback() {
                @Override
                public void onStart() {
                    if (currentStartID == 1004L) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callOnSpeakStart();
                            }
                        });
                    }
                }

                @Override
                public void onPause() {
                    if (currentStartID == 1004L) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callOnSpeakPause();
                            }
                        });
                    }
                }

                @Override
                public void onEnd(final String s) {
                    if (currentStartID == 1004L) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callOnSpeakEnd(s);
                            }
                        });
                    }
                }

                @Override
                public void onError(final int i) {
                    if (currentStartID == 1004L) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callOnSpeakError(i);
                            }
                        });
                    }
                }

                // Segment audio bytes are not passed on to observers.
                @Override
                public void onSegSyn(final byte[] bytes) {

                }

                @Override
                public void onSpeakProgress(final Float aFloat) {
                    if (currentStartID == 1004L) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callOnSpeakProgress(aFloat);
                            }
                        });
                    }
                }

                @Override
                public void onSynEnd(final Float aFloat) {
                    if (currentStartID == 1004L) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callOnSynEnd(aFloat);
                            }
                        });
                    }
                }
            });
            // The news voice mode is the default. Only SOUND_WANGZAI_TYPE swaps in the wangZai
            // voice; any other soundType value keeps the default.
            String encodeType = TTSUtils.getVoiceModeInNews();
            if (soundType == SOUND_WANGZAI_TYPE) {
                encodeType = TTSUtils.wangZai();
            }
            // Passing the manager's shared listener keeps the audio-focus handling attached to
            // this player.
            boolean success = (-1 != mTTSPlayer.init(mContext, libPrefix, TTSUtils.getLibDict(),
                    encodeType, mTTSPlayerListener));
            if (success == false) {
                DebugLog.debug(TAG, "initTTSPlayer: failed");
                tSuccess = false;
            } else {
                DebugLog.debug(TAG, "initTTSPlayer: success");
                // The stream type is set only after a successful init.
                mTTSPlayer.setStreamType(AudioManager.STREAM_MUSIC);
            }
        } catch (Throwable e) {
            DebugLog.e(TAG, "initTTSPlayer: failed with exception");
            tSuccess = false;
        }
        return tSuccess;
    }

    /**
     * Routed through the manager with id 1004, as are pause and release, rather than through
     * mTTSPlayer.
     */
    public void stopTTSPlayer() {
        TTSPlayerManager.getInstance().stopTts(1004L);
    }

    public void pauseTTSPlayer() {
        TTSPlayerManager.getInstance().pauseTts(1004L);
    }

    public void resumeTTSPlayer() {
        // Does nothing before initTTSPlayer has assigned a player.
        if (mTTSPlayer != null) {
            mTTSPlayer.resume();
        }
    }

    public void releaseTTSPlayer() {
        TTSPlayerManager.getInstance().releaseTts(1004L);
    }

    /**
     * The speed is set before play so it applies to this text. A stats pair is logged on each call
     * that reaches play, but nothing happens while the player is null.
     */
    public void startTTSPlayer(String readContent, int currentReadSpeed){
        if (mTTSPlayer != null) {
            mTTSPlayer.setSpeed(currentReadSpeed);
            mTTSPlayer.play(readContent, "");
            DataSend.sendLogPair("69","6");
        }
    }

    /**
     * Each helper walks the observer list with a for-each loop. An observer that adds or removes
     * observers from inside a callback makes the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    private void callOnDownloadStart(long mId){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onDownloadStart(mId);
        }
    }
    private void callOnDownloadProgress(long mId, int percent){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onDownloadProgress(mId,percent);
        }
    }
    private void callOnDownloadSucceed(long mId){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onDownloadSucceed(mId);
        }
    }
    private void callOnDownloadFailed(long mId){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onDownloadFailed(mId);
        }
    }
    private void callOnUnpackState(boolean unpackState){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onUnpackState(unpackState);
        }
    }
    private void callOnSpeakComplete(){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onSpeakComplete();
        }
    }
    private void callOnSpeakStart(){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onSpeakStart();
        }
    }
    private void callOnSpeakProgress(Float aFloat){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onSpeakProgress(aFloat);
        }
    }
    private void callOnSegSyn(String[] segs, float[] syllables, byte[] audioData){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onSegSyn(segs,syllables,audioData);
        }
    }
    /**
     * Receives the string from the playback onEnd callback, posted on the main looper.
     */
    private void callOnSpeakEnd( String s){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onSpeakEnd(s);
        }
    }
    /**
     * Receives the error code from the playback onError callback unchanged.
     */
    private void callOnSpeakError( int i){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onSpeakError(i);
        }
    }
    private void callOnSpeakPause(){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onSpeakPause();
        }
    }
    private void callOnSpeakResume(){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onSpeakResume();
        }
    }
    /**
     * Receives the value from the playback onSynEnd callback, posted only when the captured start
     * id is 1004.
     */
    private void callOnSynEnd(Float aFloat){
        for(OnTTSObserver observer :mTTSObservers){
            observer.onSynEnd(aFloat);
        }
    }

}
