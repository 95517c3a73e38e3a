/*
 * Drives reading a news article aloud. It holds the article list, the current article and that
 * article's text segments, and plays the segments one by one through the shared TTS player under
 * start id 1005. initPlayer must run before play: it obtains the player from TTSPlayerManager,
 * installs a callback whose onEnd advances segmentIndex and plays the next segment, then
 * initializes the engine. Articles are started through TTSPlayerService with an Intent carrying
 * ArticleItems and an index, while segment text comes in through setContentList. playState holds
 * the codes listed at its field, with audio focus loss moving it to 7, and PlaybackObservable
 * observers receive segment text, state changes and action strings.
 */
package com.evrovan.weixintopic.tts;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.ReaderPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.tts.SogouTTSPlayerListener;
import com.evrovan.tts.TTSUtils;
import com.evrovan.tts.offline.TTSPlayer;
import com.evrovan.utils.DebugLog;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.tts.observer.PlaybackObservable;
import com.evrovan.weixintopic.tts.observer.PlaybackObserver;
import com.evrovan.weixintopic.tts.bean.ArticleItem;
import com.evrovan.weixintopic.tts.bean.ContentListBean;
import com.video.player.sogo.VideoPlayerManager;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSPlayerController implements AudioManager.OnAudioFocusChangeListener {

    private static TTSPlayerController instance;
    private TTSPlayer ttsPlayer;
    private SogouTTSPlayerListener ttsListener;
    /**
     * Index into contentList of the segment being spoken; reset to 0 on stop, on release and when
     * the last segment ends.
     */
    private int segmentIndex = 0;
    private boolean initialized = false;
    private ArrayList<ContentListBean> contentList;
    /**
     * Time of the last speed or model change. onEnd ignores end callbacks within 500 ms of it, so
     * the stop those setters perform does not advance to the next segment.
     */
    private long lastActionTime = 0L;
    //转发语音事件，方便多个类响应
    private PlaybackObservable speechObservable = new PlaybackObservable();
    //-1 未初始化, 0 已就绪, 1 播放中, 2 暂停, 3 停止, 4 已释放, 7 失去焦点暂停, 8 修改设置后暂停
    private int playState = -1;
    private Context context;
    private int speed = 0;
    private boolean enabled = true;
    private AudioManager audioManager;
    private boolean autoPlay;
    private ArticleItem currentArticle;
    /**
     * Kept so stopService stops the service that was last started; null until startPlaybackService
     * runs.
     */
    private Intent serviceIntent;
    //当前文章列表
    private ArrayList<NewsEntity> articleEntities;
    //是否暂停
    private boolean paused = false;

    private TTSPlayerController() {
        // The application context is stored, so the singleton holds no activity.
        context = SogouApplication.getInstance();
    }

    //singleton
    public static TTSPlayerController getInstance() {
        if (instance == null) {
            instance = new TTSPlayerController();
        }
        return instance;
    }


    public boolean initPlayer() {
        try {
            // startTts stops whatever another start id was playing and makes 1005 the current id,
            // so the pause, stop and release calls that pass 1005 act on this player.
            ttsPlayer = TTSPlayerManager.getInstance().startTts(1005L);
            // The video player is stopped so video and speech do not play at once.
            VideoPlayerManager.getInstance().stop();
            String libPrefix = TTSUtils.getLibPrefix();

            ttsListener = TTSPlayerManager.getInstance().getPlayerListener();
            final long startId = TTSPlayerManager.getInstance().getCurrentStartId();
            // Replaces any callback another feature installed; the manager forwards every engine
            // event to this one until setCallback is called again.
            TTSPlayerManager.getInstance().setCallback(new TTSPlaybackCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(int i) {
                    if (startId == 1005L) {
                        abandonAudioFocus();
                        // Only error code 3 shows a toast. new Handler() binds to the Looper of
                        // the thread delivering onError, so the toast is posted to that thread.
                        if (3 == i) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showToast(context, "出错啦~请再次点击选项后继续播放~");
                                }
                            });
                        }
                    }
                }

                @Override
                public void onSegSyn(byte[] bytes) {
                }

                @Override
                public void onSpeakProgress(Float percent) {
                }

                @Override
                public void onSynEnd(Float totalTime) {
                }

                @Override
                public void onPause() {
                    if (startId == 1005L) {
                        abandonAudioFocus();
                    }
                }

                @Override
                public void onEnd(String s) {
                    // Example: setSpeedAndSave runs at t=1000 ms and stops playback. An end
                    // callback at t=1200 is dropped because 200 < 500, and one at t=1600 goes
                    // through.
                    if (System.currentTimeMillis() - lastActionTime >= 500 && startId == 1005L) {//500ms去抖
                        if (!ListUtils2.isEmpty(contentList) && contentList.size() >= segmentIndex) {
                            // With 3 segments, the end of index 2 finishes the article: stop,
                            // notify observers, give up focus and rewind to 0. The end of index 0
                            // or 1 plays index+1.
                            if (contentList.size() - 1 == segmentIndex) {
                                stopPlayback();
                                finishSpeech();
                                abandonAudioFocus();
                                segmentIndex = 0;

                            } else {
                                segmentIndex += 1;
                                ttsPlayer.play(contentList.get(segmentIndex).getText(), "");
                                if (DebugLog.debugEnabled) {
                                    DebugLog.log("ttsdebug", "tts play next segment:" + contentList.get(segmentIndex).getText());
                                }
                                // Observers receive the text of the segment just started.
                                notifyCurrentSegment();

                            }

                        }
                    }


                }
            });

            // A return of -1 counts as failure; any other value counts as success.
            int ret = ttsPlayer.init(context, libPrefix,
                    TTSUtils.getLibDict(), TTSUtils.getVoiceModeInNews(),
                    ttsListener);
            if (-1 == ret) {
                DebugLog.logError("TTSPlayerController1", "initTTSPlayer: failed");
                initialized = false;
                return false;
            } else {
                DebugLog.log("TTSPlayerController1", "initTTSPlayer: success");
                // STREAM_MUSIC matches the stream requestAudioFocus asks focus for.
                ttsPlayer.setStreamType(AudioManager.STREAM_MUSIC);
                initialized = true;
                // Moves to 0 from any earlier state, including paused or released.
                playState = 0;
                return true;
            }
        } catch (Throwable e) {
            DebugLog.logError("TTSPlayerController1", "initTTSPlayer: failed with exception");
            e.printStackTrace();
            initialized = false;
            return false;
        }
    }

    /**
     * 是否自动播放
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ArticleItem getCurrentArticle() {
        return currentArticle;
    }

    public void setCurrentArticle(ArticleItem currentArticle) {
        this.currentArticle = currentArticle;
    }

    /**
     * Matches on docId, first match winning. Returns null when there is no current article, the
     * list is empty, the current docId is empty, or no entry matches.
     */
    public NewsEntity findArticleEntity() {
        NewsEntity entity = null;
        if (currentArticle != null) {
            if (!ListUtils2.isEmpty(articleEntities)) {
                for (int i = 0; i < articleEntities.size(); i++) {
                    if (articleEntities.get(i) != null && !TextUtils.isEmpty(articleEntities.get(i).docId)
                            && !TextUtils.isEmpty(currentArticle.getDocId())) {
                        if (articleEntities.get(i).docId.equals(currentArticle.getDocId())) {
                            entity = articleEntities.get(i);
                            break;
                        }
                    }
                }
            }
        }
        return entity;
    }

    public boolean isListEnd() {
        // getCurrentIndex returns -1 when the current article is absent, so for a non-empty list
        // that case gives false. Example: with 5 entries and the current article at index 4, this
        // is true.
        return ListUtils2.isEmpty(articleEntities) || articleEntities.size() - 1 == getCurrentIndex();
    }

    /**
     * 停止tts
     */
    public void stopPlayback() {
        if (ttsPlayer != null) {
            // The engine is stopped only while 1005 is still the manager's current id, but
            // playState and segmentIndex are reset either way.
            TTSPlayerManager.getInstance().stopTts(1005L);
            segmentIndex = 0;
            playState = 3;
            speak(TtsActions.actions[2]);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getPlayState() {
        // Code 7 (focus loss) is reported as 2, so callers see a pause. Code 8 is returned
        // unchanged.
        return playState == 7 ? 2 : playState;
    }

    public boolean isPlaying() {
        return playState == 1;
    }

    //当前朗读的json格式为{idx:xxx,text:xxxx};
    public String getCurrentSegmentJson() {
        // Returns null when contentList is empty or JSON building throws.
        String jsonText = null;
        if (ListUtils2.isEmpty(contentList)) {
            return null;
        }
        JSONObject jsonObj = new JSONObject();
        try {
            // Requires segmentIndex to lie within contentList.
            jsonObj.putOpt("idx", contentList.get(segmentIndex).getIdx());
            jsonObj.putOpt("text", contentList.get(segmentIndex).getText());
            jsonText = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonText;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }


    public ArrayList<NewsEntity> getArticleEntities() {
        return articleEntities;
    }

    /**
     * 设置新闻列表
     */
    public void setArticleEntities(ArrayList<NewsEntity> articles) {
        this.articleEntities = articles;
    }

    public void setContentList(ArrayList<ContentListBean> contentList) {  /// transfer the content
        this.contentList = contentList;
    }

    public String getFirstText() {
        if (!ListUtils2.isEmpty(contentList) && contentList.get(0) != null) {
            return contentList.get(0).getText();
        } else {
            return null;
        }
    }

    public void play() {

        // Returns without action when there is no content or state is already 1 (playing).
        if (ListUtils2.isEmpty(contentList) || playState == 1) {
            return;
        }

        try {
            // Nothing happens unless focus is granted. requestAudioFocus returns 0 on exception,
            // which is not AUDIOFOCUS_REQUEST_GRANTED.
            int resp = requestAudioFocus();
            if (resp == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (playState == 2) {//暂停状态则恢复播放
                    resume();
                } else if (playState == 7) {
                    playState = 1;
                    int speed = ReaderPrefs.getInstance().getInt(ReaderPrefs.ttsModeWithoutNovel, 1);
                    setModel(speed);
                } else {
                    if (ttsPlayer != null) {
                        // A fresh start always begins at segment 0 and applies the saved speed.
                        segmentIndex = 0;
                        int speed = TTSUtils.getTTSSpeedWithoutNovel();
                        ttsPlayer.setSpeed(speed);
                        ttsPlayer.play(contentList.get(segmentIndex).getText(), "");
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("ttsdebug", "tts play:" + contentList.get(segmentIndex).getText());
                        }

                        playState = 1;
                        notifyCurrentSegment();
                    }

                    speak(TtsActions.actions[0]);
                }

            }
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    public void resume() {
        if (ttsPlayer != null) {
            ttsPlayer.resume();
            playState = 1;
            // Observers get the current segment text again, as they do on a fresh start.
            notifyCurrentSegment();
            speak(TtsActions.actions[0]);
        }

    }

    private void notifyCurrentSegment() {
        // Requires contentList to be non-empty with segmentIndex in range; otherwise get throws.
        speechObservable.notifyTitle(contentList.get(segmentIndex).getText());
    }

    public void finishSpeech() {
        speechObservable.notifyFinish();
    }

    public void pause() {
        if (ttsPlayer != null) {
            TTSPlayerManager.getInstance().pauseTts(1005L);
            // State 7 is kept so that a later play() takes the rebuild path instead of resume.
            if (playState != 7) {
                playState = 2;
            }
            speak(TtsActions.actions[1]);
        }
    }

    /**
     * 释放tts
     */
    public void release() {
        try {
            if (ttsPlayer != null) {
                TTSPlayerManager.getInstance().releaseTts(1005L);
                initialized = false;
                segmentIndex = 0;
                playState = 4;
                speak(TtsActions.actions[3]);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs even when ttsPlayer is null or releasing throws. It clears contentList in place, so
        // a list passed to setContentList is emptied for its caller too.
        resetState();
    }


    public void speak(String str) {
        // Action strings go out through notifyError, so observers must listen there to receive
        // them.
        speechObservable.notifyError(str);
    }


    /**
     * 保存设置
     */
    public void setSpeedAndSave(int speed) {
        if (ttsPlayer != null) {
            // Recorded before the stop so the 500 ms filter in onEnd covers its end callback.
            lastActionTime = System.currentTimeMillis();
            // Captured before stopPlayback, which sets playState to 3.
            boolean isPlaying = playState == 1;
            stopPlayback();
            ttsPlayer.setSpeed(speed);
            TTSUtils.saveTTSSpeedWithoutNovel(speed);
            if (isPlaying) {
                // play() restarts from segment 0, because state is now 3, not 2.
                play();
            } else {//change the playstate , stopPlayback will change to stop
                // State 8 marks a stop caused by a settings change, unlike a plain stop (3).
                playState = 8;
            }
        }
    }


    public void setModel(int speed) {
        if (ttsPlayer != null) {
            lastActionTime = System.currentTimeMillis();
            boolean isPlaying = playState == 1;
            stopPlayback();
            // The value named speed is saved as the mode preference and passed to setModelIdx.
            ReaderPrefs.getInstance().putInt(ReaderPrefs.ttsModeWithoutNovel, speed);
            ttsPlayer.setModelIdx(speed);
            if (isPlaying) {
                // initPlayer reinitializes the engine with TTSUtils.getVoiceModeInNews(); play
                // follows only if it succeeds.
                boolean isSuccess = initPlayer();
                if (isSuccess) {
                    play();
                }
            } else {//change the playstate , stopPlayback will change to stop
                initPlayer();
                // Set after initPlayer, because a successful initPlayer sets state 0.
                playState = 8;
            }
        }
    }


    /**
     * Returns null for an empty list, and callers put that result into the Intent as it is.
     */
    private ArrayList<ArticleItem> toArticleItems() {
        ArrayList<ArticleItem> articleItems = null;
        if (!ListUtils2.isEmpty(articleEntities)) {
            articleItems = new ArrayList<ArticleItem>();
            for (NewsEntity newsItem : articleEntities) {
                ArticleItem articleItem = new ArticleItem();
                articleItem.setTitle(newsItem.title);
                articleItem.setUrl(newsItem.getUrl());
                articleItem.setDocId(newsItem.docId);
                articleItems.add(articleItem);
            }
        }
        return articleItems;
    }

    public void startPlayback() {
        if (!ListUtils2.isEmpty(articleEntities)) {
            if (TTSUtils.isTTSReady()) {
                // Always starts from the first article.
                playItems(toArticleItems(), 0);
            } else {
                // Without the package, the download dialog is shown on the current activity
                // instead.
                TTSDownloadManager.getInstance().showDownloadDialog(SogouApplication.getInstance().getCurrentActivityFromList());
            }
        }
    }

    /**
     * 播放下一首
     */
    public void playNext() {
        playNextUnread(true);
    }

    /**
     * 播放下一首
     */
    public void playNextUnread(boolean autoPlay) {
        if (!ListUtils2.isEmpty(articleEntities)) {
            if (TTSUtils.isTTSReady()) {
                // Following focus loss, the player is stopped and reinitialized before the next
                // article.
                if (playState == 7) {
                    stopPlayback();
                    //先stop再play重新生成
                    initPlayer();
                }

                if (currentArticle != null) {
                    //查找下一首
                    int index = getCurrentIndex() + 1;
                    int newIndex = index;
                    // Picks the first entry from index onward whose link NewsTable.findNews
                    // returns non-null for; if none matches, newIndex stays at index.
                    for (int i = index; i < articleEntities.size(); i++) {
                        if (NewsTable.findNews(articleEntities.get(i).link) != null) {
                            newIndex = i;
                            break;
                        }
                    }

                    //没找到有效播放连接
                    if (newIndex > articleEntities.size() - 1) {
                        DataSend.sendLogPair("58", "60");
                        String text = context.getResources().getString(R.string.news_tts_no_more_read);
                        ToastUtils.showToast(context, text);
                        return;
                    }

                    startPlaybackService(toArticleItems(), newIndex, autoPlay);
                } else {
                    startPlayback();
                }

            } else {
                TTSDownloadManager.getInstance().showDownloadDialog(SogouApplication.getInstance().getCurrentActivityFromList());
            }

        }
    }

    /**
     * 获取当前文章索引
     */
    public int getCurrentIndex() {
        // Returns -1 when the list is empty, there is no current article, its docId is empty, or
        // nothing matches.
        int index = -1;
        if (!ListUtils2.isEmpty(articleEntities) && currentArticle != null) {
            if (!TextUtils.isEmpty(currentArticle.getDocId())) {
                for (int i = 0; i < articleEntities.size(); i++) {
                    if (articleEntities.get(i) != null && currentArticle.getDocId().equals(articleEntities.get(i).getDocId())) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }


    /**
     * 播放articleEntity item 列表
     *
     * @param articleEntities
     * @param index           位置
     */
    public void playArticles(ArrayList<NewsEntity> articleEntities, int index) {
        if (!ListUtils2.isEmpty(articleEntities)) {
            //不允许超过最大值
            if (index > 0 && index > articleEntities.size() - 1) {
                DataSend.sendLogPair("58", "60");
                String text = context.getResources().getString(R.string.news_tts_no_more_read);
                ToastUtils.showToast(context, text);

            } else {
                if (TTSUtils.isTTSReady()) {
                    // The list is replaced only when the package is ready; otherwise the dialog is
                    // shown and the old list stays.
                    this.articleEntities = articleEntities;
                    playItems(toArticleItems(), index);
                } else {
                    TTSDownloadManager.getInstance().showDownloadDialog(SogouApplication.getInstance().getCurrentActivityFromList());
                }
            }
        }

    }

    /**
     * 播放单一文章
     *
     * @param article
     */
    public void playArticle(NewsEntity article) {
        ArrayList<NewsEntity> items = new ArrayList<NewsEntity>();
        items.add(article);
        playArticles(items, 0);
    }

    /**
     * 是否正在播放这个DocId
     *
     * @param docId docId
     * @return 播放状态中
     */
    public boolean isPlayingDoc(String docId) {
        // True only when both docIds are non-empty and equal. playState is not consulted, so a
        // paused or stopped current article also counts.
        boolean result = false;

        if (getCurrentArticle() != null && !TextUtils.isEmpty(getCurrentArticle().getDocId())) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("TTSPlayerController1", "docId : " + docId);
                DebugLog.log("TTSPlayerController1", "ttsPlayerController-docId : " + getCurrentArticle().getDocId());
            }

            if (!TextUtils.isEmpty(getCurrentArticle().getDocId()) && !TextUtils.isEmpty(docId)
                    && getCurrentArticle().getDocId().equals(docId)) {
                result = true;
            } else {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("TTSPlayerController1", "title not equal.");
                }
            }
        }

        return result;
    }

    public void playItems(ArrayList<ArticleItem> articleItems, int index) {
        startPlaybackService(articleItems, index, true);

    }

    public void startPlaybackService(ArrayList<ArticleItem> articleItems, int index, boolean autoPlay) {
        // A new Intent is built each time, and stopService stops the service named by the latest
        // one.
        serviceIntent = new Intent();
        serviceIntent.setClass(context,
                TTSPlayerService.class);
        serviceIntent.putParcelableArrayListExtra("articles", articleItems);
        serviceIntent.putExtra("currentItem", index);
        setAutoPlay(autoPlay);
        // If the service is already running, startService delivers this new intent to it.
        context.startService(serviceIntent);
    }


    public void stopService() {
        if (serviceIntent != null) {
            // Observers are told of the stop first; nothing happens if no service was ever
            // started.
            speechObservable.notifyStop();
            context.stopService(serviceIntent);
        }
    }


    /**
     * Only states 1, 2 and 3 move to 7. Ready, released and settings-stop states are left as they
     * are.
     */
    public void pauseOnFocusLoss() {
        if (playState == 1 || playState == 2
                || playState == 3) {
            setSpeaking(true);
            playState = 7;
        }

    }


    /**
     * 获取audiofocus
     */
    public int requestAudioFocus() {
        int resp = 0;
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            // Asks for permanent focus on STREAM_MUSIC, with this object as the listener that
            // onAudioFocusChange serves.
            resp = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return resp;
    }


    /**
     * 释放audiofocus
     */
    public void abandonAudioFocus() {
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            }
            audioManager.abandonAudioFocus(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public void clearSpeechQueue() {
        speechObservable.notifyPause();
    }

    public void stopSpeaking() {
        setSpeaking(false);
    }

    public void resetSpeech() {
        speechObservable.notifyStart();
    }

    public void pauseSpeech() {
        speechObservable.notifyComplete();
    }

    public void removeAllObservers() {
        speechObservable.unregisterAll();
    }

    private void resetState() {
        // Cleared in place, which also empties the caller's list.
        if (!ListUtils2.isEmpty(contentList)) {
            contentList.clear();
        }

        initialized = false;
        paused = false;
        enabled = true;
        speed = 0;
        lastActionTime = 0L;
        segmentIndex = 0;
        currentArticle = null;


    }

    //当前播放状态
    public void setSpeaking(boolean speaking) {
        speechObservable.notifyPlayingChanged(speaking);
    }

    //设置当前句子index
    public void setSegmentIndex(int segmentIndex) {
        speechObservable.notifySentenceIndex(segmentIndex);
    }

    public void setSpeechState(int speechState) {
        speechObservable.notifyProgress(speechState);
    }

    public void reportSpeechEvent(int mediaNotFound, int resultNotFoundModDoc, String speechEvent) {
        speechObservable.notifyDetail(mediaNotFound, resultNotFoundModDoc, speechEvent);
    }


    /**
     * Null observers and ones already registered are ignored.
     */
    public void addObserver(PlaybackObserver observer) {
        if (observer == null) {
            return;
        }
        if (hasObserver(observer)) {
            return;
        }
        speechObservable.registerObserver(observer);
    }

    private boolean hasObserver(PlaybackObserver observer) {
        return observer != null && speechObservable.hasObserver(observer);
    }

    public void removeObserver(PlaybackObserver observer) {
        if (observer == null) {
            return;
        }
        if (!hasObserver(observer)) {
            return;
        }
        speechObservable.unregisterObserver(observer);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            // All three loss kinds, including duckable transient loss, set state 7 without pausing
            // the engine here. Focus gain is not handled, so recovery waits for the next play()
            // call.
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                setSpeaking(true);
                playState = 7;
                break;
        }
    }


}
