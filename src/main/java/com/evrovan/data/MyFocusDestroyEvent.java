package com.evrovan.data;

/**
 * Posted when the focus screen is destroyed.
 */
public class MyFocusDestroyEvent {}
