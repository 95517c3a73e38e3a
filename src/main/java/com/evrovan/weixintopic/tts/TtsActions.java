/*
 * Playback status labels; the entry at index 3 ends the foreground notification.
 */
package com.evrovan.weixintopic.tts;

public class TtsActions {

    public static final String[] actions = {"正在播放", "播放暂停", "播放停止", "释放"};
}
