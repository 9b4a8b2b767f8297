package com.android.vending.billing;

import android.os.Bundle;

/**
 * Stand-in for the store's in-app billing, which can't run here: every purchase is answered
 * unpaid, as cancelled by the user; nothing in the app makes it answer otherwise. A paid answer carries RESPONSE_CODE 0, the purchase data
 * (INAPP_PURCHASE_DATA) and the product's details (SKU_DETAILS) as the store's JSON.
 */
public class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static InAppBillingService instance = new InAppBillingService();

    public static InAppBillingService getInstance() {
        return instance;
    }

    public Bundle buy(String packageName, String sku, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
        return answer;
    }
}
