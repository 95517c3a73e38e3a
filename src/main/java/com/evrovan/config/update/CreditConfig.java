package com.evrovan.config.update;

import org.json.JSONObject;

/**
 * One entry of the "credits_page" config: where a credit entry point leads. With jumpType 1 (or
 * state 1) the app opens the url instead of its own credit page.
 */
public class CreditConfig {
    public final int state;
    public final int jumpType;
    public final String url;

    public CreditConfig(int state, int jumpType, String url) {
        this.state = state;
        this.jumpType = jumpType;
        this.url = url;
    }

    static CreditConfig fromJson(JSONObject json) {
        return new CreditConfig(json.optInt("state"), json.optInt("jump_type"), json.optString("url"));
    }
}
