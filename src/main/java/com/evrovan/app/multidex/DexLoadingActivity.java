/*
 * Shows a splash screen while MultiDex is installed on a background thread, then removes the lock
 * file named in the launching intent so that the waiting application process can go on. It is
 * started by SogouMultiDexApplication.startDexProcess, which passes the lock path under
 * KEY_DEX_LOCKING_PATH. onCreate picks the layout, reads that path and starts the async install.
 * onPostExecute schedules a finish five seconds later, and onDestroy cancels it. The back key is
 * ignored, so the screen stays until the activity closes itself.
 */
package com.evrovan.app.multidex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.widget.ImageView;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.webview.R;

import java.io.File;

public class DexLoadingActivity extends Activity {
    Handler mHandler;
    boolean mDestroyed;
    String mLockPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With featureFlagK set, the image is picked by sessionMode 0 to 7; any other value leaves
        // drawableId at 0, and setBackgroundResource(0) clears the background.
        if (SogouConstants.featureFlagK) {
            setContentView(R.layout.activity_splash_first_release);
            int drawableId = 0;
            if (SogouConstants.sessionMode == 0){
                drawableId = R.drawable.first_release_ic_baidu;
            } else if (SogouConstants.sessionMode == 1) {
                drawableId = R.drawable.first_release_ic_yyb;
            } else if (SogouConstants.sessionMode == 2) {
                drawableId = R.drawable.first_release_ic_lenovo;
            } else if (SogouConstants.sessionMode == 3) {
                drawableId = R.drawable.first_release_ic_mobilemarket;
            } else if (SogouConstants.sessionMode == 4) {
                drawableId = R.drawable.first_release_ic_sogou;
            } else if (SogouConstants.sessionMode == 5) {
                drawableId = R.drawable.first_release_ic_huawei;
            } else if (SogouConstants.sessionMode == 6) {
                drawableId = R.drawable.first_release_ic_jinli;
            } else if (SogouConstants.sessionMode == 7) {
                drawableId = R.drawable.first_release_ic_360;
            }

            ImageView splashPic = (ImageView) findViewById(R.id.first_release_pic);
            splashPic.setBackgroundResource(drawableId);
        } else {
            setContentView(R.layout.activity_splash);
        }
        Intent intent = getIntent();
        // Absolute path of the lock file that the application process polls in waitForDexLoading.
        mLockPath = intent.getStringExtra(SogouMultiDexApplication.KEY_DEX_LOCKING_PATH);
        
        mHandler = new Handler();
        
        // Only a fresh start runs the install; a restored instance finishes at once, so a second
        // install task is never started.
        if(savedInstanceState==null) {
            loadMultiDexAsync();
        } else {
            // just to make activity been finished
            finish();
        }
    }

    private void loadMultiDexAsync() {
        new AsyncTask<Void, Void, Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                // Installs with the application context, so the loaded dex files belong to the
                // whole process and not to this activity.
                multiDexInstall(getApplicationContext());
                // The lock file is deleted only after the install returns; its removal is what
                // releases the other process from its wait loop.
                File lockFile = new File(mLockPath);
                if(lockFile.exists()) {
                    SogouMultiDexApplication.log("multidex install finish.");
                    lockFile.delete();
                }
                // Stores the current version code and apk time, so the next launch finds no change
                // and installs in its own process.
                SogouApplication.saveDexStamp(DexLoadingActivity.this);
                return null;
            }
            
            @Override
            protected void onPostExecute(Void v) {
                // Runs on the main thread after the background work; mHandler was created in
                // onCreate, so the delayed finish also runs there.
                mHandler.postDelayed(mDelayFinishRunnable , 5000);
            }
        }.execute();
    }

    private void multiDexInstall(Context context) {
        long time = System.currentTimeMillis();
        MultiDex.install(context);
        SogouMultiDexApplication.log("multidex install cost " + (System.currentTimeMillis() - time) + ", process : dex");
    }
    
    Runnable mDelayFinishRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips finish when the activity is already finishing or destroyed, for example after
            // onDestroy has run.
            if(!isFinishing() && !mDestroyed) {
                finish();
            }
        }
    };
    
    /**
     * The loading screen cannot be dismissed by the user; only mDelayFinishRunnable or a restored
     * instance closes it.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // Drops a pending delayed finish so it cannot fire on a destroyed activity.
        mHandler.removeCallbacks(mDelayFinishRunnable);
        SogouMultiDexApplication.log("dexloading activitiy destroy.");
    }
}
