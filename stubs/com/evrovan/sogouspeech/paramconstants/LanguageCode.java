// Stand-in for the speech recognition SDK (its engine, audio source and common utils), which no
// registry serves: only the members this app calls.
package com.evrovan.sogouspeech.paramconstants;

/** Language codes the recognizer takes. */
public final class LanguageCode {
    private LanguageCode() {
    }

    public static final class ASRLanguageCode {
        public static final String CHINESE = "zh-cmn-Hans-CN";
        public static final String ENGLISH = "en-US";

        private ASRLanguageCode() {
        }
    }
}
