/*
 * Describes the signed-in account: its token, id, photos, discovery and age filters, purchases,
 * travel position and profile text. getProfilePicUrl returns the first photo's url or an empty
 * string, and isPlus scans the purchases for a current plus subscription.
 */
package com.syroro.matchmaster.model;

import com.syroro.matchmaster.TimeUtils;
import com.syroro.matchmaster.model.request.Location;

import java.util.Iterator;
import java.util.List;

public class UserMe {
  public String api_token;
  public String _id;

  public List<TinderPhoto> photos;
  public int gender;

  public String full_name;

  public boolean discoverable;
  public int distance_filter;
  public int gender_filter;

  public int age_filter_min;
  public int age_filter_max;

  public List<Purchase> purchases;
  public String active_time;
  public String create_date;
  public int connection_count;
  public String bio;

  public String birth_date;
  public String ping_time;
  public Location travel_pos;
  public List<TravelLocation> travel_location_info;


  public String getProfilePicUrl() {
    return photos != null && photos.size() > 0 ? photos.get(0).url : "";
  }

  /**
   * Returns true at the first purchase that is "enabled", has product type "plus" and whose
   * daysSince value for its parsed expire date is above zero. A null or empty list returns false.
   */
  public boolean isPlus(){
    if (purchases != null && purchases.size() > 0){
      Iterator<Purchase> iterator = purchases.iterator();
      while (iterator.hasNext()) {
        Purchase purchase = iterator.next();
        int daysLeft = (int) TimeUtils.daysSince(TimeUtils.parseIso(purchase.expire_date).getTime());
        // status and product_type must be non-null here, or the equals call throws.
        if (purchase.status.equals("enabled") && purchase.product_type.equals("plus") && daysLeft > 0){
          return true;
        }
      }
    }
    return false;
  }

  /**
   * An inner, non-static class, so each instance is tied to an enclosing UserMe.
   */
  public class TravelLocation {
    public Country country;
    public double lon;
    public Locality locality;
    public double lat;
  }

  public class Purchase {
    public String platform;
    public String payment_group;
    public String product_id;
    public String expire_date;
    public String status;
    public String uid;
    public String receipt_id;
    public String product_type;
    public String purchase_type;
    public String create_date;
  }
}
