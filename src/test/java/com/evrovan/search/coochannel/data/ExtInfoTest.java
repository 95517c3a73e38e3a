package com.evrovan.search.coochannel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExtInfoTest {

    @Test
    public void parsesExt() throws Exception {
        ExtInfo info = ExtInfo.fromJson(new JSONObject("{\"ext\":\"abc\"}"));
        assertEquals("abc", info.getExt());
    }

    @Test
    public void missingExtOrNullJsonGivesNull() throws Exception {
        assertNull(ExtInfo.fromJson(new JSONObject("{\"other\":1}")));
        assertNull(ExtInfo.fromJson(null));
    }
}
