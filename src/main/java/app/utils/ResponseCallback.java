/*
 * Receives a raw reply and may throw JSON or I/O errors back to the code that delivers it.
 */
package app.utils;

import org.json.JSONException;

import java.io.IOException;

public interface ResponseCallback {
    void onResponse(Object response) throws JSONException, IOException;
}
