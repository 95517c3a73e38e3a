/*
 * A foreground color span that keeps its color resource id and re-resolves it from the
 * application's resources whenever the color is read or drawn. A changed resource value therefore
 * shows on the next draw without rebuilding the span. Parcel support writes and reads the cached
 * color and the id after the base span's data.
 */
package com.evrovan.night;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

import com.evrovan.app.SogouApplication;

public class NightForegroundColorSpan extends ForegroundColorSpan {

    private int color;
    private int resId;

    public NightForegroundColorSpan(int resId) {
        super(SogouApplication.getInstance().getResources().getColor(resId));
        this.resId = resId;
        // Caches the initial value; getForegroundColor and updateDrawState overwrite it before
        // each use.
        this.color = super.getForegroundColor();
    }

    @Override
    @ColorInt
    public int getForegroundColor() {
        refreshColor();
        return color;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        refreshColor();
        tp.setColor(color);
    }

    private void refreshColor() {
        color = SogouApplication.getInstance().getResources().getColor(resId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of fields here, super then color then resId, must match the reads in the
        // Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.color);
        dest.writeInt(this.resId);
    }

    protected NightForegroundColorSpan(Parcel in) {
        super(in);
        this.color = in.readInt();
        this.resId = in.readInt();
    }

    public static final Parcelable.Creator<NightForegroundColorSpan> CREATOR = new Parcelable.Creator<NightForegroundColorSpan>() {
        @Override
        public NightForegroundColorSpan createFromParcel(Parcel source) {
            return new NightForegroundColorSpan(source);
        }

        @Override
        public NightForegroundColorSpan[] newArray(int size) {
            return new NightForegroundColorSpan[size];
        }
    };
}
