/*
 * Test activity that plays one fixed URL full screen through IjkVideoPlayer on a SurfaceView.
 * Creating the surface opens and starts the video, and destroying it releases the player. onResume
 * and onStop resume or pause the player while it exists.
 */
package com.video.player;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.video.R;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class Videotest extends Activity implements SurfaceHolder.Callback {

    String path = "http://media.example/sample_1_0.mp4";
    IjkVideoPlayer player;

    private String TAG = "MainActivity_test";
    SurfaceView surface;
    SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // The ijk native libraries are loaded here, before openVideo can create an IjkMediaPlayer
        // through setCallback.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        surface = (SurfaceView)findViewById(R.id.surface);
        surfaceHolder = surface.getHolder();
        // Playback waits for surfaceCreated, since the display must exist before setDisplay is
        // called.
        surfaceHolder.addCallback(this);
    }

    public void openVideo(){
        // Disposes of any player from an earlier surface before building a new one.
        release();
        try {
            player = new IjkVideoPlayer();
            // setCallback also creates the underlying IjkMediaPlayer. Without it, setDataSource
            // and setDisplay do nothing. A callback without a listener drops the player's events.
            player.setCallback(new ForwardingPlayerCallback(0));
            player.setDataSource(path);

            player.setDisplay(surfaceHolder);

            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        if (player != null) {
            // Resets and releases the native player synchronously, bypassing
            // IjkVideoPlayer.release(), and then drops the wrapper.
            player.resetPlayer();
            player.releasePlayer();
            player = null;
            AudioManager am = (AudioManager)this.getApplicationContext().getSystemService(AUDIO_SERVICE);
            // Runs only when a player existed, so releasing twice abandons audio focus only once.
            am.abandonAudioFocus(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(player != null){
            player.resume();
        }
    }

    @Override
    protected  void onStop(){
        super.onStop();
        if(player != null){
            player.pause();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openVideo();
        // resume starts the ijk player right after start() has requested preparation.
        player.resume();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }
}
