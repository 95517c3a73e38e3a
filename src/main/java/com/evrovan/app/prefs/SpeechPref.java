/*
 * Keeps voice feature state in the speech store file. It holds a first-entry flag, speech bubble
 * show flags with a show time, and the TTS and wake-up switches with their last show time and
 * user-close flag. Each value is a boolean or a millisecond timestamp with a fixed default. The
 * first-entry and bubble flags move only one way, since this class only clears or marks them.
 */
package com.evrovan.app.prefs;

public class SpeechPref extends PrefStore {
    protected SpeechPref(String name) {
        super(name);
    }

    private static final String KEY_ENTRY_SPEECH_FISRT = "key.entry.speech.first";

    public boolean isEntrySpeechFirst() {
        // True until clearEntrySpeechFirst runs; this class has no way to set it back to true.
        return getBoolean(KEY_ENTRY_SPEECH_FISRT, true);
    }

    public void clearEntrySpeechFirst() {
        putBoolean(KEY_ENTRY_SPEECH_FISRT, false);
    }

    private static final String KEY_SPEECH_BUBBLE_SHOW_FISRT = "key.speech.bubble.show.first";

    public boolean isSpeechBubbleShowFirst() {
        // Defaults to false until markSpeechBubbleShowFirst runs. The second-show flag below
        // follows the same pattern.
        return getBoolean(KEY_SPEECH_BUBBLE_SHOW_FISRT, false);
    }

    public void markSpeechBubbleShowFirst() {
        putBoolean(KEY_SPEECH_BUBBLE_SHOW_FISRT, true);
    }

    private static final String KEY_SPEECH_BUBBLE_SHOW_TIME = "key.speech.bubble.show.time";

    public void saveSpeechBubbleShowTime() {
        putLong(KEY_SPEECH_BUBBLE_SHOW_TIME, System.currentTimeMillis());
    }

    public long getSpeechBubbleShowTime() {
        // Returns 0 when nothing was saved, which is earlier than any real saved time.
        return getLong(KEY_SPEECH_BUBBLE_SHOW_TIME, 0L);
    }

    private static final String KEY_SPEECH_BUBBLE_SHOW_FISRT_CLICK = "key.speech.bubble.show.first.click";

    public void markSpeechBubbleShowFirstClick() {
        putBoolean(KEY_SPEECH_BUBBLE_SHOW_FISRT_CLICK, true);
    }

    private static final String KEY_SPEECH_BUBBLE_SHOW_SECOND = "key.speech.bubble.show.second";

    public boolean isSpeechBubbleShowSecond() {
        return getBoolean(KEY_SPEECH_BUBBLE_SHOW_SECOND, false);
    }

    public void markSpeechBubbleShowSecond() {
        putBoolean(KEY_SPEECH_BUBBLE_SHOW_SECOND, true);
    }

    private static final String KEY_SPEECH_TTS_SWITCH = "key.speech.tts.switch";

    //语音模式->TTS 开关，默认是true，即打开
    public boolean isSpeechTtsSwitch() {
        // Defaults to true, so TTS is on until it is switched off.
        return getBoolean(KEY_SPEECH_TTS_SWITCH, true);
    }

    public void setSpeechTtsSwitch(boolean show) {
        putBoolean(KEY_SPEECH_TTS_SWITCH, show);
    }

    private static final String KEY_SPEECH_AWAKE_SWITCH = "key.speech.awake.switch";

    //语音模式->语音唤醒开关，默认是false，即关闭
    public boolean isSpeechAwakeSwitch() {
        // Defaults to false, so wake-up stays off until it is enabled.
        return getBoolean(KEY_SPEECH_AWAKE_SWITCH, false);
    }

    public void setSpeechAwakeSwitch(boolean show) {
        putBoolean(KEY_SPEECH_AWAKE_SWITCH, show);
    }

    private static final String KEY_SPEECH_AWAKE_SWITCH_LAST_SHOW = "key.speech.awake.switch.last_show";

    //语音模式->语音唤醒开关最后一次展示的时间
    public void saveSpeechAwakeSwitchLastShow() {
        // Stores the current time in milliseconds.
        putLong(KEY_SPEECH_AWAKE_SWITCH_LAST_SHOW, System.currentTimeMillis());
    }

    private static final String KEY_SPEECH_AWAKE_SWITCH_USER_CLOSE = "key.speech.awake.switch.user.close";

    //语音模式->语音唤醒开关被用户手动关闭
    public void markSpeechAwakeSwitchUserClose() {
        // Writes true. This class never sets it back to false.
        putBoolean(KEY_SPEECH_AWAKE_SWITCH_USER_CLOSE, true);
    }
}
