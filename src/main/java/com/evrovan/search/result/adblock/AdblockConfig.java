/*
 * Process-wide ad-block settings: whether the tips banner should still be offered, and a running
 * count of blocked ads. Both are read from preferences when the singleton is created and written
 * back on each change. Two feature checks defer to SwitchConfig flags.
 */
package com.evrovan.search.result.adblock;

import android.os.Build;

import com.evrovan.app.prefs.SogouPrefs;
import com.evrovan.base.SwitchConfig;
import com.evrovan.base.SwitcherRegistry;

public class AdblockConfig {

    private boolean needShowTips = false;

    private int adblockNum;

    private static AdblockConfig instance;

    public static synchronized AdblockConfig getInstance(){
        if(instance == null){
            instance = new AdblockConfig();
        }
        return instance;
    }

    private AdblockConfig(){
        load();
    }

    public boolean isCartoonEnabled() {
        return SwitchConfig.getInstance().isSwitchOn("adBlockCartoon");
    }

    public boolean isMishuoEnabled(){
        return SwitchConfig.getInstance().isSwitchOn("adBlockMishuo");
    }

    /**
     * Tips are shown only until disableTips persists false, and not while the ad_block switcher
     * reports that it is switching.
     */
    public boolean shouldShowTips() {
        return needShowTips && !SwitcherRegistry.get("ad_block").isSwitching();
    }

    /**
     * Requires Android 5.0 (API 21) or newer.
     */
    public static boolean isSupported() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        return true;
    }

    public void disableTips() {
        SogouPrefs.getInstance().commitBoolean("adblock_need_show_tips", false);
        needShowTips = false;
    }

    public void load() {
        needShowTips = SogouPrefs.getInstance().readBoolean("adblock_need_show_tips", true);
        adblockNum = SogouPrefs.getInstance().readInt("adblock_num", 0);
    }

    public int getAdblockNum(){
        return adblockNum;
    }

    /**
     * Each increment is committed to preferences immediately, so the count survives restarts.
     */
    public void incrementNum(){
        adblockNum++;
        setAdblockNum(adblockNum);
    }

    public void setAdblockNum(int val){
        adblockNum = val;
        SogouPrefs.getInstance().commitInt("adblock_num", adblockNum);
    }

    /**
     * Up to 1000 the number is shown as is. From 1001 to 9999 it is divided down to whole
     * thousands, so 1500 gives 1 with the thousands suffix. From 10000 it is divided down to whole
     * ten-thousands, so 25000 gives 2. The result always ends with the 条 suffix.
     */
    public static String formatCount(int i){
        String res = "";
        if(i <= 1000){
            res = String.valueOf(i);
        }else{
            if(i <= 9999){
                i = i / 1000;
                res = i + "千";
            }else{
                i = i / 10000;
                res = i + "万";
            }
        }
        return String.format("%s条", res);
    }

}
