/*
 * Shows one comment's detail inside a NovelCommentDetailFrag and connects it to a
 * NovelCommentController. Callers launch it through gotoAct, whose extras feed the fragment on
 * first creation and are read again in onActivityResult to enrich results passed to the
 * controller. A ReadingTimer runs while the screen is visible, pausing and resuming with the
 * lifecycle. On destroy the controller is released, then the timer's final value is reported to
 * two stats channels.
 */
package com.evrovan.reader.comment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.reader.comment.cy.NovelCommentController;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.CyCommentCallback;
import com.evrovan.weixintopic.read.frag.NovelCommentDetailFrag;
import com.evrovan.weixintopic.read.model.ReadingTimer;

public class NovelCommentDetailActivity extends BaseActivity implements CyCommentCallback {
    private NovelCommentDetailFrag commentDetailFrag;
    private NovelCommentController cyCommentController;
    private ReadingTimer mReadingTimer;

    /**
     * Packs the comment params (parcelable), news (serializable), list position and comment id
     * under keys that onCreate and onActivityResult read back. The slide-in transition is applied
     * only when the context is an Activity, since a plain Context has no transition to override.
     */
    public static void gotoAct(Context context, CommentParams commentParams, NewsEntity news, int position, String commentId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", commentParams);
        bundle.putSerializable("news", news);
        bundle.putInt("position", position);
        bundle.putString("comment_id", commentId);
        Intent intent = new Intent(context, NovelCommentDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_comment_list);

        // The timer starts before anything else so the reported time covers the whole visit,
        // including fragment setup.
        mReadingTimer = ReadingTimer.start();

        // The controller is created before the fragment is attached, so getCyCommentController
        // returns a ready instance when the fragment asks for it.
        initCommentController();

        final Intent intent = getIntent();
        final String fragClassName = NovelCommentDetailFrag.class.getName();

        // On a fresh start the fragment is built from the launch extras; a missing position
        // becomes -1 and a missing isAfterCommentSuccess flag becomes false.
        if (savedInstanceState == null) {
            commentDetailFrag = NovelCommentDetailFrag.newInstance(
                    (NewsEntity) intent.getSerializableExtra("news"),
                    (CommentParams) intent.getParcelableExtra("params"),
                    intent.getBooleanExtra("isAfterCommentSuccess", false),
                    intent.getIntExtra("position", -1),
                    intent.getStringExtra("comment_id"),
                    1);

            getSupportFragmentManager().beginTransaction().replace(R.id.content, commentDetailFrag, fragClassName).commitAllowingStateLoss();
            // Removing the flag after use means later reads of this intent see false instead of
            // replaying the post-submit state.
            intent.removeExtra("isAfterCommentSuccess");
        } else {
            // After recreation the framework restores the fragment itself, so it is looked up by
            // the same class-name tag instead of being built again.
            commentDetailFrag = (NovelCommentDetailFrag) getSupportFragmentManager().findFragmentByTag(fragClassName);
        }
    }

    @Override
    public NovelCommentController getCyCommentController() {
        // Lazy creation lets this be called even before onCreate has run initCommentController.
        initCommentController();
        return cyCommentController;
    }

    private void initCommentController() {
        if (cyCommentController == null) {
            cyCommentController = new NovelCommentController(this);
        }
    }

    @Override
    public void onSubmitCommentSuccess() {
        commentDetailFrag.refreshCommentAfterSubmit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-attaches news, position, comment id and a "from" value (default 1) from the launch
        // intent to the result before handing it to the controller. A null data intent or any
        // exception from the controller is caught and printed, so that result is dropped.
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("news", getIntent().getSerializableExtra("news"));
            bundle.putInt("position", getIntent().getIntExtra("position", -1));
            bundle.putString("comment_id", getIntent().getStringExtra("comment_id"));
            bundle.putInt("from", getIntent().getIntExtra("from", 1));
            data.putExtras(bundle);
            cyCommentController.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mReadingTimer != null) {
            mReadingTimer.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mReadingTimer != null) {
            mReadingTimer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The controller is released before the timer is stopped; the stop value is sent both as
        // an event label and as a logged value.
        if (cyCommentController != null) {
            cyCommentController.release();
        }

        if (mReadingTimer != null) {
            long readingTime = mReadingTimer.stop();

            UmengStat.onEventWithLabel("weixin_time_comment_detail", "" + readingTime);
            DataSend.sendLogWithValue("38", "320", "" + readingTime);
        }
    }
}
