package com.evrovan.search.suggestion.fetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evrovan.search.suggestion.item.SuggestionItem2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/** The cartoon suggestion answer, as CartoonSuggestionTask hands it to the parser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuggestionResponseParserTest {

    private static List<SuggestionItem2> parse(String code, int count) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = 0; i < count; i++) {
            data.put(new JSONObject().put("sugg", "word" + i));
        }
        String body = new JSONObject().put("code", code)
                .put("data", new JSONObject().put("data", data)).toString();
        return new SuggestionResponseParser("wo").parse(ResponseBody.create(MediaType.parse("application/json"), body));
    }

    @Test
    public void okAnswerKeepsTheFirstTenWithTheTypedWordAsHint() throws Exception {
        List<SuggestionItem2> items = parse("OK", 12);
        assertEquals(10, items.size());
        assertEquals("word9", items.get(9).getText());
        assertEquals("wo", items.get(0).getHint());
    }

    @Test
    public void otherCodeGivesNoSuggestions() throws Exception {
        assertTrue(parse("fail", 3).isEmpty());
    }
}
