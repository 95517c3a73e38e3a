/*
 * Hosts one AutoVideoFragment in a full-screen activity with a transparent status bar whose font
 * follows night mode. start packs the entity, channel and source code into the intent and slides
 * the page in. initFrag adds the fragment on first creation or finds the restored one by tag.
 * onBackKeyDown either keeps the page while playing or stops playback and closes it.
 */
package com.evrovan.video.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.base.BaseActivity;
import com.evrovan.night.NightModeHelper;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.channel.ChannelEntity;
import com.evrovan.weixintopic.read.entity.NewsEntity;

public class AutoVideoActivity extends BaseActivity {

    private AutoVideoFragment autoVideoFragment;

    public static void start(Context context, NewsEntity entity, ChannelEntity channelEntity, int src) {
        Intent intent = new Intent(context, AutoVideoActivity.class);
        intent.putExtra("entity", entity);
        intent.putExtra("channel", channelEntity);
        intent.putExtra("from", src);
        context.startActivity(intent);
        // The slide-in transition can only be overridden on an Activity; other contexts skip it.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    @Override
    protected boolean onBackKeyDown() {
        // While playing, back does not close the page: the current play state is set again on
        // PlayerFacade. Otherwise playback stops, the fragment gets onBackPressed and the page
        // finishes; both branches consume the key.
        if (PlayerFacade.getInstance().isPlaying()) {
            PlayerFacade.getInstance().setPlayState(PlayerFacade.getInstance().getPlayState());
        } else {
            PlayerFacade.getInstance().stop();
            if (autoVideoFragment != null) {
                autoVideoFragment.onBackPressed();
            }
            finishWithDefaultAnim();
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initFrag(savedInstanceState);
    }

    @Override
    protected void setImmersionBar() {
        super.setImmersionBar();
        if (mImmersionBar != null) {
            mImmersionBar.fitsSystemWindows(false)
                    .statusBarDarkFont(!NightModeHelper.isNightModeOn(), 0.2f)
                    .keyboardEnable(true).transparentStatusBar().init();
        }
    }

    private void initFrag(Bundle savedInstanceState) {
        Intent intent = getIntent();
        String classSimpleName = AutoVideoFragment.class.getName();
        AutoVideoFragment fragment;
        // On recreation the fragment manager already holds the fragment, so it is found by the
        // same tag instead of adding a second copy.
        if (savedInstanceState == null) {
            autoVideoFragment = AutoVideoFragment.newInstance();
            fragment = autoVideoFragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, classSimpleName).commitAllowingStateLoss();
            // The isAfterCommentSuccess extra is dropped from the intent once the fragment is
            // first added.
            intent.removeExtra("isAfterCommentSuccess");
        } else {
            autoVideoFragment = (AutoVideoFragment) getSupportFragmentManager().findFragmentByTag(classSimpleName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
