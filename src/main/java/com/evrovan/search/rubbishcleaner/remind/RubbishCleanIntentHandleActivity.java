package com.evrovan.search.rubbishcleaner.remind;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evrovan.activity.src.SplashActivity;
import com.evrovan.app.PermissionHelper;
import com.evrovan.app.replugin.PluginManager;
import com.evrovan.base.BaseActivity;
import com.evrovan.search.entry.EntryActivity;

/**
 * 处理垃圾清理入口，走clean_master插件
 */
public class RubbishCleanIntentHandleActivity extends BaseActivity {
    public static final String KEY_FROM = "mFrom";
    public static final String PLUGIN_NAME = "clean_master";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without storage permission the splash restarts and this screen closes without touching
        // the plugin.
        if (!PermissionHelper.isStorageGranted()) {
            SplashActivity.reStart();
            finish();
            return;
        }
        try {
            // The entry (1 push, 3 shortcut, 4 hot-word notification, 5 wifi notification) goes
            // to the plugin unchanged; a missing extra gives -1.
            int from = getIntent().getIntExtra(KEY_FROM, -1);
            if (PluginManager.getInstance().isPluginInstalled(PLUGIN_NAME)) {
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_FROM, from);
                PluginManager.getInstance().launchPlugin(this, PLUGIN_NAME, bundle, true);
            } else {
                // No plugin: the profile page offers the cleaner (and its download).
                EntryActivity.gotoHomeInProfile(this, false);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            EntryActivity.gotoHomeInProfile(this, false);
        }
        finish();
    }
}
