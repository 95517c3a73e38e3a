package com.evrovan.base;

/**
 * 有一定内容的可Switch的View
 */
public interface SwitchableView extends Switchable {
}
