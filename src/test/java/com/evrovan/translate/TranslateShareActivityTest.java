// Waits for the font assets ttf/Tahoma_Bold.ttf and ttf/Tahoma_Regular.ttf (NEEDS): TranslateShareActivity
// loads both with Typeface.createFromAsset in every branch, so it can't start without them.
// Goes to src/test/java/com/evrovan/translate/TranslateShareActivityTest.java once they exist.
package com.evrovan.translate;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.evrovan.webview.R;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TranslateShareActivityTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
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
    }
}
