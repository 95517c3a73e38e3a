package com.evrovan.commonkeyvalue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.taltevel.common.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KeyValueStore2Test {

    @Test
    public void valuesSurviveUnderAllNamesAndRemoveDeletes() {
        Context context = RuntimeEnvironment.getApplication();
        AppContext.setContext(context);
        KeyValueStore2 store = KeyValueStore2.getInstance();
        assertTrue(store.put("hot_words", "[1]"));
        assertEquals("[1]", store.getValue("hot_words"));
        store.putString("hot_words", "[2]");
        assertEquals("[2]", KeyValueStore2.getStore(context).get("hot_words"));
        store.remove("hot_words");
        assertNull(store.getString("hot_words"));
    }
}
