// Stand-in for the Afanti question-search SDK, which no registry serves: only the members this app calls.
package com.obtezo.zuoyeshenqi.afanti.sdk.imagesearch;

/** Outcome of a search: an error code (2000 network failure, 6000 no answer) and the cropped photo. */
public class SearchStatusResult {
    private final int errorCode;
    private final String croppedImagePath;

    public SearchStatusResult(int errorCode, String croppedImagePath) {
        this.errorCode = errorCode;
        this.croppedImagePath = croppedImagePath;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCroppedImagePath() {
        return croppedImagePath;
    }
}
