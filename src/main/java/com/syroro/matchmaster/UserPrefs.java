/*
 * Reads and writes login tokens, a user id and boolean flags in the app's default
 * SharedPreferences. init must run before getInstance or any accessor, because it sets both static
 * fields. Setters use commit, so each write finishes before the call returns. Getters return an
 * empty string or false for keys never written.
 */
package com.syroro.matchmaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserPrefs {

    private static UserPrefs instance;

    private static SharedPreferences preferences;

    private final String facebookTokenKey = "FACEBOOK_TOKEN";
    private final String apiTokenKey = "API_TOKEN";
    private final String tinderPlusKey = "IS_TINDER_PLUS";
    private final String tinderUserIdKey = "USER_TINDER_ID";

    /**
     * Calling this again replaces both the instance and the preferences handle.
     */
    public static void init(Context context){
        instance = new UserPrefs();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static UserPrefs getInstance(){
        return instance;
    }

    public String getFacebookToken() {
        return preferences.getString(facebookTokenKey, "");
    }

    public void setFacebookToken(String token) {
        preferences.edit().putString(facebookTokenKey, token).commit();
    }

    public String getApiToken() {
        return preferences.getString(apiTokenKey, "");
    }

    public String getTinderUserId(){
        return preferences.getString(tinderUserIdKey, "");
    }

    public void setTinderUserId(String id){
        preferences.edit().putString(tinderUserIdKey, id).commit();
    }

    public void setApiToken(String token) {
        preferences.edit().putString(apiTokenKey, token).commit();
    }

    public boolean getFlag(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * This only ever stores true; clearAll is the way to drop the key.
     */
    public void setFlag(String key) {
        preferences.edit().putBoolean(key, true).commit();
    }

    public boolean isRateUsDone() {
        // The key literal is repeated in setRateUsDone and must match it.
        return preferences.getBoolean("Rate Us Done", false);
    }

    public void setRateUsDone() {
        preferences.edit().putBoolean("Rate Us Done", true).commit();
    }

    // region tinder+
    public boolean isTinderPlus() {
        return preferences.getBoolean(tinderPlusKey, false);
    }

    public void setTinderPlus(boolean bool) {
        preferences.edit().putBoolean(tinderPlusKey, bool).commit();
    }
    public void clearAll() {

        // Removes every key in the default preferences file, including keys other code writes
        // there, not just the ones named in this class.
        preferences.edit().clear().commit();
    }

}
