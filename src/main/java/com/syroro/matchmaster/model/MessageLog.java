/*
 * Records one sent message with its match, profile, display name, picture and text, and whether it
 * was sent automatically.
 */
package com.syroro.matchmaster.model;

import com.syroro.matchmaster.TimeUtils;

public class MessageLog {
  public String date;
  public String matchId;
  public String profileId;
  public String name;
  public String pic;
  public String message;
  public boolean isAuto;

  /**
   * The empty constructor leaves every field unset, including date.
   */
  public MessageLog() {}

  public MessageLog(String matchId, String profileId, String name, String pic, String message, boolean isAuto) {
    // The date comes from the clock at construction and is not passed in.
    date = TimeUtils.currentTimestamp();
    this.profileId = profileId;
    this.matchId = matchId;
    this.name = name;
    this.pic = pic;
    this.message = message;
    this.isAuto = isAuto;
  }
}
