/*
 * Sends app analytics to Firebase: screen views and clicks as events with no parameters, purchases
 * as an ecommerce event with price details, and user properties as strings. logError forwards
 * messages to the Firebase crash log. Callers get one shared instance through getInstance and pass
 * names from the nested constant classes, so event and property names are kept in one place.
 */
package com.syroro.matchmaster.firebase;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.syroro.matchmaster.payment.Purchase;
import com.syroro.matchmaster.payment.SkuDetails;

public class AnalyticsLogger {

    public static final String LOGIN_FAILED_USER_IS_NULL_AT_LOGIN = "Login failed user is null at login activity";
    public static final String LOGIN_FAILED_USER_IS_NULL_AT_MAIN = "Login failed user is null at main activity";

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static AnalyticsLogger instance;
    private FirebaseAnalytics analytics;

    /**
     * The Context given on the first call is the one the shared instance is built with; contexts
     * passed on later calls are ignored because the instance already exists.
     */
    public static AnalyticsLogger getInstance(Context ctx) {
        if (instance == null) {
            instance = new AnalyticsLogger(ctx);
        }
        return instance;
    }

    /**
     * Each logger wraps FirebaseAnalytics.getInstance(ctx) and holds no other state.
     */
    public AnalyticsLogger(Context ctx) {
        this.analytics = FirebaseAnalytics.getInstance(ctx);
    }

    /**
     * Static and independent of the analytics instance, so it can be called before getInstance or
     * without a Context.
     */
    public static void logError(String exceptionMsg) {
        FirebaseCrash.log(exceptionMsg);
    }

    /**
     * The screen name itself becomes the event name, so a Screen constant such as "sv_people" is
     * logged as an event of that name with no parameters.
     */
    public void logSV(String screenName) { //sv event
        analytics.logEvent(screenName, null);
    }

    /**
     * Works like logSV but takes Click constants; the click name becomes the event name and no
     * parameters are attached.
     */
    public void logClick(String clickName) { //click event
        analytics.logEvent(clickName, null);
    }

    /**
     * Takes order data from the Purchase and pricing from the SkuDetails; both must be non-null,
     * because each is dereferenced directly.
     */
    public void logSubs(Purchase p, SkuDetails skuDetails){
        Bundle bundle = new Bundle();
        bundle.putString("transaction_id", p.getOrderId());
        // item_name takes the SKU from the purchase, while item_id takes it from the SkuDetails;
        // for a matching pair both hold the same SKU.
        bundle.putString("item_name", p.getSku());
        // price is the plain number from priceDouble(), and currency carries its code, so a
        // purchase of 4.99 in euros logs price 4.99 with currency "EUR".
        bundle.putDouble("price", skuDetails.priceDouble());
        bundle.putString("currency", skuDetails.getPriceCurrencyCode());
        bundle.putString("item_id", skuDetails.getSku());

        analytics.logEvent("ecommerce_purchase", bundle);
    }

    /**
     * Firebase user properties are strings, so the flag is stored as the text "true" or "false".
     */
    public void setUserProperty(String name, boolean value) {
        String val;
        if (value) val = "true";
        else val = "false";
        analytics.setUserProperty(name, val);
    }

    /**
     * Stored as decimal text, so a match count of 42 is sent as "42".
     */
    public void setUserProperty(String name, int value) {
        analytics.setUserProperty(name, String.valueOf(value));
    }



    /**
     * Event names passed to logClick; some values do not carry the "click_" prefix, so refer to
     * the constant rather than matching on the text.
     */
    public static class Click { //Click events
        public static final String SHARE = "click_share";
        public static final String SUPPORT = "click_support";
        public static final String FB_LOGIN = "click_fb_login";
        public static final String LOGOUT = "click_logout";

        public static final String UPGRADE_SMALL = "upgrade_small";
        public static final String UPGRADE_MID = "upgrade_mid";
        public static final String UPGRADE_LARGE = "upgrade_large";
        public static final String UPGRADE_UNLIMITED = "upgrade_unlimited";

