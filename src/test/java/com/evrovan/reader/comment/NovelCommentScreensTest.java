package com.evrovan.reader.comment;

import android.app.Activity;
import android.content.Intent;

import com.evrovan.reader.Screens;
import com.evrovan.reader.comment.activity.NovelCommentDetailActivity;
import com.evrovan.reader.comment.activity.NovelCommentWriteActivity;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A novel's comment list and the comment editor, opened through their own helpers. */
@RunWith(RobolectricTestRunner.class)
public class NovelCommentScreensTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void start() {
        Screens.start();
    }

    @Test
    public void commentListOpensForANovel() throws Exception {
        Screens.assertShown(Screens.open(host -> NovelCommentListActivity.gotoAct(new NewsEntity(), host, new CommentParams())));
    }

    @Test
    public void commentEditorOpens() throws Exception {
        Screens.assertShown(Screens.open(host -> NovelCommentWriteActivity.gotoActivityForResult(host, new CommentParams(), "", 1, false, 0)));
    }

    @Test
    public void commentDetailOpens() throws Exception {
        Screens.assertShown(Screens.open(host -> NovelCommentDetailActivity.gotoAct(host, new CommentParams(), new NewsEntity(), 0, "1")));
    }
}
