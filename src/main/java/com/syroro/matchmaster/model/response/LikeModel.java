/*
 * Like reply saying whether a match resulted and how many likes remain.
 */
package com.syroro.matchmaster.model.response;

public class LikeModel {
  public boolean match;
  public int likes_remaining;
}
