// Stand-in for the OPPO push SDK (obfuscated names as the app calls them), which no registry serves: only the members this app calls.
package com.coloros.mcssdk.e;

/** One alias, tag or account of a subscription request's result. */
public class e {
    private final String content;

    public e(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return content;
    }
}
