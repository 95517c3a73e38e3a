package com.evrovan.translator.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Loads a novel page in the background and hands the transcoded result to the main thread.
 */
public interface ReadNovelAsyncLoader {

    /**
     * Loads url: a chapter list page gives a NovelChapterInfo, a chapter page a NovelTextInfo;
     * withChapterList also loads the chapter list a chapter page links to.
     */
    void load(String url, boolean withChapterList, LoadCallback callback);

    abstract class LoadCallback {
        /**
         * The result: a NovelTextInfo or a NovelChapterInfo. A NovelTextInfo goes on to
         * onSuccess(textInfo, chapterInfo).
         */
        public void onSuccess(@NonNull Object result) {
            if (result instanceof NovelTextInfo) {
                NovelTextInfo textInfo = (NovelTextInfo) result;
                onSuccess(textInfo, textInfo.getChapterInfo());
            }
        }

        public void onSuccess(@NonNull NovelTextInfo textInfo, @Nullable NovelChapterInfo chapterInfo) {
        }

        public abstract void onFail(TranslateException e);

        /** Progress of the load, 0 to 100. */
        public void onProcess(int progress) {
        }

        /** True stops the load at this progress (it then fails with reason -8). */
        public boolean shouldInterruptOnProcess(int progress) {
            return false;
        }
    }
}
