/*
 * Drives offline text-to-speech playback on top of SynthesizerJNI. The constructor starts one
 * SynthesisWorker and one AudioWorker, each on its own single-thread executor, and gives both
 * messageHandler to report on. play() records the utterance id in textQueue, splits the text into
 * sentences and prompt-sound indexes in inputTexts, empties WavQueue and restarts synthesis and
 * audio. messageHandler maps worker message codes to AudioState changes and TTSPlayerListener
 * callbacks, consuming one queued id per end event. An init method must supply the listener before
 * playback, and release() shuts the workers down.
 */
package com.evrovan.tts.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.tts.offline.worker.AudioWorker;
import com.evrovan.tts.offline.a.SynthesisWorker;
import com.evrovan.tts.offline.util.LogUtil;
import com.evrovan.tts.offline.util.PromptMatcher;
import com.evrovan.tts.offline.listener.TTSPlayerListener;
import com.taltevel.common.util.FileUtils2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * API class that is used to manipulate audio output.
 * Usage:
 * <ol>
 *     <li> Instantiate TTSPlayer
 *     <li> Call init()
 *     <li> Call play(), stop(), pause(), resume() to manipulate audio output
 *     <li> Call release() to release resources
 * </ol>
 */
public class TTSPlayer {

    /**
     * Same numbers as the android.media.AudioManager stream types; streamType is passed to each
     * AudioWorker created.
     */
    public static final int STREAM_VOICE_CALL = 0;
    public static final int STREAM_SYSTEM = 1;
    public static final int STREAM_RING = 2;
    public static final int STREAM_MUSIC = 3;
    public static final int STREAM_ALARM = 4;
    public static final int STREAM_NOTIFICATION = 5;
    public static final int STREAM_DTMF = 8;


    /**
     * Total time carried by the synthesis-end message (code 17), set under synthEndLock and handed
     * to onSynEnd.
     */
    public Float sumTime = 0f;
    /**
     * Handler for the audio side: play() posts code 1 to it for a delayed start and resume() posts
     * code 3, so setAudioHandler must be called before either path is used.
     */
    private Handler audioHandler;
    private Handler syncHandler;
    private Handler audioTaskHandler;
    private int streamType = STREAM_MUSIC;
    /**
     * Prompt-sound directory set by addSound. When non-empty, splitText also looks for prompt
     * names. readAssetsData appends file names to it directly, so it needs a trailing separator.
     */
    private String soundPath;

    private enum AudioState {
        /**
         * play() sets AUDIO_ON_HANDLING directly without a callback, so the next state the workers
         * report counts as a change in handleAudioState.
         */
        AUDIO_ON_IDLE, AUDIO_ON_PAUSE, AUDIO_ON_PLAY, AUDIO_ON_HANDLING, AUDIO_ON_COMPLETE
    }

    private Context context;

    private BufferedWriter logWriter = null;
    private boolean writeLogEnabled = false; /*save log file disbaled by default*/
    private boolean initialized = false;


    private PromptMatcher promptMatcher = new PromptMatcher();
    /**
     * Maps a model config name to the index returned by native init, so init() with a name already
     * loaded only switches model; release() clears it.
     */
    private ConcurrentHashMap<String, Integer> modelIndexByName = new ConcurrentHashMap<String, Integer>();
    private boolean active = false;
    private final AtomicReference<AudioState> audioState = new AtomicReference<AudioState>(AudioState.AUDIO_ON_IDLE);
    private SynthesizerJNI synthesizer = null;  /*Instance for synthesizer module*/


    private SynthesisWorker synthRunnable = null;  /*Thread for synthesis*/
    private AudioWorker audioRunnable = null;  /*Thread for audio output*/

    /**
     * Set true on synthesis end and false on synthesis start or stop; always written under
     * synthEndLock.
     */
    public Boolean mSynthEnd = false;
    private final Object synthEndLock = new Object();
    /**
     * Audio buffers shared with the workers. play() and stop() empty it, so leftover audio from an
     * earlier utterance is dropped.
     */
    public LinkedBlockingQueue<byte[]> WavQueue = new LinkedBlockingQueue<byte[]>();
    /**
     * FIFO of utterance ids. play() and synthesizerData() each add one, and each idle or complete
     * event takes one for onEnd, so ids come back in the order they were queued.
     */
    public LinkedBlockingQueue<String> textQueue = new LinkedBlockingQueue<String>();
    private TTSPlayerListener listener = null;

