/*
 * Gives Jackson the full generic type of a list of restaurants, so deserialization builds
 * Restaurant objects rather than maps.
 */
package com.quadadex.customer.fragments;

import com.quadadex.customer.models.Restaurant;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

class RegisterRestaurantTypeReference extends TypeReference<List<Restaurant>> {
    AbstractRequestCallback callback;


    RegisterRestaurantTypeReference(AbstractRequestCallback callback) {
    }
}
