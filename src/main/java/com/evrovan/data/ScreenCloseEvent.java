package com.evrovan.data;

/**
 * The screen was switched off: playing video stops.
 */
public class ScreenCloseEvent {}
