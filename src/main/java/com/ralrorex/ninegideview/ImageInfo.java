package com.ralrorex.ninegideview;

import java.io.Serializable;

/**
 * 九宫格中的一张图：缩略图、大图地址，以及所属条目的信息。
 */
public class ImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String thumbnailUrl;
    private String bigImageUrl;

    /** 所属条目在列表中的位置。 */
    public int position;
    public String title;
    public String docid;
    /** 图片类型（如动图、长图）。 */
    public int imageIndex;
    public boolean selected;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }
}