    /**
     * Segments to synthesize: String sentences and Integer indexes into sounds for prompt clips.
     * Built by splitText and read back through getInputTexts.
     */
    private List<Object> inputTexts = new ArrayList<Object>();

    private ExecutorService audioExecutor = null;
    private ExecutorService synthExecutor = null;
    /**
     * Cached settings. speed only ever holds values in -5..5, while volume, mulPitch and
     * reverbVolume keep whatever was last passed.
     */
    private int speed = 0;
    private int volume = 9;
    private float reverbVolume = 0.0f;
    private int mulPitch = 0;
    private float addPitch = 0.0f;
    private SimpleDateFormat dateFormat;
    /*if play the audio wav*/
    private boolean ifPlay = true;
    /*if release successs*/
    private boolean releaseSuccess = true;
    List<String> sounds = new ArrayList<String>();
    Set<Character> charSet = new HashSet<Character>();

    /**
     * The messageHandler field initializer runs before this body despite its later position, so it
     * is non-null when passed to both workers. Its no-argument Handler binds to the looper of the
     * thread that constructs TTSPlayer.
     */
    public TTSPlayer() {
        synthesizer = SynthesizerJNI.getInstance();
        logWriter = null;

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

        // Each worker gets its own single-thread pool, so synthesis and audio output run in
        // parallel.
        synthExecutor = Executors.newFixedThreadPool(1);
        synthRunnable = new SynthesisWorker(this, messageHandler, synthesizer);
        synthExecutor.execute(synthRunnable);

        audioExecutor = Executors.newFixedThreadPool(1);
        audioRunnable = new AudioWorker(this, messageHandler, streamType);
        audioExecutor.execute(audioRunnable);
    }

    /**
     * Returns null for null or empty text. Without soundPath it splits on ？ ? ！ ! CR, LF and the
     * '|' inside the bracket class, trims the pieces and drops empty ones. With soundPath it also
     * walks every position, and where the matcher reports prompts it flushes the text before that
     * position and then adds the first reported sound index as an Integer.
     */
    private List<Object> splitText(String orig) {

        List<Object> resultIndex = null;
        if (orig == null || orig.length() <= 0)
            return resultIndex;
        resultIndex = new ArrayList<Object>();

        if (!TextUtils.isEmpty(soundPath)) {

            int lastEnd = 0, length = orig.length();
            String pattern = "[？|?|！|!|\r|\n]";

            // Example: sounds ["ding"], text "hi!ding ok", matcher reporting index 0 at i=3. "hi"
            // and then 0 are added, i and lastEnd jump to 7, and the tail yields "ok", giving
            // ["hi", 0, "ok"].
            for (int i = 0; i < length; ) {

                String test = orig.substring(i);
                List<Integer> splitPromt = promptMatcher.match(test);

                if (splitPromt.size() > 0) {


                    String currend = orig.substring(lastEnd, i);
                    String parts[] = currend.split(pattern);

                    for (String item : parts) {
                        String test1 = item.trim();
                        if (test1.length() > 0) {
                            resultIndex.add(test1);
                        }

                    }
                    resultIndex.add(new Integer(splitPromt.get(0)));
                    LogUtil.debug("xushizhang", "tishiyin loc " + i + " name: " + sounds.get(splitPromt.get(0)));
                    // Skips past the prompt text so its characters are neither split as normal
                    // text nor matched again.
                    i += sounds.get(splitPromt.get(0)).length();
                    lastEnd = i;

                } else {
                    i++;
                }
            }

            String currend = orig.substring(lastEnd);
            String parts[] = currend.split(pattern);

            for (String item : parts) {
                String test1 = item.trim();
                if (test1.length() > 0) {
                    resultIndex.add(test1);
                }

            }

        } else {

            String pattern = "[？|?|！|!|\r|\n]";
            if (orig == null || orig.length() <= 0)
                return resultIndex;
            String parts[] = orig.split(pattern);

            resultIndex = new ArrayList<Object>();
            for (String items : parts) {
                String test = items.trim();
                if (test.length() > 0) {
                    resultIndex.add(test);
                }
            }
        }


        return resultIndex;
    }


