// Stand-in for the Google Play services signed-in account (not served here): read from the result Intent's extras EXTRA_ID, EXTRA_EMAIL, EXTRA_GIVEN_NAME, EXTRA_FAMILY_NAME, EXTRA_DISPLAY_NAME.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInAccount {
    public static final String EXTRA_ID = "google_id";
    public static final String EXTRA_EMAIL = "google_email";
    public static final String EXTRA_GIVEN_NAME = "google_given_name";
    public static final String EXTRA_FAMILY_NAME = "google_family_name";
    public static final String EXTRA_DISPLAY_NAME = "google_display_name";

    private final String id;
    private final String email;
    private final String givenName;
    private final String familyName;
    private final String displayName;

    private GoogleSignInAccount(Intent data) {
        id = data.getStringExtra(EXTRA_ID);
        email = data.getStringExtra(EXTRA_EMAIL);
        givenName = data.getStringExtra(EXTRA_GIVEN_NAME);
        familyName = data.getStringExtra(EXTRA_FAMILY_NAME);
        displayName = data.getStringExtra(EXTRA_DISPLAY_NAME);
    }

    static GoogleSignInAccount fromIntent(Intent data) {
        if (data == null || !data.hasExtra(EXTRA_ID)) {
            return null;
        }
        return new GoogleSignInAccount(data);
    }

    public String getId() {
        return id;
    }

    /**
     * This stub returns the email extra whatever options were built, whereas Play services gives a
     * null email unless the sign-in options called requestEmail().
     */
    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
