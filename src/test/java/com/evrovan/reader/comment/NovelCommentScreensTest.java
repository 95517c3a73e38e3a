package com.evrovan.reader.comment;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.evrovan.api.CommonApi;
import com.evrovan.reader.Screens;
import com.evrovan.reader.comment.activity.NovelCommentDetailActivity;
import com.evrovan.reader.comment.activity.NovelCommentWriteActivity;
import com.evrovan.search.ScreenTestSupport;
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
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/resource/novel/comment", exchange -> {
            String row = "{\"comment_id\":\"c%d\",\"content\":\"%s\",\"create_time\":1700000000000,"
                    + "\"support_num\":%d,\"usr_info\":{\"nickname\":\"读者%d\",\"img_url\":\"\",\"usr_id\":\"u%d\"}}";
            byte[] body = ("{\"status\":0,\"result\":{\"abstract\":{\"comment_sum\":2},\"comments\":["
                    + String.format(row, 1, "写得真好", 3, 1, 1) + "," + String.format(row, 2, "结尾太仓促", 0, 2, 2)
                    + "]}}").getBytes("UTF-8");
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
            Activity list = Screens.open(host -> NovelCommentListActivity.gotoAct(novel, host, novel.getCommentParams()));
            Screens.waitFor(() -> ScreenTestSupport.showsText(list, "结尾太仓促"));
            View row = list.findViewById(R.id.comment_item);
            assertTrue(ScreenTestSupport.showsText(row, "写得真好"));
            assertTrue(ScreenTestSupport.showsText(row, "读者1"));
            assertTrue(ScreenTestSupport.showsText(list, "返回"));
            assertTrue(ScreenTestSupport.showsText(list, "热门书评"));
            Screens.save(list, "NovelCommentListActivity");
            list.findViewById(R.id.get_comment_ll).performClick();
            assertTrue(list.findViewById(R.id.get_comment_ll).isSelected());
        } finally {
            server.stop(0);
        }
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
