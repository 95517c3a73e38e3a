/*
 * Sets up Fresco once per process: an OkHttp client whose interceptor rewrites the Accept and
 * User-Agent headers, two size-capped disk caches under a given directory, optional verbose
 * logging, then Fresco itself and SimpleDraweeViewExt. The memory callbacks forward to clearing
 * Fresco's memory caches and swallow any throwable. The class also lazily builds a shared cached
 * thread pool and a main-looper Handler.
 */
package com.evrovan.fresco.loader;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.common.logging.FLogDefaultLoggingDelegate;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeViewExt;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.evrovan.f.PerformanceLog;
import com.evrovan.utils.DebugLog;
import com.taltevel.common.imagecache.ImageCacheLog;
import com.taltevel.common.util.VersionUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FrescoInitializer {
    /**
     * Set before any setup work, so a second init call returns at once even if the first one threw
     * partway through.
     */
    private static boolean initialized = false; // 避免重复初始化
    private static Handler mainHandler = null;
    private static ExecutorService executor = null;

    public static void init(Context context, String fileDir, final String userAgent) {
        if (initialized) {
            return;
        } else {
            initialized = true;
        }

        // Brackets the whole setup in one trace span, which is ended and flushed at the end of
        // init.
        PerformanceLog.getTracer().begin("initFresco");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        try {
            // Runs on every image request and rebuilds it with the adjusted headers before passing
            // it down the chain.
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder2 = chain.request().newBuilder();

                    // 如果android 4.4以上，在header里面添加webp头支持
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // Removing before adding leaves exactly one Accept value on API 19 and
                        // above, replacing whatever the request carried.
                        builder2.removeHeader("Accept")
                                .addHeader(
                                        "Accept",
                                        "image/webp,image/*,*/*;q=0.8"
                                );
                    }

                    // A null or empty userAgent leaves the request's User-Agent as it was.
                    if (!TextUtils.isEmpty(userAgent)) {
                        builder2.removeHeader("User-Agent").addHeader("User-Agent", userAgent);
                    }

                    return chain.proceed(builder2.build());
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // The client is built only after the interceptor is attached, so every pipeline fetch goes
        // through it.
        ImagePipelineConfig.Builder configBuilder = OkHttpImagePipelineConfigFactory.newBuilder(context, builder.build());

        // 低端机型配置
        if (!VersionUtils.isHighEndDevice()) {
            // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, which halves decoded
            // bitmap memory but drops the alpha channel.
            configBuilder.setBitmapsConfig(Bitmap.Config.RGB_565);
        }

        DiskCacheConfig.Builder mainCacheBuilder = DiskCacheConfig.newBuilder(context);
        // Main cache in fileDir/fcbImage, capped at 200 MiB and reduced to 100 and then 50 MiB as
        // free disk space runs low.
        mainCacheBuilder
                .setBaseDirectoryPath(new File(fileDir))
                .setBaseDirectoryName("fcbImage")
                .setMaxCacheSize(200L * 1024 * 1024) //总共200M
                .setMaxCacheSizeOnLowDiskSpace(100L * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(50L * 1024 * 1024);
        configBuilder.setMainDiskCacheConfig(mainCacheBuilder.build());

        DiskCacheConfig.Builder smallCacheBuilder = DiskCacheConfig.newBuilder(context);
        // Separate small-image cache in fileDir/fcsImage, capped at 50 MiB and reduced to 15 and
        // then 5 MiB on low disk.
        smallCacheBuilder
                .setBaseDirectoryPath(new File(fileDir))
                .setBaseDirectoryName("fcsImage")
                .setMaxCacheSize(50L * 1024 * 1024)
                .setMaxCacheSizeOnLowDiskSpace(15L * 1024 * 1024)
                .setMaxCacheSizeOnVeryLowDiskSpace(5L * 1024 * 1024);
        configBuilder.setSmallImageDiskCacheConfig(smallCacheBuilder.build());

        // Both branches pass the same pipeline config. The logging branch adds request listeners
        // and a DraweeConfig with the debug overlay.
        if (ImageCacheLog.frescoLogEnabled) {
            DraweeConfig.Builder draweeConfigBuilder = DraweeConfig.newBuilder();
            configureImagePipeline(configBuilder, draweeConfigBuilder);
            Fresco.initialize(context, configBuilder.build(), draweeConfigBuilder.build());
        } else {
            Fresco.initialize(context, configBuilder.build());
        }

        // Must follow Fresco.initialize, because it takes the controller builder supplier that
        // Fresco creates there.
        SimpleDraweeViewExt.initialize(Fresco.getDraweeControllerBuilderSupplier());

        PerformanceLog.getTracer().end();
        PerformanceLog.getTracer().flush();
    }

    public static void onTrimMemory(int level) {
        try {
            // 调试代码
            if (DebugLog.debugEnabled) {
                DebugLog.e("fresco", "level : " + level);
            }

            // TRIM_MEMORY_MODERATE is 60, so levels such as 60 and COMPLETE (80) clear the caches,
            // while lower ones such as UI_HIDDEN (20) only log.
            if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
                clearMemoryCaches();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void onLowMemory() {
        if (DebugLog.debugEnabled) {
            DebugLog.e("fresco", "onLowMemory.");
        }
        clearMemoryCaches();
    }

    private static void clearMemoryCaches() {
        // Any throwable here, including a call made before Fresco is initialized, is swallowed
        // without a trace.
        try {
            Fresco.getImagePipeline().clearMemoryCaches();
            if (DebugLog.debugEnabled) {
                DebugLog.e("fresco", "clearMemoryCaches.");
            }
        } catch (Throwable t) {
        }
    }

    private static void configureImagePipeline(ImagePipelineConfig.Builder imageBuilder, DraweeConfig.Builder draweeBuilder) {
        // Checks the logging flag again, so calling this helper while logging is off changes
        // nothing.
        if (ImageCacheLog.frescoLogEnabled) {
            HashSet<RequestListener> requestListeners = new HashSet<>();
            requestListeners.add(new RequestLoggingListener());
            imageBuilder.setRequestListeners(requestListeners);

            FLog.setMinimumLoggingLevel(Log.VERBOSE);
            FLogDefaultLoggingDelegate.getInstance().setApplicationTag(null);

            // This supplier always returns true, so every drawee shows the debug overlay while
            // logging is on.
            draweeBuilder.setDebugOverlayEnabledSupplier(new Supplier<Boolean>() {

                @Override
                public Boolean get() {
                    return true;
                }
            });
        }
    }

    /**
     * @return the bitmap copy executor
     */
    public static synchronized ExecutorService getExecutor() {
        // Created lazily under the class lock, so every caller shares one pool. The cached pool
        // starts threads on demand and names them with a counter starting at 1.
        if (executor == null) {
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                private AtomicInteger threadCounter = new AtomicInteger(1);

                @Override
                public Thread newThread(@NonNull Runnable r) {
                    final Thread newThread = new Thread(r);
                    newThread.setName("Fresco BitmapCopy #" + threadCounter.getAndIncrement());
                    return newThread;
                }
            });
        }
        return executor;
    }

    public static synchronized Handler getMainHandler() {
        // Created lazily on the main looper, so anything posted through it runs on the UI thread.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
