package com.evrovan.base;

/**
 * 开关的状态值：0为打开，1为关闭（Switcher.isSwitching 以0为打开）。
 */
public @interface SwitcherState {
    int ON = 0;
    int OFF = 1;
}
