/*
 * Adapts an audio-capture task and the SogoSpeech recognizer to the SogouSR callback interface.
 * start checks the saved token, then startRecode creates the engine once, runs the ActivityBean on
 * its own thread with mIAudioSourceListener registered, and resets per-session flags. Captured
 * frames flow through onNewData, are rechunked to 2048 samples by resizeShortAudioData when
 * needed, and reach dealRawVoiceData, which sends them to the engine. Engine events and errors
 * return through mEventListener. Every SogouSRCallback call is posted to the main thread via
 * mHandler, and failures are logged under one tracker key.
 */
package com.evrovan.speech.facade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrovan.audiosource.ActivityBean;
import com.evrovan.audiosource.CreditTask;
import com.evrovan.audiosource.PhoneEncryptor;
import com.evrovan.base.SignalUtils;
import com.evrovan.statistics.PageViewTracker;
import com.evrovan.statistics.StatLogger;
import com.evrovan.sogocommon.utils.AudioBuffer;
import com.evrovan.sogocommon.utils.AudioLog;
import com.evrovan.sogouspeech.EventListener;
import com.evrovan.sogouspeech.SogoSpeech;
import com.evrovan.sogouspeech.SogoSpeechSettings;
import com.evrovan.speech.SpeechConfig;
import com.evrovan.speech.preference.SpeechPreference;
import com.evrovan.utils.DebugLog;

import java.util.HashMap;

public class SogouSRImpl implements SogouSR {

    private Context mContext;
    /**
     * True between startRecode and stopRecode; it blocks start from re-entering and decides
     * whether stop reports success.
     */
    private boolean mIsStart;
    /**
     * Set when the engine reports error 3202 or 3204; after that, partial, completed and semantic
     * results are dropped and logged as -1008.
     */
    private boolean isSpeakTimeOut;
    private SogoSpeech sogoSpeech;

    /**
     * Set by the speech.start event and cleared by speech.end; stop uses it to choose
     * onEndOfSpeech over onError(3201).
     */
    private boolean isOnlineSpeechStart = false;
    /**
     * Lets only the first engine error of a session reach the callback; later errors are only
     * logged as -1009. Reset in startRecode.
     */
    private boolean isAlreadySendErrorCode = false;
    private ActivityBean mAudioSource;
    /**
     * Non-null while a capture thread has been started and not yet ended; onEnd clears it so the
     * next startRecode starts a new thread.
     */
    private Thread mAudioSourceThread = null;


    private SogouSRCallback mSogouSRCallback;
    /**
     * Holds frames of other sizes until 2048 samples can be forwarded; created lazily with
     * capacity 16000 and cleared at each session start.
     */
    private AudioBuffer resizeDataCache = null;

    /**
     * When true, the completed event yields no text result; the result comes from
     * nlu.online.result instead.
     */
    private boolean isSemanticEnable=false;

    public SogouSRImpl(ActivityBean audioSource, Context context, boolean isSemanticEnable) {
        this.mAudioSource = audioSource;
        this.mContext = context;
        this.isSemanticEnable = isSemanticEnable;
    }

