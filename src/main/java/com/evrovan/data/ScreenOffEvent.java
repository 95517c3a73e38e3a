package com.evrovan.data;

/**
 * Posted when the screen goes off; subscribers of ScreenCloseEvent receive it too.
 */
public class ScreenOffEvent extends ScreenCloseEvent {}
