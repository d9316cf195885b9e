/*
 * Holds app-wide static state (a context, the current and root activities, a profile-updated flag)
 * and shared intent extra keys.
 */
package app.config;

import android.app.Activity;
import android.content.Context;

public class Constants {

    public static Context context;
    public static Activity currentActivity, rootActivity;
    public static boolean profileUpdated;

    public static final String EXTRA_SOCIAL_SIGNUP = "social_signup";
    public static final String EXTRA_WITH_RECEIPT = "with_receipt";

    public enum ExtraKey {
        PhoneNumber
    }
}
