/*
 * Hidden diagnostic screen that opens when a search query equals one of two fixed keywords;
 * checkGotoBackDoor starts it and passes the keyword along as an extra. onCreate binds the views
 * first. It then fills a copyable text block with app, device, push-registration, channel and
 * network details, shows or hides developer tools depending on which keyword was used, and finally
 * reports the web core's state. The static errorUrlInfo buffer is shared across the process:
 * saveWebError appends to it from anywhere, and its contents are printed each time the screen
 * opens until reset clears it.
 */
package com.evrovan.app.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUtils;
import android.os.StrictMode;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.leon.channel.helper.ChannelReaderUtil;
import com.evrovan.activity.src.WebCoreManager;
import com.evrovan.activity.src.push.PushManager2;
import com.evrovan.activity.src.push.PushPreferences;
import com.evrovan.activity.src.push.UmengPushManager;
import com.evrovan.activity.src.SearchWidgetHelper;
import com.evrovan.adblock.AdBlockUtils;
import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.app.a.IdentifierCache;
import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.BaseActivity;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DatabaseBackup;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.MidUtils;
import com.evrovan.utils.RomUtils;
import com.evrovan.webview.R;
import com.taltevel.common.async.AsyncTasks;
import com.taltevel.common.util.DateUtils;
import com.taltevel.common.util.FileCopyUtils;
import com.taltevel.common.util.ListUtils2;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.NotchUtils;
import com.taltevel.common.util.PackageUtils;
import com.taltevel.common.util.ToastUtils;
import com.taltevel.common.util.VersionUtils;

import java.io.File;

public class BackDoorActivity extends BaseActivity {
    /**
     * Intent extra with a request log; in debug builds a non-empty value replaces the stored
     * last-request text in initDetailLog.
     */
    public static final String KEY_LOG = "key.log";
    /**
     * Intent extra with the keyword that opened the screen; initCopyDbOrTestPush compares it to
     * decide which tool sections are visible.
     */
    public static final String KEY_QUERY = "key.query";
    /**
     * Static, so errors recorded by saveWebError persist across openings of this screen until
     * reset is called.
     */
    public static final StringBuffer errorUrlInfo = new StringBuffer();
    /**
     * Cleared by reset together with errorUrlInfo.
     */
    private static final StringBuffer homePageReq = new StringBuffer();
    private TextView tvTitle;
    private TextView tvDetailLog;
    private TextView webCoreInfo;

