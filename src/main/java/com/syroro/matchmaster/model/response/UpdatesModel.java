/*
 * Updates reply carrying a last activity date and a list of matches, each with participants,
 * messages, flags and the matched person. converToUI turns a match into a UserItem for display.
 * Person.getProfilePicUrl gives the first photo's url, or an empty string when there are no
 * photos.
 */
package com.syroro.matchmaster.model.response;

import com.syroro.matchmaster.model.Photo;
import com.syroro.matchmaster.model.UserItem;

import java.util.List;

public class UpdatesModel {

  public String last_activity_date;


  public List<Match> matches;

  public class Match {
    public List<String> participants;
    public String _id;

    public String created_date;
    public String super_liker;
    public boolean is_boost_match;
    public boolean following_moments;


    public boolean following;
    public String id;
    /**
     * converToUI needs this list to be non-null, because UserItem reads its size.
     */
    public List<MessageResModel> messages;
    public int common_friend_count;
    public int message_count;
    public int common_like_count;
    public boolean is_super_like;
    public Person person;
    public boolean muted;
    public boolean dead;


    public boolean pending;
    public boolean closed;
    public String last_activity_date;

    /**
     * Builds a UserItem, which reads person and messages, so both must be present.
     */
    public UserItem converToUI() {
      return new UserItem(this);
    }

  }

  public class Person {
    public List<Photo> photos;
    public String bio;
    public String birth_date;
    public String _id;
    public String name;
    public List<Object> badges;
    public String ping_time;
    public int gender;

    /**
     * Returns an empty string rather than null when photos is null or empty.
     */
    public String getProfilePicUrl() {
      return photos != null && photos.size() > 0 ? photos.get(0).url : "";
    }
  }

  public class LikedMessage {
    public String liker_id;
    public String message_id;
    public String updated_at;
    public String match_id;
    public boolean is_liked;
  }
}
