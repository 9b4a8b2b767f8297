/*
 * Robolectric tests for the main screen, the FAQ web screen, the tutorial, the statistics screen
 * and the app font, built on Harness, whose login, waitUntil and app members they use. Most tests
 * build an activity with Robolectric.buildActivity(...).setup(), which runs it up to the resumed
 * state, then read its public fields and views and check what it started through its shadow. Tests
 * that need a signed-in user call login before building MainActivity; the one that skips it checks
 * that MainActivity sends the user back to LoginActivity.
 */
package com.syroro.matchmaster.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.PaidBilling;
import com.google.firebase.database.FirebaseDatabase;
import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.Harness;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.dialogs.RateUsDialog;
import com.syroro.matchmaster.firebase.PaidFeatures;
import com.synnapps.carouselview.CarouselView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends Harness {

    @Test
    public void mainScreenHasFourTabsAMenuTheAlarmsAndTheRateUsDialog() {
        // login comes before the activity is built; the test without it shows MainActivity leaving
        // straight away for the login screen.
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> true);
        // Tabs are zero-based, so four tabs run 0 to 3: index 2 is Account and index 3, set below,
        // is Logs.
        assertEquals(4, main.tabLayout.getTabCount());
        assertEquals("Account", main.tabLayout.getTabAt(2).getText());
        assertEquals("People", main.toolbarTV.getText());
        // Only the pager page changes here, so the toolbar title must follow the current page
        // rather than be set once.
        main.viewPager.setCurrentItem(3);
        assertEquals("Logs", main.toolbarTV.getText());
        // The count is exact, so one alarm more or fewer scheduled during setup fails the test.
        assertEquals(2, shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        // The dialog is found by its fragment tag, so this string must match the tag MainActivity
        // uses when it shows RateUsDialog.
        assertNotNull(main.getFragmentManager().findFragmentByTag("Rate Us Dialog"));

        // getNextStartedActivity hands out started intents in order, so each menu click is read
        // right after it happens and the FAQ intent below is not the tutorial one.
        shadowOf(main).clickMenuItem(R.id.menuTutorial);
        assertEquals(TutorialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.menuFaq);
        Intent faq = shadowOf(main).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, faq).setup().get();
        assertEquals("http://web.example/faq.html", shadowOf(web.webView).getLastLoadedUrl());
        assertEquals("FAQ", ((TextView) web.findViewById(R.id.toolbarTV)).getText());
    }

    @Test
    public void afterATurnOneRateUsDialogShowsAndAPaidPurchaseShowsOnTheAccountTab() {
        // Set before login and setup so that the purchase started by the click below is reported
        // as paid.
        PaidBilling.paid(true);
        login();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().viewPager.setCurrentItem(2);
        waitUntil(() -> true);
        // recreate() destroys and rebuilds the activity; exactly one tagged RateUsDialog must
        // exist afterwards, not a second one stacked on the restored dialog.
        MainActivity main = controller.recreate().get();
        waitUntil(() -> true);
        assertEquals(1, main.getFragmentManager().getFragments().stream().filter(f -> f instanceof RateUsDialog && "Rate Us Dialog".equals(f.getTag())).count());
        main.findViewById(R.id.smallLikePackRL).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.smallLikePackTV).getVisibility());
    }

    @Test
    public void theFaqAndTutorialToolbarsShowOnlyTheirTitles() {
        assertEquals(List.of("FAQ"), toolbarTexts(Robolectric.buildActivity(WebActivity.class, WebActivity.createIntent(app, false)).setup().get()));
        assertEquals(List.of("Tutorial"), toolbarTexts(Robolectric.buildActivity(TutorialActivity.class).setup().get()));
    }

    /**
     * Returns the text of each TextView that is a direct child of the toolbar and is shown;
     * isShown is false if the view or any ancestor is not visible, so hidden titles are left out,
     * and views nested deeper are not looked at.
     */
    private static List<String> toolbarTexts(Activity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && child.isShown()) texts.add(((TextView) child).getText().toString());
        }
        return texts;
    }

    @Test
    public void withoutAUserTheMainScreenGoesBackToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void tutorialTitlesFollowThePagesAndTheUpArrowCloses() {
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        CarouselView carousel = tutorial.findViewById(R.id.tutorialCV);
        // Five pages; the titles checked map page 0 to People, 2 to Matches and 4 to Logs, and
        // they must change on setCurrentItem alone.
        assertEquals(5, carousel.getAdapter().getCount());
        assertEquals("People", tutorial.titleTV.getText());
        carousel.setCurrentItem(2);
        assertEquals("Matches", tutorial.titleTV.getText());
        carousel.setCurrentItem(4);
        assertEquals("Logs", tutorial.titleTV.getText());
        // android.R.id.home is the toolbar's up arrow.
        shadowOf(tutorial).clickMenuItem(android.R.id.home);
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void statisticsCountAllUsersAndTheirOrders() {
        // One user per pack name; icebreaker is active when i > 0 (u1, u2 and u3, so 3) and super
        // like only when i == 3 (so 1).
        String[] likePacks = {"small_like_pack_monthly", "small_like_pack_monthly_v2", "unlimited_like_pack_monthly_v2", "free"};
        for (int i = 0; i < likePacks.length; i++) {
            PaidFeatures paid = new PaidFeatures();
            paid.autoLike.orderName = likePacks[i];
            paid.autoIcebreaker.isActive = i > 0;
            paid.autoSuperLike.isActive = i == 3;
            FirebaseDatabase.getInstance().getReference("users/u" + i + "/info/paid").setValue(paid);
        }
        FirebaseActivity stats = Robolectric.buildActivity(FirebaseActivity.class).setup().get();
        waitUntil(() -> stats.totalUsersTV.getText().length() > 0);
        assertEquals("4", stats.totalUsersTV.getText().toString());
        assertEquals("3", stats.icebreakerTV.getText().toString());
        assertEquals("1", stats.autoSuperLikeTV.getText().toString());
        assertEquals("1", stats.freeLikePackTV.getText().toString());
        // small_like_pack_monthly and small_like_pack_monthly_v2 both count as small, giving 2; no
        // user holds a mid pack, so 0.
        assertEquals("2", stats.smallLikePackTV.getText().toString());
        assertEquals("0", stats.midLikePackTV.getText().toString());
        assertEquals("1", stats.unlimitedLikePackTV.getText().toString());
    }

    @Test
    public void theAppFontIsTheDefaultSerifFont() {
        // Reads the family name of the platform serif typeface through its shadow, so the app must
        // have replaced that typeface with its own font.
        assertTrue(shadowOf(Typeface.SERIF).getFontDescription().getFamilyName().contains("GothamRoundedBook"));
    }
}
