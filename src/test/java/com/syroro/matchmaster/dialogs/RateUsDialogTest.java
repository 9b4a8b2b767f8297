/*
 * Tests the two-step rate-us flow: a first dialog asks like or dislike, then a follow-up dialog
 * shown under the same fragment tag asks what to do next. Each test drives both clicks through
 * answer, then checks what activity the host started, whether UserPrefs marks the flow done, and
 * whether the dialog was dismissed.
 */
package com.syroro.matchmaster.dialogs;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;

import com.syroro.matchmaster.Harness;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RateUsDialogTest extends Harness {
    /**
     * Set by each answer call so tests can read the intents started from it.
     */
    private Activity host;

    /** Shows the rate-us dialog, answers it and then the dialog that follows. */
    private DialogFragment answer(int rateAnswer, int nextAnswer) {
        // A fresh plain Activity each call, so a second answer in one test starts with no dialogs
        // and no started intents left over from the first.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        new RateUsDialog().show(host.getFragmentManager(), "Rate Us Dialog");
        waitUntil(() -> true);
        DialogFragment rate = (DialogFragment) host.getFragmentManager().findFragmentByTag("Rate Us Dialog");
        rate.getDialog().findViewById(rateAnswer).performClick();
        waitUntil(() -> true);
        // Looked up again because after the first click the follow-up dialog holds the same tag;
        // clicking through rate would reach the old dialog.
        DialogFragment next = (DialogFragment) host.getFragmentManager().findFragmentByTag("Rate Us Dialog");
        next.getDialog().findViewById(nextAnswer).performClick();
        waitUntil(() -> true);
        return next;
    }

    @Test
    public void likeThenYesOpensTheStoreAndIsDone() {
        DialogFragment review = answer(R.id.rateUsLikeTV, R.id.reviewYesTV);
        assertTrue(review instanceof ReviewUsDialog);
        assertEquals("market://details?id=com.syroro.matchmaster", shadowOf(host).getNextStartedActivity().getDataString());
        assertTrue(UserPrefs.getInstance().isRateUsDone());
        assertFalse(review.isAdded());
    }

    @Test
    public void likeThenLaterOnlyCloses() {
        DialogFragment review = answer(R.id.rateUsLikeTV, R.id.reviewLaterTV);
        // Later leaves the flow not done, so the rate-us dialog can be offered again.
        assertFalse(UserPrefs.getInstance().isRateUsDone());
        assertFalse(review.isAdded());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void likeThenNoIsDone() {
        answer(R.id.rateUsLikeTV, R.id.reviewNoTV);
        assertTrue(UserPrefs.getInstance().isRateUsDone());
    }

    @Test
    public void dislikeThenYesWritesAnEmailOrSaysThereIsNoEmailApp() {
        DialogFragment writeUs = answer(R.id.rateUsDislikeTV, R.id.writeUsYesTV);
        assertTrue(writeUs instanceof WriteUsDialog);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the email intent in EXTRA_INTENT; its body must include the device
        // SDK level.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("SDK: 35"));
        assertTrue(UserPrefs.getInstance().isRateUsDone());

        // With checkActivities(true), startActivity throws ActivityNotFoundException when no
        // activity handles the intent, so this second pass takes the no-email-app path and shows a
        // toast instead.
        shadowOf(app).checkActivities(true);
        answer(R.id.rateUsDislikeTV, R.id.writeUsYesTV);
        assertEquals(app.getString(R.string.no_email_clients), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dislikeThenNoIsDone() {
        answer(R.id.rateUsDislikeTV, R.id.writeUsNoTV);
        assertTrue(UserPrefs.getInstance().isRateUsDone());
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
