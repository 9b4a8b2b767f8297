/*
 * Recommendations reply holding a message string and a list of wrapped users. Any non-empty
 * message marks the server as exhausted. hasTinderTeam also reports true when there are no results
 * at all.
 */
package com.syroro.matchmaster.model.response;

import android.text.TextUtils;

import com.syroro.matchmaster.TimeUtils;
import com.syroro.matchmaster.model.Photo;
import com.syroro.matchmaster.model.UserItem;

import java.util.List;

/***
 * Response model for the recommended users
 */

public class UserModel {
  private final String TINDER_TEAM = "Tinder Team";
  private final String RECS_EXHAUSTED = "recs exhausted";
  private final String RECS_TIMEOUT = "recs timeout";

  public String message;

  public List<UserWrapper> results;

  public boolean isServerExhausted() {
    // Any non-empty message counts, whatever its text.
    return !TextUtils.isEmpty(message);
  }

  public boolean hasTinderTeam() {
    // True for a null or empty list, or when the first result is the team account. Only the first
    // entry is checked.
    return results == null || results.isEmpty() || results.get(0).user.isTinderTeam();
  }

  public class UserWrapper {
    public User user;
    public String type;
  }

  public class User implements Comparable {

    public String name;
    public String birth_date;
    public String _id;
    public int status;
    public List<Photo> photos;
    public int distance_mi;
    public String bio;
    public String ping_time;

    public boolean isLiked;
    public boolean isSuperLiked;

    @Override
    public int compareTo(Object o) {
      // Sorts users by ping_time, newest first. The argument's time is compared against this
      // one's, so a later ping sorts earlier.
      return TimeUtils.parseIso(((User) o).ping_time).compareTo(TimeUtils.parseIso(this.ping_time));
    }

    public UserItem converToUI() {
      return new UserItem(this);
    }

    public boolean isTinderTeam() {
      // A null name counts as not the team account.
      return name != null && name.equals(TINDER_TEAM);
    }
  }
}
