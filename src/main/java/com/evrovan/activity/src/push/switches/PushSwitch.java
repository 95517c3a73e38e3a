/*
 * Holds one on/off flag that is fixed when the object is built.
 */
package com.evrovan.activity.src.push.switches;

public class PushSwitch {
    public final boolean enabled;
    public PushSwitch(boolean enabled) {
        this.enabled = enabled;
    }
}
