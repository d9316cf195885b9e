// Stand-in for the Facebook SDK login manager (not served here): no network, the login Intent (REQUEST_CODE) is answered with the "me" JSON under EXTRA_ME.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_ME = "facebook_me";

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Does nothing here, whereas the SDK's logOut clears the current access token and profile.
     */
    public void logOut() {
    }

    /**
     * Starts an activity for a plain Intent with this action, not the SDK's login screen, and
     * ignores the permissions.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String me = data == null ? null : data.getStringExtra(EXTRA_ME);
                if (me == null) {
                    callback.onCancel();
                    return true;
                }
                AccessToken accessToken;
                try {
                    accessToken = new AccessToken(new JSONObject(me));
                } catch (JSONException e) {
                    callback.onError(new FacebookException(e.getMessage()));
                    return true;
                }
                callback.onSuccess(new LoginResult(accessToken));
                return true;
            }
        });
    }
}
