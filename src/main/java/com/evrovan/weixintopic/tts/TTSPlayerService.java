/*
 * Plays a list of articles aloud as a started Android service, driven by the shared
 * TTSPlayerController singleton. An intent supplies the article list and the start index. Each
 * article's text is fetched over the network, run through fixed word substitutions and handed to
 * the controller; a failed or empty fetch skips to the next article. A PlaybackObserver registered
 * in onCreate reacts to controller events by playing, pausing, stopping, advancing or updating the
 * foreground notification. A one-second handler timer advances an estimated position, scaled by
 * the speech speed, and sendPlayDuration reports listening time measured from when playback last
 * resumed.
 */
package com.evrovan.weixintopic.tts;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.evrovan.api2.ServiceLocator;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.tts.TTSUtils;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.NotificationHelper;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.ArticleFavorHelper;
import com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity;
import com.evrovan.weixintopic.read.model.NewsTable;
import com.evrovan.weixintopic.tts.observer.PlaybackObserver;
import com.evrovan.weixintopic.tts.bean.ArticleItem;
import com.evrovan.weixintopic.tts.bean.ArticleTextBean;
import com.evrovan.weixintopic.tts.bean.ContentListBean;
import com.evrovan.weixintopic.tts.bean.TTSArticle;
import com.taltevel.common.async.http.request.HttpResponse2;
import com.taltevel.common.async.http.request.ParsedCallback;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.VersionUtils;
import com.taltevel.common.util.ToastUtils;

import java.util.ArrayList;

public class TTSPlayerService extends Service {
    private Context mContext;
    private PlaybackObserver mTtsObserver;
    /**
     * Queue received from the starting intent; currentItem indexes into it and wraps to 0 after
     * the last article finishes.
     */
    private ArrayList<ArticleItem> articles;
    private int currentItem;
    private static final String TAG = "TTSPlayerService";
    private TTSArticle ttsArticle = new TTSArticle();
    private TTSPlayerController ttsPlayerController;
    /**
     * Each entry is replaced by the entry at the same index of arrReplace before the text reaches
     * the controller, so both arrays must stay the same length.
     */
    private static final String[] arr = {"曾培炎", "华国锋", "肖培", "范长龙", "彭丽媛", "罗干", "张国焘", "杨传堂"};
    private static final String[] arrReplace = {"增培炎", "画国锋", "消培", "范肠龙", "彭丽元", "罗赣", "张国涛", "杨船堂"};
    /**
     * Estimated article length from getTotalPlayTime, in the same units that the timer adds to
     * currentPos.
     */
    private int totalPlayTime = 0;
    /**
     * Amount added to currentPos on each timer tick; getSpeedLevel derives it from the saved
     * speech speed, with 1.0 as the default.
     */
    private float ttsSpead = 0;
    private float currentPos = 0;

