// Stand-in for the Facebook SDK entry point (not served here): initialising only keeps the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static void fullyInitialize() {
    }

    public static void sdkInitialize(Context applicationContext) {
        FacebookSdk.applicationContext = applicationContext.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
