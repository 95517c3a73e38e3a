package com.evrovan.data;

/**
 * The focus channel was seen: its red dot on the home page goes away.
 */
public class FocusChannelEvent {}
