// Stand-in for the Sohu video SDK, which no registry serves: only the members this app calls.
package com.sohuvideo.api;

/** Why playback failed. */
public enum SohuPlayerError {
    /** Nothing can be played: there is no SDK player behind this stand-in, or the SDK was not initialised. */
    INTERNAL,
    NETWORK
}
