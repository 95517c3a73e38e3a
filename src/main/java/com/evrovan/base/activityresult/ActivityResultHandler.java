/*
 * Base for helpers that deal with an activity's results. The wrapped BaseActivity serves as the
 * Context, the launcher for startActivityForResult and the layout inflater. Subclasses report from
 * onActivityResult whether they consumed the request code.
 */
package com.evrovan.base.activityresult;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.webkit.ValueCallback;

import com.evrovan.base.BaseActivity;

public abstract class ActivityResultHandler extends ContextWrapper {

    protected BaseActivity act;

    public ActivityResultHandler(BaseActivity base) {
        super(base);
        act = base;
    }

    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);


    /**
     * Default for handlers without a file chooser: it returns false, so the event is not consumed.
     * FileChooserHandler overrides it.
     */
    public boolean handleOpenFileChooserEvent(ValueCallback<Uri> target, String type)
    {
        return false;
    }

    /**
     * Launches from the activity rather than this wrapper, so the result is delivered to that
     * activity.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        act.startActivityForResult(intent, requestCode);
    }

    public LayoutInflater getLayoutInflater() {
        return act.getLayoutInflater();
    }
}
