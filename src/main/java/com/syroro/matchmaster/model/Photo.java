/*
 * Holds a photo's id and url and builds the photo's high- or low-resolution address.
 */
package com.syroro.matchmaster.model;

import android.text.TextUtils;

import java.io.Serializable;

public class Photo implements Serializable {
  public String id;
  public String url;

  public String getHighResPicUrl(String userId) {
    return createPhotoUrl(userId, true);
  }

  public String getLowResPicUrl(String userId) {
    return createPhotoUrl(userId, false);
  }

  /**
   * A null or empty id returns url unchanged at either size. Otherwise userId and id fill a fixed
   * pattern, 640x640 when isFullHeight is true and 320x320 when it is false.
   */
  private String createPhotoUrl(String userId, boolean isFullHeight) {
    return TextUtils.isEmpty(id) ?
        url : String.format(isFullHeight ? "http://images.gotinder.com/%1$s/640x640_%2$s.jpg" : "http://images.gotinder.com/%1$s/320x320_%2$s.jpg",
        userId, id);
  }
}
