package com.evrovan.weixintopic.read.player.callback;

import com.sohuvideo.api.SohuPlayerItemBuilder;
import com.sohuvideo.api.SohuPlayerStatCallback;

/**
 * 播放器统计回调，均不做处理
 *
 */
public class PlayerStatCallback extends SohuPlayerStatCallback {


    /**
     * 开始播放时的统计回调
     */
    @Override
    public void onVV(SohuPlayerItemBuilder sohuPlayerItemBuilder) {

    }

    /**
     * 播放过程中的统计回调
     */
    @Override
    public void onRealVV(SohuPlayerItemBuilder sohuPlayerItemBuilder, int currentPosition) {

    }

    /**
     * 播放结束时的统计回调
     */
    @Override
    public void onEnd(SohuPlayerItemBuilder sohuPlayerItemBuilder, int currentPosition, boolean fromStart) {

    }


    /**
     * 播放过程中的心跳统计回调
     */
    @Override
    public void onHeartBeat(SohuPlayerItemBuilder sohuPlayerItemBuilder, int duration) {

    }
}