    /**
     * Resets the state to idle first, which fires onEnd and consumes a queued id, and only then
     * reports onError. Does nothing when no listener is set.
     */
    private void handleError(int code) {
        if (listener != null) {
            handleAudioState(AudioState.AUDIO_ON_IDLE);
            listener.onError(code);
        }
    }

    /**
     * Repeats of the current state are ignored, so each callback fires once per transition. The
     * check and the set are separate steps; every shown caller runs on messageHandler's thread.
     */
    private void handleAudioState(AudioState state) {
        if (state != audioState.get()) {
            writeLog(("ttsplayer receive audio state " + state.toString()));
            audioState.set(state);
            String utterId = "";
            switch (state) {
                case AUDIO_ON_PLAY:
                    writeLog("call on Start");
                    listener.onStart();
                    break;
                case AUDIO_ON_IDLE:
                    try {
                        // take() waits until an id is available, so an idle event with no queued
                        // id holds this thread until play() or synthesizerData() adds one.
                        utterId = textQueue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        utterId = null;
                        Log.e("sogoutts", "e " + e.getMessage());
                    }
                    if (utterId == null) {
                        utterId = "";
                    }
                    writeLog("call on End " + utterId);
                    listener.onEnd(utterId);
                    break;
                case AUDIO_ON_PAUSE:
                    listener.onPause();
                    break;
                case AUDIO_ON_COMPLETE:
                    try {
                        utterId = textQueue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        utterId = null;
                    }
                    if (utterId == null) {
                        utterId = "";
                    }
                    writeLog("call on End " + utterId);
                    listener.onEnd(utterId);
                    break;
                default:
                    break;
            }
        }
    }


    private void notifySpeakProgress(Object o) {

        // msg.obj must be a boxed Float; the cast unboxes it.
        listener.onSpeakProgress((float) o);

    }

    /**
     * Worker message codes: 0 error, 1 and 4 playing, 2 paused, 3 idle, 9 complete, 8 progress, 16
     * synthesis start, 17 synthesis end, 18 a synthesized segment in msg.obj.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0: // error
                    handleError(msg.arg1);
                    // An error also halts both workers and empties the queues through stop().
                    stop();
                    break;
                case 8: // speak progress
                    notifySpeakProgress(msg.obj);
                    break;
                case 3: // audio idle
                    handleAudioState(AudioState.AUDIO_ON_IDLE);
                    break;
                case 2: // audio paused
                    handleAudioState(AudioState.AUDIO_ON_PAUSE);
                    break;
                case 1: // audio playing
                    handleAudioState(AudioState.AUDIO_ON_PLAY);
                    break;
                case 4: // audio playing
                    handleAudioState(AudioState.AUDIO_ON_PLAY);
                    break;
                case 9: // audio complete
                    handleAudioState(AudioState.AUDIO_ON_COMPLETE);
                    break;
                case 18: // synthesized segment
                    byte[] wavData = (byte[]) msg.obj;
                    // Segment bytes go straight to the listener on the handler thread.
                    listener.onSegSyn(wavData);
                    break;
                case 17: // synthesis end
                    LogUtil.info("sogoutts", "syn end");
                    // mSynthEnd and sumTime change together under the lock, and onSynEnd runs
                    // while the lock is held.
                    synchronized (synthEndLock) {
                        mSynthEnd = true;
                        sumTime = (Float) msg.obj;
                        listener.onSynEnd(sumTime);
                        LogUtil.debug("xushizhang", "seg end");
                    }
                    break;
                case 16: // synthesis start
                    synchronized (synthEndLock) {
                        mSynthEnd = false;
                    }
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Posts message 0 with the code in arg1, so onError runs on the handler thread after the
     * current call returns.
     */
    private void postError(int code) {
        if (null != messageHandler) {
            Message m = messageHandler.obtainMessage(0);
            m.arg1 = code;
            m.sendToTarget();
        }
    }


    public int addEcho(float delay, float decay) {
        return synthesizer.addEcho(delay, decay);
    }

