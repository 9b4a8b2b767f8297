/*
 * A latitude and longitude pair read from replies, kept apart from the request Location.
 */
package com.syroro.matchmaster.model.response;

public class Location {
    public double lat;
    public double lon;
}
