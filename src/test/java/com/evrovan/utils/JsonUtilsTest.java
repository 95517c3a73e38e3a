package com.evrovan.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JsonUtilsTest {

    @Test
    public void unreadableElementsAreLeftOut() throws Exception {
        JSONArray array = new JSONArray("[\"a\", 1, \"b\", null]");
        List<String> list = JsonUtils.parseList(array, new JsonUtils.ArrayElementParser<String>() {
            @Override
            public String parseItem(JSONArray arr, int i) {
                Object o = arr.opt(i);
                return o instanceof String ? (String) o : null;
            }
        });
        assertEquals(Arrays.asList("a", "b"), list);
    }

    @Test
    public void nullArrayGivesNullOrEmptyAsNamed() {
        JsonUtils.ArrayElementParser<String> parser = new JsonUtils.ArrayElementParser<String>() {
            @Override
            public String parseString(JSONArray arr, int i) {
                return arr.optString(i);
            }
        };
        assertNull(JsonUtils.parseNullableList(null, parser));
        assertEquals(0, JsonUtils.parseList(null, parser).size());
    }

    @Test
    public void objectListSkipsNonObjects() throws Exception {
        JSONArray array = new JSONArray("[{\"n\":1}, 5, {\"n\":2}]");
        List<Integer> list = JsonUtils.parseObjectList(array, new JsonUtils.JsonObjectParser<Integer>() {
            @Override
            public Integer parse(JSONObject json) {
                return json == null ? null : json.optInt("n");
            }
        });
        assertEquals(Arrays.asList(1, 2), list);
    }
}
