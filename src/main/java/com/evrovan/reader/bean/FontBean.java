package com.evrovan.reader.bean;

/**
 * One font of the font screen with its download state.
 */
public class FontBean {
    private int img;
    private String size;
    private int status;

    public static final int FONT_NOT_DOWNLOAD = 0;
    public static final int FONT_DOWNLOADING = 1;
    public static final int FONT_DOWNLOADED = 2;
    public static final int FONT_USERD = 3;

    public int getImg() {
        return img;
    }

    public void setImg(int img) {
        this.img = img;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
