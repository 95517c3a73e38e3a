/*
 * Hosts the speech fragment and acts as its callback, turning speech results into launches of the
 * search result activity or the AR check screen. On create it redirects home when no
 * second-to-last activity is recorded, closes at once when that activity is the entry or search
 * result screen and the speech fragment is already showing, and otherwise installs a fresh
 * SpeechFragment built from the intent extras. The static sHasFinish flag is set by every finish
 * and cleared on each path through onCreate, so other code can ask through isFinishRecently
 * whether this screen just closed and reset it afterwards.
 */
package com.evrovan.speech;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.stats.DataSend;
import com.evrovan.ar.ARUtils;
import com.evrovan.base.BaseActivity;
import com.evrovan.night.NightModeHelper;
import com.evrovan.search.entry.EntryActivity;
import com.evrovan.search.result.SogouSearchActivity;
import com.evrovan.speech.event.ConvenientSpeechCloseEvent;
import com.evrovan.speech.fragment.SpeechFragment;
import com.evrovan.speech.impl.SpeechFragmentCallback;
import com.evrovan.webview.R;

import org.greenrobot.eventbus.EventBus;

public class SpeechActivity extends BaseActivity implements SpeechFragmentCallback {
    public static String KEY_START_CONTENT = "key.start.content";

    private static boolean sHasFinish = false;

    SpeechFragment mSpeechFragment;

    private int from;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK and catches any launch failure after printing it, so callers get
     * no error back.
     */
    public static void startActivity(Activity activity) {
        try {
            Intent intent = new Intent(activity, SpeechActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isFinishRecently() {
        return sHasFinish;
    }

    public static void resetHasFinishRecently() {
        sHasFinish = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speech);

        // Defaults to 0 when the extra is absent; 19 triggers the log pair here and 1006 is
        // checked again in onSpeechClose.
        from = getIntent().getIntExtra("key.from", 0);
        if (from == 19) {
            DataSend.sendLogPair("36", "14");
        }

        if (SogouApplication.getLastSecondActivityFromList() == null) {
            // finish sets sHasFinish true here, but the assignment at the end of onCreate clears
            // it again.
            finish();
            EntryActivity.gotoHomeInSpeech(SpeechActivity.this, false);
        } else {
            Activity activity = SogouApplication.getLastSecondActivityFromList();
            if ((activity instanceof EntryActivity || activity instanceof SogouSearchActivity) && SpeechFragment.isSpeechFragmentShowning) {
                finish();
                // Cleared directly because this path returns before the final reset, undoing the
                // true that finish just set.
                sHasFinish = false;
                return;
            }

            mSpeechFragment = (SpeechFragment) getSupportFragmentManager().findFragmentByTag(SpeechFragment.class.getName());
            // A new fragment is built from the intent extras and replaces whatever the container
            // holds under the same tag.
            mSpeechFragment = SpeechFragment.newInstance(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_activity_speech, mSpeechFragment, SpeechFragment.class.getName())
                    .commit();
        }


        sHasFinish = false;

    }

    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the fragment; the activity does not call super.
        mSpeechFragment.onBackPressed();
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if (mImmersionBar != null) {
            // Status bar icons are dark unless night mode is on, and the bar is made transparent
            // without fitting system windows.
            mImmersionBar.fitsSystemWindows(false).statusBarDarkFont(NightModeHelper.isNightModeOn() ? false : true, 0.2f).transparentStatusBar().init();
        }
    }

    @Override
    public void onSpeechClose(int stay) {

        // A ConvenientSpeechCloseEvent is posted before finishing only when the activity was
        // opened with key.from 1006 and stay is 4.
        if (from == 1006 && stay == 4) {
            EventBus.getDefault().post(new ConvenientSpeechCloseEvent(stay));
        }
        finish();
        // Zero animation resources make the close instant.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSearchFromSpeech(String query) {
        // Both search callbacks open the search result activity with key.from 5 and
        // show.index.window; this one passes the query, the other a URL. Neither finishes this
        // activity.
        Intent intent = new Intent(this, SogouSearchActivity.class);
        intent.putExtra("key.from", 5);
        intent.putExtra("key.search.words", query);
        intent.putExtra("show.index.window", true);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onOpenUrlFromSpeech(String openUrl) {
        Intent intent = new Intent(this, SogouSearchActivity.class);
        intent.putExtra("key.from", 5);
        intent.putExtra("key.jump.url", openUrl);
        intent.putExtra("show.index.window", true);
        startActivity(intent);
        overridePendingTransition(0, 0);
    }

    @Override
    public void onOpenAr(String startShowContent) {
        // startShowContent is not used; the AR check is opened with argument 0.
        ARUtils.toARCheckActivity(this, 0);
    }

    /**
     * Every finish, including those in onCreate and onSpeechClose, marks sHasFinish until
     * resetHasFinishRecently or the next onCreate clears it.
     */
    @Override
    public void finish() {
        super.finish();
        sHasFinish = true;
    }
}
