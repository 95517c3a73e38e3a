/*
 * Keeps one process-wide, URL-keyed store of TransWebInfo objects and answers translation-state
 * questions from it. The store is created by the lazy holder class on the first getInstance call.
 * Callers add one entry per page URL, toggle its active flag through setTransEnabled, and read it
 * back as a three-way state (-1 no entry, 0 inactive, 1 active) through getTransState and the
 * helpers built on it. An empty URL is ignored by add and remove and finds no entry on lookup.
 */
package com.evrovan.search.translate;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.evrovan.utils.DebugLog;

import java.util.HashMap;

public class TransWebInfoManager {
    private static class InstanceHolder {
        /**
         * The JVM initialises this holder, and so the store, only when getInstance first touches
         * it.
         */
        private static TransWebInfoStore instance = new TransWebInfoStore();
    }

    public static TransWebInfoStore getInstance() {
        return InstanceHolder.instance;
    }

    public static class TransWebInfoStore {
        private HashMap<String, TransWebInfo> infoMap = new HashMap<>();

        private TransWebInfoStore() {
        }

        /**
         * A second add for the same URL replaces the earlier entry; empty URLs and null infos are
         * dropped silently.
         */
        public void addInfo(String webUrl, TransWebInfo transInfo) {
            if (TextUtils.isEmpty(webUrl) || transInfo == null) {
                return;
            }
            if (DebugLog.debugEnabled) {
                DebugLog.log("TransWebInfoManager", "webUrl " + webUrl);
            }
            infoMap.put(webUrl, transInfo);
        }

        public void removeInfo(String webUrl) {
            if (TextUtils.isEmpty(webUrl)) {
                return;
            }
            if (DebugLog.debugEnabled) {
                DebugLog.log("TransWebInfoManager", "webUrl " + webUrl);
            }
            if (infoMap.containsKey(webUrl)) {
                infoMap.remove(webUrl);
            }
        }

        public TransWebInfo getInfo(String webUrl) {
            if (TextUtils.isEmpty(webUrl)) {
                return null;
            }
            if (DebugLog.debugEnabled) {
                DebugLog.log("TransWebInfoManager", "webUrl " + webUrl);
            }
            if (infoMap.containsKey(webUrl)) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("TransWebInfoManager", "not have TransWebInfo.");
                }
                return infoMap.get(webUrl);
            }
            return null;
        }

        /**
         * Does nothing when the URL has no entry, so an entry must be added before translation can
         * be enabled.
         */
        public synchronized void setTransEnabled(String webUrl, boolean enabled) {
            TransWebInfo transInfo = getInfo(webUrl);
            if (transInfo != null) {
                if (enabled) {
                    transInfo.activate();
                } else {
                    transInfo.deactivate();
                }
                addInfo(webUrl, transInfo);
            }
        }

        // -1：无记录，0：未激活，1：已激活
        public synchronized int getTransState(@Nullable String webUrl) {
            TransWebInfo transWebInfo = getInfo(webUrl);
            if (transWebInfo != null) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("TransWebInfoManager", "webUrl " + webUrl);
                    DebugLog.log("TransWebInfoManager", "transState " + transWebInfo.isActive());
                }
                return transWebInfo.isActive() ? 1 : 0;
            }
            return -1;
        }

        /**
         * True both for unknown URLs and for recorded but inactive ones.
         */
        public boolean isNotActive(String webUrl) {
            int state = TransWebInfoManager.getInstance().getTransState(webUrl);
            return state == -1 || state == 0;
        }

        public boolean isTranslating(String webUrl) {
            int state = TransWebInfoManager.getInstance().getTransState(webUrl);
            if (state == 1) {
                return true;
            }
            return false;
        }

        /**
         * Skips when the URL is blacklisted or when any entry exists for it, active or not; only
         * unrecorded URLs go on to translation.
         */
        public boolean shouldSkipTrans(String webUrl) {
            if (WebTranslateHelper.isBlackListed(webUrl)) {
                if (DebugLog.debugEnabled) {
                    DebugLog.log("TransWebInfoManager", "in black list, webUrl " + webUrl);
                }
                return true;
            }
            int state = TransWebInfoManager.getInstance().getTransState(webUrl);
            if (DebugLog.debugEnabled) {
                DebugLog.log("TransWebInfoManager", "state : " + state);
            }
            if (state == -1) {
                return false;
            }
            return true;
        }

        /**
         * Drops every entry, so every URL then reports state -1.
         */
        public void clear() {
            infoMap.clear();
        }
    }

}
