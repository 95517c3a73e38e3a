package com.evrovan.weixintopic.read.funny.transfer;

import com.evrovan.weixintopic.read.funny.view.image.TransferImage;

/** The preview of one image: its page is bound when created, with the download's progress. */
class SingleImageTransferState extends TransferState {

    SingleImageTransferState(TransferLayout layout) {
        super(layout);
    }

    @Override
    TransferImage createImage(int position) {
        String url = layout.getTransferConfig().getUrls().get(position);
        return openFromThumbnail(position, layout.getTransferConfig().getCache().isCached(url)
                ? null : thumbnail(position));
    }

    @Override
    void preload(int position) {
        TransferImage image = layout.adapter.getTransferImage(position);
        if (image != null && image.getDrawable() == null) {
            bindImage(image, position);
        }
    }

    @Override
    void bindImage(TransferImage image, int position) {
        loadImage(image, position, true);
    }
}