    /**
     * Time at which playback last resumed; 0 means no segment is open, so sendPlayDuration reports
     * nothing.
     */
    long currentSystemTimeMills = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // The controller is a process-wide singleton, so observers and player state outlive this
        // service unless removed in onStop or onDestroy.
        ttsPlayerController = TTSPlayerController.getInstance();
        ttsPlayerController.initPlayer();
        ttsSpead = getSpeedLevel(TTSUtils.getTTSSpeedWithoutNovel());
        mTtsObserver = new PlaybackObserver() {
            @Override
            public void onPlayingChanged(boolean auto) {
                super.onPlayingChanged(auto);
                // This callback pauses the controller and closes the open timing segment; an
                // automatic change also clears the progress bar.
                ttsPlayerController.pause();

                sendPlayDuration(false);

                if (auto) {
                    resetPlayProgress();
                }
            }

            @Override
            public void onPause() {
                super.onPause();
                // This callback starts playback, restarts the progress timer and opens a new
                // timing segment. Removing pending messages first keeps two timer chains from
                // running at once.
                ttsPlayerController.play();

                myHandler.removeMessages(MSG_TIMER);
                myHandler.sendEmptyMessageDelayed(MSG_TIMER, 0);

                currentSystemTimeMills = System.currentTimeMillis();

                ArticleFavorHelper.sendCommentAction(NewsTable.findNews(articles.get(currentItem).getUrl()), "tts");
            }

            @Override
            public void onStop() {
                super.onStop();
                resetPlayProgress();
                ttsPlayerController.removeAllObservers();
                ttsPlayerController.stopPlayback();
                ttsPlayerController.release();
                sendPlayDuration(false);
            }

            @Override
            public void onDetail(int pos, int playCount, String text) {
                super.onDetail(pos, playCount, text);
            }

            @Override
            public void onError(String action) {
                super.onError(action);
                // Before the player is initialized, the callback returns without reading the
                // article list.
                if (!ttsPlayerController.isInitialized()) {
                    if (action == "news_tts_action_status" && !TextUtils.isEmpty(action) && action.equals(TtsActions.actions[3])) {
                        updateNotification("", action, "");
                        sendPlayDuration(false);
                    }
                    return;
                }

                // The notification needs a title, so a missing article or an empty title leaves
                // the notification unchanged.
                if (ListUtils2.isEmpty(articles) || articles.get(currentItem) == null || TextUtils.isEmpty(articles.get(currentItem).getTitle())) {
                    return;
                }
                updateNotification(articles.get(currentItem).getTitle(), action, articles.get(currentItem).getUrl());
            }

            @Override
            public void onProgress(int progress) {
                super.onProgress(progress);
                // Progress is cleared before the model change, so the bar restarts at 0.
                resetPlayProgress();
                ttsPlayerController.setModel(progress);
            }

            @Override
            public void onSentenceIndex(int index) {
                super.onSentenceIndex(index);
                resetPlayProgress();
                ttsPlayerController.setSpeedAndSave(index);

                // setSpeedAndSave stores the new speed, and re-reading it here makes later timer
                // ticks advance at the new rate.
                ttsSpead = getSpeedLevel(TTSUtils.getTTSSpeedWithoutNovel());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                TTSPlayerController controller;
                // A disabled controller (a single article, see onStartCommand) ends the session
                // after one article: it sends the release action, stops the service and sets play
                // state 4.
                if (!ttsPlayerController.isEnabled()) {
                    controller = TTSPlayerController.getInstance();

                    controller.removeAllObservers();
                    controller.speak(TtsActions.actions[3]);
                    controller.stopService();

                    controller.setPlayState(4);

                } else {
                    if (ListUtils2.isEmpty(articles)) {
                        return;
                    }

                    sendPlayDuration(true);

                    // The next article starts only while the app is in the background or showing
                    // an activity other than EntryActivity; otherwise currentItem stays put and
                    // nothing more plays.
                    if (currentItem < articles.size() - 1) {
                        if (!SogouApplication.getInstance().isAppForeground() || !(SogouApplication.getCurrentActivityFromList() instanceof EntryActivity)) {
                            currentItem++;
                            startPlayNews(articles.get(currentItem));
                        }
                    } else {
                        if (currentItem > 0) {
                            resetPlayProgress();
                        }
                        // After the last article the index wraps to 0, but nothing restarts; the
                        // user only gets a toast.
                        currentItem = 0;
                        if (!SogouApplication.getInstance().isAppForeground() || !(SogouApplication.getCurrentActivityFromList() instanceof EntryActivity)) {
                            DataSend.sendLogPair("58", "60");
                            ToastUtils.showToast(mContext, getResources().getString(R.string.news_tts_no_more_read));
                        }
                    }
                }
            }
        };
        ttsPlayerController.addObserver(mTtsObserver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (!ttsPlayerController.isInitialized()) {
                ttsPlayerController.initPlayer();
            }

            // Closes any open timing segment for the previous article before the article list is
            // replaced.
            sendPlayDuration(false);

            articles = intent.getParcelableArrayListExtra("articles");
            currentItem = intent.getIntExtra("currentItem", 0);

            // An out-of-range start index or an empty list leaves the service running but silent.
            if (ListUtils2.isEmpty(articles) || currentItem > articles.size() - 1) {
                return super.onStartCommand(intent, flags, startId);
            }

            // Auto-advance in onFinish is enabled only when there is more than one article.
            ttsPlayerController.setEnabled(articles.size() != 1);
            startPlayNews(articles.get(currentItem));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void startPlayNews(ArticleItem item) {
        // The old speech, content and progress are cleared before the fetch, so a slow response
        // never mixes with the previous article.
        ttsPlayerController.resetSpeech();
        ttsPlayerController.setContentList(null);
        ttsPlayerController.stopPlayback();
        resetPlayProgress();
        getDetailFromNet(item);
    }

    private void resetPlayProgress() {
        currentPos = 0;
        updatePlayProgress(0, 100);
    }

    private synchronized void getDetailFromNet(ArticleItem item) {
        if (item == null) {
            if (DebugLog.debugEnabled) {
                DebugLog.log("item is null.");
            }
            return;
        }

        if (DebugLog.debugEnabled) {
            DebugLog.log("articleTitle : " + item.getTitle());
            DebugLog.log("articleUrl : " + item.getUrl());
            DebugLog.log("articleDocId : " + item.getDocId());
        }

        final ArticleItem articleItem = item;
        ServiceLocator.getWeixinTopicService().fetchArticleText(mContext, item.getTitle(), item.getUrl(), item.getDocId(), new ParsedCallback<ArticleTextBean>() {

            @Override
            public void parseInBackground(final HttpResponse2<ArticleTextBean> response) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("getDetailFromNet -> response : " + response.getBody().toString());
                }
            }

            @Override
            public void onSuccess(HttpResponse2<ArticleTextBean> response) {
                // This locks the anonymous callback object, not the service, so it serializes only
                // this callback's own methods.
                synchronized (this) {
                    if (response == null) {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("getDetailFromNet -> response is null.");
                        }

                        playNextArticle();

                        return;
                    }
                    ArticleTextBean articleTextBean = response.getBody();
                    if (articleTextBean != null) {
                        if (ListUtils2.isEmpty(articleTextBean.getContentList())) {
                            if (DebugLog.debugEnabled) {
                                DebugLog.log("getDetailFromNet -> response ContentList is null.");
                            }

                            playNextArticle();
                        } else {
                            ttsArticle.setCurrentArticleName(articleItem.getTitle());
                            ttsArticle.setCurrentArticleDetail((ArrayList<ContentListBean>) articleTextBean.getContentList());
                            // The controller gets the substituted text, while ttsArticle keeps the
                            // same bean objects, which getChangedArticleDetail has already altered
                            // in place.
                            ttsPlayerController.setContentList(getChangedArticleDetail(ttsArticle.getCurrentArticleDetail()));
                            ttsPlayerController.setCurrentArticle(articleItem);
                            // Example: a title plus body of 100 CJK characters, 20 Latin letters
                            // and 10 digits gives 27, which at speed 1.0 is 27 timer ticks.
                            totalPlayTime = getTotalPlayTime(ttsArticle);
                            TTSPlayerController.getInstance().clearSpeechQueue();
                        }
                    } else {
                        if (DebugLog.debugEnabled) {
                            DebugLog.log("getDetailFromNet -> response body is null.");
                        }

                        playNextArticle();

                        return;
                    }
                }
            }

            @Override
            public void onFailure(HttpResponse2<ArticleTextBean> httpResponse) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("getDetailFromNet -> response fail.");
                }

