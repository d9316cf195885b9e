/*
 * Pairs a country id with its name.
 */
package com.quadadex.customer.models;

public class Country {

    private int country_id;
    private String name;

    public int getCountry_id() {
        return this.country_id;
    }

    public String getName() {
        return this.name;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the name, so anything that shows the object as text, such as a list adapter, shows
     * the country name.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
