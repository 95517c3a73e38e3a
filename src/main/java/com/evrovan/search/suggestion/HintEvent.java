package com.evrovan.search.suggestion;

/**
 * Posted on the event bus when the stored default search words change; carries the new JSON.
 */
public class HintEvent {

    public final String json;

    public HintEvent(String json) {
        this.json = json;
    }
}
