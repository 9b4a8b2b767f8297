/*
 * Replaces InAppBillingService's shared instance. Harness calls paid(false) before every test, so
 * a paid answer never carries over into the next test.
 */
package com.android.vending.billing;

import android.os.Bundle;

/** Test-only: makes the billing stand-in answer a purchase as paid, or unpaid again. */
public class PaidBilling {

    public static void paid(boolean paid) {
        InAppBillingService.instance = !paid ? new InAppBillingService() : new InAppBillingService() {
            @Override
            public Bundle buy(String packageName, String sku, String developerPayload) {
                Bundle answer = new Bundle();
                answer.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
                // The answer echoes the requested SKU as productId, so the purchase that
                // MainActivity parses names the pack it asked for. The details price of 4990000
                // micros reads as 4.99 EUR.
                answer.putString("INAPP_PURCHASE_DATA", "{\"orderId\": \"GPA.1234-5678\", \"productId\": \"" + sku
                        + "\", \"purchaseTime\": 1500000000000, \"purchaseToken\": \"token-1\", \"autoRenewing\": true}");
                answer.putString("SKU_DETAILS", "{\"productId\": \"" + sku + "\", \"price_amount_micros\": 4990000, \"price_currency_code\": \"EUR\"}");
                return answer;
            }
        };
    }
}
