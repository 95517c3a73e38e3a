package com.evrovan.night.delegate;

/**
 * Per-activity switches that NightActivityDelegate reads to choose between a shadow overlay and
 * widget replacement.
 */
public interface NightWidgetConfig {

    boolean isShowActShadow();

    boolean isReplaceWidget();

}
