/*
 * Flattens either a recommended user or a match into one Serializable display record with id,
 * name, age, distance, photos, bio, and like and message flags. Both picture getters use the first
 * photo, and isRealProfile screens out the reserved team account.
 */
package com.syroro.matchmaster.model;

import com.syroro.matchmaster.TimeUtils;
import com.syroro.matchmaster.model.response.UpdatesModel;
import com.syroro.matchmaster.model.response.UserModel;

import java.io.Serializable;
import java.util.List;

/***
 * User data prepared for display, built from a recommendation or a match
 */

public class UserItem implements Serializable {
  /**
   * Checked in isRealProfile and holds the same value as the constant in UserModel.
   */
  private final String TINDER_TEAM = "Tinder Team";

  public String id;
  public String matchId;
  public String name;
  public String distance;
  public int age;
  public List<Photo> photos;
  public String bio;
  public String lastSeen;
  public boolean isLiked;
  public boolean isSuperLiked;
  public boolean isMessageSent;

  public UserItem(UserModel.User item) {
    id = item._id;
    name = item.name;
    // Age in whole years since the birth date, fixed at construction.
    age = TimeUtils.yearsSince(item.birth_date);
    // For example, a distance_mi of 5 gives "5mil".
    distance = item.distance_mi + "mil";
    photos = item.photos;
    bio = item.bio;
  }

  public UserItem(UpdatesModel.Match item) {
    id = item.person._id;
    matchId = item._id;
    name = item.person.name;
    age = TimeUtils.yearsSince(item.person.birth_date);
    lastSeen = item.last_activity_date;
    // Match items are always marked liked, while recommendation items keep false.
    isLiked = true;
    isSuperLiked = item.is_super_like;
    // A null messages list makes this throw, and an empty one leaves isMessageSent false.
    isMessageSent = item.messages.size() > 0;
    photos = item.person.photos;
    bio = item.person.bio;
  }

  public String getHighResPicUrl() {
    // Without photos, both getters return an empty string rather than null.
    return photos != null && photos.size() > 0 ? photos.get(0).getHighResPicUrl(id) : "";
  }

  public String getLowResPicUrl() {
    return photos != null && photos.size() > 0 ? photos.get(0).getLowResPicUrl(id) : "";
  }

  public boolean isRealProfile() {
    return name != null && !name.equals(TINDER_TEAM);
  }
}
