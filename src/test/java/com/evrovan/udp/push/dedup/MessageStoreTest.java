package com.evrovan.udp.push.dedup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageStoreTest {

    @Test
    public void repeatedMessageIdIsNotNew() {
        MessageStore store = MessageStore.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(store.checkMsg("m-1", "1"));
        assertFalse(store.checkMsg("m-1", "1"));
        assertTrue(store.checkMsg("m-2", "1"));
    }
}
