/*
 * Carries five string parameters and can be passed between Android components as a Parcelable.
 * CREATOR calls the Parcel constructor, which reads the strings back in the order writeToParcel
 * wrote them, A through E. toString joins all five into one slash-separated line.
 */
package com.evrovan.reader.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evrovan.base.GsonBean;

public class VrNovelParaItem implements Parcelable, GsonBean {
    // field names double as the JSON keys
    private String A_aid;
    private String B_bid;
    private String C_cid;
    private String D_did;
    private String E_eid;

    /**
     * Leaves all five fields null. Nulls survive a parcel round trip, because Parcel's writeString
     * and readString both accept null.
     */
    public VrNovelParaItem() {
    }
    public String getA_aid() {
        return A_aid;
    }

    public void setA_aid(String a_aid) {
        this.A_aid = a_aid;
    }

    public String getB_bid() {
        return B_bid;
    }

    public void setB_bid(String b_bid) {
        this.B_bid = b_bid;
    }

    public String getC_cid() {
        return C_cid;
    }

    public void setC_cid(String c_cid) {
        this.C_cid = c_cid;
    }

    public String getD_did() {
        return D_did;
    }

    public void setD_did(String d_did) {
        this.D_did = d_did;
    }

    public String getE_eid() {
        return E_eid;
    }

    public void setE_eid(String e_eid) {
        this.E_eid = e_eid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The reads must follow writeToParcel's order exactly. Since all five values are strings,
     * swapping two lines would silently swap their values instead of failing.
     */
    public VrNovelParaItem(Parcel source) {
        A_aid = source.readString();
        B_bid = source.readString();
        C_cid = source.readString();
        D_did = source.readString();
        E_eid = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(A_aid);
        dest.writeString(B_bid);
        dest.writeString(C_cid);
        dest.writeString(D_did);
        dest.writeString(E_eid);
    }

    public static final Creator<VrNovelParaItem> CREATOR
            = new Creator<VrNovelParaItem>() {
        @Override
        public VrNovelParaItem createFromParcel(Parcel source) {
            return new VrNovelParaItem(source);
        }

        @Override
        public VrNovelParaItem[] newArray(int size) {
            return new VrNovelParaItem[size];
        }
    };

    /**
     * Every part, including the last, ends with a slash. Labels are printed as written here, and a
     * null field appends "null". For example, A_aid "a" with the rest null gives A_aid = a/B_aid =
     * null/C_cid = null/D_did = null/E_eid = null/.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("A_aid = ").append(A_aid).append("/");
        sb.append("B_aid = ").append(B_bid).append("/");
        sb.append("C_cid = ").append(C_cid).append("/");
        sb.append("D_did = ").append(D_did).append("/");
        sb.append("E_eid = ").append(E_eid).append("/");
        return sb.toString();
    }
}
