// Stand-in for the speech recognition SDK (its engine, audio source and common utils), which no
// registry serves: only the members this app calls.
package com.evrovan.audiosource;

/** One recording run of an audio source, as its listeners see it. */
public class CreditTask {
    private final long startTime;

    CreditTask(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }
}
