/*
 * Gives Jackson the full generic type of a list of redeem point history entries, so
 * deserialization keeps the element type.
 */
package com.quadadex.customer.fragments;

import com.quadadex.customer.models.RedeemPointHistory;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

class RedeemPointHistoryTypeReference extends TypeReference<List<RedeemPointHistory>> {
    RedeemPointHistoryCallback callback;


    RedeemPointHistoryTypeReference(RedeemPointHistoryCallback callback) {
    }
}
