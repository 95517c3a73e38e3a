package com.video.player.sohu;

/**
 * 播放控制栏的显示方式。
 */
public enum ControlMode {
    /** 未设置 */
    NULL,
    /** 标题、返回和控制栏都显示 */
    ALLSHOW,
    /** 都不显示 */
    ALLHIDE,
    /** 只显示标题 */
    SHOWTITLE,
    /** 只显示返回 */
    SHOWBACK
}
