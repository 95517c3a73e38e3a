package com.evrovan.data;

/**
 * Posted to make the reader and the speech panel leave voice mode.
 */
public class NovelQuitVoiceEvent {}
