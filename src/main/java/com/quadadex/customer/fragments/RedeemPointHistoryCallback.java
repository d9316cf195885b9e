/*
 * Package-private abstract base that adds nothing to ResponseCallback.
 */
package com.quadadex.customer.fragments;

import app.utils.ResponseCallback;

abstract class RedeemPointHistoryCallback implements ResponseCallback {
}
