/*
 * Receives the outcome of a hint fetch: a list of hints or no result.
 */
package com.evrovan.search.result;

import java.util.List;

public interface SearchRecommendCallback {
    void onResult(List<String> hints);
    void onNoResult();
}
