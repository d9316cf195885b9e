// Stand-in for the Facebook SDK access token (not served here): holds the "me" fields the party acting as Facebook returned.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    final JSONObject me;

    public AccessToken(JSONObject me) {
        this.me = me;
    }
}
