/*
 * Keeps one ongoing search notification in the status bar and rotates the hot word it shows.
 * refreshHotWord picks the next word. showNotification builds the notification, fills a
 * RemoteViews layout with five tap targets and posts it under a fixed tag and id, so each refresh
 * replaces the one before. The first fill registers a receiver for a refresh broadcast that calls
 * refreshHotWord again, so later rotations come from that broadcast. Separately, isDarkBackground
 * inflates a throwaway notification to read the system's notification text color, and reports a
 * dark background when that color is bright.
 */
package com.evrovan.app;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evrovan.api2.ActionItem;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.app.stats.DataSend;
import com.evrovan.search.qrcode.QRcodeCaptureActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.search.result.SuggestionActivity;
import com.evrovan.search.rubbishcleaner.remind.RubbishCleanIntentHandleActivity;
import com.evrovan.speech.SpeechActivity;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.NotificationHelper;
import com.evrovan.webview.R;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HotWordNotifier {

    /**
     * Position in hotWords of the word last shown. refreshHotWord increments it before reading, so
     * starting from 0 the first word shown is element 1.
     */
    private int hotWordIndex = 0;
    private ArrayList<ActionItem> items = new ArrayList<>();

    private List<String> hotWords;
    private BroadcastReceiver hotWordReceiver;
    /**
     * Text color read by detectTextColor. It is null until the first isDarkBackground call and is
     * overwritten on every call after that.
     */
    private Integer notificationTextColor = null;
    /**
     * Marker used as the title of the probe notification in detectTextColor and matched in
     * findTextColor to find that title's TextView; both uses must stay equal.
     */
    private final String searchMarkerText = "ACME_SEARCH_ACME_SEARCH";

    /**
     * The JVM initializes this nested class, and so creates the instance, only on the first
     * getInstance call, and class initialization runs once even across threads.
     */
    private static class HotWordNotifierHolder {
        static HotWordNotifier instance = new HotWordNotifier();
    }

    public static HotWordNotifier getInstance() {
        return HotWordNotifierHolder.instance;
    }

    /**
     * Returns the field itself, not a copy, so callers that change the list change the singleton's
     * state.
     */
    public ArrayList<ActionItem> getItems() {
        return items;
    }

    /**
     * 展示搜索框通知栏
     */
    private void showNotification(boolean blackStyle, String hotWord) {
        if (DebugLog.debugEnabled)
            DebugLog.log("blackStyle : " + blackStyle);
        // Builds, fills and posts in that order. When buildNotification returns null nothing is
        // posted, and any earlier notification stays as it was.
        Context context = SogouApplication.getInstance();
        Notification notification = buildNotification(context);
        if (notification != null) {
            fillNotificationViews(notification, blackStyle, hotWord, context);
            postNotification(context, notification);
        }
    }

    /**
     * The tag "searchNotification" with id 1 identifies this notification, so each post replaces
     * the previous one. The stats pair is logged only when notify returns without throwing.
     */
    private void postNotification(Context context, Notification notification) {
        try {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify("searchNotification", 1, notification);
            DataSend.sendLogPair("36", "11");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the builder throws; showNotification checks for that.
     */
    private Notification buildNotification(Context context) {
        Notification notification = null;
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setAutoCancel(true);
            builder.setContentTitle("实时热搜更新");
            builder.setContentText("快捷搜索小工具");
            builder.setTicker("实时热搜更新-快捷搜索小工具");
            builder.setGroup("实时热搜更新-快捷搜索小工具");
            NotificationHelper.setNotificationSmallIcon(builder);
            notification = builder.build();
            // Plain assignment replaces every flag the builder set, leaving only ongoing and
            // no-clear, so the user cannot swipe the notification away.
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return notification;
    }

    private void fillNotificationViews(Notification notification, boolean blackStyle, String hotWord, Context context) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.search_notification_black_new);
        // The cast keeps the low 32 bits of the clock, so the base can be any int, negative
        // included. The fixed offsets 1000 to 5000 give the five PendingIntents distinct request
        // codes within one call.
        int rqCode = (int) System.currentTimeMillis();
        // 搜索框
        Intent searchIntent = new Intent(context, SuggestionActivity.class);
        searchIntent.putExtra("key.from", 19);
        searchIntent.putExtra("search.source.from", 5);
        searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // With FLAG_UPDATE_CURRENT, a matching PendingIntent that already exists gets its extras
        // replaced with these.
        PendingIntent searchPendingIntent = PendingIntent.getActivity(context, rqCode + 1000, searchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 二维码
        Intent scanIntent = new Intent(context, QRcodeCaptureActivity.class);
        scanIntent.putExtra("from", 19);
        scanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent scanPendingIntent = PendingIntent.getActivity(context, rqCode + 2000, scanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 语音
        Intent speechIntent = new Intent(context, SpeechActivity.class);
        speechIntent.putExtra("key.from", 19);
        speechIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent speechPendingIntent = PendingIntent.getActivity(context, rqCode + 3000, speechIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 热词
        Intent hotwordIntent = new Intent(context, SogouSearchActivity.class);
        hotwordIntent.putExtra("key.from", 18);
        hotwordIntent.putExtra("search.source.from", 5);
        hotwordIntent.putExtra("key.search.words", hotWord);
        hotwordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent hotwordPendingIntent = PendingIntent.getActivity(context, rqCode + 4000, hotwordIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 垃圾清理
        Intent cleanIntent = new Intent(context, RubbishCleanIntentHandleActivity.class);
        cleanIntent.putExtra("mFrom", 4);
        cleanIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent cleanPendingIntent = PendingIntent.getActivity(context, rqCode + 5000, cleanIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.tv_search, searchPendingIntent);
        rv.setOnClickPendingIntent(R.id.tv_scan, scanPendingIntent);
        rv.setOnClickPendingIntent(R.id.tv_voice, speechPendingIntent);
        rv.setOnClickPendingIntent(R.id.tv_search_hot_word, hotwordPendingIntent);
        rv.setOnClickPendingIntent(R.id.tv_clean, cleanPendingIntent);
        notification.contentView = rv;
        // The same hot word is both the label of this view and the query in its intent, so the
        // label and the tap result stay in step.
        rv.setTextViewText(R.id.tv_search_hot_word, hotWord);
        // bigContentView exists from Jelly Bean on; older versions only get contentView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.bigContentView = rv;
        }
        // Registration happens here, after the first fill, so broadcast-driven rotations start
        // only once a notification has been shown.
        registerHotWordReceiver();
    }

    private void registerHotWordReceiver() {
        // The null check means the receiver is registered at most once for this singleton; nothing
        // in this class unregisters it.
        if (hotWordReceiver == null) {
            hotWordReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("android.intent.action.REFRESH_NOTIFICATION_HOTWORD")) {
                        refreshHotWord();
                        DataSend.sendLogPair("36", "6");
                    }
                }
            };
            // A failure to register is only printed and the field stays set, so no later call
            // retries.
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.REFRESH_NOTIFICATION_HOTWORD");
                SogouApplication.getInstance().registerReceiver(hotWordReceiver, filter);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless featureFlagN is set. When ListUtils2 reports the list empty, the
     * placeholder text is shown and the index is left alone. Example with three words and index 2:
     * the index becomes 3, which is not below size 3, so it wraps to 0 and element 0 is shown.
     */
    public void refreshHotWord() {
        if (SogouConstants.featureFlagN) {
            String hotWord = "今日实时热搜";
            if (!ListUtils2.isEmpty(hotWords)) {
                hotWordIndex++;
                if (hotWordIndex < hotWords.size()) {
                    hotWord = hotWords.get(hotWordIndex);
                } else {
                    hotWordIndex = 0;
                    hotWord = hotWords.get(hotWordIndex);
                }
            }
            // The style preference reads false when it was never written.
            boolean blackStyle = SogouPrefs.getInstance().readBoolean("notification_black_style", false);
            showNotification(blackStyle, hotWord);
        }
    }

    public boolean isLightBackground() {
        return !isDarkBackground();
    }

    /**
     * White and black both convert to hue 0 and saturation 0, so the hue and saturation terms
     * match in both sums and the test comes down to the color's value: dark when the value is at
     * least 0.5. Example: white text has value 1, so disToLight is 0 and disToDark is 1, giving
     * dark. Gray 0x808080 has value about 0.502, also dark. 0x404040 has value about 0.251, giving
     * light.
     */
    public boolean isDarkBackground() {
        boolean isDark = false;
        try {
            detectTextColor();
            float[] currentHSV = new float[3];
            float[] whiteHSV = new float[3];
            float[] blackHSV = new float[3];
            Color.colorToHSV(notificationTextColor, currentHSV);
            Color.colorToHSV(Color.WHITE, whiteHSV);
            Color.colorToHSV(Color.BLACK, blackHSV);
            float disToLight = Math.abs(currentHSV[0] - whiteHSV[0]) + Math.abs(currentHSV[1] - whiteHSV[1])
                    + Math.abs(currentHSV[2] - whiteHSV[2]);
            float disToDark = Math.abs(currentHSV[0] - blackHSV[0]) + Math.abs(currentHSV[1] - blackHSV[1])
                    + Math.abs(currentHSV[2] - blackHSV[2]);
            // A tie counts as dark.
            isDark = !(disToDark < disToLight);
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure above falls back to reporting a dark background.
            isDark = true;
        }
        return isDark;
    }

    /**
     * Builds a throwaway notification titled with the marker, inflates its standard content view
     * into a detached LinearLayout and reads the color the system gives that title. If the marker
     * is not found, or anything throws (a null contentView included), defaultTextColor is used
     * instead.
     */
    private void detectTextColor() {
        try {
            Context context = SogouApplication.getInstance();
            Notification temp = new Notification.Builder(context).setContentTitle(searchMarkerText).setContentText("SEARCH_HERE")
                    .build();
            LinearLayout parent = new LinearLayout(context);
            ViewGroup localView = (ViewGroup) temp.contentView.apply(context, parent);
            if (!findTextColor(localView)) {
                notificationTextColor = defaultTextColor();
            }
            // Removes the inflated views from the detached parent once the color has been read.
            parent.removeAllViews();
        } catch (Throwable e) {
            notificationTextColor = defaultTextColor();
        }
    }

    /**
     * White when any of the three ScreenUtils theme checks holds, otherwise black.
     */
    private Integer defaultTextColor() {
        return ((ScreenUtils.isOppoTheme() || ScreenUtils.isSpecialTheme() || ScreenUtils.isLightTheme()) ? Color.WHITE
                : Color.BLACK);
    }

    /**
     * Depth-first search of the view tree for the TextView whose text equals the marker. On the
     * first match it stores that view's default text color in notificationTextColor and returns
     * true, so later siblings are not visited.
     */
    private boolean findTextColor(ViewGroup innerView) {
        int childCount = innerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (innerView.getChildAt(i) instanceof TextView) {
                final TextView childView = (TextView) innerView.getChildAt(i);
                if (searchMarkerText.equals(childView.getText().toString())) {
                    notificationTextColor = childView.getTextColors().getDefaultColor();
                    if (DebugLog.debugEnabled)
                        DebugLog.log("mNotificationTextColor : " + notificationTextColor);
                    return true;
                }
            } else if (innerView.getChildAt(i) instanceof ViewGroup) {
                if (findTextColor((ViewGroup) innerView.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

}
