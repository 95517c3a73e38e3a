package com.evrovan.reader.tts;

public class TTSSelectActivity extends android.app.Activity {
}
