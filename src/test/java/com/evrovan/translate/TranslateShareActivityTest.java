package com.evrovan.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.search.ScreenTestSupport;
import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class TranslateShareActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    private NetworkInfo network;

    /** Offline while the card opens, so it keeps its long QR link and asks no link shortener. */
    @Before
    public void offline() {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(manager).clearAllNetworks();
    }

    @Test
    public void shareCardShowsTheSentenceAndItsTranslation() {
        // The extras CollectTranslateActivity.onShare sends for a collected sentence.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslateShareActivity.class)
                .putExtra("translate_word", "good morning").putExtra("translate_usual", "早上好")
                .putExtra("translate_result", "早上好").putExtra("to_language", "zh-CHS");
        TranslateShareActivity card = Robolectric.buildActivity(TranslateShareActivity.class, intent).setup().get();
        assertEquals("good morning", ((TextView) card.findViewById(R.id.tv_source_word)).getText().toString());
        assertEquals("早上好", ((TextView) card.findViewById(R.id.tv_translate_word)).getText().toString());
        assertTrue(card.findViewById(R.id.tv_translate_word).isShown());
    }

    /** A word's card (the result page's share icon) shows the word, its reading and meaning; each target takes a tap. */
    @Test
    public void wordCardShowsItsReadingAndEachTargetTakesATap() throws Exception {
        ScreenTestSupport.grantStorageAndInit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranslateShareActivity.class)
                .putExtra("translate_word", "apple").putExtra("to_language", "zh-CHS").putExtra("is_english", true)
                .putExtra("english_phonetic", "ˈæpl").putExtra("America_phonetic", "ˈæpəl")
                .putExtra("translate_result", "苹果");
        TranslateShareActivity card = Robolectric.buildActivity(TranslateShareActivity.class, intent).setup().get();
        View cardView = card.findViewById(R.id.ll_img);
        assertTrue(cardView.getHeight() > 0);
        assertTrue(ScreenTestSupport.showsText(cardView, "apple"));
        assertTrue(ScreenTestSupport.showsText(cardView, "英 [ˈæpl]"));
        assertTrue(ScreenTestSupport.showsText(cardView, "苹果"));
        assertTrue(card.findViewById(R.id.iv_qr).getHeight() > 0);

        ViewGroup row = (ViewGroup) ScreenTestSupport.first(card.findViewById(R.id.pt_share_view), TextView.class)
                .getParent();
        row = (ViewGroup) row.getChildAt(1);
        String[] words = {"微信", "朋友圈", "QQ", "微博", "保存图片"};
        for (int i = 0; i < words.length; i++) {
            View target = row.getChildAt(i);
            if (i != 3) { // the panel hides Weibo
                assertTrue(words[i], ScreenTestSupport.showsText(target, words[i]));
                assertTrue(words[i], target.isShown() && target.getWidth() > 0);
                assertTrue(ScreenTestSupport.first(target, ImageView.class).getHeight() > 0);
            }
        }
        // The card's shortener ran offline; the targets then see the network again.
        Thread.sleep(300);
        shadowOf((ConnectivityManager) card.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        row.getChildAt(0).performClick();
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        row.getChildAt(4).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());

        card.findViewById(R.id.iv_close).performClick();
        assertTrue(card.isFinishing());
    }
}
