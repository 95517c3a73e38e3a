package com.ralrorex.ninegideview.preview;

import android.content.Context;

import com.ralrorex.ninegideview.ImageInfo;
import com.ralrorex.ninegideview.NineGridViewAdapter;

import java.util.List;

/**
 * 点击即预览的九宫格数据：调用方在 onImageItemClick 中打开大图，在 onDisplayImage 中加载缩略图。
 */
public abstract class NineGridPreviewAdapter extends NineGridViewAdapter {

    public NineGridPreviewAdapter(Context context, List<ImageInfo> imageInfo) {
        super(context, imageInfo);
    }
}
