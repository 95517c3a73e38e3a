// Stand-in for the Afanti question-search SDK, which no registry serves: only the members this app calls.
package com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch;

/** Progress of one submitted question photo, reported on the main thread. */
public interface SearchStatusListener {
    void onStart();

    void onCropped(String path);

    void onSuccess(SearchResult result);

    void onFailure(SearchStatusResult errorInfo);
}
