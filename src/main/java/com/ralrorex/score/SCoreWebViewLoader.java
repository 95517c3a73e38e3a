/*
 * Loads a WebView implementation from a dex file and installs it, through reflection, as the
 * platform's WebView provider. loadWebView builds one shared SCoreClassLoader, creates the
 * provider from it and writes that provider into WebViewFactory's static provider field. The
 * loaded flag and loader it leaves behind are what getLoader, isLoaded and SCoreNetLogController
 * rely on. setWhitelist and setBlacklist pass strings to static methods of the same provider
 * class, so loadWebView must have created the loader first.
 */
package com.ralrorex.score;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class SCoreWebViewLoader
{
    private static SCoreClassLoader classLoader;
    private static boolean loaded;
    private static String tag = "SCoreEnvironment";

    public static int getCoreVersion()
    {
        return 1000;
    }

    public static int getMinCoreVersion()
    {
        return 306;
    }

    /**
     * With the minimum of 306, a version of 305 is rejected and 306 is accepted.
     */
    public static boolean isSupportedVersion(int version)
    {
        return version >= getMinCoreVersion();
    }

    /**
     * Accepts API levels 21 through 29 inclusive, the bounds given by the two version codes.
     */
    public static boolean isAndroidSdkSupported(int sdk_int)
    {
        return sdk_int >= Build.VERSION_CODES.LOLLIPOP && sdk_int <= Build.VERSION_CODES.Q;
    }

    public static SCoreClassLoader getLoader()
    {
        return SCoreWebViewLoader.classLoader;
    }

    public static boolean isLoaded()
    {
        return loaded;
    }

    public static boolean loadWebView(Context context, String scoreFilePath, List<String> libSCorePath)
    {
        // Cleared first so that a rejected or failed attempt reports not loaded, even after an
        // earlier success.
        loaded = false;
        if(!isAndroidSdkSupported(Build.VERSION.SDK_INT) || context == null || TextUtils.isEmpty(scoreFilePath) || libSCorePath == null || libSCorePath.size() < 1)
        {
            return loaded;
        }

        //prepare dex file directory
        File file = context.getDir("app_dex", Context.MODE_PRIVATE);
        if(!file.exists())
        {
            file.mkdirs();
        }
        //prepare lib path
        String libPath = System.getProperty("java.library.path");
        // Each core library directory is appended to the system library path after the platform
        // separator; for example, two entries give base:dirA:dirB on Android.
        for(int i = 0; i < libSCorePath.size(); i++) {
            libPath += File.pathSeparator + libSCorePath.get(i);
        }

        // The loader is created only once, and later calls reuse it even if they pass a different
        // dex path or library list.
        if(classLoader == null)
        {
            classLoader = new SCoreClassLoader(scoreFilePath, file.getPath(), libPath, context.getClassLoader());
        }

        try
        {
            Class<?> WebViewChromiumFactoryProvider = Class.forName("com.ralrorex.com.android.webview.chromium.WebViewChromiumFactoryProvider", true, classLoader);
            Method method = null;
            Object provider = null;
            // Above API 21 the provider comes from its static create method, given a
            // WebViewDelegate built through its non-public constructor; on API 21 the no-argument
            // constructor is used instead.
            if(Build.VERSION.SDK_INT > Build. VERSION_CODES.LOLLIPOP)
            {
                Class WebViewDelegate = Class.forName("android.webkit.WebViewDelegate");
                Constructor<?> Constructor = WebViewDelegate.getDeclaredConstructor();
                Constructor.setAccessible(true);
                Object delegate = Constructor.newInstance();
                method = WebViewChromiumFactoryProvider.getMethod("create", WebViewDelegate);
                provider = method.invoke(null, delegate);
            }
            else
            {
                provider = WebViewChromiumFactoryProvider.newInstance();
            }
            Class<?> WebViewFactory = Class.forName("android.webkit.WebViewFactory");
            // Writing the static sProviderInstance field of WebViewFactory puts this provider in
            // place of the platform's cached one.
            setStaticField(null, WebViewFactory, "sProviderInstance", provider);

            loaded = true;
            Log.i(tag, "reflection WebViewChromiumFactoryProvider ok.");
        }
        catch(Throwable e)
        {
            // Any Throwable, including linkage errors from the dex, leaves loaded false.
            loaded = false;
            Log.e(tag, "error occurs when reflect WebViewChromiumFactoryProvider.");
            e.printStackTrace();
        }
        return loaded;
    }

    private static Field findField(Class<?> klass, String field) throws NoSuchFieldException {
        return klass.getDeclaredField(field);
    }

    private static void setStaticField(Object obj, Class<?> klass, String field, Object value) throws NoSuchFieldException, IllegalAccessException {
        Field declaredField = findField(klass, field);
        declaredField.setAccessible(true);
        declaredField.set(obj, value);
    }

    public static void setWhitelist(String preinstallUrls)
    {
        try
        {
            // Passing false skips static initialization; if loadWebView has not created the
            // loader, the lookup fails and the error is only printed.
            Class WebViewChromiumFactoryProvider = Class.forName("com.ralrorex.com.android.webview.chromium.WebViewChromiumFactoryProvider", false, classLoader);
            Method method = WebViewChromiumFactoryProvider.getDeclaredMethod("setWhitelistForSogouPlayer", String.class);
            method.invoke(null, preinstallUrls);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public static void setBlacklist(String blacklist)
    {
        try
        {
            Class WebViewChromiumFactoryProvider = Class.forName("com.ralrorex.com.android.webview.chromium.WebViewChromiumFactoryProvider", false, classLoader);
            Method method = WebViewChromiumFactoryProvider.getDeclaredMethod("setBlacklistForSogouPlayer", String.class);
            method.invoke(null, blacklist);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
