package com.evrovan.weixintopic.read.adapter.holder;

/**
 * A feed row that can play a video inline.
 */
public interface VideoPlayerHost {

    VideoLayoutControl getIVideo();
}
