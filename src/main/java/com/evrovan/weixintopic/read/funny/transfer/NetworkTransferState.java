package com.evrovan.weixintopic.read.funny.transfer;

import com.evrovan.weixintopic.read.funny.view.image.TransferImage;

/** A page whose image must be downloaded: it opens with the thumbnail and shows the progress. */
class NetworkTransferState extends TransferState {

    NetworkTransferState(TransferLayout layout) {
        super(layout);
    }

    @Override
    TransferImage createImage(int position) {
        return openFromThumbnail(position, null);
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
        loadImage(image, position, true);
    }
}
