package com.evrovan.weixintopic.read.funny.pkg;

import static com.evrovan.weixintopic.read.NewsTestSupport.host;
import static com.evrovan.weixintopic.read.NewsTestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovan.search.ScreenTestSupport;
import com.evrovan.data.CommentSuccessEvent;
import com.evrovan.webview.R;
import com.evrovan.weixintopic.read.NewsTestSupport;
import com.evrovan.weixintopic.read.entity.NewsEntity;
import com.evrovan.weixintopic.read.funny.PreviewAdapter;
import com.facebook.soloader.SoLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The funny-picture preview, opened by tapping a picture of a funny row. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    private static final String IMAGE = "{\"url\":\"http://127.0.0.1:9/%d.jpg\",\"s_image\":{\"url\":\"http://127.0.0.1:9/s%d.jpg\"}}";

    /** Taps the second picture of a two-picture funny row in the host, as a user does. */
    private static ImagePreviewActivity tapSecondPicture(FragmentActivity host) throws Exception {
        NewsEntity funny = NewsEntity.fromJson(new JSONObject("{\"title\":\"Funny\",\"type\":1,\"link\":\"http://127.0.0.1:9/f\","
                + "\"rich_img_list\":[" + String.format(IMAGE, 1, 1) + "," + String.format(IMAGE, 2, 2) + "]}"));
        RecyclerView row = new RecyclerView(host);
        row.setLayoutManager(new LinearLayoutManager(host, LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(new PreviewAdapter(host, null, null, funny, 0));
        host.setContentView(row);
        ShadowLooper.idleMainLooper();
        row.getChildAt(1).findViewById(R.id.funny_img).performClick();
        return open(host, ImagePreviewActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void previewPagesTheTwoImagesWithTheirCountAndItsBars() throws Exception {
        NewsTestSupport.startApp();
        ImagePreviewActivity preview = tapSecondPicture(host());
        ViewPager pager = preview.findViewById(R.id.vp_read_zoom_image_detail_viewpager);
        View decor = preview.getWindow().getDecorView();
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getHeight() > decor.getHeight() / 2);
        assertEquals("1", text(preview, R.id.tv_num_first));
        assertEquals("2", text(preview, R.id.tv_num_second));
        assertTrue(preview.findViewById(R.id.tv_num_divider).isShown());
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("2", text(preview, R.id.tv_num_first));
        assertTrue(pager.findViewWithTag(1).findViewById(R.id.transferimage).getHeight() > decor.getHeight() / 2);

        // The funny row asks for the top bar (back, delete); download and share stay in the bottom bar.
        assertTrue(ScreenTestSupport.seen(preview.findViewById(R.id.top_back_btn)));
        assertTrue(ScreenTestSupport.seen(preview.findViewById(R.id.top_del_btn)));
        assertEquals(preview.getString(R.string.image_detail_delete), text(preview, R.id.top_del_btn));
        assertFalse(preview.findViewById(R.id.bottom_bar).isShown());
        assertEquals(preview.getString(R.string.image_detail_save), text(preview, R.id.tv_read_zoom_download));
        assertEquals(preview.getString(R.string.image_detail_share), text(preview, R.id.tv_read_zoom_share));
        // Share waits for the current image, which this machine can't fetch: a tap starts nothing.
        preview.findViewById(R.id.tv_read_zoom_share).performClick();
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertFalse(preview.isFinishing());

        preview.findViewById(R.id.top_back_btn).performClick();
        assertTrue(preview.isFinishing());
    }

    private final java.util.List<CommentSuccessEvent> posted = new java.util.ArrayList<>();

    @Subscribe
    public void onEvent(CommentSuccessEvent event) {
        posted.add(event);
    }

    @Test
    public void deleteTellsTheCommentsAndCloses() throws Exception {
        NewsTestSupport.startApp();
        ImagePreviewActivity preview = tapSecondPicture(host());
        EventBus.getDefault().register(this);
        try {
            preview.findViewById(R.id.top_del_btn).performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, posted.size());
        assertTrue(preview.isFinishing());
    }
    /**
     * A one-picture funny row of the home feed opens its picture in the full-screen preview with the
     * comment bar (CommentIndicator) over it: back, page count, the text, and comment, like and share.
     */
    @Test
    public void funnyRowPictureOpensThePreviewWithItsCommentBar() throws Exception {
        NewsTestSupport.startApp();
        com.evrovan.weixintopic.channel.ChannelEntity channel = new com.evrovan.weixintopic.channel.ChannelEntity(1, 0, "推荐");
        com.evrovan.weixintopic.read.model.ChannelManager.getInstance().saveNewsList(channel.getUniqueKey(),
                com.evrovan.weixintopic.TopicUtils.parseEntities(new org.json.JSONArray("[{\"title\":\"Pic\",\"type\":53,"
                + "\"content\":\"A funny picture\",\"link\":\"http://127.0.0.1:9/f2\",\"doc_id\":\"f2\",\"pub_source\":\"Jester\","
                + "\"related_number\":{\"type\":1,\"count\":5,\"support_num\":9},\"rich_img_list\":[" + String.format(IMAGE, 1, 1) + "]}]")));
        FragmentActivity entry = org.robolectric.Robolectric.buildActivity(com.evrovan.search.entry.EntryActivity.class).setup().get();
        com.evrovan.weixintopic.read.NewsFragment feed = com.evrovan.weixintopic.read.NewsFragment.newInstanceFromNews(channel);
        entry.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        feed.onPageSelected();
        assertTrue(NewsTestSupport.showsTextSoon(entry, "A funny picture"));
        feed.getView().findViewById(R.id.funny_img).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog preview = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        View bar = preview.findViewById(R.id.funny_bottom);
        for (int id : new int[]{R.id.back_btn, R.id.funny_comment, R.id.funny_preview_comment_num, R.id.funny_like,
                R.id.funny_preview_like_num, R.id.funny_share, R.id.funny_share_tv, R.id.funny_preview_connent}) {
            assertTrue(ScreenTestSupport.seen(preview.findViewById(id)));
        }
        assertTrue(bar.getBottom() > preview.getWindow().getDecorView().getHeight() / 2);
        assertEquals("1", ((TextView) preview.findViewById(R.id.tv_num_first)).getText().toString());
        assertEquals("1", ((TextView) preview.findViewById(R.id.tv_num_second)).getText().toString());
        // "@author:text"; the feed's parser fills no author for a row.
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(bar, "@:A funny picture"));
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(bar, "5"));
        assertTrue(com.evrovan.search.ScreenTestSupport.showsText(bar, entry.getString(R.string.video_share)));

        // Like counts at once; comment opens the row's article; share offers the share targets.
        TextView likes = preview.findViewById(R.id.funny_preview_like_num);
        assertEquals("9", likes.getText().toString());
        preview.findViewById(R.id.funny_like).performClick();
        assertEquals("10", likes.getText().toString());
        preview.findViewById(R.id.funny_comment).performClick();
        assertEquals("http://127.0.0.1:9/f2", ((NewsEntity) shadowOf(entry).getNextStartedActivity()
                .getSerializableExtra(com.evrovan.weixintopic.read.WeixinHeadlineReadFirstActivity.KEY_ENTITY)).link);
        preview.findViewById(R.id.funny_share_tv).performClick();
        ShadowLooper.idleMainLooper();
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(share != preview && share.isShowing());
        share.dismiss();

        // Back closes the preview.
        preview.findViewById(R.id.back_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(preview.isShowing());
    }
}
