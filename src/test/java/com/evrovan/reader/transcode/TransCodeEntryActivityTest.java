package com.evrovan.reader.transcode;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransCodeEntryActivityTest {

    @Test
    public void anEntryWithoutAUrlClosesAtOnce() {
        TransCodeEntryActivity entry = Robolectric.buildActivity(TransCodeEntryActivity.class, new Intent()).create().get();

        assertTrue(entry.isFinishing());
    }
}
