/*
 * Streams spoken audio for a text from a TTS URL through one shared instance that holds at most
 * one MediaPlayer at a time. play releases any earlier player, builds the URL for the language and
 * prepares it asynchronously. The listener callbacks start playback when it is ready and release
 * the player on completion or error, so the next play starts fresh.
 */
package com.evrovan.translate;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.evrovan.app.SogouApplication;
import com.evrovan.app.SogouConstants;
import com.evrovan.translate.data.TranslateApiImpl;
import com.taltevel.common.util.NetworkUtils;
import com.taltevel.common.util.ToastUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TtsPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static TtsPlayer instance;
    private MediaPlayer mediaPlayer;
    private String audioUrl;

    public static TtsPlayer getInstance() {
        if (instance == null) {
            instance = new TtsPlayer();
        }
        return instance;
    }

    private TtsPlayer() {

    }



    /**
     * Releasing first stops any clip still playing, so a new request cuts it off. Without a
     * network only a toast is shown and mediaPlayer stays null; any exception during setup also
     * releases the half-built player.
     */
    public void play(Context context, String text, String language) {
        try {
            if(mediaPlayer != null){
                release();
            }
            if(!NetworkUtils.isNetworkAvailable(context)){
                ToastUtils.showToast(context,"播放失败");
            }else{
                audioUrl = buildAudioUrl(text, language);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnInfoListener(this);

                Map<String, String> headers = new HashMap<>();
                Uri uri = Uri.parse(audioUrl);

                headers.put("User-Agent", SogouConstants.userAgentBase);
                // Sends the app's User-Agent with the streaming request.
                mediaPlayer.setDataSource(SogouApplication.getInstance(), uri, headers);
                mediaPlayer.prepareAsync();
            }

        } catch (Exception e) {
            ToastUtils.showToast(context,"播放失败");
            release();
            e.printStackTrace();
        }
    }

    public void release(){
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * "en" uses the synthesis endpoint with fixed lang and speed parameters; any other language
     * goes to the speak endpoint as spokenDialect, appended unencoded. Example: "good day" with
     * "en" gives synthesisUrl + "lang=en&speed=1&text=good+day".
     */
    private String buildAudioUrl(String text, String language) {
        StringBuffer stringBuffer = new StringBuffer();
        if (TextUtils.equals(language, "en")) {
            stringBuffer.append(TranslateApiImpl.synthesisUrl)
                    .append("lang=en&speed=1&")
                    .append("text=")
                    .append(URLEncoder.encode(text));
        } else {
            stringBuffer.append(TranslateApiImpl.speakFileUrl)
                    .append("text=")
                    .append(URLEncoder.encode(text))
                    .append("&")
                    .append("spokenDialect=")
                    .append(language);
        }
        return stringBuffer.toString();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        release();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        release();
        // Returning false makes MediaPlayer also call onCompletion. That second release does
        // nothing, because mediaPlayer is already null.
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts here, once the asynchronous prepare begun in play has finished.
        mp.start();
    }
}
