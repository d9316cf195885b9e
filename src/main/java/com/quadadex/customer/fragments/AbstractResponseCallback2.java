/*
 * Empty package-private abstract class giving its subclasses the ResponseCallback type, nothing
 * more.
 */
package com.quadadex.customer.fragments;

import app.utils.ResponseCallback;

abstract class AbstractResponseCallback2 implements ResponseCallback {
}
