/*
 * Parcelable holder for a preview's selected position, image count and image list. Only position
 * and count are written to the parcel, position first. The parcel constructor reads them back in
 * that same order, and a rebuilt instance starts with an empty images list.
 */
package com.evrovan.weixintopic.read.funny.pkg.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FunnyImagePreviewInfo implements Parcelable {

	public int position;
	public int count;
	public List<ImageInfo> images = new ArrayList<>();

	public FunnyImagePreviewInfo() {
	}

	protected FunnyImagePreviewInfo(Parcel in) {
		this.position = in.readInt();
		this.count = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.position);
		dest.writeInt(this.count);
	}

	public static final Parcelable.Creator<FunnyImagePreviewInfo> CREATOR = new Parcelable.Creator<FunnyImagePreviewInfo>() {
		@Override
		public FunnyImagePreviewInfo createFromParcel(Parcel source) {
			return new FunnyImagePreviewInfo(source);
		}

		@Override
		public FunnyImagePreviewInfo[] newArray(int size) {
			return new FunnyImagePreviewInfo[size];
		}
	};
}
