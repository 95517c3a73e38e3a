package com.evrovan.weixintopic.read.funny.transfer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.evrovan.weixintopic.read.funny.view.image.TransferImage;

/** A page whose image is in the cache already: it opens with the full image, no progress shown. */
class CachedTransferState extends TransferState {

    CachedTransferState(TransferLayout layout) {
        super(layout);
    }

    @Override
    TransferImage createImage(int position) {
        TransferConfig config = layout.getTransferConfig();
        Bitmap bitmap = config.getCache().getBitmap(config.getUrls().get(position));
        return openFromThumbnail(position, bitmap == null ? null
                : new BitmapDrawable(layout.getResources(), bitmap));
    }

    @Override
    void preload(int position) {
        TransferImage image = layout.adapter.getTransferImage(position);
        if (image != null) {
            bindImage(image, position);
        }
    }

    @Override
    void bindImage(TransferImage image, int position) {
        loadImage(image, position, false);
    }
}
