package com.evrovan.config.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConfigStoreTest {

    @Test
    public void creditsPageEntriesAreReadByIndex() {
        ConfigStore store = ConfigStore.parse("[{\"state\":1,\"jump_type\":0,\"url\":\"https://a\"},{\"jump_type\":1,\"url\":\"https://b\"}]");
        assertEquals(1, store.getConfig(0).state);
        assertEquals("https://b", store.getConfig(1).url);
        assertEquals(1, store.getConfig(1).jumpType);
        assertNull(store.getConfig(2));
    }

    @Test
    public void valueThatIsNoArrayGivesNoStore() {
        assertNull(ConfigStore.parse("{\"state\":1}"));
        assertNull(ConfigStore.parse(null));
    }
}
