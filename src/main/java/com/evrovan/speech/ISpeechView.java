package com.evrovan.speech;

/**
 * The screen part a speech panel view belongs to (SpeechPanelBottomView keeps a reference to it).
 */
public interface ISpeechView {
}
