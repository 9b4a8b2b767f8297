/*
 * Request body carrying the last activity date from which updates are requested.
 */
package com.syroro.matchmaster.model.request;

public class UpdatesReqModel {
  public String last_activity_date;

  public UpdatesReqModel(String last_activity_date) {
    this.last_activity_date = last_activity_date;
  }
}
