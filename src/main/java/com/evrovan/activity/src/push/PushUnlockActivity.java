/*
 * Shows a single push notification card over the lock screen, drawn on top of the user's
 * wallpaper, and keeps the pending message in push preferences so it can be shown again. A caller
 * builds an UnlockMessage, may store it with saveUnLockMessage, and opens the screen with
 * startAct; reStartAct rebuilds the message from preferences and reopens it while the in-memory
 * hasNewMessage flag is set. Whether the message arrives through onCreate or onNewIntent,
 * updateNotification fills the views and records a show statistic once per message id. Tapping the
 * card, closing it, a right fling, or Back/Home clears the stored message; a tap also runs the
 * message's action and reports the click to the push channel selected by from.
 */
package com.evrovan.activity.src.push;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.activity.src.R;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.taltevel.common.imagecache.ImageCache;
import com.taltevel.common.imagecache.target.RecyclingImageView;
import com.taltevel.common.util.ScreenUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PushUnlockActivity extends BaseActivity {

    /**
     * Preference key holding the msgId of the last message whose display was counted, so that
     * showStat counts each id only once.
     */
    private static final String SP_MSG_DATA_PRE_ID = "sp_msg_data_pre_id";

    private static final String SP_MSG_ID_KEY = "SP_MSG_ID_KEY";
    private static final String SP_AID_KEY = "SP_AID_KEY";
    private static final String SP_FROM_KEY = "SP_FROM_KEY";
    private static final String SP_PB_S_KEY = "SP_PB_S_KEY";
    private static final String SP_SOURCE_KEY = "SP_SOURCE_KEY";
    private static final String SP_APPENDIX_KEY = "SP_APPENDIX_KEY";
    private static final String SP_ICON_URL_KEY = "SP_ICON_URL_KEY";
    private static final String SP_TITLE_KEY = "SP_TITLE_KEY";
    private static final String SP_CONTENT_KEY = "SP_CONTENT_KEY";
    private static final String SP_ACTION_KEY = "SP_ACTION_KEY";
    private static final String SP_UPD_APP_ID = "SP_UPD_APP_ID";
    private static final String SP_UPD_MESSAGE_ID = "SP_UPD_MESSAGE_ID";
    private static final String SP_UMENG_MSG = "SP_UMENG_MSG";
    private static final String MIPUSH_MSG_ID = "MIPUSH_MSG_ID";
    private static final String HUAWEIPUSH_MSG_ID = "HUAWEIPUSH_MSG_ID";
    private static final String ENHANCED_PUSH_WAKE_METHOD = "ENHANCED_PUSH_WAKE_METHOD";

    /**
     * Intent extra key under which startAct puts the serialized UnlockMessage and
     * updateNotification reads it back.
     */
    private static final String PAY_LOAD_MESSAGE_KEY = "PA_LOAD_MESSAGE_KEY";

    private ViewGroup frameLayout; // 根布局
    /**
     * Notification card container; a click on it runs executeClick.
     */
    private ViewGroup mNotification;
    private RecyclingImageView mIcon; // icon
    private TextView mTitle; // 标题
    private TextView mContent; // 正文
    private ImageView mClose;
    private View mStatusBar; // 状态栏

    /**
     * Captured in onCreate before setWallpaper runs and used, together with screenHeight, as the
     * crop box for the wallpaper bitmap.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Created in setGesture and fed every touch by dispatchTouchEvent; it stays null until
     * setGesture runs, which dispatchTouchEvent checks for.
     */
    private GestureDetector mGestureDetector;

    /**
     * Serializable payload that travels in the intent extra and is mirrored key by key in push
     * preferences; from selects which channel-specific id getExtra reports and which click
     * acknowledgement clickStat sends.
     */
    public static class UnlockMessage implements Serializable {
        private static final long serialVersionUID = -724146134633614975L;

        public int aid;
        /**
         * Also the deduplication key that showStat uses for display statistics.
         */
        public long msgId;
        public int from;
        /**
         * When 1, showStat and clickStat also report to PushReporter with source and appendix.
         */
        public int pbS;
        public String source = "";
        public String appendix = "";
        public String iconUrl;
        public String title;
        public String content;
        /**
         * Passed to PushManager2.handleNotificationAction when the card is tapped.
         */
        public String action;
        public String updAppId = "";
        public String updMessageId = "";
        public String umengMsg = "";
        public String mipushMsgId = "";
        public String huaweiMsgId = "";
        public String wakeMethod = "";
    }
    
    /**
     * Builds the six-field, semicolon-separated statistics string
     * msgId;sourceName;aid;channelId;title;source, where channelId is the field chosen by from.
     * For example, from=2, msgId=42 and aid=7 give "42;" + sourceNameOf(2) + ";7;" + umengMsg +
     * ";" + title + ";" + source. A null message yields "", and a from other than 1, 2, 3 or 5
     * leaves channelId empty.
     */
    public static String getExtra(PushUnlockActivity.UnlockMessage unlockMessage) {
    	String msgInfo = "";
    	if (unlockMessage != null) {
    		String messageId = "";	
    		switch (unlockMessage.from) {
			case 1:
				messageId = unlockMessage.updAppId;
				break;
			case 2:
				messageId = unlockMessage.umengMsg;
				break;
			case 3:
				messageId = unlockMessage.mipushMsgId;
				break;
			case 5:
				messageId = unlockMessage.huaweiMsgId;
				break;
			default:
				break;
			}
    		msgInfo = unlockMessage.msgId + ";" + PushMessageWrapper.sourceNameOf(unlockMessage.from) + ";"
        		    + unlockMessage.aid + ";" + messageId + ";"	+ unlockMessage.title + ";" + unlockMessage.source;
    	}
    	
    	return msgInfo;
    }

    /**
     * Writes every UnlockMessage field under its own key and sets hasNewMessage only after all
     * fields are written. It is synchronized on the class together with deleteUnlockMessage, so a
     * save and a delete cannot interleave. A null message changes nothing.
     */
    public static synchronized void saveUnLockMessage(final UnlockMessage unlockMessage) {
        if (unlockMessage != null) {
            PrefManager.getPushPref().putLong(SP_MSG_ID_KEY, unlockMessage.msgId);
            PrefManager.getPushPref().putInt(SP_AID_KEY, unlockMessage.aid);
            PrefManager.getPushPref().putInt(SP_FROM_KEY, unlockMessage.from);
            PrefManager.getPushPref().putInt(SP_PB_S_KEY, unlockMessage.pbS);
            PrefManager.getPushPref().putString(SP_SOURCE_KEY, unlockMessage.source);
            PrefManager.getPushPref().putString(SP_APPENDIX_KEY, unlockMessage.appendix);
            PrefManager.getPushPref().putString(SP_ICON_URL_KEY, unlockMessage.iconUrl);
            PrefManager.getPushPref().putString(SP_TITLE_KEY, unlockMessage.title);
            PrefManager.getPushPref().putString(SP_CONTENT_KEY, unlockMessage.content);
            PrefManager.getPushPref().putString(SP_ACTION_KEY, unlockMessage.action);
            PrefManager.getPushPref().putString(SP_UPD_APP_ID, unlockMessage.updAppId);
            PrefManager.getPushPref().putString(SP_UPD_MESSAGE_ID, unlockMessage.updMessageId);
            PrefManager.getPushPref().putString(SP_UMENG_MSG, unlockMessage.umengMsg);
            PrefManager.getPushPref().putString(MIPUSH_MSG_ID, unlockMessage.mipushMsgId);
            PrefManager.getPushPref().putString(HUAWEIPUSH_MSG_ID, unlockMessage.huaweiMsgId);
            PrefManager.getPushPref().putString(ENHANCED_PUSH_WAKE_METHOD, unlockMessage.wakeMethod);

            hasNewMessage = true;
        }
    }

    /**
     * Lives in memory only and starts false in each new process, so reStartAct and
     * deleteUnlockMessage do nothing until a save has happened in that process.
     */
    private static volatile boolean hasNewMessage = false;

    /**
     * Removes every key that saveUnLockMessage writes and clears the flag; when nothing is pending
     * it returns without touching preferences, so repeat calls from close, fling, tap and Back do
     * nothing after the first. SP_MSG_DATA_PRE_ID is kept, so an already counted message is not
     * counted again.
     */
    private static synchronized void deleteUnlockMessage() {
        if (hasNewMessage) {
            PrefManager.getPushPref().getInstance().remove(SP_MSG_ID_KEY);
            PrefManager.getPushPref().getInstance().remove(SP_AID_KEY);
            PrefManager.getPushPref().getInstance().remove(SP_FROM_KEY);
            PrefManager.getPushPref().getInstance().remove(SP_PB_S_KEY);
            PrefManager.getPushPref().getInstance().remove(SP_SOURCE_KEY);
            PrefManager.getPushPref().getInstance().remove(SP_APPENDIX_KEY);
            PrefManager.getPushPref().getInstance().remove(SP_ICON_URL_KEY);
            PrefManager.getPushPref().getInstance().remove(SP_TITLE_KEY);
            PrefManager.getPushPref().getInstance().remove(SP_CONTENT_KEY);
            PrefManager.getPushPref().getInstance().remove(SP_ACTION_KEY);
            PrefManager.getPushPref().getInstance().remove(SP_UPD_APP_ID);
            PrefManager.getPushPref().getInstance().remove(SP_UPD_MESSAGE_ID);
            PrefManager.getPushPref().getInstance().remove(SP_UMENG_MSG);
            PrefManager.getPushPref().getInstance().remove(MIPUSH_MSG_ID);
            PrefManager.getPushPref().getInstance().remove(HUAWEIPUSH_MSG_ID);
            PrefManager.getPushPref().getInstance().remove(ENHANCED_PUSH_WAKE_METHOD);

            hasNewMessage = false;
        }
    }

    /**
     * Rebuilds the pending message from preferences, using -1 for missing numbers, "" for missing
     * source and appendix, and null for the other missing strings, then opens the screen from the
     * application context.
     */
    public static void reStartAct() {
        if (hasNewMessage) {
            PushUnlockActivity.UnlockMessage msg = new PushUnlockActivity.UnlockMessage();
            msg.msgId = PrefManager.getPushPref().getLong(SP_MSG_ID_KEY, -1L);
            msg.aid = PrefManager.getPushPref().getInt(SP_AID_KEY, -1);
            msg.from = PrefManager.getPushPref().getInt(SP_FROM_KEY, -1);
            msg.pbS = PrefManager.getPushPref().getInt(SP_PB_S_KEY, -1);
            msg.source = PrefManager.getPushPref().getString(SP_SOURCE_KEY, "");
            msg.appendix = PrefManager.getPushPref().getString(SP_APPENDIX_KEY, "");
            msg.iconUrl = PrefManager.getPushPref().getString(SP_ICON_URL_KEY, null);
            msg.title = PrefManager.getPushPref().getString(SP_TITLE_KEY, null);
            msg.content = PrefManager.getPushPref().getString(SP_CONTENT_KEY, null);
            msg.action = PrefManager.getPushPref().getString(SP_ACTION_KEY, null);
            msg.updAppId = PrefManager.getPushPref().getString(SP_UPD_APP_ID, null);
            msg.updMessageId = PrefManager.getPushPref().getString(SP_UPD_MESSAGE_ID, null);
            msg.umengMsg = PrefManager.getPushPref().getString(SP_UMENG_MSG, null);
            msg.mipushMsgId = PrefManager.getPushPref().getString(MIPUSH_MSG_ID, null);
            msg.huaweiMsgId = PrefManager.getPushPref().getString(HUAWEIPUSH_MSG_ID, null);
            msg.wakeMethod = PrefManager.getPushPref().getString(ENHANCED_PUSH_WAKE_METHOD, null);
            // The application context is not an Activity, so startAct adds FLAG_ACTIVITY_NEW_TASK
            // and skips the transition override.
            startAct(SogouApplication.getInstance(), msg);
        }
    }
    

    /**
     * Launches this activity with msg in the extra; from an Activity context the launch stays in
     * that task and the transition is replaced by overridePendingTransition with -1 for both
     * animations.
     */
    public static void startAct(Context context, UnlockMessage msg) {
        Intent i = new Intent(context, PushUnlockActivity.class);

        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 在application中启动必须加
        }

        i.putExtra(PAY_LOAD_MESSAGE_KEY, msg);
        context.startActivity(i);

        // 关闭动画
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(-1, -1);
        }
    }

    /**
     * Configures the inherited mImmersionBar, when present, with a transparent status bar and no
     * system-window fitting, so the layout extends under the status bar.
     */
    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if (mImmersionBar != null) {
            mImmersionBar.fitsSystemWindows(false).statusBarDarkFont(false, 0.2f).keyboardEnable(true).navigationBarEnable(false).transparentStatusBar().init();
        }
    }

    /**
     * Because content draws under the transparent status bar, this pushes mStatusBar's content
     * down by the status bar height; below API 23 no padding is added. It must run after initView,
     * which sets mStatusBar.
     */
    private void resetStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            mStatusBar.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    /**
     * True only when the current activity tracked by SogouApplication has this class's name; false
     * when no activity is tracked.
     */
    public static final boolean isFront() {
        boolean isPushActivityFront = false;
        Activity currentActivity = SogouApplication.getCurrentActivityFromList();
        if (currentActivity != null
                && PushUnlockActivity.class.getName().equals(currentActivity.getComponentName().getClassName())) {
            isPushActivityFront = true;
        }

        return isPushActivityFront;
    }

    /**
     * Treats a screen that is off as locked; the keyguard itself is not checked.
     */
    public static final boolean isScreenLocked() {
        boolean _isScreenLocked;
        PowerManager powerManager = (PowerManager) SogouApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        _isScreenLocked = !powerManager.isScreenOn();

        return _isScreenLocked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A failure anywhere in setup is caught and printed, leaving the activity open with
        // whatever steps had completed.
        try {
            super.onCreate(savedInstanceState);

            // 注意：在setcontentview之前获取壁纸有可能获取到默认的壁纸
            // 覆盖到键盘锁之上
            final Window win = getWindow();
            // FLAG_DISMISS_KEYGUARD also asks the system to dismiss a non-secure keyguard while
            // this window is shown.
            win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED // 可以在未解锁的情况下显示我们的页面
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); // 显示时点亮屏幕

            setContentView(R.layout.activity_push_unlock_screen);

            frameLayout = (ViewGroup) findViewById(R.id.mainFrame);
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            // The height is reduced by 50 pixels before it is used as the wallpaper crop height.
            screenHeight = metrics.heightPixels - 50;

            // Order matters: setWallpaper needs the screen size measured above, resetStatusBar
            // needs mStatusBar from initView, and updateNotification needs the text and icon
            // views, which its null checks would otherwise skip.
            setWallpaper();
            initView();
            resetStatusBar();
            updateNotification(getIntent());

            setGesture();

            setStartPV(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the screen on a fast, mostly horizontal rightward fling. For example, velocityX 900
     * and velocityY 200 give a ratio of 4.5, which is above 3; on a 1080-pixel-wide screen the
     * finger must also travel at least 270 pixels right. A leftward fling has negative velocityX
     * and never qualifies, while velocityY 0 gives an infinite ratio and passes.
     */
    private void setGesture() {
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {

                // 向右快速滑动超过四分之一屏宽时关闭
                if (velocityX > 450.0f && velocityX / Math.abs(velocityY) > 3.0f) {
                    // e1 can be null when the detector did not see the down event, hence the check
                    // before the distance is measured.
                    if (e1 != null && e2 != null && (e2.getX() - e1.getX()) >= ScreenUtils.getScreenWidth() * 0.25f) {
                        // stat
                        DataSend.sendEvent("29", "18", getExtra(messageData));
                        deleteUnlockMessage();
                        finish();
                    }
                }
                // Returns the default listener result whether or not the screen closed.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        };

        mGestureDetector = new GestureDetector(this, gestureListener);
    }

    /**
     * Every touch goes to the gesture detector before normal dispatch, so a fling that starts on
     * the card or the close button is still seen when those views consume the events. An exception
     * from either step is printed and the method then returns false.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = false;
        try {
            if (mGestureDetector != null) {
                mGestureDetector.onTouchEvent(ev);
            }

            result = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Looks up the card views and wires the tap to executeClick and the close button to clearing
     * the stored message, sending the close statistic and finishing; it runs before
     * updateNotification so the views exist when text is set.
     */
    private void initView() {

        mStatusBar = findViewById(R.id.status_bar);
        mNotification = (ViewGroup) findViewById(R.id.notification_layout);
        mIcon = (RecyclingImageView) findViewById(R.id.notification_icon);
        mTitle = (TextView) findViewById(R.id.notification_title);
        mContent = (TextView) findViewById(R.id.notification_content);

        mNotification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转
                executeClick();
            }
        });

        mClose = (ImageView) findViewById(R.id.notification_close);
        mClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 停止
                deleteUnlockMessage();
                // Sends the same close statistic as the fling path in setGesture.
                DataSend.sendEvent("29", "18", getExtra(messageData));
                finish();
            }
        });
    }

    /**
     * Counts a display only when messageData's msgId differs from the last counted id, and stores
     * the new id first, so a later onNewIntent or reStartAct with the same message adds no second
     * count. Because the stored default is 0, a message with msgId 0 is not counted before any id
     * has been saved.
     */
    private void showStat() {
        if (messageData != null
                && messageData.msgId != PrefManager.getPushPref().getLong(SP_MSG_DATA_PRE_ID, 0L)) {

            PrefManager.getPushPref().putLong(SP_MSG_DATA_PRE_ID, messageData.msgId);
            // stat
            DataSend.addEvent("29", "16", getExtra(messageData));

            // 汇报push显示
            if (messageData.pbS == 1) {
                PushReporter.reportUnlockEvent(messageData.source, messageData.appendix, PushMessageWrapper.sourceNameOf(messageData.from));
            }

            // from values 100 and 101 add their own extra events; other values record only the
            // shared events above.
            if (messageData.from == 100) {
                // 增强推送
                DataSend.addEvent("29", "47", PushHelper.getSourceFlagByName(messageData.wakeMethod));

                UmengStat.onEvent("push_notification_show_input");
            } else if (messageData.from == 101) {
            	// 本地推送
            	DataSend.addEvent("29", "62");
            	UmengStat.onEvent("local_push_show");
            	if (!TextUtils.isEmpty(messageData.title)) {
            		UmengStat.onEvent("local_push_show", messageData.title);
            	}
            }
        }

    }

    /**
     * Reports to PushReporter first when pbS is 1. It then sends the click acknowledgement for the
     * channel selected by from (1, 2 or 3; other values send none), the shared click statistic,
     * and the extra events for from 100 and 101.
     */
    private void clickStat() {
        if (messageData != null) {
            if (messageData.pbS == 1) {
                PushReporter.reportSource(messageData.source, messageData.appendix);
            }

            switch (messageData.from) {
                case 1: // UPD
                    com.evrovan.udp.push.PushHelper.sendClickAck(this, messageData.updAppId, messageData.updMessageId);
                    break;
                case 2: // 友盟
                    UMessage msg = null;
                    try {
                        // The stored string is parsed back into a UMessage; a parse failure leaves
                        // msg null, and tracking is skipped.
                        msg = new UMessage(new JSONObject(messageData.umengMsg));
                    } catch (Exception e) {
                    }
                    if (msg != null) {
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                    }
                    break;
                case 3: // 小米
                    XiaomiPushHelper.reportXiaomiClick(getApplicationContext(), messageData.mipushMsgId);
                    break;
                default:
                    break;
            }

            DataSend.sendEvent("29", "17", getExtra(messageData));
            if (messageData.from == 100) {
                DataSend.addEvent("29", "48", PushHelper.getSourceFlagByName(messageData.wakeMethod));

                UmengStat.onEvent("push_notification_click_input");
            } else if (messageData.from == 101) {
            	DataSend.addEvent("29", "63");
            	if (!TextUtils.isEmpty(messageData.title)) {
            		UmengStat.onEvent("local_push_click", messageData.title);
            	}
            }
        }
    }

    /**
     * Clears the stored message before running the action, so reStartAct will not reopen a tapped
     * message; the click statistics are sent after the action runs.
     */
    private void executeClick() {
        if (messageData != null) {
            deleteUnlockMessage();
            PushManager2.handleNotificationAction(this, messageData.action);
            clickStat();
        }
    }

    /**
     * The message currently on screen; null until updateNotification reads one from an intent, and
     * every path that uses it checks for null itself or goes through getExtra, which does.
     */
    private UnlockMessage messageData;

    /**
     * Reads the UnlockMessage from the intent and replaces messageData. Each view is updated only
     * for a non-empty value, so an empty title, content or icon URL keeps what was already shown;
     * this matters when onNewIntent delivers a second message.
     */
    private void updateNotification(Intent i) {
        if (i != null) {
            UnlockMessage msg = (UnlockMessage) i
                    .getSerializableExtra(PAY_LOAD_MESSAGE_KEY);
            if (msg != null) {
                messageData = msg;

                String title = msg.title;
                String text = msg.content;
                String iconUrl = msg.iconUrl;

                if (mTitle != null && title != null && title.length() > 0) {
                    mTitle.setText(title);
                }

                if (mContent != null && text != null && text.length() > 0) {
                    mContent.setText(text);
                }

                if (mIcon != null && iconUrl != null && iconUrl.length() > 0) {
                    // The bundled unlock_push_ic drawable is shown while the icon loads and if
                    // loading fails.
                    ImageCache.create(iconUrl).placeholder(R.drawable.unlock_push_ic).error(R.drawable.unlock_push_ic).into(mIcon);
                }

                showStat();
            }
        }
    }

    /**
     * Crops the wallpaper to the screen box only when the bitmap is larger in both dimensions,
     * centring horizontally and keeping the top edge. For example, a 1440x2560 bitmap with a
     * 1080x1870 box starts at x=(1440-1080)/2=180, y=0 and yields 1080x1870. If either side is not
     * larger the bitmap is returned uncropped, null stays null, and a failed crop falls back to
     * the original.
     */
    private Bitmap compressBitmap(Bitmap bitmap, int screenWidth, int screenHigh) {
        Bitmap result = null;
        try {
            if(null == bitmap) {
                result = null;
            }else{

                if (screenWidth < bitmap.getWidth() && screenHigh < bitmap.getHeight()) {
                    result = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - screenWidth) / 2, 0,
                            screenWidth, screenHigh);
                }else{
                    result = bitmap;
                }
            }


        } catch (Throwable e) {
            // 裁剪失败时使用原图
            result = bitmap;
        }
        return result;
    }

    /**
     * Sets the cropped system wallpaper as the root background. A wallpaper drawable that is not a
     * BitmapDrawable throws ClassCastException, which is caught and leaves the layout's own
     * background in place. It must run after setContentView and after the screen size is measured.
     */
    private void setWallpaper() {
        try {
            WallpaperManager wallpaperInstance = WallpaperManager.getInstance(this);
            BitmapDrawable wallpaper = (BitmapDrawable) wallpaperInstance.getDrawable();
            Bitmap bitmap = wallpaper.getBitmap();

            bitmap = compressBitmap(bitmap, screenWidth, screenHeight);
            if (frameLayout != null && bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                frameLayout.setBackgroundDrawable(drawable);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A new message delivered to the running screen replaces the card. If the screen is off, a
     * bright wake lock with ACQUIRE_CAUSES_WAKEUP is acquired and released at once, which turns
     * the display on without holding it on.
     */
    @SuppressLint("InvalidWakeLockTag")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateNotification(intent);

        // 屏幕未亮时点亮屏幕
        {
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            boolean light = pm.isScreenOn();
            if (!light) {
                PowerManager.WakeLock wl = pm
                        .newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                wl.acquire();
                wl.release();
            }
        }
    }

    /**
     * Every exit through finish also replaces the closing transition with -1 for both animations,
     * matching startAct.
     */
    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(-1, -1);
    }

    /**
     * Back or Home clears the stored message so reStartAct will not reopen it; the key still goes
     * to default handling, which lets Back close the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                || event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            deleteUnlockMessage();
        }

        return super.onKeyDown(keyCode, event);
    }

}
