/*
 * Hands out one shared instance of each preference store, created lazily on first request. Every
 * getter uses double-checked locking: it reads a volatile field without a lock, and only when that
 * field is null does it lock PrefManager.class and test again before constructing. Concurrent
 * first calls therefore still build exactly one store. All getters share that single lock, so
 * creating one store briefly blocks the first creation of any other. Each store is bound to a file
 * name given here, except SettingPref and ChannelSolutionPref, which name their own files.
 */
package com.evrovan.app.prefs;

/**
 * 管理所有的preference
 */
public class PrefManager {
    /**
     * volatile makes a store assigned under the lock visible, fully constructed, to threads that
     * read it without locking.
     */
    private static volatile PluginPref pluginPref;
    private static volatile PushPref pushPref;
    private static volatile DownloadPref downloadPref;
    private static volatile SkinPref skinPref;
    private static volatile SogouSigPref sogouSigPref;
    private static volatile SettingPref settingPref;
    private static volatile SpeechPref speechPref;
    private static volatile PrefStore focusPref;
    private static volatile ChannelSolutionPref channelSolutionPref;
    private static volatile PrefStore translatePref;

    public static PluginPref getPluginPref() {
        if (pluginPref == null) {
            synchronized (PrefManager.class) {
                // The second check is needed because another thread may have created the store
                // while this one waited for the lock.
                if (pluginPref == null) {
                    pluginPref = new PluginPref("plugin_pref");
                }
            }
        }
        return pluginPref;
    }

    public static PushPref getPushPref() {
        if (pushPref == null) {
            synchronized (PrefManager.class) {
                if (pushPref == null) {
                    pushPref = new PushPref("push_pref");
                }
            }
        }
        return pushPref;
    }

    public static DownloadPref getDownloadPref() {
        if (downloadPref == null) {
            synchronized (PrefManager.class) {
                if (downloadPref == null) {
                    downloadPref = new DownloadPref("download_pref");
                }
            }
        }
        return downloadPref;
    }

    public static SkinPref getSkinPref() {
        if (skinPref == null) {
            synchronized (PrefManager.class) {
                if (skinPref == null) {
                    skinPref = new SkinPref("skin_pref");
                }
            }
        }
        return skinPref;
    }

    public static SogouSigPref getSogouSigPref() {
        if (sogouSigPref == null) {
            synchronized (PrefManager.class) {
                if (sogouSigPref == null) {
                    // The file name is sogouSig. SogouSigPref's constructor is package-private, so
                    // only code in this package can create it.
                    sogouSigPref = new SogouSigPref("sogouSig");
                }
            }
        }
        return sogouSigPref;
    }

    public static SettingPref getSettingPref() {
        if (settingPref == null) {
            synchronized (PrefManager.class) {
                if (settingPref == null) {
                    settingPref = new SettingPref();
                }
            }
        }
        return settingPref;
    }

    public static SpeechPref getSpeechPref() {
        if (speechPref == null) {
            synchronized (PrefManager.class) {
                if (speechPref == null) {
                    speechPref = new SpeechPref("speech");
                }
            }
        }
        return speechPref;
    }

    public static PrefStore getFocusPref() {
        if (focusPref == null) {
            synchronized (PrefManager.class) {
                if (focusPref == null) {
                    // The focus and translate stores are plain PrefStore objects. The protected
                    // constructor can be called here because PrefManager is in the same package.
                    focusPref = new PrefStore("sogouFocus2");
                }
            }
        }
        return focusPref;
    }

    public static ChannelSolutionPref getChannelSolutionPref() {
        if (channelSolutionPref == null) {
            synchronized (PrefManager.class) {
                if (channelSolutionPref == null) {
                    channelSolutionPref = new ChannelSolutionPref();
                }
            }
        }
        return channelSolutionPref;
    }

    public static PrefStore getTranslatePref() {
        if (translatePref == null) {
            synchronized (PrefManager.class) {
                if (translatePref == null) {
                    translatePref = new PrefStore("translate_sharedprefrence");
                }
            }
        }
        return translatePref;
    }

    /** The general settings store, under the name older callers use. */
    public static SettingPref getInstance() {
        // Returns the same SettingPref instance as getSettingPref, not a PrefManager.
        return getSettingPref();
    }

    public static SkinPref getSkinPrefs() {
        // Returns the same instance as getSkinPref.
        return getSkinPref();
    }

    /**
     * Declared apart from the other fields but created the same way, under the file name privacy.
     */
    private static volatile PrivacyPref privacyPref;

    public static PrivacyPref getPrivacyPrefs() {
        if (privacyPref == null) {
            synchronized (PrefManager.class) {
                if (privacyPref == null) {
                    privacyPref = new PrivacyPref("privacy");
                }
            }
        }
        return privacyPref;
    }
}
