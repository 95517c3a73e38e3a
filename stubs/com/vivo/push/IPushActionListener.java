// Stand-in for the vivo push SDK, which no registry serves: only the members this app calls.
package com.vivo.push;

/** Told the state a push request ended in: 0 is success. */
public interface IPushActionListener {
    void onStateChanged(int state);
}
