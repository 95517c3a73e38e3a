package com.ralrorex.playerbase.event;

import android.os.Bundle;

/**
 * 播放器事件。
 */
public interface OnPlayerEventListener {

    /** 设置了数据源，开始加载。 */
    int PLAYER_EVENT_ON_DATA_SOURCE_SET = -99001;
    /** 暂停后继续播放。 */
    int PLAYER_EVENT_ON_RESUME = -99007;
    /** 开始缓冲。 */
    int PLAYER_EVENT_ON_BUFFERING_START = -99010;
    /** 缓冲结束。 */
    int PLAYER_EVENT_ON_BUFFERING_END = -99011;
    /** 开始跳转进度。 */
    int PLAYER_EVENT_ON_SEEK_TO = -99013;
    /** 跳转完成。 */
    int PLAYER_EVENT_ON_SEEK_COMPLETE = -99014;
    /** 第一帧画面已显示。 */
    int PLAYER_EVENT_ON_VIDEO_RENDER_START = -99015;
    /** 播放完成。 */
    int PLAYER_EVENT_ON_PLAY_COMPLETE = -99016;
    /** 出错，重新加载。 */
    int PLAYER_EVENT_ON_RELOAD = -99050;

    void onPlayerEvent(int eventCode, Bundle bundle);
}
