package com.ralrorex.playerbase.render;

/**
 * 画面的缩放方式。
 */
public enum AspectRatio {
    /** 保持比例，完整显示在 View 内。 */
    AspectRatio_FIT_PARENT,
    /** 铺满 View，不保持比例。 */
    AspectRatio_FILL_PARENT,
    /** 宽度铺满，高度按比例。 */
    AspectRatio_FILL_WIDTH,
    /** 视频原始大小。 */
    AspectRatio_ORIGIN
}
