package com.evrovan.search.qrcode;

import com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch.SearchStatusResult;

/**
 * The outcome of a photographed-question search, handed to AfantiResultActivity as a sticky event:
 * a SearchResult with the answer, or a plain status with the error code.
 */
public class AfantiSearchEvent {
    private final SearchStatusResult result;

    public AfantiSearchEvent(SearchStatusResult result) {
        this.result = result;
    }

    public SearchStatusResult getResult() {
        return result;
    }
}
