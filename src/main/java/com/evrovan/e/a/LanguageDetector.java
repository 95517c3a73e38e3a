/*
 * Detects the language of a text with the langdetect library, after loading every language profile
 * found under the assets folder "profiles". One instance is created lazily under a lock, and its
 * constructor reads and registers the profiles once, so the Context passed on later calls is
 * ignored. detectLanguage wraps each detection and turns any failure into "unknown".
 */
package com.evrovan.e.a;

import android.content.Context;

import com.cybozu.labs.langdetect.Detector;
import com.cybozu.labs.langdetect.DetectorFactory;
import com.cybozu.labs.langdetect.LangDetectException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LanguageDetector {

    private static LanguageDetector instance = null;

    private LanguageDetector(Context context) {
        loadProfiles(context);
    }

    public synchronized static LanguageDetector getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageDetector(context);
        }
        return instance;
    }

    public String detectLanguage(String text) {
        String language = "unknown";
        // Any Throwable, including one caused by profiles that never loaded, leaves the default
        // "unknown".
        try {
            language = detect(text);
        } catch (Throwable t) {
        }
        return language;
    }

    private String detect(String text) throws LangDetectException {
        // A fresh Detector per call keeps text appended in one call out of the next.
        Detector detector = DetectorFactory.create();
        detector.append(text);
        return detector.detect();
    }

    private void loadProfiles(Context resContext) {
        try {
            List<String> guavaPorfileList = new ArrayList<String>();
            String profiles[] = resContext.getAssets().list("profiles");
            if (profiles != null && profiles.length > 0) {
                for (int i = 0, length = profiles.length; i < length; i++) {
                    String profile = readAssetText(resContext, "profiles/" + profiles[i]);
                    guavaPorfileList.add(profile);
                }
            }
            // Profiles are registered only after all files are read, so one unreadable file means
            // none are loaded.
            DetectorFactory.loadProfile(guavaPorfileList);
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    private String readAssetText(Context context, String path) throws IOException {
        if (context == null || path == null) {
            return null;
        }
        InputStream inputStream = context.getAssets().open(path);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count = -1;
        // Copies 1024 bytes at a time until read returns -1; the bytes become a String through the
        // platform default charset.
        while ((count = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, count);
        }
        outputStream.close();
        inputStream.close();
        return outputStream.toString();
    }
}
