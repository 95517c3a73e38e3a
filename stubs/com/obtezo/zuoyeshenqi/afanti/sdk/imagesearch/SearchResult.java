// Stand-in for the Afanti question-search SDK, which no registry serves: only the members this app calls.
package com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch;

/** A successful search: the matched answers, each as display text. */
public class SearchResult extends SearchStatusResult {
    private final java.util.List<String> answers;

    public SearchResult(String croppedImagePath, java.util.List<String> answers) {
        super(0, croppedImagePath);
        this.answers = answers;
    }

    public java.util.List<String> getAnswers() {
        return answers;
    }
}
