package com.evrovan.e.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LanguageDetectorTest {

    /** The web translation asks which language a page's text is in. */
    @Test
    public void detectsTheLanguageOfText() {
        LanguageDetector detector = LanguageDetector.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("en", detector.detectLanguage("This is a sentence written in plain English for the detector."));
        assertTrue(detector.detectLanguage("这是一段用来检测语言的中文文字，内容比较长一些。").startsWith("zh"));
    }

    @Test
    public void textWithoutLettersIsUnknown() {
        LanguageDetector detector = LanguageDetector.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("unknown", detector.detectLanguage("12345 !!!"));
    }
}
