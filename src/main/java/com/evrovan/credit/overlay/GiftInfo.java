/*
 * Supplies the text each sign-in popup writes into its views.
 */
package com.evrovan.credit.overlay;

public interface GiftInfo {
    String getLeftName();
    String getCreditNum();
    String getRightName();
    String getBottomDesc();
}
