package com.evrovan.reader.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evrovan.api.CommonApi;
import com.evrovan.reader.Screens;
import com.evrovan.reader.comment.activity.NovelCommentDetailActivity;
import com.evrovan.reader.comment.activity.NovelCommentWriteActivity;
import com.evrovan.search.ScreenTestSupport;
import com.evrovan.share.SignedInUser;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.entity.CommentParams;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.facebook.soloader.SoLoader;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentListShowsANovelsComments() throws Exception {
        String comment = "{\"comment_id\":\"c%d\",\"content\":\"%s\",\"create_time\":1700000000000,"
                + "\"support_num\":%d,\"usr_info\":{\"nickname\":\"读者%d\",\"img_url\":\"\",\"usr_id\":\"u%d\"}}";
        HttpServer server = ScreenTestSupport.serve("/resource/novel/comment", "{\"status\":0,\"result\":{"
                + "\"abstract\":{\"comment_sum\":2},\"comments\":[" + String.format(comment, 1, "写得真好", 3, 1, 1) + ","
                + String.format(comment, 2, "结尾太仓促", 0, 2, 2) + "]}}");
        // the 推荐书评 tab's books, each with its hot comment
        server.createContext("/resource/article/lively_novel", exchange -> {
            byte[] body = ("{\"status\":0,\"result\":{\"novels\":[{\"name\":\"林间录\",\"author\":\"李四\",\"icon\":\"\","
                    + "\"topic_id\":\"t1\",\"url\":\"http://127.0.0.1:9/b1\",\"comment_info\":{\"cmt_num\":1,\"hot_comment\":["
                    + String.format(comment, 3, "推荐这本", 2, 3, 3) + "]}}]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            Screens.goOnline();
            NewsEntity novel = new NewsEntity();
            novel.docId = "1001";
            novel.title = "山中记";
            Activity list = Screens.open(host -> NovelCommentListActivity.gotoAct(novel, host, novel.getCommentParams()));
            Screens.waitFor(() -> ScreenTestSupport.showsText(list, "结尾太仓促"));
            View row = list.findViewById(R.id.comment_item);
            assertTrue(ScreenTestSupport.showsText(row, "写得真好"));
            assertTrue(ScreenTestSupport.showsText(row, "读者1"));
            assertTrue(ScreenTestSupport.showsText(list, "返回"));
            assertTrue(ScreenTestSupport.showsText(list, "热门书评"));
            Screens.save(list, "NovelCommentListActivity");
            View write = list.findViewById(R.id.bottomBar);
            assertTrue(write.isShown() && write.getHeight() > 0
                    && ScreenTestSupport.showsText(write, list.getString(R.string.comment_write_hint)));
            write.performClick();
            assertEquals(NovelCommentWriteActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            list.findViewById(R.id.get_comment_ll).performClick();
            assertTrue(list.findViewById(R.id.get_comment_ll).isSelected());
            // its rows, a book's hot comment each, span the list (their counts at its right edge)
            Screens.waitFor(() -> ScreenTestSupport.showsText(list, "推荐这本"));
            ScreenTestSupport.assertRowsSpan(((android.support.v4.app.FragmentActivity) list).getSupportFragmentManager()
                    .findFragmentByTag(NovelRecommendCommentFrag.class.getName()).getView().findViewById(R.id.lv_news));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void anEmptyCommentListOffersTheFirstComment() throws Exception {
        HttpServer server = ScreenTestSupport.serve("/resource/novel/comment",
                "{\"status\":0,\"result\":{\"abstract\":{\"comment_sum\":0},\"comments\":[]}}");
        try {
            Screens.goOnline();
            NewsEntity novel = new NewsEntity();
            novel.docId = "1002";
            novel.title = "海上书";
            Activity list = Screens.open(host -> NovelCommentListActivity.gotoAct(novel, host, novel.getCommentParams()));
            View first = list.findViewById(R.id.comment_no_data_tv);
            Screens.waitFor(first::isShown);
            assertTrue(first.getWidth() > 0 && ScreenTestSupport.showsText(first, list.getString(R.string.comment_take_sofa)));
            first.performClick();
            assertEquals(NovelCommentWriteActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentEditorPostsTheTypedComment() throws Exception {
        SignedInUser.signIn("u7", "读者7");
        StringBuilder posted = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/resource/article/comment", exchange -> {
            posted.append(new String(readAll(exchange.getRequestBody()), "UTF-8"));
            byte[] body = "{\"status\":0,\"result\":{\"comment_id\":\"c9\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            CommonApi.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Screens.goOnline();
            NewsEntity novel = new NewsEntity();
            novel.docId = "1001";
            novel.title = "山中记";
            Activity write = Screens.open(host -> NovelCommentWriteActivity.gotoActivityForResult(host, novel.getCommentParams(), "", 1, false, 0));
            Screens.save(write, "NovelCommentWriteActivity");
            assertTrue(ScreenTestSupport.showsText(write, "写评论"));
            assertTrue(ScreenTestSupport.showsText(write, write.getString(R.string.cancel)));
            assertTrue(ScreenTestSupport.showsText(write, write.getString(R.string.novel_comment_write_submit)));
            EditText edit = (EditText) write.findViewById(R.id.edit_read_comment_write);
            assertTrue(edit.isShown() && edit.getHeight() > 0);
            edit.setText("情节很紧凑");
            write.findViewById(R.id.btn_read_comment_write_submit).performClick();
            Screens.waitFor(write::isFinishing);
            assertEquals(NovelCommentWriteActivity.RESPONSE_CODE_SUBMIT, shadowOf(write).getResultCode());
            assertEquals("c9", shadowOf(write).getResultIntent().getStringExtra(NovelCommentWriteActivity.INTENT_KEY_LAST_COMMENT_ID));
            assertTrue(posted.toString().contains("情节很紧凑"));
        } finally {
            server.stop(0);
            SignedInUser.signOut();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentEditorsFacePanelPutsATappedFaceIntoTheComment() throws Exception {
        NewsEntity novel = new NewsEntity();
        novel.docId = "1001";
        Activity write = Screens.open(host -> NovelCommentWriteActivity.gotoActivityForResult(host, novel.getCommentParams(), "", 1, false, 0));
        ScreenTestSupport.tap(write.findViewById(R.id.iv_read_comment_write_face));
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        GridView faces = (GridView) panel.getContentView().findViewById(R.id.gv_read_comment_face);
        // Seven faces a row, every row within the panel; the last cell is the delete key.
        int columns = write.getResources().getInteger(R.integer.read_comment_face_columns_count);
        assertEquals(faces.getAdapter().getCount(), faces.getChildCount());
        assertEquals(faces.getChildAt(0).getTop(), faces.getChildAt(columns - 1).getTop());
        assertTrue(faces.getChildAt(columns).getTop() > faces.getChildAt(0).getBottom());
        Screens.save(panel.getContentView(), "NovelCommentWriteActivity_faces");
        View face = faces.getChildAt(0).findViewById(R.id.iv_comment_face_list);
        ScreenTestSupport.tap(face);
        EditText edit = (EditText) write.findViewById(R.id.edit_read_comment_write);
        assertEquals("[/微笑]", edit.getText().toString());
        ScreenTestSupport.tap(faces.getChildAt(faces.getChildCount() - 1).findViewById(R.id.iv_comment_face_list));
        assertTrue(edit.getText().length() < "[/微笑]".length());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentDetailOpens() throws Exception {
        String comment = "{\"comment_id\":\"%s\",\"content\":\"%s\",\"create_time\":1700000000000,"
                + "\"support_num\":3,\"usr_info\":{\"nickname\":\"%s\",\"img_url\":\"\",\"usr_id\":\"u%s\"}}";
        String replies = "{\"status\":0,\"result\":{\"abstract\":{\"reply_sum\":1},\"comment\":"
                + String.format(comment, "1", "写得真好", "读者1", "1") + ",\"replys\":["
                + String.format(comment, "r2", "同意楼上", "读者2", "2") + "]}}";
        StringBuilder posted = new StringBuilder();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean reply = exchange.getRequestURI().getPath().contains("/resource/comment/reply");
            if (!reply) {
                posted.append(new String(readAll(exchange.getRequestBody()), "UTF-8"));
            }
            byte[] body = (reply ? replies : "{\"status\":0,\"result\":{\"support_num\":4}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            CommonApi.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Screens.goOnline();
            android.app.Activity detail = Screens.open(host -> NovelCommentDetailActivity.gotoAct(host, new CommentParams(), new NewsEntity(), 0, "1"));
            Screens.assertShown(detail);
            // Back, close and the write-a-comment bar can be seen and tapped; the list takes the space between.
            for (int id : new int[] {R.id.back_second, R.id.title_close_ll, R.id.bottom_bar}) {
                android.view.View view = detail.findViewById(id);
                assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            }
            android.view.ViewGroup list = (android.view.ViewGroup) detail.findViewById(R.id.lv_news);
            assertTrue(list.getHeight() > detail.findViewById(R.id.bottom_bar).getHeight());
            // The reply row: avatar, name, text and the like control, each shown with a size.
            Screens.waitFor(() -> ScreenTestSupport.showsText(list, "同意楼上"));
            View row = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (ScreenTestSupport.showsText(list.getChildAt(i), "同意楼上")) {
                    row = list.getChildAt(i);
                }
            }
            for (int id : new int[] {R.id.user_avatar_image, R.id.nick_name_text, R.id.comment_content_text, R.id.like_layout}) {
                View view = row.findViewById(id);
                assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
            }
            assertTrue(ScreenTestSupport.showsText(row, "读者2"));
            // The quoted parent goes into the comment text; the row's own reply box stays hidden, not an empty bar.
            assertTrue(!row.findViewById(R.id.reply_content_text).isShown());
            android.widget.TextView likes = (android.widget.TextView) row.findViewById(R.id.tv_weixin_comment_zan_number);
            assertEquals("3", likes.getText().toString());
            Screens.save(detail, "NovelCommentDetailActivity");
            ScreenTestSupport.assertRowsSpan(list);   // at a phone's full width too
            // A tap on like counts it at once and tells the server which reply was liked.
            row.findViewById(R.id.like_layout).performClick();
            assertEquals("4", likes.getText().toString());
            Screens.waitFor(() -> posted.toString().contains("r2"));
        } finally {
            server.stop(0);
        }
    }

    /** A closed reply page is no longer told of sign-ins. */
    @Test
    public void commentDetailClosedStopsObservingTheLogin() throws Exception {
        org.robolectric.android.controller.ActivityController<NovelCommentDetailActivity> detail = org.robolectric.Robolectric.buildActivity(
                NovelCommentDetailActivity.class, Screens.startedBy(host -> NovelCommentDetailActivity.gotoAct(host, new CommentParams(), new NewsEntity(), 0, "1"))).setup();
        com.evrovan.share.LoginObserver observer = org.robolectric.util.ReflectionHelpers.getField(
                detail.get().getSupportFragmentManager().findFragmentById(R.id.content), "mLoginObserver");
        assertTrue(com.evrovan.share.LoginManager.getInstance().hasObserver(observer));
        detail.destroy();
        assertFalse(com.evrovan.share.LoginManager.getInstance().hasObserver(observer));
    }

    @Test
    public void recommendedReviewsGoOnPastAPageWhoseBooksHaveNoHotComment() throws Exception {
        String comment = "{\"comment_id\":\"c3\",\"content\":\"推荐这本\",\"create_time\":1700000000000,"
                + "\"support_num\":2,\"usr_info\":{\"nickname\":\"读者3\",\"img_url\":\"\",\"usr_id\":\"u3\"}}";
        HttpServer server = ScreenTestSupport.serve("/resource/novel/comment",
                "{\"status\":0,\"result\":{\"abstract\":{\"comment_sum\":0},\"comments\":[]}}");
        // page 0 holds a book without a hot comment, page 1 a book with one, and page 2 nothing
        server.createContext("/resource/article/lively_novel", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String novels = query.contains("page_no=0")
                    ? "{\"name\":\"山中记\",\"author\":\"张三\",\"icon\":\"\",\"topic_id\":\"t0\",\"url\":\"http://127.0.0.1:9/b0\","
                            + "\"comment_info\":{\"cmt_num\":0,\"hot_comment\":[]}}"
                    : query.contains("page_no=1")
                    ? "{\"name\":\"林间录\",\"author\":\"李四\",\"icon\":\"\",\"topic_id\":\"t1\",\"url\":\"http://127.0.0.1:9/b1\","
                            + "\"comment_info\":{\"cmt_num\":1,\"hot_comment\":[" + comment + "]}}"
                    : "";
            byte[] body = ("{\"status\":0,\"result\":{\"novels\":[" + novels + "]}}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            Screens.goOnline();
            NewsEntity novel = new NewsEntity();
            novel.docId = "1003";
            novel.title = "山中记";
            Activity list = Screens.open(host -> NovelCommentListActivity.gotoAct(novel, host, novel.getCommentParams()));
            list.findViewById(R.id.get_comment_ll).performClick();
            Screens.waitFor(() -> ScreenTestSupport.showsText(list, "推荐这本"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void deletingTheLastNewCommentKeepsTheHotComments() throws Exception {
        String comment = "{\"comment_id\":\"c%d\",\"content\":\"%s\",\"create_time\":1700000000000,"
                + "\"support_num\":0,\"usr_info\":{\"nickname\":\"读者%d\",\"img_url\":\"\",\"usr_id\":\"u%d\"}}";
        HttpServer server = ScreenTestSupport.serve("/resource/novel/comment", "{\"status\":0,\"result\":{"
                + "\"abstract\":{\"comment_sum\":3},\"comments\":[" + String.format(comment, 1, "写得真好", 1, 1) + ","
                + String.format(comment, 2, "结尾太仓促", 2, 2) + "],\"hot_comments\":[" + String.format(comment, 3, "刚写的", 3, 3) + "]}}");
        try {
            Screens.goOnline();
            NewsEntity novel = new NewsEntity();
            novel.docId = "1004";
            novel.title = "山中记";
            Activity list = Screens.open(host -> NovelCommentListActivity.gotoAct(novel, host, novel.getCommentParams()));
            Screens.waitFor(() -> ScreenTestSupport.showsText(list, "写得真好"));
            // the only new comment is deleted, as its detail page tells after a delete
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.evrovan.data.LabeledFlag("c3", false, null));
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            assertTrue(ScreenTestSupport.showsText(list, "写得真好") && ScreenTestSupport.showsText(list, "结尾太仓促"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void commentDetailShowsAPictureReplyToAReply() throws Exception {
        String comment = "{\"comment_id\":\"%s\",\"content\":\"%s\",\"create_time\":1700000000000,"
                + "\"usr_info\":{\"nickname\":\"%s\",\"img_url\":\"\",\"usr_id\":\"u%s\"}%s}";
        String picture = ",\"img\":{\"height\":1,\"width\":1,\"otype\":0,\"tag\":\"t\",\"type\":\"jpg\","
                + "\"thumburl\":\"http://127.0.0.1:9/t.jpg\",\"url\":\"http://127.0.0.1:9/p.jpg\"},\"parent_data\":"
                + String.format(comment, "p0", "原文", "读者0", "0", "");
        HttpServer server = ScreenTestSupport.serve("/resource/comment/reply", "{\"status\":0,\"result\":{"
                + "\"abstract\":{\"reply_sum\":1},\"comment\":" + String.format(comment, "1", "", "读者1", "1", picture)
                + ",\"replys\":[]}}");
        try {
            Screens.goOnline();
            Activity detail = Screens.open(host -> NovelCommentDetailActivity.gotoAct(host, new CommentParams(), new NewsEntity(), 0, "1"));
            // the comment has only a picture, so the quote follows no text
            Screens.waitFor(() -> ScreenTestSupport.showsText(detail, "//@读者0：原文"));
        } finally {
            server.stop(0);
            // the editor, opened on its own as no one replied yet, started the shared double-tap guard
            org.robolectric.util.ReflectionHelpers.setStaticField(com.evrovan.base.ClickGuard.class, "lastCheckTime", 0L);
        }
    }
}