    /**
     * Provides sounds and representative text
     *
     * @param       url path to sound resources
     */
    public boolean addSound(String url) {

        // Returns false for an empty url or a path that cannot be listed, leaving soundPath and
        // sounds unchanged.
        if (url == null || url.equals("")) {
            return false;
        }

        File file = new File(url);
        File[] files = file.listFiles();
        if (files == null) {
            return false;
        }
        soundPath = url;
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                String filename = files[i].getName();
                LogUtil.debug("offline_tts", "filename++++" + filename.substring(0, filename.length() - 4));
                // Drops the last four characters of each file name as its extension, so every name
                // needs at least four characters; readAssetsData adds ".pcm" back. Repeated calls
                // append to sounds.
                sounds.add(filename.substring(0, filename.length() - 4));
            }
        }

        // Sorting fixes the index order that splitText stores and readAssetsData reads, so stored
        // indexes only match while sounds stays unchanged.
        Collections.sort(sounds);
        promptMatcher.setPrompts(sounds);
        return true;
    }


    public int addWord(String word) {
        return synthesizer.addWord(word);
    }

    public int buildDict() {
        return synthesizer.buildDict();
    }

    public int clearUserDict() {
        return synthesizer.clearUserDict();
    }

    public float getAddPitch() {

        return synthesizer.getAddPitch();
    }

    /**
     * Same parsing as SynthesizerJNI.transferSNDInfo: on a failure, the remaining fields stay at
     * their defaults.
     */
    public SndInfo getCurrentModelInformation() {
        String info = SynthesizerJNI.getCurrentModelInformation();
        SndInfo sndInfo = new SndInfo();
        try {
            JSONObject jsonObject = new JSONObject(info);
            sndInfo.setName(jsonObject.getString("name"));
            sndInfo.setId(jsonObject.getString("id"));
            sndInfo.setVersion(jsonObject.getString("version"));
            sndInfo.setDescription(jsonObject.getString("description"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sndInfo;
    }

    public boolean getIfPlay() {
        return ifPlay;
    }

    public List<Object> getInputTexts() {
        return inputTexts;
    }

    public int getModelIdx() {
        return synthesizer.getModelIdx();
    }

    public int getMulPitch() {
        return synthesizer.getMulPitch();
    }

    public float getReverbVolume() {
        return synthesizer.getReverbVolume();
    }


    public List<String> getSounds() {
        return sounds;
    }

    public int getSpeed() {
        return synthesizer.getSpeed();
    }

    public int getStreamType() {
        return streamType;
    }

    /**
     * The native volume is an int, widened to float here.
     */
    public float getVolume() {
        return synthesizer.getVolume();
    }

    /**
     * Uses the current streamType field.
     */
    public int init(Context context, String dataPath, String dictName, String config, TTSPlayerListener listener) {
        return init(context, dataPath, dictName, config, listener, streamType);
    }

    /**
     * This method initialize  resources of text to speech engine
     *
     * @param context
     * @param dataPath   path of speech synthesis configuration
     * @param listener   callback for synthesis state
     * @param dictName   dictionary file name
     * @param config     synthesizer model name
     * @param streamType (STREAM_VOICE_CALL,STREAM_SYSTEM,STREAM_RING,STREAM_MUSIC,STREAM_ALARM=4,STREAM_NOTIFICATION,STREAM_DTMF)
     */
    public int init(Context context, String dataPath, String dictName, String config, TTSPlayerListener listener, int streamType) {
        if (modelIndexByName == null) {
            modelIndexByName = new ConcurrentHashMap<String, Integer>();
        }

        Log.e("xq", "i is " + modelIndexByName.size());
        Log.e("xq", "toneDictHashmap.contains(sndName) is " + modelIndexByName.containsKey(config));

        // A config name that is already loaded skips the argument checks and native loading; it
        // only switches the native model and returns the cached index.
        if (modelIndexByName.containsKey(config)) {

            synthesizer.setModelIdx(modelIndexByName.get(config));

            return modelIndexByName.get(config);
        }
        if (context == null || dataPath == null || listener == null) {
            postError(1);
            return -1;
        }

        this.listener = listener;
        this.streamType = streamType;
        this.context = context;

        if ("".equals(dataPath)) {
            dataPath = context.getApplicationInfo().nativeLibraryDir;
        }
        writeLog(dataPath);

        long startTime = System.currentTimeMillis();


        // Paths are built by plain concatenation, so dataPath must end with a separator; empty
        // names fall back to dict.dat and snd.dat. For example, "/sdcard/tts/" with null names
        // loads "/sdcard/tts/dict.dat" and "/sdcard/tts/snd.dat".
        int result = synthesizer.init(dataPath + (TextUtils.isEmpty(dictName) ? "dict.dat" : dictName), dataPath + (TextUtils.isEmpty(config) ? "snd.dat" : config));

        // A negative native result is reported asynchronously as code 1 and returned. A
        // non-negative one is the model index and is cached under config.
        if (result < 0) {
            postError(1);
        } else {
            Log.d("xq", (new StringBuilder("sndName:")).append(config).append(" index:").append(result).toString());
            modelIndexByName.put(config, result);
            long endTime = System.currentTimeMillis();
            writeLog("initial finish, cost time " + (endTime - startTime) / 1000.0);

        }
        return result;
    }

    /**
     * Loads both files from the app's assets; listener and context are replaced only when listener
     * is non-null.
     */
    public int initFromAssets(Context context, TTSPlayerListener listener, String dictName, String sndName) {
        if (listener != null) {
            this.listener = listener;
            this.context = context;
        }
        return this.synthesizer.initFromAsset(context.getAssets(), TextUtils.isEmpty(dictName) ? "dict.dat" : dictName, TextUtils.isEmpty(sndName) ? "snd.dat" : sndName);
    }

    /**
     * Delegates to the caching six-argument init with the current streamType.
     */
    public int initSingleModel(Context context, String dataPath, String dictName, String config, TTSPlayerListener listener) {
        return init(context, dataPath, dictName, config, listener, streamType);
    }

    /**
     * This method initialize  resources of text to speech engine
     *
     * @param context
     * @param dataPath   path of speech synthesis configuration
     * @param listener   callback for synthesis state
     * @param dictName   dictionary file name
     * @param config     synthesizer model name
     * @param streamType (STREAM_VOICE_CALL,STREAM_SYSTEM,STREAM_RING,STREAM_MUSIC,STREAM_ALARM=4,STREAM_NOTIFICATION,STREAM_DTMF)
     */
    public synchronized int initSingleModel(Context context, String dataPath, String dictName, String config, TTSPlayerListener listener, int streamType) {
        // Unlike init, this neither reads nor fills the model-name cache, so each call loads
        // through native init again.
        if (context == null || dataPath == null || listener == null) {
            postError(1);
            return -1;
        }

        this.listener = listener;
        this.streamType = streamType;
        this.context = context;

        if ("".equals(dataPath)) {
            dataPath = context.getApplicationInfo().nativeLibraryDir;
        }
        writeLog(dataPath);

        long startTime = System.currentTimeMillis();


        int result = synthesizer.init(dataPath + (TextUtils.isEmpty(dictName) ? "dict.dat" : dictName), dataPath + (TextUtils.isEmpty(config) ? "snd.dat" : config));

        if (result < 0) {
            postError(1);
        } else {
            long endTime = System.currentTimeMillis();
            writeLog("initial finish, cost time " + (endTime - startTime) / 1000.0);

        }
        return result;
    }

    public int initSingleModelFromAssets(Context context, TTSPlayerListener listener, String dictName, String modelName) {
        if (TextUtils.isEmpty(modelName))
            return -1;
        if (listener != null) {
            this.listener = listener;
            this.context = context;
        }
        // A name without '/' is read from assets. A name containing '/' is taken as a file path
        // for the model, while the dictionary still comes from assets. An empty name returns -1
        // before the listener is touched.
        if (!modelName.contains("/"))
            return this.synthesizer.initFromAsset(context.getAssets(), TextUtils.isEmpty(dictName) ? "dict.dat" : dictName, modelName);
        return this.synthesizer.initDictFromAssetModelFromFile(context.getAssets(), TextUtils.isEmpty(dictName) ? "dict.dat" : dictName, modelName);
    }


    /**
     * Closes any open log file and opens logPath for writing, truncating it; returns whether a
     * writer is open afterwards. Lines reach the file only after setWriteLog(true).
     */
    public boolean outputLog(java.lang.String logPath) {
        LogUtil.info("sogoutts", "write log file: " + logPath);
        try {
            if (logWriter != null) {
                logWriter.flush();
                logWriter.close();
                logWriter = null;
            }
            logWriter = new BufferedWriter(new FileWriter(logPath));
        } catch (Exception e) {
            LogUtil.info("sogoutts", "initial log writer error: file name : " + logPath + " error: " + e);
        }
        return (logWriter != null);
    }

    /**
     * Acts only while playing; other states, including AUDIO_ON_HANDLING before playback begins,
     * are ignored.
     */
    public void pause() {
        if (audioState.get() == AudioState.AUDIO_ON_PLAY) {
            if (null != audioRunnable) {
                audioRunnable.pause();
            }
        }
    }

    public void play(String utterId, String text) {

        // After release() this is false and the whole call is skipped.
        if (releaseSuccess == true) {
            // Executors that have terminated are rebuilt with fresh workers before use.
            if (audioExecutor.isTerminated()) {
                audioExecutor = Executors.newFixedThreadPool(1);
                audioRunnable = new AudioWorker(this, messageHandler, streamType);

                audioExecutor.execute(audioRunnable);
            }
            if (synthExecutor.isTerminated()) {
                synthExecutor = Executors.newFixedThreadPool(1);
                synthRunnable = new SynthesisWorker(this, messageHandler, synthesizer);
                synthExecutor.execute(synthRunnable);
            }

            // The id is queued and the state set even when the split yields nothing and the method
            // returns early.
            textQueue.add(utterId);
            audioState.set(AudioState.AUDIO_ON_HANDLING);
            // Every caller passes the words to speak as utterId and an empty text.
            inputTexts = splitText(utterId);


            if (inputTexts == null || inputTexts.size() <= 0)
                return;
            // Emptying the queue before the restart keeps audio from a previous utterance out of
            // this one.
            WavQueue.clear();

            if (null != synthRunnable) {
                synthRunnable.restart();
            }

            if (ifPlay == true) {
                // While the audio worker is busy, a start message (code 1) goes to audioHandler
                // after 200 ms instead of starting now; delayedStart records which path was taken.
                if (audioRunnable.isBusy()) {
                    audioRunnable.delayedStart = true;
                    // start audio after a short delay
                    audioHandler.sendMessageDelayed(audioHandler.obtainMessage(1), 200);
                } else {

                    audioRunnable.delayedStart = false;
                    audioRunnable.startPlay();
                }
            }
        }
    }


    /**
     * soundIndex indexes sounds, and the file read is soundPath + name + ".pcm". available() sizes
     * the buffer for the whole file, and an IOException is rethrown unchecked.
     */
    public byte[] readAssetsData(int soundIndex) {

        String filePath = soundPath + sounds.get(soundIndex) + ".pcm";
        try {
            FileInputStream is = new FileInputStream(filePath);
            int size = is.available();
            // Read the entire file into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            return buffer;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Clears the model-index cache and interrupts both executor threads. Dropping pending messages
     * stops callbacks arriving after release. The executors are left null and releaseSuccess
     * false, so a later play() does nothing.
     */
    public synchronized void release() {

        // Each worker is stopped before it is released; the model cache is cleared together with
        // the synthesis worker.
        if (synthRunnable != null) {

            synthRunnable.stop();
            synthRunnable.release();
            modelIndexByName.clear();
            synthRunnable = null;
        }
        try {
            if (audioRunnable != null) {
                audioRunnable.stop();
                audioRunnable.release();
                audioRunnable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (audioExecutor != null) {
            audioExecutor.shutdownNow();
            audioExecutor = null;
        }
        if (synthExecutor != null) {
            synthExecutor.shutdownNow();
            synthExecutor = null;
        }
        releaseSuccess = false;
        if (logWriter != null) {
            FileUtils2.closeQuietly(logWriter);
            logWriter = null;
        }
        messageHandler.removeCallbacksAndMessages(null);
    }


    public int resetEcho() {
        return synthesizer.resetEcho();
    }

    public void resume() {
        // Acts only when paused. The resume is sent as code 3 to audioHandler rather than called
        // on the worker.
        if (audioState.get() == AudioState.AUDIO_ON_PAUSE) {
            if (null != audioRunnable) {
                // resume message for the audio handler
                Message msg = audioHandler.obtainMessage(3);
                msg.sendToTarget();
            }
        }
    }

    public void setAddPitch(float addPitch) {
        this.addPitch = addPitch;
        // Passed on without a range check.
        synthesizer.setAddPitch(this.addPitch);
    }

    public void setAudioHandler(Handler handler) {
        audioHandler = handler;
    }

    public void setAudioTaskHandler(Handler handler) {
        audioTaskHandler = handler;
    }

    public void setIfPlay(boolean bl) {
        ifPlay = bl;
    }

    public void setInputTexts(List<Object> input) {
        this.inputTexts = input;
    }

    public int setModelIdx(int modelIndex) {
        return synthesizer.setModelIdx(modelIndex);
    }

    public void setMulPitch(int mulPitch) {
        this.mulPitch = mulPitch;
        // The value is stored even outside -5..5, but only in-range values reach the synthesizer.
        if (mulPitch >= -5 && mulPitch <= 5) {
            synthesizer.setMulPitch(this.mulPitch);
        }
    }

    public void setReverbVolume(float volume) {
        this.reverbVolume = volume;
        // Negative values are stored but not sent.
        if (volume < 0) {

        } else {
            synthesizer.setReverbVolume(this.reverbVolume);
        }
    }

    public void setSpeed(int speed) {
        // Out-of-range input keeps the previous speed, which is sent again; for example, with 2
        // stored, setSpeed(7) sends 2.
        if (speed >= -5 && speed <= 5) {
            this.speed = speed;
        }
        synthesizer.setSpeed(this.speed);
    }

    public void setStreamType(int type) {
        this.streamType = type;
    }

    public void setSyncHandler(Handler synchronize) {
        this.syncHandler = synchronize;
    }


    public void setVolume(int volume) {
        this.volume = volume;
        // Only 0..9 reaches the synthesizer; the field keeps any value.
        if (volume >= 0 && volume <= 9) {
            synthesizer.setVolume(this.volume);
        }
    }

    public void setWriteLog(boolean yes) {
        this.writeLogEnabled = yes;
    }

    /**
     * Controls whether play() does anything; release() sets it false.
     */
    public void setreleaseSuccess(boolean yes) {
        this.releaseSuccess = yes;
    }


    /**
     * Stops audio before synthesis, then empties WavQueue and inputTexts. textQueue and audioState
     * are left alone, so ids already queued still wait for end events.
     */
    public void stop() {
        writeLog("stop begin");
        if (null != audioRunnable) {
            audioRunnable.stop();
        }
        writeLog("audio thread stopped");

        synchronized (synthEndLock) {
            mSynthEnd = false;
        }
        if (null != synthRunnable) {
            synthRunnable.stop();
        }

        writeLog("synth thread stopped");
        try {
            writeLog("syn thread join");

            writeLog("audio thread join");
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeLog("wait for audio and syn threads stop");
        WavQueue.clear();
        if (null != inputTexts) {
            inputTexts.clear();
        }
        writeLog("stop over");
    }


    /**
     * Queues the id and the whole text as one segment, without splitting or starting audio, then
     * restarts only synthesis.
     */
    public void synthesizerData(String tts) {
        textQueue.add(tts);
        inputTexts = new ArrayList<Object>();
        inputTexts.add(tts);

        if (null != synthRunnable) {
            synthRunnable.restart();
        }
    }


    /**
     * Same as writeLog(String), for a number.
     */
    public void writeLog(int potion) {

        String content = Integer.toString(potion);
        if (this.writeLogEnabled == false) {
            return;
        }
        LogUtil.info("sogoutts", (dateFormat.format(new Date()) + " : " + content));
        if (this.logWriter != null) {
            try {
                logWriter.write(dateFormat.format(new Date()) + " : " + content);
                logWriter.newLine();
                logWriter.flush();
                LogUtil.info("sogoutts", "write log: " + content);
            } catch (Exception e) {
                LogUtil.info("sogoutts", "write log error: " + e);
            }
        }
    }

    /**
     * Does nothing unless setWriteLog(true) was called. Otherwise it logs with a timestamp and, if
     * outputLog opened a file, appends and flushes each line there.
     */
    public void writeLog(String content) {
        if (this.writeLogEnabled == false) {
            return;
        }
        LogUtil.info("sogoutts", (dateFormat.format(new Date()) + " : " + content));
        if (this.logWriter != null) {
            try {
                logWriter.write(dateFormat.format(new Date()) + " : " + content);
                logWriter.newLine();
                logWriter.flush();
                LogUtil.info("sogoutts", "write log: " + content);
            } catch (Exception e) {
                LogUtil.info("sogoutts", "write log error: " + e);
            }
        }
    }
}
