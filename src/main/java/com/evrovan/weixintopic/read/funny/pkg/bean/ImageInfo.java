/*
 * Serializable description of one image: its original URL, its pixel width and height, the
 * NewsEntity it belongs to, and its place among the images opened together.
 */
package com.evrovan.weixintopic.read.funny.pkg.bean;

import com.evrovan.weixintopic.read.entity.NewsEntity;

import java.io.Serializable;

public class ImageInfo implements Serializable{
    private String originUrl;

	public String getOriginUrl() {
		return originUrl;
	}

	public void setOriginUrl(String originUrl) {
		this.originUrl = originUrl;
	}

	public int width;
    public int height;


    /**
     * Prints both URLs. thumbnailUrl has no setter here, so it shows whatever the field holds, or
     * null when it was never assigned.
     */
    @Override
    public String toString() {
        return "ImageInfo{" +
                "thumbnailUrl='" + thumbnailUrl + '\'' +
                ", originUrl='" + originUrl + '\'' +
                '}';
    }

    private String thumbnailUrl;

    public NewsEntity imageSource;

    /** The tapped image's index among the images opened together, and how many they are. */
    public int index;
    public int count;
}
