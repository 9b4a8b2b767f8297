/*
 * Checks plain rules directly, without Harness: time formatting and parsing, SKU ids and like
 * counts, orders, team entries among recommendations, and the plus status. Each test builds its
 * own data.
 */
package com.syroro.matchmaster;

import com.google.gson.Gson;
import com.syroro.matchmaster.billing.Sku;
import com.syroro.matchmaster.firebase.Order;
import com.syroro.matchmaster.model.UserItem;
import com.syroro.matchmaster.model.UserMe;
import com.syroro.matchmaster.model.response.UserModel;
import com.syroro.matchmaster.payment.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Formats the moment that lies amount units of the field before now, so each timeAgo check
     * parses a string in the format TimeUtils itself writes.
     */
    private static String ago(int field, int amount) {
        Calendar time = Calendar.getInstance();
        time.add(field, -amount);
        return TimeUtils.formatDate(time.getTime());
    }

    @Test
    public void timeAgoCountsMinutesHoursAndDaysYearsSinceWholeYearsAndTimesAreUtc() {
        // Ten seconds back still reads as one minute, so an age under a minute is not shown as
        // zero.
        assertEquals("1 minute ago", TimeUtils.timeAgo(RuntimeEnvironment.getApplication(), ago(Calendar.SECOND, 10)));
        assertEquals("5 minutes ago", TimeUtils.timeAgo(RuntimeEnvironment.getApplication(), ago(Calendar.MINUTE, 5)));
        assertEquals("1 hour ago", TimeUtils.timeAgo(RuntimeEnvironment.getApplication(), ago(Calendar.MINUTE, 61)));
        // 80 hours is 3.33 days and shows as 3, so the count is cut down to whole days.
        assertEquals("3 days ago", TimeUtils.timeAgo(RuntimeEnvironment.getApplication(), ago(Calendar.HOUR, 80)));
        // 30 × 365 + 190 is 11140 days. After the seven or eight leap days in thirty years, that
        // is about half a year past 30, which yearsSince gives as 30.
        assertEquals(30, TimeUtils.yearsSince(ago(Calendar.DAY_OF_YEAR, 30 * 365 + 190)));
        // The Z zone is honoured: the epoch instant parses to 0 ms whatever zone the device is in.
        assertEquals(0, TimeUtils.parseIso("1970-01-01T00:00:00.000Z").getTime());
        // An unparsable date does not throw out of these calls, and hoursSince then gives 0.
        assertEquals(0, TimeUtils.hoursSince(TimeUtils.parseIso("not a date")));
    }

    @Test
    public void skuIdsMapBothWaysAndOldAndNewPacksGiveTheSameLikes() {
        for (Sku sku : Sku.values()) {
            // Every constant's id maps back to that constant, so no two constants share an id.
            assertEquals(sku, Sku.fromSkuId(sku.getSkuId()));
        }
        assertEquals(20, Sku.getLikeCount("free"));
        assertEquals(400, Sku.getLikeCount(Sku.SKU_MID_LIKE_PACK.getSkuId()));
        assertEquals(400, Sku.getLikeCount(Sku.SKU_MID_LIKE_PACK_NEW.getSkuId()));
        assertEquals(10000000, Sku.getLikeCount("plus_quarterly"));
        // An id outside the known packs gives 0 likes rather than failing.
        assertEquals(0, Sku.getLikeCount("unknown"));
        // The expected value pins the fixed prefix that MainActivity passes to buy as the payload.
        assertEquals("f234fd4fasdf496mid_like_pack_monthly_v2", BaseApplication.withPrefix(Sku.SKU_MID_LIKE_PACK_NEW));
    }

    @Test
    public void ordersStartFreeTakeAPurchaseAndAreInvalidatedWithoutOne() throws Exception {
        Order order = new Order(true);
        assertTrue(order.hasLikesToUse());
        assertEquals(20, order.remainedDaily);
        // The JSON has no purchaseToken, which Purchase reads as empty. The large pack raises the
        // daily count from 20 to 1000 and gives the order its product id as name.
        order.newPurchase(new Purchase("{\"orderId\": \"GPA.1\", \"productId\": \"large_like_pack_monthly_v2\", \"purchaseTime\": 0, \"autoRenewing\": true}"));
        assertEquals(1000, order.remainedDaily);
        assertEquals("large_like_pack_monthly_v2", order.orderName);
        // A null purchase takes the order down: it is no longer active, it has no name and it has
        // no likes left.
        order.newPurchase(null);
        assertFalse(order.isActiveAndEnabled());
        assertEquals("", order.orderName);
        assertFalse(order.hasLikesToUse());
        assertFalse(new Order().hasValidMessage());
    }

    @Test
    public void teamEntriesAreNoRealProfilesAndMarkTheRecommendationsExhausted() {
        Gson gson = new Gson();
        UserModel team = gson.fromJson("{\"results\": [{\"user\": {\"_id\": \"t\", \"name\": \"Tinder Team\"}}]}", UserModel.class);
        UserModel people = gson.fromJson("{\"results\": [{\"user\": {\"_id\": \"p\", \"name\": \"Alice\", \"distance_mi\": 4}}]}", UserModel.class);
        assertTrue(team.hasTinderTeam());
        // An empty results list also counts, which marks the recommendations as used up.
        assertTrue(gson.fromJson("{\"results\": []}", UserModel.class).hasTinderTeam());
        assertFalse(people.hasTinderTeam());
        assertFalse(new UserItem(team.results.get(0).user).isRealProfile());
        UserItem alice = people.results.get(0).user.converToUI();
        assertTrue(alice.isRealProfile());
        assertEquals("4mil", alice.distance);
        // With no photos, the low-resolution picture URL is empty rather than null.
        assertEquals("", alice.getLowResPicUrl());
    }

    @Test
    public void plusNeedsAnEnabledPlusPurchase() {
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_YEAR, 30);
        // The expiry is thirty days ahead, so the status field is the only thing that differs
        // between the two checks.
        String purchase = "{\"purchases\": [{\"status\": \"%s\", \"product_type\": \"plus\", \"expire_date\": \"" + TimeUtils.formatDate(later.getTime()) + "\"}]}";
        assertTrue(new Gson().fromJson(String.format(purchase, "enabled"), UserMe.class).isPlus());
        assertFalse(new Gson().fromJson(String.format(purchase, "disabled"), UserMe.class).isPlus());
        // A UserMe with no purchases at all is not plus.
        assertFalse(new UserMe().isPlus());
    }
}
