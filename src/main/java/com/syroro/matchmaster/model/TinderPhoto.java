package com.syroro.matchmaster.model;

/**
 * Holds only a url; UserMe takes the first one as the profile picture.
 */
public class TinderPhoto {
  public String url;

  public TinderPhoto(String url) {
    this.url = url;
  }
}
