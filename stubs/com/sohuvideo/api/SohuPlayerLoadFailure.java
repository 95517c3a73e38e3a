// Stand-in for the Sohu video SDK, which no registry serves: only the members this app calls.
package com.sohuvideo.api;

/** Why loading the video's data failed. */
public enum SohuPlayerLoadFailure {
    NETWORK,
    UNKNOWN
}
