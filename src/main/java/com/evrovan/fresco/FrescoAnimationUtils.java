/*
 * Starts or stops the animated image in a Fresco SimpleDraweeView and reports whether an
 * animatable was found. Any other kind of view is ignored and yields false.
 */
package com.evrovan.fresco;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoAnimationUtils {

    public static boolean stopAnimation(View v) {
        boolean found = false;

        if (v instanceof SimpleDraweeView) {
            SimpleDraweeView img = (SimpleDraweeView) v;
            com.facebook.drawee.interfaces.DraweeController controller = img.getController();
            if (controller != null) {
                Animatable anim = controller.getAnimatable();
                // When the controller has no animatable, stopAnimation detaches the controller
                // from the view and returns false.
                if (anim == null) {
                    img.setController(null);
                } else {
                    anim.stop();
                    found = true;
                }
            }
        }

        return found;
    }

    /**
     * Returns true only when the controller exposes an animatable, which is then started.
     */
    public static boolean startAnimation(View v) {
        boolean found = false;

        if (v instanceof SimpleDraweeView) {
            SimpleDraweeView img = (SimpleDraweeView) v;
            com.facebook.drawee.interfaces.DraweeController controller = img.getController();
            if (controller != null) {
                Animatable anim = controller.getAnimatable();
                if (anim != null) {
                    anim.start();
                    found = true;
                }
            }
        }

        return found;
    }

}
