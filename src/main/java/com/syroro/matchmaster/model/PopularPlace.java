package com.syroro.matchmaster.model;

public class PopularPlace {
  public Country country;
  public Locality locality;
  /**
   * Kept as strings here, unlike the double coordinates in Location.
   */
  public String lat;
  public String lon;
}
