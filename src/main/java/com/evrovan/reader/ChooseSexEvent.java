/*
 * Immutable event carrying the user's gender choice as one boolean.
 */
package com.evrovan.reader;

public class ChooseSexEvent {
    public final boolean isBoy;

    public ChooseSexEvent(boolean isBoy) {
        this.isBoy = isBoy;
    }

    @Override
    public String toString() {
        return "ChooseSexEvent isBoy = " + isBoy;
    }
}
