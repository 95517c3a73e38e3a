package com.evrovan.base;

/**
 * 标记接口：实现者是跟随另一个（父）开关状态联动的子开关。
 */
public interface TaskCallback {
}