        public static final String STORE = "click_store";

        public static final String PLUS = "click_plus";

        public static final String SMALL_LIKE = "click_small_like";
        public static final String MID_LIKE = "click_mid_like";
        public static final String LARGE_LIKE = "click_large_like";
        public static final String UNLIMITED_LIKE = "click_unlimited_like";

        public static final String RATE_DISLIKE = "rate_dislike";
        public static final String RATE_LIKE = "rate_like";

        public static final String WRITE_US_YES = "write_us_yes";
        public static final String WRITE_US_NO = "write_us_no";

        public static final String REVIEW_NEVER = "review_never";
        public static final String REVIEW_LATER = "review_later";
        public static final String REVIEW_NOW = "review_now";

        public static final String ICEBREAKER = "switch_icebreaker";
        public static final String LIKE = "switch_like";
        public static final String SUPERLIKE = "switch_superlike";
    }

    /**
     * Event names passed to logSV; the two service entries do not start with "sv_" as the screen
     * and dialog names do.
     */
    public static class Screen {  //SV events
        public static final String PEOPLE_FRAGMENT = "sv_people";
        public static final String MATCHES_FRAGMENT = "sv_matches";
        public static final String ACCOUNT_FRAGMENT = "sv_account";
        public static final String LOGS_FRAGMENT = "sv_logs";
        public static final String GALLERY_ACTIVITY = "sv_gallery";
        public static final String LOGIN_ACTIVITY = "sv_login";
        public static final String PRIVACY_ACTIVITY = "sv_privacy";
        public static final String FAQ_ACTIVITY = "sv_faq";
        public static final String TUTORIAL_ACTIVITY = "sv_tutorial";
        public static final String MAIN_ACTIVITY = "sv_main";
        public static final String UPDATE_DIALOG = "sv_update";
        public static final String RATE_US_DIALOG = "sv_rate_us";
        public static final String WRITE_US_DIALOG = "sv_write_us";
        public static final String REVIEW_US_DIALOG= "sv_review_us";

        public static final String AUTO_LIKE_SERVICE = "like_auto_service";
        public static final String AUTO_ICEBREAKER_SERVICE = "icebreaker_auto_service";
    }

    /**
     * Event names for manual like, icebreaker and superlike actions; no method in this class
     * refers to them directly.
     */
    public static class Action {
        public static final String MANUAL_LIKE = "like_manual";
        public static final String MANUAL_ICEBREAKER = "icebreaker_manual";
        public static final String MANUAL_SUPERLIKE = "superlike_manual";
    }

    /**
     * Keys for the setUserProperty overloads; the stored value's form depends on which overload
     * the caller uses.
     */
    public static class UserProperties {
        public static final String TINDER_PLUS = "tinder_plus";
        public static final String HAS_LARGE = "has_large";
        public static final String HAS_MID = "has_mid";
        public static final String HAS_SMALL = "has_small";
        public static final String HAS_UNLIMITED = "has_unlimited";
        public static final String HAS_SUPER = "has_super";
        public static final String HAS_PLUS = "has_plus";
        public static final String HAS_ICEBREAKER = "has_icebreaker";
        public static final String HAS_ICEBREAKER_MSG = "has_icebreaker_msg";
        public static final String SUPERLIKE_ENABLED = "superlike_enabled";
        public static final String LIKE_ENABLED = "like_enabled";
        public static final String ICEBREAKER_ENABLED = "icebreaker_enabled";
        public static final String LOGIN = "login";
        public static final String MATCH_NUM = "match_num";
        public static final String LIKE_NUM = "like_num";
        public static final String SUPERLIKE_NUM = "superlike_num";
        public static final String ICEBREAKER_NUM = "icebreaker_num";
        public static final String APP_VERSION = "app_version";
    }
}
