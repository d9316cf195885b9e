package com.quadadex.customer;

import S0.o_2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.I_2;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Executor;

import app.utils.AppUtils;

import w4.d_2;

/**
 * Holds the application context once onCreate has run; applyLocale reads it, so calling
 * applyLocale before onCreate throws a NullPointerException.
 */
public class CustomerApplication extends Application {
    private static Context appContext;

    /**
     * Sets the JVM default locale and pushes it into the application resources, so strings loaded
     * afterwards through appContext use the new language.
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
        // Must run before applyLocale and AppUtils.getPrefs below, both of which read appContext.
        appContext = getApplicationContext();
        I_2.j();
        I_2.M(getApplicationContext());
        o_2.a(this);

        SharedPreferences prefs = AppUtils.getPrefs(appContext);
        SharedPreferences.Editor prefEditor = prefs.edit();
        // Writes back the stored language, or "en" on first launch, so the preference always
        // exists after startup.
        prefEditor.putString("user_language",
                prefs.getString("user_language", "en"));
        prefEditor.apply();

        // A failure to apply the locale is only logged, so startup carries on with the device
        // locale.
        try {
            applyLocale(new Locale(prefs.getString("user_language", "en")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        File cacheFolder = F4.e_2.a(appContext);
        // Build the cache configuration on the cache folder and hand it to the shared instance
        w4.e_2.b_2 configBuilder = new w4.e_2.b_2(appContext)
                .E(480, 800)
                .x(480, 800, null);
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        w4.e_2 config1 = configBuilder
                .G(executor)
                .H(executor)
                .v()
                .D(new v4.c_2(4 * 1024 * 1024))
                .F(4 * 1024 * 1024)
                .w(new r4.b_2(cacheFolder))
                .A(50 * 1024 * 1024)
                .y(1500)
                .z(new t4.b_2())
                .B(new B4.a_2(appContext))
                .u(w4.c_2.t())
                .t();
        // Installs the configuration on the shared instance; it must run before any image loading
        // that relies on it.
        d_2.g().h(config1);
    }
}
