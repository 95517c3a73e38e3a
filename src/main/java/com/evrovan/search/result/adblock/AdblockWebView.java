package com.evrovan.search.result.adblock;

public class AdblockWebView extends android.webkit.WebView {
}
