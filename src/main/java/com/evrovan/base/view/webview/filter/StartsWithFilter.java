package com.evrovan.base.view.webview.filter;

import android.text.TextUtils;

public class StartsWithFilter extends BaseStringFilter {
    @Override
    public Matcher2<String> createMatcher() {
        return new Matcher2<String>() {
            @Override
            public boolean matches(String url, String item) {
                return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(item) && url.startsWith(item);
            }
        };
    }
}
