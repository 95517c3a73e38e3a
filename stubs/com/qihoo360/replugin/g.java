// Stand-in for the RePlugin SDK, which no registry serves: only the members this app calls.
package com.qihoo360.replugin;

/** The plugin framework's settings: two switches and the host's callbacks. */
public class g {
    boolean flagA;
    boolean flagB;
    e_2 callbacks;

    public g a(boolean value) {
        flagA = value;
        return this;
    }

    public g b(boolean value) {
        flagB = value;
        return this;
    }

    public g a(e_2 callbacks) {
        this.callbacks = callbacks;
        return this;
    }
}
