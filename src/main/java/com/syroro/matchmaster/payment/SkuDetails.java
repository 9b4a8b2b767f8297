/*
 * Keeps a product's id, its price in micros and its currency code, read once from the store's
 * JSON.
 */
package com.syroro.matchmaster.payment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store reports them in its JSON.
 */
public class SkuDetails {
    String mSku;
    long mPriceAmountMicros;
    String mPriceCurrencyCode;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
    }

    public String getSku() { return mSku; }
    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }

    public double priceDouble() {
        // Micros are millionths of the currency unit: 4990000 gives 4.99. A missing price reads as
        // 0.
        return mPriceAmountMicros / 1000000d;
    }
}
