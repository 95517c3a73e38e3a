package com.evrovan.weixintopic.read.activity;

import static com.evrovan.weixintopic.read.NewsTestSupport.article;
import static com.evrovan.weixintopic.read.NewsTestSupport.host;
import static com.evrovan.weixintopic.read.NewsTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.NewsTestSupport;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.frag.CommentDetailFrag;
import com.evrovan.weixintopic.read.frag.CommentListFrag;
import com.evrovan.weixintopic.read.frag.MyCommentSendFrag;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The comment screens, opened through their callers' helpers for one article. */
@RunWith(RobolectricTestRunner.class)
public class CommentScreensTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void startApp() {
        NewsTestSupport.startApp();
    }

    @Test
    public void commentListShowsItsNetErrorWithoutServer() throws Exception {
        Activity host = host();
        NewsEntity news = article();
        CommentListActivity.gotoAct(news, host, news.getCommentParams());
        CommentListActivity list = open(host, CommentListActivity.class);
        assertTrue(list.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CommentListFrag);
        assertTrue(NewsTestSupport.shownSoon(list, R.id.error_refresh));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentListShowsTheCommentsTheServerSends() throws Exception {
        String row = "{\"comment_id\":\"c%d\",\"content\":\"%s\",\"create_time\":1700000000000,"
                + "\"usr_info\":{\"nickname\":\"读者%d\",\"img_url\":\"\",\"usr_id\":\"u%d\"}}";
        HttpServer server = ScreenTestSupport.serve("resource/article/comment", "{\"status\":0,\"result\":{"
                + "\"abstract\":{\"comment_sum\":2},\"comments\":[" + String.format(row, 1, "写得真好[/点赞]", 1, 1) + ","
                + String.format(row, 2, "学到了", 2, 2) + "]}}");
        try {
            Activity host = host();
            NewsEntity news = article();
            CommentListActivity.gotoAct(news, host, news.getCommentParams());
            CommentListActivity list = open(host, CommentListActivity.class);
            assertTrue(NewsTestSupport.showsTextSoon(list, "学到了"));
            // the face code in a comment shows as its face
            TextView faced = ScreenTestSupport.shownText(list.getWindow().getDecorView(), "写得真好[/点赞]");
            assertEquals(1, ((Spanned) faced.getText()).getSpans(0, faced.length(), ImageSpan.class).length);
            assertTrue(ScreenTestSupport.showsText(list, "2条评论"));
            assertTrue(list.findViewById(R.id.bottomBar).getHeight() > 0);
            // Each comment row's like control can be seen and tapped.
            View like = list.findViewById(R.id.like_layout);
            assertTrue(ScreenTestSupport.seen(like));
            assertTrue(ScreenTestSupport.seen(list.findViewById(R.id.iv_weixin_comment_zan)));
            // no comment quotes another, so no row shows a reply box; the 最新评论 header's word starts where the avatars do
            assertFalse(list.findViewById(R.id.reply_content_text).isShown());
            TextView header = ScreenTestSupport.shownText(list.getWindow().getDecorView(), list.getString(R.string.comment_new_comment));
            int[] words = new int[2];
            int[] avatar = new int[2];
            header.getLocationOnScreen(words);
            list.findViewById(R.id.user_avatar_image).getLocationOnScreen(avatar);
            assertEquals(avatar[0], words[0] + header.getTotalPaddingLeft());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void commentDetailShowsItsTitle() throws Exception {
        Activity host = host();
        NewsEntity news = article();
        CommentDetailActivity.gotoAct(host, news.getCommentParams(), news, 0, "c1");
        CommentDetailActivity detail = open(host, CommentDetailActivity.class);
        assertTrue(detail.getSupportFragmentManager().findFragmentById(R.id.content) instanceof CommentDetailFrag);
        assertEquals("评论详情", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(ScreenTestSupport.seen(detail.findViewById(R.id.back_second)));
        assertTrue(ScreenTestSupport.seen(detail.findViewById(R.id.title_close_ll)));
        assertTrue(ScreenTestSupport.seen(detail.findViewById(R.id.bottom_bar)));
        assertTrue(ScreenTestSupport.showsText(detail, detail.getString(R.string.comment_write_hint)));
        assertTrue(detail.findViewById(R.id.lv_news).getHeight() > detail.findViewById(R.id.bottom_bar).getHeight());
        assertEquals(detail.getString(R.string.weixin_warning), text(detail, R.id.report_tv));
        detail.findViewById(R.id.back_second).performClick();
        assertTrue(detail.isFinishing());
    }

    /** A closed comment page is no longer told of sign-ins. */
    @Test
    public void commentDetailClosedStopsObservingTheLogin() throws Exception {
        Activity host = host();
        NewsEntity news = article();
        CommentDetailActivity.gotoAct(host, news.getCommentParams(), news, 0, "c1");
        org.robolectric.android.controller.ActivityController<CommentDetailActivity> detail =
                org.robolectric.Robolectric.buildActivity(CommentDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        com.evrovan.share.LoginObserver observer = org.robolectric.util.ReflectionHelpers.getField(
                detail.get().getSupportFragmentManager().findFragmentById(R.id.content), "mLoginObserver");
        assertTrue(com.evrovan.share.LoginManager.getInstance().hasObserver(observer));
        detail.destroy();
        assertFalse(com.evrovan.share.LoginManager.getInstance().hasObserver(observer));
    }

    @Test
    public void commentWriteOpensTheEditorAndItsGifPanel() throws Exception {
        Activity host = host();
        CommentWriteActivity.gotoActivityForResult(host, article().getCommentParams(), null, 1, false, 0);
        CommentWriteActivity write = open(host, CommentWriteActivity.class);
        assertFalse(write.isFinishing());
        assertTrue(write.findViewById(R.id.edit_read_comment_write).isShown());
        assertEquals(write.getString(R.string.cancel), text(write, R.id.btn_read_comment_write_cancel));
        assertEquals(write.getString(R.string.novel_comment_write_submit), text(write, R.id.btn_read_comment_write_submit));
        for (int id : new int[] {R.id.btn_read_comment_write_cancel, R.id.btn_read_comment_write_submit,
                R.id.iv_read_comment_write_face, R.id.iv_read_comment_write_gif, R.id.iv_read_comment_write_img}) {
            assertTrue(ScreenTestSupport.seen(write.findViewById(id)));
        }
        assertTrue(write.findViewById(R.id.view_read_comment_write_blank).getHeight() > 0);
        write.findViewById(R.id.iv_read_comment_write_gif).performClick();
        assertTrue(write.findViewById(R.id.comment_gif_popwindow).isShown());
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(ScreenTestSupport.seen(write.findViewById(R.id.gif_cancel)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentEditorsFacePanelPutsATappedFaceIntoTheComment() throws Exception {
        Activity host = host();
        CommentWriteActivity.gotoActivityForResult(host, article().getCommentParams(), null, 1, false, 0);
        CommentWriteActivity write = open(host, CommentWriteActivity.class);
        ScreenTestSupport.tap(write.findViewById(R.id.iv_read_comment_write_face));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        // 45 faces in two pages of 24, each page ending in the delete key; native graphics, as the legacy
        // BitmapFactory makes a bitmap even of an XML drawable, where a device gives null
        ViewPager pages = (ViewPager) panel.getContentView().findViewById(R.id.gv_read_comment_face);
        assertEquals(2, pages.getAdapter().getCount());
        GridView faces = (GridView) pages.getChildAt(0);
        assertEquals(24, faces.getChildCount());
        assertTrue(ScreenTestSupport.seen(faces.getChildAt(0)) && ((ImageView) faces.getChildAt(0)).getDrawable() != null);
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        EditText edit = (EditText) write.findViewById(R.id.edit_read_comment_write);
        assertEquals("[/微笑]", edit.getText().toString());
        assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
        faces.performItemClick(faces.getChildAt(23), 23, 23);
        assertTrue(edit.length() < "[/微笑]".length());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void myCommentsShowsTheSentCommentsTab() throws Exception {
        HttpServer server = ScreenTestSupport.serve("user/comment", "{\"status\":0,\"result\":{\"abstract\":{\"comment_sum\":1},"
                + "\"comments\":[{\"comment_id\":\"c1\",\"content\":\"我写的评论\",\"create_time\":1700000000000,"
                + "\"usr_info\":{\"nickname\":\"我\",\"img_url\":\"\",\"usr_id\":\"u1\"}}]}}");
        try {
            Activity host = host();
            MyCommentActivity.gotoAct(host, 0);
            MyCommentActivity mine = open(host, MyCommentActivity.class);
            assertFalse(mine.isFinishing());
            android.support.v4.app.Fragment sent = mine.getSupportFragmentManager().findFragmentById(R.id.connect);
            assertTrue(sent instanceof MyCommentSendFrag);
            assertTrue(sent.getView().isShown());
            // the comment quotes none, so its row shows no reply box
            assertTrue(NewsTestSupport.showsTextSoon(mine, "我写的评论"));
            assertFalse(sent.getView().findViewById(R.id.reply_content_text).isShown());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void editorLimitsTheCommentLength() throws Exception {
        Activity host = host();
        CommentWriteActivity.gotoActivityForResult(host, article().getCommentParams(), null, 1, false, 0);
        CommentWriteActivity write = open(host, CommentWriteActivity.class);
        EditText edit = (EditText) write.findViewById(R.id.edit_read_comment_write);
        View submit = write.findViewById(R.id.btn_read_comment_write_submit);
        View tooLong = write.findViewById(R.id.maxMsg);

        edit.append("好");
        assertTrue(submit.isEnabled());
        assertFalse(tooLong.isShown());

        edit.append(repeat(500));
        assertFalse(submit.isEnabled());
        assertTrue(tooLong.isShown());

        edit.append(repeat(199));
        assertEquals(600, edit.length());

        edit.setText("");
        assertFalse(submit.isEnabled());
    }

    private static String repeat(int n) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.append('字');
        }
        return text.toString();
    }

    /** A picture attached before the system let the editor go and made it anew is still sent, with no words. */
    @Test
    public void editorMadeAnewStillSendsTheAttachedPicture() throws Exception {
        java.io.File picture = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            android.graphics.Bitmap.createBitmap(20, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity host = host();
        CommentWriteActivity.gotoActivityForResult(host, article().getCommentParams(), null, 1, false, 0);
        android.os.Bundle saved = new android.os.Bundle();
        saved.putString("save-comment-img", picture.getPath());
        CommentWriteActivity write = org.robolectric.Robolectric.buildActivity(CommentWriteActivity.class,
                shadowOf(host).getNextStartedActivity()).setup(saved).get();
        com.evrovan.reader.Screens.goOnline();
        com.evrovan.share.SignedInUser.signIn("u7", "读者七");
        try {
            View submit = write.findViewById(R.id.btn_read_comment_write_submit);
            assertTrue(submit.isEnabled());
            submit.performClick();
            assertFalse(write.getString(R.string.read_comment_submit_failed_no_content)
                    .equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        } finally {
            com.evrovan.share.SignedInUser.signOut();
        }
    }

    @Test
    public void aCommentTheServerRefusesShowsTheServersReason() throws Exception {
        // a refusal carries no result object, only the status and the reason
        HttpServer server = ScreenTestSupport.serve("resource/article/comment", "{\"status\":1,\"msg\":\"评论过于频繁\"}");
        com.evrovan.share.SignedInUser.signIn("u7", "读者七");
        try {
            Activity host = host();
            CommentWriteActivity.gotoActivityForResult(host, article().getCommentParams(), null, 1, false, 0);
            CommentWriteActivity write = open(host, CommentWriteActivity.class);
            ((EditText) write.findViewById(R.id.edit_read_comment_write)).append("好文");
            write.findViewById(R.id.btn_read_comment_write_submit).performClick();
            for (int i = 0; i < 100 && org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == null; i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            assertEquals("评论过于频繁", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        } finally {
            com.evrovan.share.SignedInUser.signOut();
            server.stop(0);
        }
    }

    @Test
    public void commentListTitleCountsAllTheServersComments() throws Exception {
        String row = "{\"comment_id\":\"c%d\",\"content\":\"评论%d\",\"create_time\":1700000000000,"
                + "\"usr_info\":{\"nickname\":\"读者%d\",\"img_url\":\"\",\"usr_id\":\"u%d\"}}";
        HttpServer server = ScreenTestSupport.serve("resource/article/comment", "{\"status\":0,\"result\":{"
                + "\"abstract\":{\"comment_sum\":12},\"comments\":[" + String.format(row, 1, 1, 1, 1) + ","
                + String.format(row, 2, 2, 2, 2) + "]}}");
        try {
            Activity host = host();
            NewsEntity news = article();
            CommentListActivity.gotoAct(news, host, news.getCommentParams());
            CommentListActivity list = open(host, CommentListActivity.class);
            assertTrue(NewsTestSupport.showsTextSoon(list, "评论2"));
            assertTrue(ScreenTestSupport.showsText(list, "12条评论"));
        } finally {
            server.stop(0);
        }
    }
}
