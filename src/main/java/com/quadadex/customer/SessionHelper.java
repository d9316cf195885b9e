/*
 * Declares an empty public abstract class with no fields or methods.
 */
package com.quadadex.customer;

public abstract class SessionHelper {
}