                synchronized (this) {
                    playNextArticle();
                }
            }

            // Skips an article whose text could not be loaded. At the last article it sets speech
            // state 100 instead of wrapping around.
            private void playNextArticle() {
                if (!ListUtils2.isEmpty(articles) && currentItem < articles.size() - 1) {
                    currentItem++;
                    startPlayNews(articles.get(currentItem));
                } else {
                    ttsPlayerController.setSpeechState(100);
                }
            }
        });
    }

    /**
     * Changes the text of each input bean in place and returns a new list holding the same beans;
     * an empty or null input gives null. replaceAll treats each arr entry as a regular expression.
     */
    private ArrayList<ContentListBean> getChangedArticleDetail(ArrayList<ContentListBean> detail) {
        if (ListUtils2.isEmpty(detail)) {
            return null;
        }
        ArrayList<ContentListBean> newDetail = new ArrayList<ContentListBean>();
        for (int i = 0; i < detail.size(); i++) {
            String text = detail.get(i).getText();
            for (int j = 0; j < arr.length; j++) {
                text = text.replaceAll(arr[j], arrReplace[j]);
            }
            detail.get(i).setText(text);
            newDetail.add(detail.get(i));
        }
        return newDetail;
    }

    /**
     * Converts a position into a percentage capped at 96. Example: position 13.5 of 27 gives 50.
     * If totalPlayTime is 0, a positive position gives infinity, which the int cast turns into
     * Integer.MAX_VALUE and the cap turns into 96.
     */
    private void updatePlayProgress(float speed, int totalPlayTime) {
        int progress = (int) (speed / totalPlayTime * 100.0f);
        progress = (progress > 96) ? 96 : progress;
        ttsPlayerController.setSpeed(progress);
        ttsPlayerController.reportSpeechEvent(progress, ttsPlayerController.getPlayState(), ttsArticle == null ? null : ttsArticle.getCurrentArticleName());
    }

    private int getTotalPlayTime(TTSArticle ttsArticle) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(ttsArticle.getCurrentArticleName());
        if (!ListUtils2.isEmpty(ttsArticle.getCurrentArticleDetail())) {
            for (int i = 0; i < ttsArticle.getCurrentArticleDetail().size(); i++) {
                stringBuilder.append(ttsArticle.getCurrentArticleDetail().get(i).getText());
            }
        }
        int chineseCount = 0;
        int englishCount = 0;
        int numberCount = 0;
        char[] charArr = stringBuilder.toString().toCharArray();
        for (int i = 0; i < charArr.length; i++) {
            // Counts chars in the CJK range 0x4E00 to 0x9FBB. The 65 to 122 range counts letters
            // and also the six symbols between 'Z' and 'a'.
            if (charArr[i] >= 0x4E00 && charArr[i] <= 0x9FBB) {
                chineseCount++;
            } else if (charArr[i] >= 65 && charArr[i] <= 122) {
                englishCount++;
            } else if (charArr[i] >= 48 && charArr[i] <= 57) {
                numberCount++;
            }
        }
        // Each character class has its own weight, and the sum is truncated toward zero.
        int total = (int) (0.2202 * englishCount + (0.2148 * chineseCount + 0.1846 * numberCount));
        return total;
    }


    /**
     * Maps a speed setting to the amount added per tick: 4 gives 0.75, 2 gives 0.88, -2 gives 1.12
     * and -4 gives 1.25. Any other value gives 1.0.
     */
    private float getSpeedLevel(int speed) {
        float pos = 1.0f;
        switch (speed) {
            case 4:
                pos = 0.75f;
                break;

            case 2:
                pos = 0.88f;
                break;
            case -2:
                pos = 1.12f;
                break;

            case -4:
                pos = 1.25f;
                break;

            default:
                pos = 1.0f;
        }

        return pos;
    }

    /**
     * 发送播放时长统计
     *
     * @param isFinish 是否已播放完成
     */
    private void sendPlayDuration(boolean isFinish) {

        // Reports only when a segment is open and currentItem points into the list. Resetting the
        // start time to 0 afterwards stops a second call from counting the same time twice.
        if (currentSystemTimeMills != 0 && ListUtils2.isNotEmpty(articles) && currentItem >= 0 && currentItem < articles.size()) {
            long currentTimes = System.currentTimeMillis();

            long duration = currentTimes - currentSystemTimeMills;

            DataSend.sendLogWithValue("58", "43", String.valueOf(duration));

            // The duration goes out in whole seconds. The ratio is 1.0 when finished and
            // currentPos/totalPlayTime otherwise; for example, 13.5 of 27 gives 0.5.
            ArticleFavorHelper.sendReadingTime(NewsTable.findNews(articles.get(currentItem).getUrl()), duration / 1000, isFinish, "tts", "tts", isFinish ? 1.0f : (float) currentPos / totalPlayTime, null);

            currentSystemTimeMills = 0;
        }
    }

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TIMER:
                    // The chain of ticks stops by itself once the play state is no longer 1, and
                    // the onPause callback restarts it.
                    if (ttsArticle != null && ttsPlayerController.getPlayState() == 1) {
                        // 按语速推进播放进度
                        currentPos = currentPos + ttsSpead;


                        updatePlayProgress(currentPos, totalPlayTime);

                        myHandler.sendEmptyMessageDelayed(MSG_TIMER, 1000);
                    }
                    break;
            }
        }
    };

    private static final int MSG_TIMER = 39218;

    @Override
    public void onDestroy() {

        // Runs before the observers and the player are released, so the last segment is still
        // reported with the current article.
        sendPlayDuration(false);

        super.onDestroy();
        ttsPlayerController.removeAllObservers();
        // Drops pending timer ticks so that none arrive after the service is destroyed.
        myHandler.removeCallbacksAndMessages(null);
        ttsPlayerController.release();
    }

    public void updateNotification(String curArticleTitle, String action, String articleUrl) {

        // The action at index 3 removes the foreground notification; any other action shows or
        // refreshes it.
        if (action.equals(TtsActions.actions[3])) {


            stopForeground(true);


        } else {

            Intent intent = new Intent(mContext, WeixinHeadlineReadFirstActivity.class);
            intent.putExtra("key.news.link", articleUrl);
            intent.putExtra("key.from", 15);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            int notificationId = 1020;
            // FLAG_UPDATE_CURRENT with the fixed request code replaces the extras of the existing
            // pending intent, so a tap opens the article now playing.
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            showNotification(curArticleTitle, action, contentIntent);
        }

    }


    private void showNotification(String curArticleTitle, String action, PendingIntent pendingIntent) {
        try {
            // Construct the notification.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, "sg_notify_news_tts");

            builder.setContentIntent(pendingIntent)
                    .setContentTitle(curArticleTitle)
                    .setContentText(action)
                    .setShowWhen(true)
                    .setVibrate(null)
                    .setVibrate(new long[]{0L})
                    .setWhen(System.currentTimeMillis())
                    .setTicker(curArticleTitle + action);

            NotificationHelper.setNotificationSmallIcon(builder);

            // From Android Oreo onward a notification needs a channel, so the channel is created
            // before the notification is posted.
            if (VersionUtils.isOreoOrAbove()) {
                ((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(NotificationHelper.createNewsTtsChannel());
            }

            // Uses the same id each time, so each update replaces the single playback notification
            // and keeps the service in the foreground.
            startForeground(1020, builder.build());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
