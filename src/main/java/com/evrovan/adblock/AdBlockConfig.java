/*
 * Holds one process-wide, mutable ad-block switch that starts off.
 */
package com.evrovan.adblock;

public class AdBlockConfig {
    public static boolean enabled = false;
}
