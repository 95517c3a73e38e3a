package com.evrovan.sharelib.bean;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Content of a share sent straight to an app's own share screen (Platform.shareSpecial): image
 * urls, which ShareUtils turns into gallery uris, plus text and a link.
 */
public class ShareSpecificParams {
    private String[] images;
    private ArrayList<Uri> imgUris;
    private String content;
    private String url;
    private boolean needAppinfo;

    public String[] getImages() { return images; }
    public void setImages(String[] images) { this.images = images; }
    public ArrayList<Uri> getImgUris() { return imgUris; }
    public void setImgUris(ArrayList<Uri> imgUris) { this.imgUris = imgUris; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public boolean isNeedAppinfo() { return needAppinfo; }
    public void setNeedAppinfo(boolean needAppinfo) { this.needAppinfo = needAppinfo; }
}
