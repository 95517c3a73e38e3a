/*
 * Runs a dedicated looper thread that turns the player's list of input items into audio. String
 * items go to the native synthesizer, and Integer items load asset audio, which is scaled by the
 * player's volume. Audio is offered to the player's WavQueue, and synthesized chunks also go to
 * the callback handler, along with start, total-duration and error messages. restart() posts
 * REINIT_SYNTH, which resets state and synthesizes on this thread, and release() posts RELEASE,
 * which frees the synthesizer and ends the loop. The volatile running flag is shared with callers
 * and checked between steps, so stop() and restart() cut a pass short.
 */
package com.evrovan.tts.offline.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.tts.offline.SynthesizerJNI;
import com.evrovan.tts.offline.TTSPlayer;
import com.evrovan.tts.offline.b.TraceLog;

import java.util.List;

public class  SynthesisWorker implements Runnable
{
    /**
     * Message codes handled by workerHandler: REINIT_SYNTH resets state and runs a synthesis pass,
     * and RELEASE frees the engine and quits the looper.
     */
    private final int REINIT_SYNTH = 1;
    private final int RELEASE = 2;
    private Handler workerHandler;
    private  List<Object> inputTexts = null;
    private int mode = 2;
    private TTSPlayer player = null ;
    private SynthesizerJNI synthesizer = null;
    private Handler callbackHandler = null;
    /**
     * Position of the next item in inputTexts; REINIT_SYNTH sets it to 0, and stop() does too when
     * workerHandler exists.
     */
    private int index = 0;
    /**
     * Sum of synthesized seconds at 2 bytes per sample and 16000 samples per second, so a
     * 32000-byte chunk adds 1.0.
     */
    public Float durationSeconds = 0f;
    private volatile boolean running = true;
    public SynthesisWorker(TTSPlayer mPlayer,
            Handler handler, SynthesizerJNI synthesizer)
    {
        running = true;
        this.player = mPlayer;
        this.synthesizer = synthesizer;
        this.callbackHandler = handler;
    }
    
    /**
     * Stops the worker before reporting, then sends message 0 with the code in arg1: 4 for a
     * synthesis exception and 5 for a failed release.
     */
    private void sendErrorCode(int error)
    {
        stop();
        if (callbackHandler != null)
        {
            if(player != null){
                // message 0: error
                Message msg = callbackHandler.obtainMessage(0);
                msg.arg1 = error;
                msg.sendToTarget();
            }
        }
    }
    
    private void sendProgress(Float progress)
    {
        if (callbackHandler != null)
        {
            if(player != null){
                // message 17: total synthesized duration
                callbackHandler.obtainMessage(17,
                        progress).sendToTarget();
            }
        }
    }
    
