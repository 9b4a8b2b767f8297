package com.syroro.matchmaster.model.request;

/**
 * Model for facebook auth request
 */

public class FacebookAuth {

  /**
   * Both values are stored as passed, with no check.
   */
  public String token;
  public String id;

  public FacebookAuth(String token, String id) {
    this.token = token;
    this.id = id;
  }
}
