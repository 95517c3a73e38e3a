/*
 * Int codes for where a switch change started, passed along with setSwitchFrom.
 */
package com.evrovan.base;

public @interface SwitchFrom {
    int NORMAL = 0;
    int PRIVATE_SETTING = 1;
    int ADBLOCK_SETTING = 2;
    int HOME_CARD_SETTING = 3;
    int PARENT = 5;

}
