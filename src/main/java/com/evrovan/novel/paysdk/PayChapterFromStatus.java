package com.evrovan.novel.paysdk;

/**
 * Answer of the chapter range requests: status 0 is success, toast the text to show, gl the
 * not yet bought chapters.
 */
public class PayChapterFromStatus {
    private int status;
    private String toast;
    private String gl;

    public int getStatus() {
        return status;
    }

    public String getToast() {
        return toast;
    }

    public String getGl() {
        return gl;
    }
}
