package android.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.evrovan.activity.src.binding.HotwordBinding;
import com.evrovan.activity.src.binding.ItemNoMoreBinding;
import com.evrovan.activity.src.binding.NewsFullTextItemBinding;
import com.evrovan.activity.src.binding.PushRichMediaBinding;
import com.evrovan.webview.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBinderMapperTest {

    private final LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Before
    public void drawees() {
        // Several bound layouts hold drawee views, which need Fresco.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void inflatingALayoutBindsItsViewsAndIncludes() {
        ItemNoMoreBinding noMore = DataBindingUtil.inflate(inflater, R.layout.item_no_more, null, false);
        assertNotNull(noMore.loadingView);
        assertNotNull(noMore.tvNotify);
        assertSame(noMore, DataBindingUtil.getBinding(noMore.getRoot()));

        // Includes are bound through the mapper as well: the two cards of the rich-media screen
        // and the vote bar of a full-text item.
        PushRichMediaBinding richMedia = DataBindingUtil.inflate(inflater, R.layout.activity_push_rich_media, null, false);
        assertNotNull(richMedia.cardSingle.title);
        assertNotNull(richMedia.cardMultiple.itemTitle3);
        NewsFullTextItemBinding fullText = DataBindingUtil.inflate(inflater, R.layout.adapter_news_full_text_item, null, false);
        assertNotNull(fullText.voteItemBinding.lauIcon);
    }

    @Test
    public void tagsResolveOnlyExactly() {
        DataBinderMapper mapper = new DataBinderMapper();
        assertEquals(R.layout.item_no_more, mapper.getLayoutId("layout/item_no_more_0"));
        assertEquals(R.layout.novel_reader_hotword_view, mapper.getLayoutId("layout-land/novel_reader_hotword_view_0"));
        assertEquals(0, mapper.getLayoutId("layout/item_no_more_1"));
        assertEquals(0, mapper.getLayoutId(null));
        assertEquals("handler", mapper.convertBrIdToString(5));
        assertNull(mapper.convertBrIdToString(15));
    }

    @Test
    public void hotwordViewIsBoundByItsTag() {
        DataBinderMapper mapper = new DataBinderMapper();
        View hotword = inflater.inflate(R.layout.novel_reader_hotword_view, null, false);
        assertTrue(mapper.getDataBinder(null, hotword, R.layout.novel_reader_hotword_view) instanceof HotwordBinding);

        View other = new View(RuntimeEnvironment.getApplication());
        try {
            mapper.getDataBinder(null, other, R.layout.novel_reader_hotword_view);
            throw new AssertionError("a view without tag must not bind");
        } catch (IllegalArgumentException e) {
            throw new AssertionError("a missing tag is a plain RuntimeException");
        } catch (RuntimeException expected) {
            // the missing tag has its own error
        }
        other.setTag("layout/item_no_more_0");
        try {
            mapper.getDataBinder(null, other, R.layout.novel_reader_hotword_view);
            throw new AssertionError("a foreign tag must not bind");
        } catch (IllegalArgumentException expected) {
            // names the tag it got
        }
    }
}
