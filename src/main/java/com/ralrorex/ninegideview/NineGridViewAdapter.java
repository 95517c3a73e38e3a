package com.ralrorex.ninegideview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * 九宫格的数据和回调：每格由 onDisplayImage 显示，点击交给 onImageItemClick。
 */
public abstract class NineGridViewAdapter {

    protected final Context context;
    private final List<ImageInfo> imageInfo;

    public NineGridViewAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    /** 显示第 index 张图；tvTitle 是叠在图上的文字。 */
    public abstract void onDisplayImage(Context context, ImageView imageView, TextView tvTitle, ImageInfo image, int index);

    /** 点击第 index 张图，默认不处理。 */
    protected void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
    }
}
