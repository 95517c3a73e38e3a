// Stand-in for the Huawei HMS push SDK, which no registry serves: only the members this app calls.
package com.huawei.hms.support.api.push;

/** The answer to a token request. */
public class TokenResult {
    private final TokenResp tokenRes;

    public TokenResult(String token) {
        this.tokenRes = new TokenResp(token);
    }

    public TokenResp getTokenRes() {
        return tokenRes;
    }

    public static class TokenResp {
        private final String token;

        public TokenResp(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