    /**
     * Returns true only when the keyword matches one of the two fixed keywords, ignoring case, and
     * startActivity did not throw, so a caller can skip its normal search on true. A null keyword
     * yields false because equalsIgnoreCase is called on the literal. An exception from
     * startActivity is caught and the method falls through to return false.
     */
    public static boolean checkGotoBackDoor(Activity activity, String keyword) {
        try {
            if ("上上下下搜狗No1".equalsIgnoreCase(keyword) || "上上下下搜狗No2".equalsIgnoreCase(keyword)) {
                Intent intent = new Intent(activity, BackDoorActivity.class);
                intent.putExtra(KEY_QUERY, keyword);
                activity.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the other steps, because they write into tvDetailLog and
        // webCoreInfo, which it assigns; in another order those fields would still be null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_door);
        initView();
        initDetailLog(getIntent().getStringExtra(KEY_LOG));
        initCopyDbOrTestPush(getIntent().getStringExtra(KEY_QUERY));
        initWebCoreInfo();
    }

    /**
     * Chooses one of three states in priority order. If the core is enabled, it shows the
     * configured version and, on a second line, file info for the core path. If the core is only
     * ready, it shows the version read from the config with an "available" label. Otherwise it
     * shows a "not downloaded" label. Because enabled is checked first, a core that is both
     * enabled and ready reports the enabled form.
     */
    private void initWebCoreInfo() {
        String info = "";
        if (WebCoreManager.getInstance().isCoreEnabled()) {
            info = "WebCore : ver_" + WebCoreManager.getInstance().getCoreConfig().getVersion() + "\r\n" + FileCopyUtils.getFileInfo(WebCoreManager.getInstance().getCoreConfig().getPath());
        } else if (WebCoreManager.getInstance().isCoreReady()) {
            info = "WebCore " + "ver_" + WebCoreManager.getInstance().getCoreConfig().readCoreVersion() + " " + "可用";
        } else {
            info = "WebCore " + "未下载";
        }
        webCoreInfo.setText(info);
    }


    /**
     * Only the second keyword reveals the tool sections. Any other value, including null or empty,
     * hides the copy-db, test-push, widget and web-log rows. Click listeners are attached in both
     * cases; rows set to GONE simply receive no taps.
     */
    private void initCopyDbOrTestPush(String keyword) {
        if (!TextUtils.isEmpty(keyword) && keyword.equalsIgnoreCase("上上下下搜狗No2")) {
            findViewById(R.id.ll_copy_db).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_test_push).setVisibility(View.VISIBLE);

            // The widget click handler is annotated for API 26, so the row is shown only on O or
            // newer.
            if (VersionUtils.isAtLeastO()) {
                findViewById(R.id.rl_create_widget).setVisibility(View.VISIBLE);
            }

            // Web-log controls are useful only when the core is enabled, since the start, stop and
            // share actions all go through WebCoreManager.
            if (WebCoreManager.getInstance().isCoreEnabled()) {
                findViewById(R.id.ll_web_log).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_web_log).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.ll_copy_db).setVisibility(View.GONE);
            findViewById(R.id.ll_test_push).setVisibility(View.GONE);
            findViewById(R.id.rl_create_widget).setVisibility(View.GONE);
            findViewById(R.id.ll_web_log).setVisibility(View.GONE);
        }

        // Wires the web-log buttons whatever their section's visibility is.
        webLog();

        findViewById(R.id.rl_create_widget).setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.O)
            @Override
            public void onClick(View view) {
                SearchWidgetHelper.pinSearchWidget(BackDoorActivity.this);
            }
        });

        findViewById(R.id.rl_copy_db).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatabaseBackup.backupDatabases();
                ToastUtils.showToast(getApplicationContext(), "copy成功");
            }
        });

        // Both test-push rows call the same sender and differ only in the argument they pass.
        findViewById(R.id.rl_test_push).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushManager2.sendTestPush(2);
            }
        });

        findViewById(R.id.rl_test_push2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushManager2.sendTestPush(1);
            }
        });
    }

    /**
     * Start and stop toggle the web core's monitor, and share exports the log it writes. Sharing
     * checks on the UI thread that the log exists, copies it to external storage on a background
     * task, deletes the original, and then, in the result callback, offers the copy through the
     * system share chooser.
     */
    private void webLog() {
        findViewById(R.id.btn_startWebLog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebCoreManager.startCoreMonitor();
            }
        });

        findViewById(R.id.btn_stopWebLog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebCoreManager.stopCoreMonitor();
            }
        });

        findViewById(R.id.btn_shareWebLog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Derives the app data directory by removing "/files" from the files-dir path, so
                // ".../<pkg>/files" becomes ".../<pkg>", and builds the web core's log path under
                // it.
                String packageName = getFilesDir().getAbsolutePath().replace("/files", "");
                String logPath = packageName + "/app_webview/sogou/score-net-log.json";
                DebugLog.log("Falcon", "log_path : " + logPath);

                final File logFile = new File(logPath);
                // A missing file shows the "no cached network log" toast and starts no background
                // work.
                if (logFile.exists()) {
                    AsyncTasks.execute(new AsyncTasks.ResultTask() {

                        @Override
                        public Object doInBackground() {
                            // Runs off the UI thread. The path of the copy, or an empty string on
                            // failure, is passed to onResult.
                            return copyLogToSdcard();
                        }

                        @Override
                        public void onResult(Object o) {
                            shareLogFile((String) o);
                        }

                        public String copyLogToSdcard() {
                            try {
                                String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                                File sdcardLog = new File(sdcardPath + "/SogouSearch/score-net-log.json");
                                FileUtils.copyFile(logFile, sdcardLog);

                                // Delete is reached only after a successful copy. A second share
                                // then finds no source file and shows the empty-log toast until
                                // the monitor writes a new log.
                                logFile.delete();

                                return sdcardLog.getAbsolutePath();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            // An empty result tells shareLogFile to show the same toast used for a
                            // missing file.
                            return "";
                        }

                        public void shareLogFile(String filePath) {
                            DebugLog.log("Falcon", "score-net-log : " + filePath);
                            if (TextUtils.isEmpty(filePath)) {
                                ToastUtils.showToast(BackDoorActivity.this, "无缓存网络日志");
                            } else {
                                // 重置 VmPolicy，避免分享文件路径时被 StrictMode 拦截
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                    StrictMode.setVmPolicy(builder.build());
                                    builder.detectFileUriExposure();
                                }
                                Uri path = Uri.parse(filePath);
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                // A wildcard MIME type lets any app that accepts ACTION_SEND with
                                // a stream appear in the chooser.
                                intent.setType("*/*");
                                intent.putExtra(Intent.EXTRA_STREAM, path);
                                startActivity(Intent.createChooser(intent, "分享日志文件"));
                            }
                        }
                    });

                } else {
                    ToastUtils.showToast(BackDoorActivity.this, "无缓存网络日志");
                }

            }
        });
    }

    /**
     * Opens the system app-details settings page for this package, addressed by a "package:" URI.
     * Any failure to start it, such as no activity handling the action, is caught and only
     * printed.
     */
    public static void openAppSetting(Activity activity) {
        try {
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(
                    Uri.fromParts("package", activity.getPackageName(), null));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigns the three TextView fields that the later init steps write to and wires back
     * navigation. Tapping the log text and tapping the copy button do the same thing: copy the
     * whole detail text to the clipboard and show a toast.
     */
    private void initView() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithDefaultAnim();
            }
        });

        tvTitle = (TextView) findViewById(R.id.title_tv);
        tvTitle.setText("搜狗搜索" + (TextUtils.isEmpty("") ? "" : " "));

        webCoreInfo = (TextView) findViewById(R.id.tv_web_core_info);
        tvDetailLog = (TextView) findViewById(R.id.system_detail_log);
        tvDetailLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvDetailLog.getText());
                ToastUtils.showToast(BackDoorActivity.this, "已复制到剪切板");
            }
        });

        findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tvDetailLog.getText());
                ToastUtils.showToast(BackDoorActivity.this, "已复制到剪切板");
            }
        });
    }

    /**
     * Builds the detail text in sections separated by blank lines: the packed app-info line, push
     * registration identifiers, device and account identifiers, channel and build constants,
     * recorded web errors if any, then network state. Debug builds also add the sync preference,
     * the ad-block log and the last request info.
     */
    private void initDetailLog(String extraLog) {
        StringBuffer sb = new StringBuffer();

        sb.append("基本信息:");
        sb.append(getAppInfo(SogouApplication.getInstance()));
        sb.append("\n");

        sb.append("Umeng: ").append(UmengPushManager.getDeviceToken(this)).append("\n");
        sb.append("Mi: ").append(PushPreferences.getInstance().getMiRegId()).append("\n");
        sb.append("UPD: ").append(PushPreferences.getInstance().getClientId()).append("\n");
        sb.append("JPush: ").append(PushManager2.getPushToken()).append("\n");
        sb.append("OPush: ").append(PushManager2.getPushAppKey()).append("\n");
        sb.append("vivoPush: ").append(PushManager2.getVivoRegId()).append("\n");
        sb.append("Meizu: ").append(PushManager2.getPushAlias()).append("\n");
        sb.append("Huawei: ").append(PushManager2.getPushSecretKey()).append("\n");

        // 仅华为设备显示HMS版本
        if (RomUtils.isHuawei()) {
            sb.append("Huawei-HMS-Version: ").append(huaweiHMSVersionCode()).append("\n");
        }

        sb.append("\n");
        sb.append("mid: ").append(MidUtils.getMid()).append("\n");
        sb.append("xid: ").append(MidUtils.getXid()).append("\n");
        sb.append("imei: ").append(MidUtils.getDeviceId()).append("\n");
        // The imei line comes from MidUtils, while this line queries TelephonyManager at this
        // moment, so the two values can be compared side by side.
        sb.append("imei_current_get: ").append(getImei()).append("\n");
        sb.append("android_id: ").append(MidUtils.getAndroidId(SogouApplication.getInstance())).append("\n");
        sb.append("passid: ").append(LoginManager.getInstance().getUserId()).append("\n");
        sb.append("OAID: ").append(IdentifierCache.getOaid()).append("\n");
        // Prints two separate notch checks side by side: one from the video player utility given
        // this activity, and one from the common utility given null.
        sb.append("NotchScreen: ").append(com.video.player.util.NotchUtils.detectNotch(this)).append(" , ").append(NotchUtils.hasDisplayCutout(null)).append("\n");

        sb.append("\n");
        sb.append("channel: ").append(MidUtils.getChannel(BackDoorActivity.this)).append("\n");
        sb.append("orig_channel: ").append(MidUtils.getSourceChannel(BackDoorActivity.this)).append("\n");
        sb.append("flavor: ").append("update").append("\n");
        sb.append("VasDolly: ").append(ChannelReaderUtil.getChannel(this)).append("\n");
        sb.append("inhouse: ").append("sgplus").append("\n");
        sb.append("inhouse_version_date: ").append("20200315.1").append("\n");
        sb.append("btime: ").append("2020-03-23 18:07").append("\n");
        sb.append("pkg: ").append("com.evrovan.sgsa.novel").append("\n");
        sb.append("inner_ver: ").append(SogouApplication.VERSION_NAME).append("\n");
        sb.append("outer_ver: ").append(PackageUtils.getVersionName(this)).append("\n");
        sb.append("\n");

        // This section appears only when saveWebError has recorded something since the last reset.
        if (!TextUtils.isEmpty(errorUrlInfo.toString())) {
            sb.append("ErrorUrl: ").append(errorUrlInfo.toString()).append("\n");
            sb.append("\n");
        }

        StringBuilder networkInfo = new StringBuilder();
        // Format is "state | detail type | type name@operator".
        networkInfo.append(NetworkUtils.getNetworkStateName(this)).append(" | ").append(NetworkUtils.getNetworkDetailType(this)).append(" | ").append(NetworkUtils.getNetworkTypeName(this)).append("@").append(NetworkUtils.getOperatorName(this));
        sb.append("network: ").append(networkInfo.toString()).append("\n");

        if (SogouConstants.DEBUG) {
            String sogouSync = SogouPrefs.getString("com.evrovan.sgsa.novel.sync", "");
            if (!TextUtils.isEmpty(sogouSync)) {
                sb.append("\n");
                sb.append("SogouSync: ").append(sogouSync);
                sb.append("\n");
            }

            if (ListUtils2.isNotEmpty(AdBlockUtils.blockLog)) {
                sb.append("\n");
                sb.append("adblock: ").append(AdBlockUtils.blockLog.toString());
                sb.append("\n");
            }

            sb.append("最后一次请求信息:").append("\n");
            // A non-empty extraLog from the KEY_LOG extra wins. Otherwise the stored preference is
            // used, and if that is missing, its null default is appended as the text "null".
            if (extraLog == null || extraLog.isEmpty()) {
                sb.append(SogouPrefs.getString("web_page_time_consume", null));
            } else {
                sb.append(extraLog);
            }
        }

        tvDetailLog.setText(sb.toString());
    }

    /**
     * Returns the versionCode of the mobile-services package looked up by name, or 0 when that
     * package is not installed.
     */
    private int huaweiHMSVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            if (info != null) {
                return info.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Queries TelephonyManager on every call. Returns an empty string when the service is null,
     * the ID is empty, or the call throws, for example a SecurityException when the phone-state
     * permission is not granted. Being static synchronized, calls are serialized on the class.
     */
    public static synchronized String getImei() {
        try {
            TelephonyManager tm = (TelephonyManager) SogouApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId;
            if (tm != null && !TextUtils.isEmpty(deviceId = tm.getDeviceId())) {
                return deviceId;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Packs 20 semicolon-separated fields into one line ending in CRLF: the "info:appsearch" tag,
     * app version, build brand, model, device and product, SDK and release, mid, network type,
     * short channel, screen width and height in pixels, imsi, source channel, device info, xid,
     * then three fixed tokens.
     */
    private String getAppInfo(Context context) {
        StringBuilder sb = new StringBuilder();

        String mid = MidUtils.getMid();
        String xid = MidUtils.getXid();
        String networkType = NetworkUtils.getNetworkTypeName(context);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int wh = dm.widthPixels;
        int ht = dm.heightPixels;
        String channelShort = MidUtils.getChannel(context);
        String imsi = MidUtils.getImsi();
        String channel = MidUtils.getSourceChannel(context);

        sb.append("info:appsearch").append(';')
                .append(SogouApplication.VERSION_NAME).append(';')
                .append(Build.BRAND).append(';')
                .append(Build.MODEL).append(';')
                .append(Build.DEVICE).append(';')
                .append(Build.PRODUCT).append(';')
                .append(Build.VERSION.SDK).append(';')
                .append(Build.VERSION.RELEASE).append(';')
                .append(mid).append(';')
                .append(networkType).append(';')
                .append(channelShort).append(';')
                .append(wh).append(';')
                .append(ht).append(';')
                .append(imsi).append(';')
                .append(channel).append(';')
                .append(MidUtils.getDeviceInfo(context)).append(';')
                .append(xid).append(';')
                .append("sgplus").append(';')
                .append("reservation").append(';')
                .append("reservation").append("\r\n");
        return sb.toString();
    }

    /**
     * Appends one bracketed record of current time, code, description and URL. Records are joined
     * with no separator, and the buffer keeps growing until reset; for example, code -2 with
     * description "timeout" adds "[<now>,errCode=-2,errDesp=timeout,errUrl=<url>]".
     */
    public static void saveWebError(int errorCode, String desp, String url) {
        errorUrlInfo.append("[")
                .append(DateUtils.formatNow())
                .append(",")
                .append("errCode=").append(errorCode).append(",")
                .append("errDesp=").append(desp).append(",")
                .append("errUrl=").append(url)
                .append("]");
    }

    public static void saveHomePageReq(String title) {
    }

    /**
     * Clears both static buffers in place with setLength(0), so the same objects stay in use.
     */
    public static void reset() {
        errorUrlInfo.setLength(0);
        homePageReq.setLength(0);
    }
}
