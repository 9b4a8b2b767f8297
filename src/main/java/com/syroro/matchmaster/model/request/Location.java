/*
 * A latitude and longitude pair, used as the travel position in UserMe and MetaModel.
 */
package com.syroro.matchmaster.model.request;

public class Location{
  public double lat;
  public double lon;
}
