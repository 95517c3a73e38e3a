package com.evrovan.fresco;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.soloader.SoLoader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrescoAnimationUtilsTest {

    @BeforeClass
    public static void soLoaderInTestMode() {
        SoLoader.setInTestMode();
    }

    @Test
    public void viewsWithoutAnimationAreLeftAlone() {
        Application app = RuntimeEnvironment.getApplication();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        assertFalse(FrescoAnimationUtils.startAnimation(new View(app)));
        assertFalse(FrescoAnimationUtils.stopAnimation(new View(app)));

        SimpleDraweeView image = new SimpleDraweeView(app);
        image.setImageURI("http://127.0.0.1/none.gif");
        // A controller with nothing animating: start finds nothing, stop detaches the controller.
        assertFalse(FrescoAnimationUtils.startAnimation(image));
        assertFalse(FrescoAnimationUtils.stopAnimation(image));
        assertNull(image.getController());
    }
}
