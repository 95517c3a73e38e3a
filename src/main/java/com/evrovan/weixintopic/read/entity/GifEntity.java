/*
 * Describes a still or animated image (size, id, url, type, file size and otype) and moves it
 * between JSON, Android Parcels and a string form. otype decides which of isPic, isGif and
 * isLongPic holds. writeToParcel and the Parcel constructor must keep the same field order,
 * because a parcel carries no field names.
 */
package com.evrovan.weixintopic.read.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovan.base.GsonBean;

import org.json.JSONObject;

/***
 * 代表着 剧照一些信息
 */
public class GifEntity implements Parcelable,GsonBean{
	
	/**
	 * JSON keys read by fromJson; nothing in this class writes them back.
	 */
	private static final String OTYPE = "otype";
	private static final String HEIGHT = "height";
	private static final String WIDTH = "width";
	private static final String IMAGEID = "imageId";
	private static final String URL = "url";
	private static final String TYPE = "type";
	private static final String FILESIZE = "fileSize";

	private int height;
	private int width;
	private String imageId;
	private String url;
	private String type;
	private int fileSize;
	/**
	 * Stays -1 until parsed or set, so none of isPic, isGif or isLongPic is true for a fresh
	 * instance.
	 */
	private int otype = -1;

	/**
	 * otype 0 is a picture, 1 a GIF and 2 a long picture; any other value matches none of the
	 * three.
	 */
	public boolean isPic() {
	    return getOtype() == 0;
	}

	public boolean isLongPic() {
	    return getOtype() == 2;
	}

	public boolean isGif() {
        return getOtype() == 1;
    }

	public int getOtype() {
        return otype;
    }

    public void setOtype(int otype) {
        this.otype = otype;
    }

    /**
     * Android uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GifEntity> CREATOR = new Parcelable.Creator<GifEntity>(){  
		  
        @Override  
        public GifEntity createFromParcel(Parcel in)  
        {  
            return new GifEntity(in);  
        }  
  
        @Override  
        public GifEntity[] newArray(int size)  
        {  
            return new GifEntity[size];  
        }  
    };  
  
    @Override  
    public int describeContents()  
    {  
        return 0;  
    }  
  
	@Override
    public void writeToParcel(Parcel dest, int flags) {
		// Written as height, width, imageId, url, type, fileSize, otype; a new field must go at
		// the same position here and in the Parcel constructor.
		dest.writeInt(height);
		dest.writeInt(width);
		dest.writeString(imageId);
		dest.writeString(url);
		dest.writeString(type);
		dest.writeInt(fileSize);
		dest.writeInt(otype);
    }  

	public GifEntity(){}
    protected GifEntity(Parcel in)
    {  
    	this.height = in.readInt();
    	this.width = in.readInt();
        this.imageId = in.readString();
        this.url = in.readString();
        this.type = in.readString();
        this.fileSize = in.readInt();
        this.otype = in.readInt();
    }  
  
    /**
     * Returns null for null json; missing keys leave 0 or "" from optInt and optString, so a
     * missing otype becomes 0 and isPic returns true.
     */
    public static GifEntity fromJson(JSONObject json) {
    	GifEntity gif = null;
        try {
	    	if(json != null){
	    		gif = new GifEntity();
	    		gif.height = json.optInt(HEIGHT);
	    		gif.width = json.optInt(WIDTH);
	    		gif.imageId = json.optString(IMAGEID);
	    		gif.url = json.optString(URL);
	    		gif.type = json.optString(TYPE);
	    		gif.fileSize = json.optInt(FILESIZE);
	    		gif.otype = json.optInt(OTYPE);
	    	}
        } catch (Exception e) {
        }
    	return gif;
    }
	@Override
	public String toString() {
	    // otype is left out of this text.
	    return "GifEntity [height=" + height + ",width=" + width + ",imageId=" + imageId + 
	    	",url=" + url + ",type=" + type + ",fileSize=" + fileSize + "]";
	}
    

    public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}


}
