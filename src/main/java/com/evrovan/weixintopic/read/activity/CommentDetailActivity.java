/*
 * Hosts the comment detail screen for one news item. gotoAct packs the item, comment parameters, a
 * list position and a comment id into extras, and onCreate hands them to a CommentDetailFrag
 * placed in R.id.content under its class name. Through CommentHost the activity lends that
 * fragment a lazily created CommentController, and it forwards activity results to the controller
 * after copying the launch extras onto the result intent. A ReadingTimer started in onCreate is
 * paused and resumed with the activity and stopped in onDestroy, where the elapsed value goes to
 * both stats services.
 */
package com.evrovan.weixintopic.read.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.app.stats.DataSend;
import com.evrovan.app.stats.UmengStat;
import com.evrovan.base.BaseActivity;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.CommentHost;
import com.evrovan.weixintopic.read.comment.helper.CommentController;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.frag.CommentDetailFrag;
import com.evrovan.weixintopic.read.model.ReadingTimer;

public class CommentDetailActivity extends BaseActivity implements CommentHost {

    private CommentDetailFrag commentDetailFrag;
    private CommentController cyCommentController;
    private ReadingTimer mReadingTimer;

    public static void gotoAct(Context context,CommentParams params , NewsEntity newsEntity, int position, String commentId) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("params", params);
        bundle.putSerializable("news", newsEntity);
        bundle.putInt("position", position);
        bundle.putString("comment_id", commentId);
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        // The slide-in transition can only be overridden on an Activity, so other contexts start
        // with the default animation.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.no_move);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);

        mReadingTimer = ReadingTimer.start();

        // Created before the fragment is added, so the controller already exists whenever the
        // fragment asks the host for it.
        initCommentController();

        Intent intent = getIntent();

        String commentDetailFragment = CommentDetailFrag.class.getName();

        // On a fresh start the fragment is built from the extras; after recreation the fragment
        // manager has already restored it, so it is only looked up by tag. gotoAct never stores
        // isAfterCommentSuccess, so that launch path passes false.
        if (savedInstanceState == null) {

            commentDetailFrag = CommentDetailFrag.newInstance((NewsEntity) intent.getSerializableExtra("news"), (CommentParams) intent.getParcelableExtra("params"),
                    intent.getBooleanExtra("isAfterCommentSuccess", false),intent.getIntExtra("position",-1),intent.getStringExtra("comment_id"), 1);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, commentDetailFrag, commentDetailFragment)
                    .commitAllowingStateLoss();
            // Dropping the flag once it is used keeps later reads of getIntent() from seeing it
            // again.
            intent.removeExtra("isAfterCommentSuccess");

        } else {

            commentDetailFrag = (CommentDetailFrag) getSupportFragmentManager().findFragmentByTag(commentDetailFragment);
        }
    }


    @Override
    public CommentController getCyCommentController() {
        // Lazy creation means a caller still gets a controller even if it asks before onCreate
        // reaches its own init call.
        initCommentController();
        return cyCommentController;
    }


    private void initCommentController() {
        if (cyCommentController == null) {
            cyCommentController = new CommentController(CommentDetailActivity.this);
        }
    }


    @Override
    public void onSubmitCommentSuccess() {
        commentDetailFrag.refreshCommentAfterSubmit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("news", getIntent().getSerializableExtra("news"));
            bundle.putInt("position", getIntent().getIntExtra("position", -1));
            bundle.putString("comment_id", getIntent().getStringExtra("comment_id"));
            bundle.putInt("from", getIntent().getIntExtra("from", 1));
            intent.putExtras(bundle);
            cyCommentController.handleActivityResult(requestCode, resultCode, intent);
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
        if (cyCommentController != null) {
            cyCommentController.release();
        }
        if (mReadingTimer != null) {
            // stop returns the elapsed reading time, which is sent as a decimal string label.
            long time = mReadingTimer.stop();
            UmengStat.onEventWithLabel("weixin_time_comment_detail", "" + time);
            DataSend.sendLogWithValue("38", "320", "" + time);
        }
    }

}
