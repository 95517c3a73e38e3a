/*
 * Lets plugin code move between app screens by forwarding each PluginFactoryHolder.IActivityCenter
 * call to a static launcher on an app screen class. Two of the four calls also finish the calling
 * activity once the target is started, so back does not return to it.
 */
package com.evrovan.app.plugin;

import android.app.Activity;
import android.content.Context;

import com.evrovan.activity.src.SplashActivity;
import com.evrovan.iplugin.common.PluginFactoryHolder;
import com.evrovan.reader.BookRackActivity;
import com.evrovan.search.alertwindow.DatiAlertWindow;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.result.SogouSearchActivity;

public class PluginActivityCenter implements PluginFactoryHolder.IActivityCenter {
    @Override
    public void gotoMainActivity(Activity activity) {
        SplashActivity.gotoMainActivity(activity);
    }

    @Override
    public void gotoBookrack(Activity activity) {
        // The 11 and false go through unchanged. The caller is finished right after, so it leaves
        // the back stack.
        BookRackActivity.gotoBookrackActivity(activity, 11, false);
        activity.finish();
    }

    @Override
    public void backToEntry(Context context, int flag, int from) {
        EntryActivity.backToEntry(context,  flag, from);
    }

    @Override
    public void openDatiUrl(Activity activity) {
        // The link is fetched from DatiAlertWindow at call time, and the calling activity is
        // finished after the page is opened.
        SogouSearchActivity.openUrl(activity, DatiAlertWindow.getAnswerLink(), 0);
        activity.finish();
    }
}
