/*
 * Tracks game-centre downloads through install and reports each game's status. saveGameRecord
 * stores a gameId_appId record in preferences, keyed by package name. When a package is later
 * installed, the broadcast receiver matches it to a download item. handleGameInstalled then
 * recovers the package name from the item's file name and reads that record back. reportGameStatus
 * sends the result through LoginManager when logged in, or as a JSON stat event otherwise. Install
 * events are seen only after registerAppInstallReceiver has run.
 */
package com.evrovan.search.gamecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.prefs.PrefManager;
import com.evrovan.app.stats.DataSend;
import com.evrovan.download.DownloadItem;
import com.evrovan.download.PicDownloadManager;
import com.evrovan.search.gamecenter.callback.GameCallback;
import com.evrovan.search.gamecenter.callback.GameInstallCallback;
import com.evrovan.share.LoginManager;
import com.evrovan.utils.DebugLog;
import com.evrovan.utils.IntentUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game download status manager
 */
public class GameDownloadManager {

    /**
     * Created on the first getInstance call.
     */
    private static GameDownloadManager instance;

    /**
     * Static, so at most one receiver is held for the process; null means none is registered.
     */
    private static BroadcastReceiver appInstallReceiver;

    /**
     * Read by the receiver built in registerAppInstallReceiver; when null, the install notice is
     * skipped but the status report still happens.
     */
    private GameInstallCallback installCallback;

    private GameCallback gameCallback;

    public static GameDownloadManager getInstance() {
        if (instance == null) {
            instance = new GameDownloadManager();
        }
        return instance;
    }

    public void setInstallCallback(GameInstallCallback callback) {
        installCallback = callback;
    }

    public void setGameCallback(GameCallback callback) {
        gameCallback = callback;
    }

    /**
     * Does nothing when a receiver is already held, so repeated calls register it once. It is
     * registered on the application object, so it stays active until unregisterAppInstallReceiver
     * runs.
     */
    public void registerAppInstallReceiver() {
        if (appInstallReceiver == null) {
            appInstallReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The filter admits only PACKAGE_ADDED with the package scheme, whose
                    // scheme-specific part is the package name; for example,
                    // package:com.example.game gives com.example.game.
                    if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                        String packageName = intent.getData().getSchemeSpecificPart();
                        DownloadItem item = PicDownloadManager.getInstance().getPicByDescription("gamecentre_" + packageName);
                        // The description is checked again after the lookup. Only an item whose
                        // description starts with the prefix and contains this package counts, so
                        // unrelated installs are ignored.
                        if (item != null && item.getDescription().contains(packageName) && item.getDescription().startsWith("gamecentre_")) {
                            if (installCallback != null) {
                                installCallback.notifyGameInstalled(item.getDownloadUrl(), 10);
                            }
                            // Status 3 is not 5, so handleGameInstalled skips its installed check
                            // and always reports.
                            handleGameInstalled(context, item.getFileName(), 3);
                            DataSend.sendLogWithValue("33", "98", "1");
                        }
                    }
                }
            };

            IntentFilter filter = new IntentFilter();
            filter.addDataScheme("package");
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            SogouApplication.getInstance().registerReceiver(appInstallReceiver, filter);

            if (DebugLog.debugEnabled) {
                DebugLog.log("GameDownloadManager", "registerAppInstallReceiver: ");
            }
        }
    }

    /**
     * The field is cleared only after unregisterReceiver succeeds. If that throws, the field stays
     * set and later register calls do nothing.
     */
    public static void unregisterAppInstallReceiver() {
        if (appInstallReceiver != null) {
            try {
                SogouApplication.getInstance().unregisterReceiver(appInstallReceiver);
                appInstallReceiver = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The first record for a package wins: an existing record is kept, but the status is reported
     * on every call. Example: gameId 12 and appId abc store 12_abc under the package name.
     */
    public static void saveGameRecord(String packageName, int gameId, String appId, int status) {
        if (TextUtils.isEmpty(PrefManager.getInstance().getString(packageName, ""))) {
            PrefManager.getInstance().putString(packageName, gameId + "_" + appId);
        }
        reportGameStatus(status, packageName, gameId, appId);
    }

    /**
     * Nothing is done for a null fileName or for status 0.
     */
    public static void handleGameInstalled(Context context, String fileName, int status) {
        if (fileName != null && status != 0) {
            String packageName;
            // Only the second underscore-separated part is used. Example:
            // gamecentre_com.demo(1).apk gives com.demo(1).apk, then com.demo(1) once .apk is cut,
            // then com.demo once the bracket suffix is cut. With no underscore, packageName stays
            // null.
            String[] fileNameArray = fileName.split("_");
            if (fileNameArray != null && fileNameArray.length > 1) {
                packageName = fileNameArray[1];
                if (packageName.endsWith(".apk") && packageName.length() > 4) {
                    packageName = packageName.substring(0, packageName.length() - 4);
                }
                if (packageName.endsWith(")") && packageName.indexOf("(") != -1) {
                    packageName = packageName.substring(0, packageName.indexOf("("));
                }
            } else {
                packageName = null;
            }
            // Status 5 is reported only while the package is not installed; every other non-zero
            // status is reported unconditionally.
            if (status != 5 || !IntentUtils.isPackageInstalled(context, packageName)) {
                String[] recordInfoArray;
                int gameId = 0;
                String appId=null;
                // Reads back the value saveGameRecord wrote, whose first part is always an int.
                // With no record, gameId stays 0 and appId stays null. appId keeps only the text
                // before any further underscore.
                if(!TextUtils.isEmpty(PrefManager.getInstance().getString(packageName, "")) &&
                        (recordInfoArray = PrefManager.getInstance().getString(packageName, "").split("_")) != null &&
                        recordInfoArray.length > 1) {
                    gameId = Integer.parseInt(recordInfoArray[0]);
                    appId = recordInfoArray[1];
                }
                reportGameStatus(status, packageName, gameId, appId);
            }
        }
    }

    /**
     * Logged-in users report through LoginManager; everyone else gets a stat event with no open id
     * or login type.
     */
    private static void reportGameStatus(int status, String packageName, int gameId, String appId){
        if (LoginManager.getInstance().isLoggedIn()) {
            LoginManager.getInstance().gameCenterReport(status, packageName, gameId, appId);
        } else {
            reportGameEvent(status, packageName, gameId, appId, null, null);
        }
    }

    /**
     * JSONObject.put with a null value removes the key, so a null appId, loginType or qqId leaves
     * that key out of the sent JSON.
     */
    public static void reportGameEvent(int status, String packageName, int gameId, String appId, String qqId, String loginType) {
        JSONObject data = null;
        try {
            data = new JSONObject();
            data.put("package", packageName);
            data.put("gameid", gameId);
            data.put("appid", appId);
            data.put("logintype", loginType);
            data.put("status", status);
            data.put("openid", qqId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DataSend.sendStatWithValue("33", "101", data.toString());
    }
}
