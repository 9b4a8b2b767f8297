/*
 * Holds process-wide session state in static fields, and at process start registers the Answers
 * kit with Fabric and sets a bundled font as the default for the serif typeface. Any code in the
 * process reads and writes these fields directly.
 */
package com.syroro.matchmaster;

import android.app.Application;

import com.crashlytics.android.answers.Answers;
import com.syroro.matchmaster.billing.Sku;
import com.syroro.matchmaster.firebase.FirebaseUserModel;

import io.fabric.sdk.android.Fabric;

public class BaseApplication extends Application {
    public static FirebaseUserModel currentUser;
    public static String apiToken;
    public static boolean isAutoLiking;
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.google.android.gms";
    public static String userId;

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Answers());
        FontOverride.setDefaultFont(getApplicationContext(), "SERIF", "fonts/GothamRoundedBook.ttf");
    }

    public static boolean isPaid() {
        // False until currentUser is assigned, and false while its paid field is null.
        return currentUser != null && currentUser.paid != null;
    }

    public static String withPrefix(Sku sku) {
        // The result is the code looked up from the sku id, followed by the id itself.
        return Sku.getSkuCode(sku.getSkuId()) + sku.getSkuId();
    }
}
