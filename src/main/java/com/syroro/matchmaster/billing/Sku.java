/*
 * Lists the in-app purchase products and maps each enum constant to and from its store product id
 * string. getSkuId and fromSkuId are inverses over all fourteen ids. getLikeCount and getSkuCode
 * take the id string rather than the enum, and they treat each id and its _v2 counterpart the
 * same. Unknown non-null ids return null, 0 or an empty string rather than throwing.
 */
package com.syroro.matchmaster.billing;

import com.syroro.matchmaster.BaseApplication;

public enum Sku {

    SKU_PLUS,//plus_quarterly
    SKU_FREE_LIKE_PACK,
    SKU_AUTO_SUPER_LIKE,
    SKU_ICEBREAKER,
    SKU_SMALL_LIKE_PACK,//small_like_pack_monthly
    SKU_MID_LIKE_PACK,//mid_like_pack_monthly
    SKU_LARGE_LIKE_PACK,//large_like_pack_monthly
    SKU_UNLIMITED_LIKE_PACK,//unlimited_like_pack_monthly
    SKU_AUTO_SUPER_LIKE_NEW,
    SKU_ICEBREAKER_NEW,
    SKU_SMALL_LIKE_PACK_NEW,//small_like_pack_monthly_v2
    SKU_MID_LIKE_PACK_NEW,//mid_like_pack_monthly_v2
    SKU_LARGE_LIKE_PACK_NEW,//large_like_pack_monthly_v2
    SKU_UNLIMITED_LIKE_PACK_NEW,//unlimited_like_pack_monthly_v2

    ;

    /**
     * Each constant has its own case, so no current constant reaches the default branch; a new
     * constant added without a case would get an empty id.
     */
    public  String getSkuId(){
        switch (this) {
            case SKU_PLUS:
                return "plus_quarterly";
            case SKU_FREE_LIKE_PACK:
                return "free";
            case SKU_AUTO_SUPER_LIKE:
                return "auto_super_like_monthly";
            case SKU_ICEBREAKER:
                return "icebreaker_monthly";
            case SKU_SMALL_LIKE_PACK:
                return "small_like_pack_monthly";
            case SKU_MID_LIKE_PACK:
                return "mid_like_pack_monthly";
            case SKU_LARGE_LIKE_PACK:
                return "large_like_pack_monthly";
            case SKU_UNLIMITED_LIKE_PACK:
                return "unlimited_like_pack_monthly";
            case SKU_AUTO_SUPER_LIKE_NEW:
                return "auto_super_like_monthly_v2";
            case SKU_ICEBREAKER_NEW:
                return "icebreaker_monthly_v2";
            case SKU_SMALL_LIKE_PACK_NEW:
                return "small_like_pack_monthly_v2";
            case SKU_MID_LIKE_PACK_NEW:
                return "mid_like_pack_monthly_v2";
            case SKU_LARGE_LIKE_PACK_NEW:
                return "large_like_pack_monthly_v2";
            case SKU_UNLIMITED_LIKE_PACK_NEW:
                return "unlimited_like_pack_monthly_v2";
            default:return "";
        }
    }

    /**
     * A switch on a String calls hashCode on it, so a null argument throws NullPointerException.
     * An unknown id returns null, which callers must check for.
     */
    public static Sku fromSkuId(String skuId) {
        switch (skuId) {
            case "plus_quarterly":
                return Sku.SKU_PLUS;
            case "free":
                return Sku.SKU_FREE_LIKE_PACK;
            case "auto_super_like_monthly":
                return Sku.SKU_AUTO_SUPER_LIKE;
            case "icebreaker_monthly":
                return Sku.SKU_ICEBREAKER;
            case "small_like_pack_monthly":
                return Sku.SKU_SMALL_LIKE_PACK;
            case "mid_like_pack_monthly":
                return Sku.SKU_MID_LIKE_PACK;
            case "large_like_pack_monthly":
                return Sku.SKU_LARGE_LIKE_PACK;
            case "unlimited_like_pack_monthly":
                return Sku.SKU_UNLIMITED_LIKE_PACK;
            case "auto_super_like_monthly_v2":
                return Sku.SKU_AUTO_SUPER_LIKE_NEW;
            case "icebreaker_monthly_v2":
                return Sku.SKU_ICEBREAKER_NEW;
            case "small_like_pack_monthly_v2":
                return Sku.SKU_SMALL_LIKE_PACK_NEW;
            case "mid_like_pack_monthly_v2":
                return Sku.SKU_MID_LIKE_PACK_NEW;
            case "large_like_pack_monthly_v2":
                return Sku.SKU_LARGE_LIKE_PACK_NEW;
            case "unlimited_like_pack_monthly_v2":
                return Sku.SKU_UNLIMITED_LIKE_PACK_NEW;
            default:return null;
        }
    }

    /**
     * Returns how many likes a product grants. Plus and both unlimited packs return 10000000, so
     * code that compares counts treats them as a large finite number. The icebreaker ids and
     * unknown ids fall through the empty default and return 0.
     */
    public static int getLikeCount(String skuId){
        switch (skuId) {

            case "free"://free
                return 20;
            case "small_like_pack_monthly"://small like pack
            case "small_like_pack_monthly_v2"://small like pack
                return 100;
            case "mid_like_pack_monthly"://mid like pack
            case "mid_like_pack_monthly_v2"://mid like pack
                return 400;
            case "large_like_pack_monthly"://large like pack
            case "large_like_pack_monthly_v2"://large like pack
                return 1000;
            case "plus_quarterly"://plus
            case "unlimited_like_pack_monthly"://unlimited like pack
            case "unlimited_like_pack_monthly_v2"://unlimited like pack
                return 10000000;
            case "auto_super_like_monthly":
            case "auto_super_like_monthly_v2":
                // The auto super like count depends on the signed-in user: 5 when isTinderPlus is
                // true and 1 otherwise. This reads BaseApplication.currentUser, so a user must be
                // set before the call.
                return  !BaseApplication.currentUser.tinder.isTinderPlus ?  1 : 5;
            default:
        }
        return 0;
    }

    /**
     * Returns a fixed code for each product id. An id and its _v2 counterpart share a code, and
     * ids without a case, such as the icebreaker ones, get an empty string.
     */
    public static String getSkuCode(String skuId){

        switch (skuId) {
            case "plus_quarterly"://plus
                return "dvbn34bmndf1368";
            case "auto_super_like_monthly":
            case "auto_super_like_monthly_v2":
                return  "dfyerhfasdf1368";
            case "free":
                return "jhkher234hfas64";
            case "small_like_pack_monthly":
            case "small_like_pack_monthly_v2":
                return "nbnmyesadfdf168";
            case "mid_like_pack_monthly":
            case "mid_like_pack_monthly_v2":
                return "f234fd4fasdf496";
            case "large_like_pack_monthly":
            case "large_like_pack_monthly_v2":
                return "678sdfs23e26wer";
            case "unlimited_like_pack_monthly":
            case "unlimited_like_pack_monthly_v2":
                return "dtyu23zxcdfjk8s";
            default:
        }
        return "";
    }

}
