/*
 * Declares an empty public class that holds no state and no behaviour.
 */
package com.quadadex.customer.models;

public class RedeemPointHistory {
}
