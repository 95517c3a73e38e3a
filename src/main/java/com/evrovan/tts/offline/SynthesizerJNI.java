/*
 * Declares the Java side of a native speech synthesizer: static native entry points that load
 * dictionary and voice models from files or app assets, tune volume, speed, pitch, echo and
 * reverb, manage a user dictionary and turn text into audio bytes. The only Java logic is a lazily
 * created shared instance and the parsing of the JSON text returned by the native info calls into
 * SndInfo objects.
 */
package com.evrovan.tts.offline;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public class SynthesizerJNI {
    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * object.
     */
    private static volatile SynthesizerJNI synthJNI = null;

    private SynthesizerJNI() {
    }

    /**
     * Every other member is static, so the instance only serves as a handle; calls made through it
     * bind to the static methods.
     */
    public static SynthesizerJNI getInstance() {
        if (synthJNI == null) {
            synchronized (SynthesizerJNI.class) {
                if (synthJNI == null) {
                    synthJNI = new SynthesizerJNI();
                }
            }
        }
        return synthJNI;
    }

    public static native int init(String paramDictFileName, String paramSndFileName);

    public static native int setVolume(int paramInt);

    public static native int getVolume();

    public static native int setSpeed(int paramInt);

    public static native int getSpeed();

    public static native int setMulPitch(int paramInt);

    public static native int getMulPitch();

    public static native int setModelIdx(int paramInt);

    public static native int getModelIdx();

    public static native float setAddPitch(float paramFloat);

    public static native float getAddPitch();

    public static native int addWord(String paramString);

    public static native int buildDict();

    public static native int clearUserDict();

    public static native int addEcho(float paramFloat1, float paramFloat2);

    public static native int resetEcho();

    public static native float setReverbVolume(float paramFloat);

    public static native float getReverbVolume();

    /**
     * static synchronized locks the class object, so concurrent synthesize calls run one at a time
     * and share that monitor with the lock in getInstance.
     */
    public static synchronized native byte[] synthesize(String paramString);

    public static native int checkModelFile(String paramString);

    public static native String getKernalVersion();

    public static native boolean release();

    /**
     * Reads the JSON keys name, id, version and description. Any failure, such as null text or a
     * missing key, is caught; fields set before it keep their values and the rest stay at SndInfo
     * defaults.
     */
    private static SndInfo transferSNDInfo(String info) {
        SndInfo sndInfo = new SndInfo();
        try {
            JSONObject jsonObject = new JSONObject(info);
            sndInfo.setName(jsonObject.getString("name"));
            sndInfo.setId(jsonObject.getString("id"));
            sndInfo.setVersion(jsonObject.getString("version"));
            sndInfo.setDescription(jsonObject.getString("description"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sndInfo;
    }

    public static native String getInformationFromFile(String paramString);

    /**
     * An empty or null path returns a blank SndInfo without calling native code.
     */
    public static SndInfo getModelFileInformation(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return new SndInfo();
        }
        String response = getInformationFromFile(fullPath);
        return transferSNDInfo(response);
    }

    public static native String getInformationFromAssets(Object paramObject, String paramString);

    public static SndInfo getInformationFromAssets(Context context, String sndFileName) {
        if (TextUtils.isEmpty(sndFileName)) {
            return new SndInfo();
        }
        // getAssets() returns an AssetManager, which matches only the Object-typed native
        // overload, so this calls native code rather than recursing.
        String response = getInformationFromAssets(context.getAssets(), sndFileName);
        return transferSNDInfo(response);
    }

    public static native String getCurrentModelInformation();

    public static native int initFromAsset(Object paramObject, String paramString1, String paramString2);

    public static native int initDictFromAssetModelFromFile(Object paramObject, String paramString1, String paramString2);

    public static native boolean releaseOtherModels();
}
