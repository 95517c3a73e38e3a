/*
 * Source-retained annotation grouping the int constants 1 to 6 for the video types listed in its
 * own comments.
 */
package com.video.player;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VideoType {
    // 视频类型
    // 1. 带标题大图
    // 2. 不带标题大图
    // 3. 小视频
    // 4. 广告视频
    // 5. 沉浸式
    // 6. 自动播放视频
    public static final int SHOWTITLE = 1;
    public static final int NOTITLE = 2;
    public static final int SMALLVIDEO = 3;
    public static final int ADVIDEO = 4;
    public static final int IMMERSIVE = 5;
    public static final int AUTOVIDEO = 6;// 列表自动播放
}
