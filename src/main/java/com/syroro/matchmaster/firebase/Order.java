/*
 * Describes one paid-feature order and its usage limits as stored under the paid node. An order is
 * created empty, set up as the free pack, or filled from a Purchase, and it turns inactive when a
 * null purchase arrives. The check methods combine the active and enabled flags with the remaining
 * daily count.
 */
package com.syroro.matchmaster.firebase;

import android.text.TextUtils;

import com.syroro.matchmaster.billing.Sku;
import com.syroro.matchmaster.TimeUtils;
import com.syroro.matchmaster.payment.Purchase;

import java.util.Calendar;

public class Order implements Cloneable {

    public boolean isEnabled;
    public boolean isActive;
    public boolean isAutoRenewing;
    public String lastActivityDate;  //THIS IS ONLY FOR AUTOBREAKER (TIMESTAMP)
    public String orderName;
    public int remainedDaily;  //THIS IS ONLY FOR AUTOLIKE AND AUTOSUPERLIKE
    public int count; //THIS IS ONLY FOR AUTOLIKE AND AUTOSUPERLIKE
    public int totalUsage;
    public int totalMatches;
    public String message;
    public String orderId;
    public String purchaseToken;
    public String purchaseDate;
    public String resetTime;


    public Order() {
        //Default Constructor
    }

    public Order(boolean isFree){
        setupFreePack();
    }

    /**
     * Uses Sku.getLikeCount("free") for both count and remainedDaily, and stamps resetTime with
     * the current time.
     */
    public void setupFreePack(){
        isEnabled = true;
        isActive = true;
        isAutoRenewing = true;
        orderName = "free";
        orderId = "";
        purchaseToken = "";
        lastActivityDate = "";
        count = Sku.getLikeCount(orderName);
        remainedDaily = count;
        resetTime = TimeUtils.formatDate(Calendar.getInstance().getTime());
    }

    /**
     * Every field is a primitive or a String, so the shallow copy from super.clone() is
     * independent of the original.
     */
    @Override
    public Order clone() throws CloneNotSupportedException {
        return (Order) super.clone();
    }

    /**
     * All three conditions must hold, so an active, enabled order with remainedDaily 0 returns
     * false.
     */
    public boolean hasLikesToUse(){
        return isActive && isEnabled && remainedDaily > 0;
    }

    public boolean isActiveAndEnabled(){
        return isActive && isEnabled;
    }

    public boolean hasValidMessage(){
        return !TextUtils.isEmpty(message);
    }

    /**
     * Resets count from Sku.getLikeCount for the new SKU and refills remainedDaily, keeping
     * totalUsage, totalMatches and message; a null purchase invalidates the order instead.
     */
    public void newPurchase(Purchase purchase){
        if (purchase != null) {
            isEnabled = true;
            isActive = true;
            isAutoRenewing = purchase.isAutoRenewing();
            orderId = purchase.getOrderId();
            purchaseToken = purchase.getToken();
            orderName = purchase.getSku();
            count = Sku.getLikeCount(orderName);
            remainedDaily = count;
            resetTime = TimeUtils.formatDate(Calendar.getInstance().getTime());
            purchaseDate = TimeUtils.formatMillis(purchase.getPurchaseTime());
        } else {
            invalidateOrder();
        }
    }

    /**
     * Refreshes only the purchase identifiers and the renewal flag, keeping count, remainedDaily
     * and resetTime as they were.
     */
    public void updatePurchase(Purchase purchase){
        if (purchase != null) {
            isAutoRenewing = purchase.isAutoRenewing();
            orderId = purchase.getOrderId();
            purchaseToken = purchase.getToken();
            purchaseDate = TimeUtils.formatMillis(purchase.getPurchaseTime());
        } else {
            invalidateOrder();
        }
    }

    /**
     * Leaves count, totalUsage, totalMatches, message, resetTime and purchaseDate unchanged;
     * hasLikesToUse then fails through the flags and remainedDaily 0.
     */
    private void invalidateOrder(){
        isEnabled = false;
        isActive = false;
        orderId = "";
        purchaseToken = "";
        lastActivityDate = "";
        orderName = "";
        remainedDaily = 0;
    }

    /**
     * The fallback is computed on each call and not stored, so lastActivityDate stays empty.
     */
    public String getLastActivityDate(){
        return !TextUtils.isEmpty(lastActivityDate) ? lastActivityDate : TimeUtils.threeHoursAgo();
    }


}
