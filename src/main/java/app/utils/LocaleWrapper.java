/*
 * Switches the UI language in one of two ways: by returning a new context wrapped with the locale,
 * or by changing the process default locale and the resources in place.
 */
package app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleWrapper {

    public static Context wrap(Context context, String lang) {
        Locale locale = new Locale(lang);
        // Works on a copy of the configuration, so the resources of the passed context are not
        // modified.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }

    public static void setLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        // Changes the JVM default locale, which also affects number and date formatting done
        // anywhere else in the process.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
