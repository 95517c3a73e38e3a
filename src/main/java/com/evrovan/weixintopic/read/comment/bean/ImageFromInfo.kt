/*
 * Carries an image's source and type codes across Android Parcels, with a mutable index and
 * private position that are parcelled but left out of the data-class equality and copy.
 */
package com.evrovan.weixintopic.read.comment.bean

import android.os.Parcel
import android.os.Parcelable

data class ImageFromInfo(val mfrom: Int, val mType: Int) : Parcelable {
    /**
     * Starts at -1 and, being private, is set only by the Parcel constructor below.
     */
    private var position = -1
    var index = 0

    /**
     * The parcel must hold four ints: the first two feed the primary constructor, then index and
     * position.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt()) {
        index = parcel.readInt()
        position = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Same order as the Parcel constructor reads: mfrom, mType, index, position
        parcel.writeInt(mfrom)
        parcel.writeInt(mType)
        parcel.writeInt(index)
        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageFromInfo> {
        override fun createFromParcel(parcel: Parcel): ImageFromInfo {
            return ImageFromInfo(parcel)
        }

        override fun newArray(size: Int): Array<ImageFromInfo?> {
            return arrayOfNulls(size)
        }
    }

}
