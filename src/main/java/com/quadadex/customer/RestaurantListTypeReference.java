/*
 * Jackson type token for deserializing a List of Restaurant, which also holds an
 * ApiResponseCallback reference in owner, set by its constructor.
 */
package com.quadadex.customer;

import com.quadadex.customer.models.Restaurant;
import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;

class RestaurantListTypeReference extends TypeReference<List<Restaurant>> {
    ApiResponseCallback owner;

    RestaurantListTypeReference(ApiResponseCallback owner) {
        this.owner = owner;
    }
}
