/*
 * Empty package-private abstract class that implements ResponseCallback and adds no members or
 * behavior of its own.
 */
package com.quadadex.customer.fragments;

import app.utils.ResponseCallback;

abstract class AbstractResponseCallback implements ResponseCallback {

}
