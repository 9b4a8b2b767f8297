/*
 * Parses the store's purchase data JSON once, in the constructor, and keeps five fields that plain
 * getters return.
 */
package com.syroro.matchmaster.payment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it in its purchase data JSON.
 */
public class Purchase {
    String mOrderId;
    String mSku;
    long mPurchaseTime;
    String mToken;
    boolean mIsAutoRenewing;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        // Only malformed JSON throws. The opt calls turn a missing key into an empty string, 0 or
        // false, so a purchase without purchaseToken gets an empty token.
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mToken = o.optString("purchaseToken");
        mIsAutoRenewing = o.optBoolean("autoRenewing");
    }

    public String getOrderId() { return mOrderId; }
    public String getSku() { return mSku; }
    public long getPurchaseTime() { return mPurchaseTime; }
    public String getToken() { return mToken; }
    public boolean isAutoRenewing() { return mIsAutoRenewing; }
}
