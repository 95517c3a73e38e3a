package com.evrovan.night.delegate;

/**
 * Adds the image-level shadow choice to the activity-level widget switches.
 */
public interface NightShadowConfig extends NightWidgetConfig {

    boolean isShowImgShadow();

}
