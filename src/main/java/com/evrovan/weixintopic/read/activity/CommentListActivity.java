/*
 * Hosts the full comment list for one news item. gotoAct stores the item, comment parameters and
 * an isAfterCommentSuccess flag, and onCreate builds a CommentListFrag from them in R.id.content,
 * tagged by class name. Through CommentHost the activity lends the fragment a lazily created
 * CommentController and passes submit success back to the fragment for a refresh. It also forwards
 * activity results to the controller with the news item attached. Special-topic items log a stats
 * pair on every resume.
 */
package com.evrovan.weixintopic.read.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrovan.app.stats.DataSend;
import com.evrovan.base.BaseActivity;
import com.evrovan.reader.utils.NovelUtils;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.CommentHost;
import com.evrovan.weixintopic.read.comment.helper.CommentController;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.frag.CommentListFrag;

public class CommentListActivity extends BaseActivity implements CommentHost {

    private CommentListFrag commentListFrag;
    private CommentController cyCommentController;
    private NewsEntity entity;

    /**
     * Shorthand for the normal launch, with isAfterCommentSuccess set to false.
     */
    public static void gotoAct(NewsEntity newsEntity, Context context, CommentParams commentParams) {
        gotoAct(newsEntity, context, commentParams, false);
    }

    public static void gotoAct(NewsEntity newsEntity, Context context, CommentParams commentParams, boolean isAfterCommentSuccess) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("news", newsEntity);
        bundle.putParcelable("params", commentParams);
        bundle.putBoolean("isAfterCommentSuccess", isAfterCommentSuccess);
        Intent intent = new Intent(context, CommentListActivity.class);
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
        setContentView(R.layout.activity_comment_list);

        initCommentController();

        Intent intent = getIntent();

        entity = (NewsEntity) intent.getSerializableExtra("news");
        // Without a news item there is nothing to list, so the activity finishes at once. When
        // finish is called inside onCreate, Android goes straight to onDestroy, so onResume never
        // reads a null entity.
        if (entity == null) {
            finish();
            return;
        }
        String commentListFragment = CommentListFrag.class.getName();

        // A fresh start builds the fragment from the extras; after recreation the restored
        // fragment is found by its tag instead.
        if (savedInstanceState == null) {

            commentListFrag = CommentListFrag.newInstance(entity, (CommentParams) intent.getParcelableExtra("params"),
                    intent.getBooleanExtra("isAfterCommentSuccess", false));

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, commentListFrag, commentListFragment)
                    .commitAllowingStateLoss();
            // Removed after use so the success flag does not linger on the intent for later reads.
            intent.removeExtra("isAfterCommentSuccess");

        } else {

            commentListFrag = (CommentListFrag) getSupportFragmentManager().findFragmentByTag(commentListFragment);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so returning to this screen logs the pair again.
        if (NovelUtils.isSpecialTopic(entity)) {
            DataSend.sendLogPair("49", "18");
        }
    }


    @Override
    public CommentController getCyCommentController() {
        initCommentController();
        return cyCommentController;
    }


    private void initCommentController() {
        if (cyCommentController == null) {
            cyCommentController = new CommentController(CommentListActivity.this);
        }
    }


    @Override
    public void onSubmitCommentSuccess() {
        commentListFrag.refreshCommentAfterSubmit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null result is ignored. Otherwise only the news extra is merged into the result intent
        // before the controller handles the request.
        if (intent != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("news", getIntent().getSerializableExtra("news"));
            intent.putExtras(bundle);
            cyCommentController.handleActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cyCommentController != null) {
            cyCommentController.release(); // only in onDestroy
        }
    }


}
