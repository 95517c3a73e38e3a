/*
 * Declares adding, removing and checking SwitchObserver items, setting switchFrom and
 * switcherState, and querying two boolean flags.
 */
package com.evrovan.base;

public interface Switchable {
    void addItem(SwitchObserver item);

    void removeItem(SwitchObserver item);

    boolean containsItem(SwitchObserver item);
    void setSwitchFrom(@SwitchFrom int switchFrom);
    
    void setSwitcherState(@SwitcherState int switcherState);
    
    boolean isEnabled();
    
    boolean isSwitching();
}
