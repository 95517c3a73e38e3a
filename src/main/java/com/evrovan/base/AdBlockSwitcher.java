/*
 * Ad-blocking switch. Its default state comes from the legacy "adblock_open" preference: 1 when
 * that flag is false or absent, 0 when true. It also treats the presence of that legacy key as a
 * prior setting, and it resets AdblockConfig's adblock number when moving to state 1.
 */
package com.evrovan.base;

import com.evrovan.app.prefs.AppPrefs;
import com.evrovan.search.result.adblock.AdblockConfig;

public class AdBlockSwitcher extends Switcher {
    AdBlockSwitcher(String key) {
        super(key, !AppPrefs.getInstance().readBoolean("adblock_open", false) ? 1 : 0);
    }

    @Override
    public boolean isEnabled() {
        //旧的广告拦截存储键存在时也视为已设置
        return super.isEnabled() || AppPrefs.getInstance().contains("adblock_open");
    }

    @Override
    public void setStateFrom(int newState, int from) {
        // The reset runs before the parent call, so it happens even when the stored state is
        // already 1 and nothing is written.
        if (newState == 1) {
            //开关关闭时，去重置广告拦截数
            AdblockConfig.getInstance().setAdblockNum(0);
        }

        super.setStateFrom(newState, from);
    }
}
