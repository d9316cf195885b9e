/*
 * Declares an empty package-private abstract class that implements ResponseCallback.
 */
package com.quadadex.customer;

import app.utils.ResponseCallback;

abstract class ApiResponseCallback implements ResponseCallback {
}
