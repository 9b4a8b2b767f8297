/*
 * Tests for the Account tab, reached by paging MainActivity to index 2 and taking the fragment
 * from tab. They check that switches and the icebreaker text are written to the user's paid
 * settings in the database, that the owned like pack is marked and lesser packs hidden, that
 * purchases take effect only when PaidBilling reports them paid, and that picking a tier in
 * UpgradeDialog lands on this tab and completes the purchase there. openMain, read, pager, tab and
 * snackbarText come from Harness.
 */
package com.syroro.matchmaster.fragments;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.android.vending.billing.PaidBilling;
import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.Harness;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.UserPrefs;
import com.syroro.matchmaster.activity.MainActivity;
import com.syroro.matchmaster.dialogs.UpgradeDialog;
import com.syroro.matchmaster.firebase.Order;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountFragmentTest extends Harness {

    /**
     * The page is set and waited on first, so the fragment at index 2 exists before tab returns
     * it.
     */
    private AccountFragment openAccount(MainActivity main) {
        pager(main).setCurrentItem(2);
        waitUntil(() -> true);
        return tab(main, 2);
    }

    /**
     * Only the in-memory user is changed, after the main screen opens and before the Account tab
     * is built, so the tab sees this pack.
     */
    private MainActivity openMainOwning(String likePack) {
        MainActivity main = openMain();
        BaseApplication.currentUser.paid.autoLike.orderName = likePack;
        return main;
    }

    /**
     * Returns the colour of a solid background, or 0 when the background is not a ColorDrawable,
     * so an unmarked row never equals the green mark.
     */
    private static int background(View row) {
        return row.getBackground() instanceof ColorDrawable ? ((ColorDrawable) row.getBackground()).getColor() : 0;
    }

    @Test
    public void switchesChangeTheStoredSettingsAndTheIcebreakerIsSavedOnLeaving() {
        MainActivity main = openMain();
        AccountFragment account = openAccount(main);
        assertTrue(account.autoLikeSwitch.isChecked());
        account.autoLikeSwitch.setChecked(false);
        // The read right after the change shows the switch writes to the database at once, not on
        // leaving the tab.
        assertEquals(false, read("users/me1/info/paid/autoLike/isEnabled", Boolean.class));

        // An empty icebreaker saved on leaving the tab stores no message, so the read gives null.
        account.icebreakerET.setText("");
        pager(main).setCurrentItem(0);
        waitUntil(() -> true);
        assertNull(read("users/me1/info/paid/autoIcebreaker/message", String.class));

        account = openAccount(main);
        account.icebreakerET.setText("Hello there");
        pager(main).setCurrentItem(0);
        waitUntil(() -> true);
        assertEquals("Hello there", read("users/me1/info/paid/autoIcebreaker/message", String.class));

        account.tutorialIV.performClick();
        assertEquals(View.GONE, account.tutorialIV.getVisibility());
        assertTrue(UserPrefs.getInstance().getFlag("Account Tutorial Seen"));
    }

    @Test
    public void theOwnedPackIsMarkedAndSmallerOnesHidden() {
        // With the mid pack owned, free and small are hidden, mid is marked green, and large and
        // the plus section stay offered.
        MainActivity main = openMainOwning("mid_like_pack_monthly_v2");
        AccountFragment account = openAccount(main);
        assertEquals(View.GONE, account.freeLikePackRL.getVisibility());
        assertEquals(View.GONE, account.smallLikePackRL.getVisibility());
        assertEquals(main.getColor(R.color.green4D), background(account.midLikePackRL));
        assertEquals(View.VISIBLE, account.largeLikePackRL.getVisibility());
        assertEquals(View.VISIBLE, account.plusLL.getVisibility());
        account.midLikePackRL.performClick();
        assertEquals(main.getString(R.string.you_already_subscribed), snackbarText(main.findViewById(R.id.mainRootCL)));
    }

    @Test
    public void anUnpaidPurchaseChangesNothing() {
        MainActivity main = openMain();
        AccountFragment account = openAccount(main);
        // Without PaidBilling.paid(true) the purchase is not paid: the pack stays free, the
        // super-like switch springs back off, and nothing is written under inventory.
        account.smallLikePackRL.performClick();
        waitUntil(() -> true);
        account.autoSuperLikeSwitch.setChecked(true);
        assertFalse(account.autoSuperLikeSwitch.isChecked());
        assertEquals("free", BaseApplication.currentUser.paid.autoLike.orderName);
        assertFalse(BaseApplication.currentUser.paid.autoSuperLike.isActive);
        assertEquals("free", read("users/me1/info/paid/autoLike/orderName", String.class));
        assertNull(read("inventory/me1", Map.class));
    }

    @Test
    public void aPaidPurchaseIsAppliedStoredAndShown() {
        PaidBilling.paid(true);
        MainActivity main = openMain();
        AccountFragment account = openAccount(main);
        account.smallLikePackRL.performClick();
        // A paid small pack stores the v2 order name and a count of 100, and its purchase token is
        // recorded under inventory keyed by order.
        assertEquals("small_like_pack_monthly_v2", read("users/me1/info/paid/autoLike/orderName", String.class));
        assertEquals(100, read("users/me1/info/paid/autoLike/count", Integer.class).intValue());
        assertEquals("token-1", read("inventory/me1/12345678/mToken", String.class));
        assertEquals(main.getColor(R.color.green4D), background(account.smallLikePackRL));
        assertTrue(account.smallPackOwned);

        waitUntil(() -> true);
        // After the purchase, turning on the icebreaker makes it both active and enabled in memory
        // and stores isActive.
        account.icebreakerSwitch.setChecked(true);
        Order icebreaker = BaseApplication.currentUser.paid.autoIcebreaker;
        assertTrue(icebreaker.isActive && icebreaker.isEnabled && account.icebreakerSwitch.isChecked());
        assertEquals(true, read("users/me1/info/paid/autoIcebreaker/isActive", Boolean.class));
    }

    @Test
    public void theUpgradeDialogHidesOwnedTiersAndItsPackIsBoughtInTheAccountTab() {
        PaidBilling.paid(true);
        UserPrefs.init(app);
        UserPrefs.getInstance().setFlag("Account Tutorial Seen");
        MainActivity main = openMainOwning("small_like_pack_monthly_v2");
        UpgradeDialog upgrade = new UpgradeDialog();
        // Shown under the same tag PeopleFragment uses for its UpgradeDialog.
        upgrade.show(main.getFragmentManager(), "People Fragment");
        waitUntil(() -> upgrade.getDialog() != null);
        assertEquals(View.GONE, upgrade.getDialog().findViewById(R.id.upgradeSmallTV).getVisibility());
        assertEquals(View.VISIBLE, upgrade.getDialog().findViewById(R.id.upgradeMidTV).getVisibility());
        upgrade.getDialog().findViewById(R.id.upgradeMidTV).performClick();
        // Choosing a tier moves the pager to Account; the 600 ms idle then runs delayed
        // main-looper work before the purchase is expected to land.
        waitUntil(() -> pager(main).getCurrentItem() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> "mid_like_pack_monthly_v2".equals(BaseApplication.currentUser.paid.autoLike.orderName));
        // pendingSku holds the chosen tier only between the dialog click and the finished
        // purchase.
        assertNull(main.pendingSku);
        assertTrue(((AccountFragment) tab(main, 2)).midPackOwned);
    }
}