    /**
     * start 开始语音识别
     */
    @Override
    public void start(boolean realtime, boolean needVAD) {
        // A second start while already running is ignored.
        if (!mIsStart) {
            if (SpeechConfig.isDebug) {
                DebugLog.d("speechSrLife", "");
            }
            // Drops text from the previous session so new partial and final results don't include
            // it.
            cacheResult.delete(0, cacheResult.length());

            String token = SpeechPreference.getInstance(mContext).getSpeechToken();
            //token为空时，将token刷新时间置为0
            if(TextUtils.isEmpty(token)){
                // This path never sets mIsStart, so a stop that follows logs -1007 and returns
                // false.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendControlData(-1000);
                        SpeechPreference.getInstance(mContext).setRefreshTokenTime(0);
                        if(mSogouSRCallback != null){
                            mSogouSRCallback.onError(2008);
                        }
                    }
                });
            }else{
                // Re-initializes from preferences only when the settings singleton has no token
                // yet; a token that is already set is kept even if the saved one differs.
                if(SogoSpeechSettings.shareInstance().token==null){
                    SogoSRInitUtils.initWhenStart(mContext);
                }
                startRecode();
            }

        }
    }

    @Override
    public void setCountDown(int countTime, boolean canResetCount) {
        // does nothing

    }

    @Override
    public void setCallback(SogouSRCallback callback) {
        mSogouSRCallback = callback;
    }

    /**
     *
     * @return true:正常停止,否则,false:未启动
     */
    @Override
    public boolean stop() {
        if (SpeechConfig.isDebug) {
            DebugLog.d("speechSrLife", "");
        }
        boolean stopRecognizeSuccess = false;

        // Stop before start only logs -1007 and returns false.
        if (!mIsStart) {
            sendControlData(-1007);
        } else {
            // Marks the session stopped and stops capture; the outcome reaches the callback later
            // on the main thread, after this method has already returned true.
            stopRecode(false);
            stopRecognizeSuccess = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mSogouSRCallback != null) {
                        // If the engine never reported speech start, the session ends as error
                        // 3201 instead of end of speech.
                        if (!isOnlineSpeechStart) {
                            mSogouSRCallback.onError(3201);
                            sendControlData(-1006);
                        } else {
                            mSogouSRCallback.onEndOfSpeech();
                        }
                    }
                }
            });
        }

        return stopRecognizeSuccess;
    }

    @Override
    public void cancel() {
        // Unlike stop, cancel posts nothing to the callback.
        stopRecode(true);
    }

    private void stopRecode(boolean isCancelDownload) {
        // mIsStart is cleared first, so only the first call per session acts; in either branch the
        // audio source's stop is called when the source is non-null.
        if (mIsStart) {
            mIsStart = false;
            if (!isCancelDownload && mAudioSource != null) {
                mAudioSource.stop();
            } else if (mAudioSource != null && mIAudioSourceListener != null) {
                mAudioSource.stop();
            }
        }

    }


    private void startRecode() {
        // The engine is created once per instance and reused across sessions.
        if (sogoSpeech == null) {

            initAsr();
        }
        // The listener is registered before the thread starts, so the first capture callbacks
        // reach it.
        if (mAudioSourceThread == null) {
            mAudioSource.registerListener(mIAudioSourceListener);
            mAudioSourceThread = new Thread(mAudioSource);
            mAudioSourceThread.start();
        }

        mIsStart = true;
        isSpeakTimeOut = false;
        isAlreadySendErrorCode = false;

        if (resizeDataCache == null) {
            resizeDataCache = new AudioBuffer(16000);
        }
        resizeDataCache.clear();
    }

    private void initAsr() {
        sogoSpeech = new SogoSpeech(mContext);
        sogoSpeech.registerListener(mEventListener);

        // Destroy is sent before create on the newly built engine.
        if (sogoSpeech != null) {
            sogoSpeech.send("asr.online.destroy", "", null, 0, 0);
        }
        sogoSpeech.send("asr.online.create", null, null, 0, 0);
    }

    private void sendErrorIndex(String errorDomain, int errorCode,
                                String errorDescription, int index) {
        // Example: index -1005, code 3202, description d and domain x give "-1005(3202:d:x)".
        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("ControlIndex", "" + index + "(" + errorCode + ":"
                + errorDescription + ":" + errorDomain + ")");
        PageViewTracker.track(
                "voice_detect_failed_err_sdk",
                hash);
        StatLogger.log("", "", index + "" + errorCode + "" + errorDescription
                + "" + errorDomain + "");
    }

    private void sendControlData(int index) {
        HashMap<String, String> hash = new HashMap<String, String>();
        hash.put("ControlIndex", "" + index);
        PageViewTracker.track(
                "voice_detect_failed_err_sdk", hash);
        StatLogger.log("", "", "" + index);
    }

    private EventListener mEventListener = new EventListener() {

        @Override
        public void onError(String errorDomain, int errorCode,
                            String errorDescription, Object extraParameter) {
            // Only the first error per session is surfaced; the flag is reset in startRecode.
            if (isAlreadySendErrorCode) {
                sendErrorIndex(errorDomain, errorCode, errorDescription,
                        -1009);
            } else {
                isAlreadySendErrorCode = true;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (DebugLog.debugEnabled) {
                            DebugLog.e("Speech", "err : " + errorCode + ":"
                                    + errorDescription + ":" + errorDomain);
                            DebugLog.e("Speech",
                                    "token : "
                                            + (SogoSpeechSettings.shareInstance().token == null ? "null" : "set"));
                        }
                        sendErrorIndex(errorDomain, errorCode, errorDescription,
                                -1005);
                        if (mSogouSRCallback != null) {
                            // Capture is stopped before the callback is notified.
                            stopRecode(false);
                            // Maps engine codes: 3202 and 3204 become a speak timeout, -2000
                            // becomes 2000, 16 becomes 2008, and all others pass through
                            // unchanged.
                            if (errorCode == 3202 || errorCode == 3204) {// time out
                                isSpeakTimeOut = true;
                                mSogouSRCallback.onSpeekTimeout();
                            } else if(errorCode== -2000){
                                mSogouSRCallback.onError(2000);
                            }else if (errorCode == 16) {

                                mSogouSRCallback.onError(2008);

                            } else {
                                mSogouSRCallback.onError(errorCode);
                            }
                        }
                    }
                });
            }

        }

        @Override
        public void onEvent(String eventName, final String data, byte[] tts,
                            int offset, int length) {
            if (TextUtils.equals(eventName, "asr.online.last.result")) {// 分段结果
                // Final segments accumulate in cacheResult, which the completed event later
                // delivers as the full text.
                cacheResult.append(data);
            } else if (TextUtils.equals(eventName, "asr.online.speech.start")) {// 开始说话
                isOnlineSpeechStart = true;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mSogouSRCallback != null) {
                            mSogouSRCallback.onContinueRecognize();
                        }
                    }
                });
            } else if (TextUtils.equals(eventName, "asr.online.part.result")) {// 分段结果
                // After a timeout, partial results are dropped and logged.
                if (isSpeakTimeOut) {
                    sendControlData(-1008);
                } else {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (mSogouSRCallback != null) {
                                // Partial text is the committed segments plus the current
                                // in-progress data; for example, cache "hello " and data "wor"
                                // give "hello wor".
                                mSogouSRCallback.onPartResults(cacheResult
                                        .toString() + data);
                            }
                        }
                    });
                }

            } else if (TextUtils.equals(eventName, "asr.online.speech.end")) {// 说话结束
                isOnlineSpeechStart = false;
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mSogouSRCallback != null) {
                            // End of speech also stops capture before the callback hears of it.
                            stopRecode(false);
                            mSogouSRCallback.onEndOfSpeech();
                        }
                    }
                });

            } else if (TextUtils.equals(eventName, "asr.online.completed")) {// 说话过程结束
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mSogouSRCallback != null) {
                            // With semantics enabled, the text result is skipped here, and
                            // nlu.online.result delivers it with the flag set to true.
                            if (isSpeakTimeOut || isSemanticEnable ==true) {
                                sendControlData(-1008);

                            } else {
                                // Text made only of punctuation counts as empty and yields error
                                // 3201, logged as -1003.
                                if (!TextUtils.isEmpty(cacheResult)
                                        && !TextUtils
                                        .isEmpty(SignalUtils.stripPunctuation(SignalUtils.punctuationPattern(), cacheResult.toString()))) {
                                    mSogouSRCallback.onResults(
                                            cacheResult.toString(), false);
                                } else {
                                    mSogouSRCallback
                                            .onError(3201);
                                    sendControlData(-1003);
                                }
                            }
                        }

                    }
                });
            } else if (TextUtils.equals(eventName, "nlu.online.result")) {// 语义结果
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mSogouSRCallback != null) {
                            if (isSpeakTimeOut) {
                                sendControlData(-1008);

                            } else {
                                // Empty semantic data yields error 3201, logged as -1004.
                                if (TextUtils.isEmpty(data)) {
                                    mSogouSRCallback
                                            .onError(3201);
                                    sendControlData(-1004);
                                } else {
                                    mSogouSRCallback.onResults(data, true);
                                }
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Appended in onEvent, read inside posted runnables, and cleared in start.
     */
    StringBuilder cacheResult = new StringBuilder();

    /**
     * Bound to the main looper, so each call into SogouSRCallback runs on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * A vadFlagIntr of 1 marks the frame as last by negating the index, so timestamp 7 is sent as
     * -7; a timestamp of exactly 1 first sends asr.online.start.
     */
    private void dealRawVoiceData(short[] shorts, long timestamp,
                                  long sessionID, int vadFlagIntr) {
        if (sogoSpeech != null) {
            // Reset on every frame, before the frame is sent.
            SogoSpeechSettings.shareInstance().setProperty(
                    "wakeup.is.needed",
                    false);
            // if one sentence speech recognize start
            if (timestamp == 1) {
                sogoSpeech.send("asr.online.start", "", null, 0, 0);
            }
            // get one blob
            sogoSpeech.send("asr.online.recognize", "", shorts,
                    vadFlagIntr == 1 ? -Math.abs((int) timestamp)
                            : (int) timestamp, 0);
        }
    }

    /**
     * Registered on the audio source in startRecode and unregistered in onEnd.
     */
    private PhoneEncryptor mIAudioSourceListener = new PhoneEncryptor() {
        @Override
        public void onEnd(CreditTask credit,
                          int code, Exception error, long sampleTerm) {
            AudioLog.log("audioSourceManager", "");
            if (sogoSpeech != null) {
                // Tells the engine the audio is finished before the listener is unregistered.
                sogoSpeech.send("asr.online.stop", "", null, 0, 0);
            }
            if (mAudioSource != null && mIAudioSourceListener != null) {
                mAudioSource.unregisterListener(mIAudioSourceListener);
                // Clearing the thread reference lets the next startRecode start capture again.
                mAudioSourceThread = null;
            }

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mSogouSRCallback != null) {
                        stopRecode(false);
                        // Code 0 is a normal end. Any other code is logged as -1002, with the
                        // message when there is one (code 5 with no error gives "-1002(5)"), and
                        // is reported as error 2000.
                        if (code == 0) {
                            mSogouSRCallback.onEndOfSpeech();
                        } else {
                            /*
                             * 录音发生异常
							 */
                            try {
                                HashMap<String, String> hash = new HashMap<String, String>();
                                if (error != null) {
                                    String msg = error.getMessage();
                                    hash.put("ControlIndexE",
                                            "-1002(" + code + "):" + msg);
                                    StatLogger.log("", "", code + "" + msg);
                                } else {
                                    hash.put("ControlIndex",
                                            "-1002(" + code + ")");
                                    StatLogger.log("", "", code + "");
                                }
                                PageViewTracker.track(
                                        "voice_detect_failed_err_sdk",
                                        hash);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            mSogouSRCallback.onError(2000);
                        }
                    }
                }
            });
        }

        @Override
        public void onNewData(CreditTask credit,
                              final Object buffer, final long timestamp,
                              long coding, int vadFlagIntr) {
            // Frames are cast to short arrays; volume reaches the callback only while the session
            // is started.
            final short[] shorts = (short[]) buffer;
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mSogouSRCallback != null && mIsStart) {
                        if (shorts != null) {
                            int volume = SignalUtils.computeDeviation(shorts);
                            mSogouSRCallback.onVolume(volume);
                        }
                    }
                }
            });
            // Frames of exactly 2048 samples, and every frame when resizing is off, go straight to
            // the engine; others are rechunked with the timestamp as index and a VAD flag of 0.
            if (shorts.length != 2048 && SogoSpeechSettings.shareInstance().needResizeAudio) {
                resizeShortAudioData(shorts, shorts.length, (int) timestamp, false);
            } else {
                dealRawVoiceData(shorts, timestamp, coding, vadFlagIntr);
            }
        }

        @Override
        public void onBegin(CreditTask audioSourceTask) {
            AudioLog.log("audioSourceManager", "");
            // Sends asr.online.start without a null check, so sogoSpeech must exist; startRecode
            // creates it before it starts the thread.
            sogoSpeech.send("asr.online.start", "", null, 0, 0);
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (mSogouSRCallback != null) {
                        mSogouSRCallback.onBeginOfSpeech();
                    }
                }
            });
        }
    };

    /**
     * Appends dataLen samples from arrayData; a null arrayData only flushes what is already
     * buffered.
     */
    private void resizeShortAudioData(short[] arrayData, int dataLen, int index, boolean withoutCallback) {
        if (arrayData != null) {
            resizeDataCache.write(arrayData, dataLen);
        }
        //index 是sdk为附加EOS mark，对最后index带负号。
        boolean eof = index < 0;
        // Sends 2048-sample chunks while enough is buffered; on a non-final frame, a remainder
        // under 2048 waits for the next frame, while on the final frame it goes out as a shorter
        // chunk.
        do {
            int dataCacheAvailable = resizeDataCache.available();
            if (dataCacheAvailable < 2048) {
                if (!eof) return; // 当不是最后一帧，无可剩余处理的buffer时，等待下一帧。
            }
            // If the final frame arrives with nothing buffered, an empty chunk is still sent
            // carrying the negative index.
            short[] inputBuf = new short[Math.min(dataCacheAvailable, 2048)];
            resizeDataCache.read(inputBuf, inputBuf.length);
            // Only the chunk that empties the buffer on the final frame carries the negative
            // index; for example, index -3 with 5000 samples buffered sends 2048 at 3, 2048 at 3,
            // then 904 at -3.
            long timeStamp = eof && resizeDataCache.available() == 0 ? -Math.abs(index) : Math.abs(index);
            try {
                dealRawVoiceData(inputBuf, timeStamp, 16000L, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (resizeDataCache.available() > 0);
        // Clearing after the final frame leaves nothing over for the next sentence.
        if (eof) resizeDataCache.clear();
    }
}
