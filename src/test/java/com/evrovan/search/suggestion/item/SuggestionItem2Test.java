package com.evrovan.search.suggestion.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SuggestionItem2Test {

    @Test
    public void onlyCardTypeCodesAreValid() {
        assertTrue(SuggestionItem2.isValidTypeCode(200));
        assertTrue(SuggestionItem2.isValidTypeCode(18088));
        assertTrue(SuggestionItem2.isValidTypeCode(18102));
        assertFalse(SuggestionItem2.isValidTypeCode(18103));
        assertFalse(SuggestionItem2.isValidTypeCode(0));
    }

    @Test
    public void linkRowShowsItsSuggestionAndOpensItsLink() throws Exception {
        LinkSuggestionItem item = LinkSuggestionItem.create(3,
                new JSONObject("{\"sugg\":\"site\",\"link\":\"http://s.example/\",\"tag\":\"t\"}"));
        // The link row only sets text2; the shown text falls back to it.
        assertEquals("site", item.getText());
        assertEquals("http://s.example/", item.getUrl());
    }

    @Test
    public void historyRowKeepsItsTextAndTypedWords() throws Exception {
        HistorySuggestionItem item = HistorySuggestionItem.fromJson(new JSONObject("{\"sugg\":\"abc\"}"));
        item.setHint("ab");
        assertEquals("abc", item.getText());
        assertEquals("ab", item.getKeyword());
        assertEquals("abc", item.getQuery());
    }

    @Test
    public void stockRowWithAnUnchangedRateAndNoLabelsShowsItsDash() throws Exception {
        SuggestionItem item = SuggestionItem.create(18093, new JSONObject(
                "{\"title\":\"ACME\",\"tip\":\"A股\",\"tip2_value\":\"0.00%\"}"));
        // The row's line under the title, bound as getView binds it.
        item.context = RuntimeEnvironment.getApplication();
        TextView desc = new TextView(item.context);
        item.bindDesc(desc);
        assertEquals(": ——", desc.getText().toString());
    }
}
