/*
 * Title, subtitle and icon strings that the sign-in reminder notifications display.
 */
package com.evrovan.credit.remind;

interface RemindContent {

    String getTitle();

    String getSubtitle();

    String getIcon();
}
