/*
 * Entry screen that signs customers in through Google or Facebook, or opens registration with or
 * without a receipt. Each social sign-in produces an email and an account id, which go to
 * CatalogApi.registerMemberDetail. The integer "success" code in the reply picks the outcome: a
 * toast, the OTP screen, the home screen after profile fields are saved to preferences, or
 * RegisterActivity filled in for sign-up. Google results come back through onActivityResult under
 * request code 101. Facebook results go through callbackManager, which onActivityResult also
 * feeds. onCreate signs out of Google and clears every preference except the token.
 */
package com.quadadex.customer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalog.api.CatalogApi;
import app.catalog.api.KeyProvider;
import com.google.android.gms.common.api.ApiException;
import app.config.Constants;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.tasks.Task;
import app.utils.AppUtils;
import app.utils.LocaleWrapper;
import app.utils.ResponseCallback;

public class WelcomeActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout socialButtonsLayout;
    TextView facebookLoginButton, googleLoginButton;
    LoginButton facebookButton;
    /**
     * Receives the Facebook login results that onActivityResult forwards. onCreate creates it, and
     * startFacebookLogin replaces it each time so it matches the callback registered on
     * facebookButton.
     */
    CallbackManager callbackManager;
    /**
     * Asks Google for the account email on top of the default sign-in data. That email is sent to
     * the member lookup and saved on success.
     */
    GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build();
    /**
     * Tags the Google chooser launch so onActivityResult can tell its result apart from
     * Facebook's.
     */
    int googleSignInRequestCode = 101;
    SignInButton googleSignInButton;
    GoogleSignInClient googleSignInClient;


    /**
     * Runs at the end of onCreate. clear is applied before the put in the same editor, so only
     * "token" remains afterwards, or an empty string if it was never set.
     */
    private void clearPreservingToken() {
        SharedPreferences.Editor e = AppUtils.getPrefs(this).edit();
        String prefToken = AppUtils.getPrefs(this).getString("token", "");
        e.clear();
        e.putString("token", prefToken);
        e.apply();
    }

    private void startGoogleSignIn() {
        Intent intent = googleSignInClient.getSignInIntent();
        // The chosen account comes back in onActivityResult, which passes it to
        // handleGoogleSignInResult.
        startActivityForResult(intent, googleSignInRequestCode);
    }

    /**
     * getResult throws ApiException when the sign-in fails or is cancelled. That case is only
     * logged with its status code, and the user sees nothing. On success, the email and Google id
     * go to registerMemberDetail, and the reply is handled by the anonymous callback.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            try {
                CatalogApi.registerMemberDetail(WelcomeActivity.this, "google", account.getEmail(), "", account.getId(), new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) throws JSONException {
                        // The response must be a JSON string. A missing "success" key makes getInt
                        // throw JSONException, which leaves onResponse.
                        JSONObject jsonObject = new JSONObject((String) response);
                        try {
                            // The Google client is signed out as soon as the reply arrives, so it
                            // keeps no signed-in account whatever the code. A failure here is only
                            // printed.
                            googleSignInClient.signOut();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Each code is tested in its own if against the same value, so at most one
                        // branch runs. 0 and 2 show a refusal toast, 3 branches on
                        // isContactVerify, 1 signs in, 55 starts sign-up and 100 shows the
                        // server's text. Any other code does nothing.
                        if (jsonObject.getInt("success") == 0) {
                            AppUtils.showToast(WelcomeActivity.this, getString(R.string.response_loyal_member_number_not_found));
                        }
                        if (jsonObject.getInt("success") == 2) {
                            AppUtils.showToast(WelcomeActivity.this, getString(R.string.response_loyal_member_not_allowed_non_staf));
                        }
                        if (jsonObject.getInt("success") == 3) {
                            // 0 sends the user to OtpActivity with the reply's phoneNumber under
                            // the PhoneNumber extra key. Any other value only shows a toast.
                            if (jsonObject.getInt("isContactVerify") == 0) {
                                AppUtils.showToast(WelcomeActivity.this, getString(R.string.mobile_no_verification_otp_msg));
                                startActivity(new Intent(WelcomeActivity.this, OtpActivity.class).putExtra(Constants.ExtraKey.PhoneNumber.name(), jsonObject.getString("phoneNumber")));
                            } else {
                                AppUtils.showToast(WelcomeActivity.this, getString(R.string.response_login_not_allowed_with_verified_number));
                            }
                        }
                        if (jsonObject.getInt("success") == 1) {

                            // Every getString and getInt below throws JSONException on a missing
                            // key. That happens before apply, so a partial profile is never saved.
                            JSONObject userObject = jsonObject.getJSONObject("user");
                            SharedPreferences.Editor prefsEditor = AppUtils.getPrefs(WelcomeActivity.this).edit();
                            prefsEditor.putString("email", account.getEmail());
                            prefsEditor.putInt("country", userObject.getInt("country_id"));
                            prefsEditor.putString("address", userObject.getString("address"));
                            prefsEditor.putString("shippingaddress", userObject.getString("shippingAddress"));
                            prefsEditor.putString("firstname", userObject.getString("firstName"));
                            prefsEditor.putString("profileqr", userObject.getString("qrCode"));
                            prefsEditor.putString("phone_number", userObject.getString("phone_number"));
                            // Stored under "lele" is the value of whatever field KeyProvider
                            // names.
                            prefsEditor.putString("lele", userObject.getString(new KeyProvider().getFieldName()));
                            // The full name joins the first and last names with one space, so
                            // "Ana" and "Lee" give "Ana Lee".
                            prefsEditor.putString("name", userObject.getString("firstName") + " " + userObject.getString("lastName"));
                            prefsEditor.apply();
                            // clearing all notifications
                            NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                            // Cancels every notification this app has posted before the home
                            // screen opens.
                            nMgr.cancelAll();
                            // finish takes the welcome screen off the back stack, so Back from
                            // NewHomeActivity does not return here.
                            finish();
                            startActivity(new Intent(WelcomeActivity.this, NewHomeActivity.class));
                        }
                        if (jsonObject.getInt("success") == 55) {

                            // Fills RegisterActivity from the Google account and flags it as a
                            // social sign-up. The Google id goes under the "fb_id" key, which the
                            // Facebook path also uses.
                            Intent i = new Intent(WelcomeActivity.this, RegisterActivity.class);
                            i.putExtra("social_type", "google");
                            i.putExtra("fb_id", account.getId());
                            // The first name falls back to the display name when the given name is
                            // empty. The last name falls back to "".
                            i.putExtra("firstname", (TextUtils.isEmpty(account.getGivenName())) ? account.getDisplayName() : account.getGivenName());
                            i.putExtra("lastname", (TextUtils.isEmpty(account.getFamilyName())) ? "" : account.getFamilyName());
                            i.putExtra("email", account.getEmail());
                            i.putExtra(Constants.EXTRA_SOCIAL_SIGNUP, true);
                            startActivity(i);
                        }
                        if (jsonObject.getInt("success") == 100) {
                            // Code 100 shows the server's "message" text as sent.
                            AppUtils.showToast(WelcomeActivity.this, jsonObject.getString("message"));
                        }
                    }
                });
            } catch (JSONException | UnsupportedEncodingException jsonException) {
                jsonException.printStackTrace();
            }
        } catch (ApiException e) {
            e.printStackTrace();
            Log.w("google", "signInResult:failed code=" + e.getStatusCode());
        }
    }

    /**
     * Logs out any earlier Facebook session first. A new CallbackManager is then registered with
     * the callback on facebookButton before LoginManager starts the login. The result comes back
     * through onActivityResult, which feeds callbackManager and so reaches onSuccess, onCancel or
     * onError.
     */
    public void startFacebookLogin() {
        LoginManager.getInstance().logOut();
        callbackManager = CallbackManager.Factory.create();
        facebookButton.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                handleToken((LoginResult) o);
            }

            @Override
            public void onCancel() {
                // A cancelled login logs out again. An error is only printed, and neither case
                // tells the user anything.
                LoginManager.getInstance().logOut();
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
            }

            // Requests the profile for the new access token. The request is set up below with the
            // field list and run asynchronously, so onCompleted fires later.
            public void handleToken(LoginResult loginResult) {
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        // A failed request hands over no object, so there is nothing to sign in with.
                        if (object == null) {
                            return;
                        }
                        try {
                            // A missing "id" throws JSONException, which the outer catch only
                            // prints, so no lookup is sent. "email" is optional and stays "" when
                            // the account shares none.
                            String id = object.getString("id");
                            String email = "";
                            if (object.has("email")) {
                                email = object.getString("email");
                            }
                            try {
                                CatalogApi.registerMemberDetail(WelcomeActivity.this, "facebook", email, "", id, new ResponseCallback() {
                                    @Override
                                    public void onResponse(Object response) throws JSONException {
                                        // Codes are handled as on the Google path, except that
                                        // success keeps the Facebook profile object for the email
                                        // and sign-up extras.
                                        JSONObject jsonObject = new JSONObject((String) response);
                                        if (jsonObject.getInt("success") == 0) {
                                            AppUtils.showToast(WelcomeActivity.this, getString(R.string.response_loyal_member_number_not_found));
                                        }
                                        if (jsonObject.getInt("success") == 2) {
                                            AppUtils.showToast(WelcomeActivity.this, getString(R.string.response_loyal_member_not_allowed_non_staf));
                                        }
                                        if (jsonObject.getInt("success") == 3) {
                                            if (jsonObject.getInt("isContactVerify") == 0) {
                                                AppUtils.showToast(WelcomeActivity.this, getString(R.string.mobile_no_verification_otp_msg));
                                                startActivity(new Intent(WelcomeActivity.this, OtpActivity.class).putExtra(Constants.ExtraKey.PhoneNumber.name(), jsonObject.getString("phoneNumber")));
                                            } else {
                                                AppUtils.showToast(WelcomeActivity.this, getString(R.string.response_login_not_allowed_with_verified_number));
                                            }
                                        }
                                        if (jsonObject.getInt("success") == 1) {

                                            JSONObject userObject = jsonObject.getJSONObject("user");
                                            SharedPreferences.Editor prefsEditor = AppUtils.getPrefs(WelcomeActivity.this).edit();
                                            // An account that shares no email stores the member's email from the reply.
                                            prefsEditor.putString("email", object.has("email") ? object.getString("email") : userObject.getString("email"));
                                            prefsEditor.putInt("country", userObject.getInt("country_id"));
                                            prefsEditor.putString("address", userObject.getString("address"));
                                            prefsEditor.putString("shippingaddress", userObject.getString("shippingAddress"));
                                            prefsEditor.putString("firstname", userObject.getString("firstName"));
                                            prefsEditor.putString("profileqr", userObject.getString("qrCode"));
                                            prefsEditor.putString("phone_number", userObject.getString("phone_number"));
                                            prefsEditor.putString("lele", userObject.getString(new KeyProvider().getFieldName()));
                                            prefsEditor.putString("name", userObject.getString("firstName") + " " + userObject.getString("lastName"));
                                            prefsEditor.apply();
                                            // clearing all notifications
                                            NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                            nMgr.cancelAll();
                                            finish();
                                            startActivity(new Intent(WelcomeActivity.this, NewHomeActivity.class));
                                        }
                                        // Only the profile fields actually returned are passed on,
                                        // so RegisterActivity must cope with missing extras.
                                        // Birthday is passed only on this path.
                                        if (jsonObject.getInt("success") == 55) {

                                            Intent i = new Intent(WelcomeActivity.this, RegisterActivity.class);
                                            i.putExtra("social_type", "facebook");
                                            if (object.has("id")) {
                                                i.putExtra("fb_id", object.getString("id"));
                                            }
                                            if (object.has("first_name")) {
                                                i.putExtra("firstname", object.getString("first_name"));
                                            }
                                            if (object.has("last_name")) {
                                                i.putExtra("lastname", object.getString("last_name"));
                                            }
                                            if (object.has("email")) {
                                                i.putExtra("email", object.getString("email"));
                                            }

                                            if (object.has("birthday")) {
                                                i.putExtra("birthday", object.getString("birthday"));
                                            }
                                            i.putExtra(Constants.EXTRA_SOCIAL_SIGNUP, true);
                                            startActivity(i);
                                        }
                                        if (jsonObject.getInt("success") == 100) {
                                            AppUtils.showToast(WelcomeActivity.this, jsonObject.getString("message"));
                                        }
                                    }
                                });
                            } catch (JSONException | UnsupportedEncodingException jsonException) {
                                jsonException.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                Bundle parameters = new Bundle();
                // Only the fields listed here appear in the profile object, so onCompleted's has
                // checks fail for any name left out.
                parameters.putString("fields", "id, first_name, last_name, email, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }
        });
        // Asks for "email" and "public_profile" read permissions. The login result comes back
        // through onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Reads the saved language before the views exist, falling back to "en", as BaseActivity
        // does.
        String lang = AppUtils.getPrefs(newBase).getString("user_language", "en");
        super.attachBaseContext(LocaleWrapper.wrap(newBase, lang));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook manager first, and it acts only on its own request
        // codes. onCreate has already created callbackManager, so it is set even before any
        // Facebook login.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only results tagged with googleSignInRequestCode are read as Google sign-in results.
        if (requestCode == googleSignInRequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleGoogleSignInResult(task);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the two social text buttons use this listener. The register buttons have their own
        // listeners in onCreate.
        switch (v.getId()) {
            case R.id.buttonFacebookLogin:
                startFacebookLogin();
                break;
            case R.id.buttonGoogleLogin:
                startGoogleSignIn();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        socialButtonsLayout = findViewById(R.id.layoutSocialButtons);
        facebookLoginButton = findViewById(R.id.buttonFacebookLogin);
        facebookButton = findViewById(R.id.buttonFacebook);

        facebookLoginButton.setOnClickListener(this);

        // Created here so onActivityResult has a manager before startFacebookLogin replaces it.
        callbackManager = CallbackManager.Factory.create();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        try {
            // Signs out any Google account still held, so sign-in starts from the account chooser.
            // A failure is only printed.
            googleSignInClient.signOut();
        } catch (Exception e) {
            e.printStackTrace();
        }

        googleLoginButton = findViewById(R.id.buttonGoogleLogin);
        googleLoginButton.setOnClickListener(this);

        googleSignInButton = findViewById(R.id.buttonGoogle);

        googleSignInButton.setSize(SignInButton.SIZE_STANDARD);

        // The social text buttons are shown and frame_fb is hidden. Taps reach the SDK flows
        // through onClick.
        socialButtonsLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.frame_fb).setVisibility(View.GONE);

        findViewById(R.id.buttonRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registration with a receipt passes EXTRA_WITH_RECEIPT true. The button below
                // passes false.
                startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class).putExtra(Constants.EXTRA_WITH_RECEIPT, true));
            }
        });

        findViewById(R.id.buttonRegisterWithoutReceipt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class).putExtra(Constants.EXTRA_WITH_RECEIPT, false));
            }
        });
        // Runs on every creation, so returning to this screen after a new creation drops all
        // stored profile data except the token.
        clearPreservingToken();
    }
}
