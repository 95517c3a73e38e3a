package com.evrovan.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.evrovan.iplugin.common.ActivityListProvider;
import com.evrovan.iplugin.common.PluginFactoryHolder;
import com.facebook.soloader.SoLoader;
import com.taltevel.common.util.AppContext;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the manifest's application class sets up the app-wide services. */
@RunWith(RobolectricTestRunner.class)
public class SogouApplicationTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void startSetsUpInstanceContextAndPluginServices() {
        SogouApplication app = (SogouApplication) RuntimeEnvironment.getApplication();
        assertSame(app, SogouApplication.getInstance());
        assertSame(app, AppContext.getContext());
        assertNotNull(PluginFactoryHolder.getIFactory());
        assertSame(app.getActivityList(), ActivityListProvider.getActivityList());
    }
}
