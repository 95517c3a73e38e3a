/*
 * Holds switch values delivered as JSON in a key-to-integer map. Values come either from
 * applyConfig or, on the first read, from the JSON string saved under "smart_switch". The loaded
 * flag makes that storage read happen at most once, and a config applied earlier prevents it
 * entirely. After applying a config, the "adBlock" value is pushed into the local ad_block switch
 * unless that switch already has its own setting.
 */
package com.evrovan.base;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.commonkeyvalue.KeyValueStore2;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 智能开关处理类
 */

public class SwitchConfig {

    private static final class SingletonHolder {
        public static final SwitchConfig INSTANCE = new SwitchConfig();
    }

    public static SwitchConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Nullable
    private volatile Map<String, Integer> switches;
    private volatile boolean loaded;

    private SwitchConfig() {

    }

    public synchronized void applyConfig(JSONObject json) {
        putSwitches(json);
        syncAdBlock();
        loaded = true;
    }

    private void syncAdBlock() {
        // Relies on putSwitches having just assigned switches. The config value applies only while
        // ad_block has no stored state. Setting a value equal to the default stores nothing, so a
        // later config can still change it.
        Integer k = switches.get("adBlock");

        if (k != null && !SwitcherRegistry.get("ad_block").isEnabled()) {
            SwitcherRegistry.get("ad_block").setSwitcherState(k == 1 ? SwitcherState.ON : SwitcherState.OFF);
        }
    }

    public synchronized void putSwitches(JSONObject json) {
        Map<String, Integer> map = new ConcurrentHashMap<>();

        int l = json.length();

        for (int i = 0; i < l; ++i) {
            Iterator<String> iterator = json.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // Non-integer values become 0, so only a literal 1 counts as on in isSwitchOn and
                // getSwitch.
                int defVal = json.optInt(key, 0);

                map.put(key, defVal);
            }
        }

        // The map is filled completely before this single volatile assignment, so unsynchronized
        // readers see either the old map or the full new one.
        switches = map;
    }

    public void saveSwitches(JSONObject json) {
        KeyValueStore2.getInstance(SogouApplication.getInstance()).putString("smart_switch", json.toString());
    }

    private synchronized void restoreFromStorage() {
        if (loaded) {
            return;
        }

        String s = KeyValueStore2.getInstance(SogouApplication.getInstance()).getString("smart_switch");

        if (!TextUtils.isEmpty(s)) {
            try {
                putSwitches(new JSONObject(s));
            } catch (Exception e) {
                // A parse failure is only logged; loaded is still set below, so the bad string is
                // not read again.
                e.printStackTrace();
            }
        }

        loaded = true;
    }

    public void ensureLoaded() {
        if (!loaded) {
            restoreFromStorage();
        }
    }

    public boolean isSwitchOn(String key) {
        ensureLoaded();

        boolean ret = false;

        if (switches != null) {
            Integer k = switches.get(key);

            if (k != null) {
                ret = k == 1;
            }
        }

        return ret;
    }

    public boolean getSwitch(String key, boolean defValue) {
        ensureLoaded();

        if (switches != null) {
            Integer k = switches.get(key);

            if (k != null) {
                return k == 1;
            }
        }

        return defValue;
    }

    public int getSwitchLevel(String key, int levelIfOn) {
        ensureLoaded();

        if (switches != null) {
            Integer k = switches.get(key);

            if (k != null && k >= 0 && k <= 5) {
                // Values 0 to 5 map to levels 1 to 6, so 3 returns 4. Any other value or a missing
                // key returns levelIfOn.
                return k + 1;
            }
        }

        return levelIfOn;
    }

}