    private void sendAudio(Object data)
    {
        if (callbackHandler != null)
        {
            if(player != null){
                // message 18: synthesized audio chunk
                callbackHandler.obtainMessage(18,
                        data).sendToTarget();
            }
        }
    }
    // big-endian samples to bytes
    public static byte[] shortsToBytes(short[] data) 
    {
        int len = data.length;
        // Each sample takes two bytes, high byte first, so 0x1234 becomes 0x12, 0x34.
        byte[] audio = new byte[len << 1];
        for (int i = 0; i < len; i++) {
        	audio[2*i]   = (byte) (data[i] >> 8);
        	audio[2*i+1] = (byte) (data[i] >> 0);
        }
        return audio;
	}
	// big-endian bytes to samples
	public static short[] bytesToShorts(byte[] data)
	{
        // An odd trailing byte is dropped.
        int len = data.length >> 1;
        short[] s = new short[len];
        for (int i = 0; i < len; i++) 
        {
            // The signed byte keeps the sample's sign, so bytes 0xFF, 0x80 give -256 | 128 = -128,
            // which is 0xFF80.
            int msb = data[2*i]   | ((byte)0x00);
            // Masking stops a negative low byte from sign-extending over the high byte.
            int lsb = data[2*i+1] & 0xff;
            s[i] = (short) (msb << 8 | lsb);
        }
        return s;
	}
    private void synthesizeTexts()
    {
        byte[] audio = null;
        inputTexts = player.getInputTexts();
        // With no input list, the pass ends without sending the start message.
        if(inputTexts == null){
        	return ;
        }
        sendStart();
        int i = 0;
        try
        {
            while(index < inputTexts.size() && running)
            {
             if (!(inputTexts.get(index) instanceof Integer)) // need to synthesis
              {
                 if(!running) return ;
                 String text = (String)inputTexts.get(index);
                 // keep synthesizing with empty text until the engine returns no more audio
                 while(true)
                 {
                     if(!running) return ;
                     player.writeLog("enter synchronized mSynthesizerJNI");
                     if(synthesizer!=null)
                     {
                         if(!running) return ;
                         audio = synthesizer.synthesize(text);
                         if(!running) return ;
                         
                         if(audio != null && audio.length !=0)
                         {
                        	 durationSeconds +=  (float)audio.length / 2 / 16000.0f;
                        	 text = "";
                            // Chunks are queued for playback only while the player is playing, but
                            // the callback receives every chunk.
                            if (player.getIfPlay())
                            {
                                if(!running) return ;
                                 player.WavQueue.offer(audio);
                            }
                            sendAudio(audio);
                            continue;
                         }
                         else  
                         {
                             TraceLog.log("sync_stop_tts","isTTS is false");
                             // A null or empty result ends the current item, and the loop moves on
                             // to the next index.
                             break;
                         }
                    }
                    else
                    {
                         player.writeLog("mSynthesizerJNI error");
                         // A missing synthesizer ends the pass with no error or progress message.
                         return;
                     }
                } 
             }else{
                 if(!running) return ;
                 int id = (Integer)inputTexts.get(index);
                 byte[] bytes = player.readAssetsData(id);
                 // Volume 9 leaves samples unchanged, and volume 3 turns sample 9000 into 3000,
                 // with the cast truncating toward zero.
                 float scale = (float)(player.getVolume() / 9.0);
                 if(!running) return ;
                 if(bytes.length > 0){
                     short[] s = bytesToShorts(bytes);
                     for(int j = 0;j < s.length;j++){
                        s[j] = (short) (scale * s[j]);
                     }
                     byte[] data = shortsToBytes(s);
                     if(!running) return ;
                     // Asset audio is neither sent to the callback nor added to durationSeconds.
                     if(running) player.WavQueue.offer(data);
                 }
             }
             index ++;
             i++;
          }
        }
        catch (Exception e)
        {
            // Any exception ends the pass with error code 4 and no progress message.
            e.printStackTrace();
            player.writeLog("synthesize" + e.toString());
            sendErrorCode(4);
            return ;
        }
        // Progress is reported only after every item has been processed, because an early return
        // leaves index below the list size.
        if(inputTexts!=null && index == inputTexts.size())
        {
            // stop() clears running and resets index here, and a later REINIT_SYNTH sets running
            // back to true.
            stop();
            sendProgress(durationSeconds);
        }
    }
    
    private void sendStart()
    {
        if (callbackHandler != null)
        {
            if(player != null)
                // message 16: synthesis started
                callbackHandler.obtainMessage(16)
                        .sendToTarget();
        }
    }
    
    /**
     * Pending worker messages are removed here, including a queued REINIT_SYNTH or RELEASE.
     */
    public void stop()
    {
    	running = false;
        if (workerHandler != null)
        {
            workerHandler.removeCallbacksAndMessages(null);
            index = 0;
        }
    }
    
    public void release()
    {
        try
        {
            if (workerHandler != null)
            {
                // After the handler reference is cleared, stop() no longer touches the handler.
                workerHandler.obtainMessage(RELEASE).sendToTarget();
                workerHandler = null;
            }
            player.writeLog("begin release");
        }
        catch (Exception e)
        {
            sendErrorCode(5);
        }
    }
    
    public void restart(){
    	// Clearing running makes a synthesis loop already in progress return at its next check.
    	// REINIT_SYNTH then resets the state and sets it back on the worker thread.
    	running = false;
        // Dropping pending messages and clearing queued audio means only the new pass runs and
        // plays.
        workerHandler.removeCallbacksAndMessages(null);
        player.WavQueue.clear();
        workerHandler.obtainMessage(REINIT_SYNTH).sendToTarget();
    }
    
    @Override
    public void run()
    {
        // The looper must be prepared before the Handler is created, and Looper.loop() blocks this
        // thread until RELEASE quits it.
        Looper.prepare();
        workerHandler = new Handler(Looper.myLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case REINIT_SYNTH:
                        durationSeconds = 0f;
                        index = 0;
                        player.WavQueue.clear();
                        running = true;
                        synthesizeTexts();
                        break;
                    case RELEASE:
                        if (synthesizer != null)
                        {
                            synthesizer.release();
                            synthesizer = null;
                        }
                        Looper.myLooper().quit();
                        workerHandler = null;
                        TraceLog.log("stoptts","quit looper");
                        break;
                }
            }
        };
        // The player receives the handler only after it exists, and workerHandler is null before
        // this point.
        player.setSyncHandler(workerHandler);
        Looper.loop();
    }
}
