/*
 * Runs once at process start to set up app-wide services: forces the light theme, turns on crash
 * reporting, publishes the application context in static fields, starts the Facebook SDK and
 * app-event logging, restores the saved UI language and configures the shared image loader. The
 * static appContext is the state that applyLocale depends on, so applyLocale works only after
 * onCreate has assigned it.
 */
package com.quadadex.customer;

import com.facebook.appevents.AppEventsLogger;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Executor;

import app.config.Constants;
import app.utils.AppUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CustomerApplication extends Application {
    /**
     * Application context kept for static use; it is null until onCreate assigns it, so calling
     * applyLocale earlier would fail at getResources.
     */
    private static Context appContext;

    /**
     * Sets the JVM default locale and pushes a configuration carrying it into the application
     * resources, so strings loaded through appContext afterwards resolve in that language; only
     * the locale field of the new Configuration is set.
     */
    public static void applyLocale(Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        Resources resources = appContext.getResources();

        resources.updateConfiguration(config, resources.getDisplayMetrics());

        appContext.getResources().updateConfiguration(
                config, appContext.getResources()
                        .getDisplayMetrics());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setDefaultNightMode(
                AppCompatDelegate.MODE_NIGHT_NO);
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);
        // Assigned before applyLocale runs below, because that method reads this field.
        appContext = getApplicationContext();
        Constants.context = appContext;
        FacebookSdk.fullyInitialize();
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        // Writes back the stored language, or "en" when none is stored, so the key is present for
        // later reads.
        SharedPreferences prefs = AppUtils.getPrefs(appContext);
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("user_language",
                prefs.getString("user_language", "en"));
        prefEditor.apply();

        // A failure here is only logged, and startup goes on with the current locale.
        try {
            applyLocale(new Locale(prefs.getString("user_language", "en")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        File cacheFolder = StorageUtils.getCacheDirectory(appContext);
        // Build the cache configuration on the cache folder and hand it to the shared instance
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(appContext)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null);
        // The same AsyncTask pool serves both fresh and cached image loads, so image tasks share
        // threads with other AsyncTask work.
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        // The memory cache is 4 * 1024 * 1024 = 4,194,304 bytes; the disk cache is capped at 50 *
        // 1024 * 1024 = 52,428,800 bytes and 1500 files, with file names built from hash codes.
        ImageLoaderConfiguration loaderConfig = configBuilder
                .taskExecutor(executor)
                .taskExecutorForCachedImages(executor)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(4 * 1024 * 1024))
                .memoryCacheSize(4 * 1024 * 1024)
                .diskCache(new UnlimitedDiskCache(cacheFolder))
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(1500)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(appContext))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        // ImageLoader must be initialised before any display call elsewhere, and this is where the
        // singleton gets its configuration.
        ImageLoader.getInstance().init(loaderConfig);
    }
}
