/*
 * Tests the Matches tab at pager index 1: a long press sending an icebreaker, taps opening
 * GalleryActivity, the gallery screen itself, and pull to refresh. Every test first waits for the
 * three matches of the test setup. Results are checked on BaseApplication.currentUser's paid
 * settings, on values read back from the database and on dialogs, snackbars and started intents.
 */
package com.syroro.matchmaster.fragments;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.Harness;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.activity.GalleryActivity;
import com.syroro.matchmaster.activity.MainActivity;
import com.syroro.matchmaster.api.TinderService;
import com.syroro.matchmaster.model.UserItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MatchesFragmentTest extends Harness {

    /**
     * Lets pending work run, then returns the message text of the latest dialog; the long-press
     * alerts are read this way.
     */
    private static String alert() {
        waitUntil(() -> true);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aLongPressSendsTheIcebreakerOnce() {
        MainActivity main = openMain();
        MatchesFragment matches = tab(main, 1);
        waitUntil(() -> matches.users.size() == 3);
        // The server's order is reversed: its first match, without messages, comes last.
        assertEquals("Lena", matches.users.get(2).name);
        assertTrue(matches.users.get(1).isMessageSent);

        // With no icebreaker message set, a long press only alerts that one must be created first.
        matches.onItemLongPress(2);
        assertEquals(main.getString(R.string.create_icebreaker), alert());

        BaseApplication.currentUser.paid.autoIcebreaker.message = "Hi there!";
        matches.onItemLongPress(2);
        // Sending finishes asynchronously; usage reaching 1 marks it done, after which the
        // snackbar, the stored usage and the message log, with isAuto false for a manual send, are
        // checked.
        waitUntil(() -> BaseApplication.currentUser.paid.autoIcebreaker.totalUsage == 1);
        assertEquals(String.format(main.getString(R.string.icebreaker_is_sent), "Lena"), snackbarText(main.findViewById(R.id.mainRootCL)));
        assertEquals(1, (int) read("users/me1/info/paid/autoIcebreaker/totalUsage", Integer.class));
        Map<?, ?> log = (Map<?, ?>) read("users/me1/logs/messages", Map.class).values().iterator().next();
        assertEquals("Hi there!", log.get("message"));
        assertEquals(false, log.get("isAuto"));

        // A second long press on the same match only alerts that it was already sent; usage stays
        // 1.
        matches.onItemLongPress(2);
        assertEquals(String.format(main.getString(R.string.already_sent_icebreaker), "Lena"), alert());
        assertEquals(1, BaseApplication.currentUser.paid.autoIcebreaker.totalUsage);
    }

    @Test
    public void anIcebreakerThatCannotGoOutIsNotMarkedSent() throws Exception {
        MainActivity main = openMain();
        MatchesFragment matches = tab(main, 1);
        waitUntil(() -> matches.users.size() == 3);
        int closedPort;
        // Port 0 gets a free port from the system; closing the socket leaves nothing listening
        // there, so the send below fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The service is replaced with one aimed at the closed port while reusing the fragment's
        // own HTTP client.
        matches.tinderService = new Retrofit.Builder().baseUrl("http://localhost:" + closedPort + "/")
                .addConverterFactory(GsonConverterFactory.create()).client(matches.httpClient).build().create(TinderService.class);
        BaseApplication.currentUser.paid.autoIcebreaker.message = "Hi there!";
        matches.onItemLongPress(2);
        // The match is marked sent before the request ends; the failed request must clear the mark
        // and leave usage at 0.
        assertTrue(matches.users.get(2).isMessageSent);
        waitUntil(() -> !matches.users.get(2).isMessageSent);
        assertEquals(0, BaseApplication.currentUser.paid.autoIcebreaker.totalUsage);
    }

    @Test
    public void aTapOpensTheGalleryAndTheTutorialGoesOnATap() {
        MainActivity main = openMain();
        MatchesFragment matches = tab(main, 1);
        waitUntil(() -> matches.users.size() == 3);
        assertEquals(View.VISIBLE, matches.tutorialIV.getVisibility());
        matches.tutorialIV.performClick();
        assertEquals(View.GONE, matches.tutorialIV.getVisibility());

        matches.onItemSingleTap(0);
        Intent gallery = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The match at index 1 is passed to the gallery as the serialized user extra.
        matches.onGalleryClick(1);
        assertEquals("Mia", ((UserItem) shadowOf(main).getNextStartedActivity().getSerializableExtra("user")).name);
    }

    @Test
    public void galleryShowsThePhotosAndTheBioAndATapCloses() {
        MainActivity main = openMain();
        MatchesFragment matches = tab(main, 1);
        waitUntil(() -> matches.users.size() == 3);
        matches.onItemSingleTap(0);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // One page for the first match's single photo.
        assertEquals(1, ((android.support.v4.view.ViewPager) gallery.findViewById(R.id.galleryCV)).getAdapter().getCount());
        assertEquals("Hi there.", ((TextView) gallery.findViewById(R.id.galleryBioTV)).getText().toString());
        gallery.findViewById(R.id.galleryRootLL).performClick();
        assertTrue(gallery.isFinishing());

        UserItem noPhotos = matches.users.get(0);
        // With photos null there is nothing to show, so the gallery finishes at once.
        noPhotos.photos = null;
        GalleryActivity empty = Robolectric.buildActivity(GalleryActivity.class, GalleryActivity.createIntent(main, noPhotos)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void aTapBelowThePhotosClosesAGalleryWithNoBio() {
        MainActivity main = openMain();
        MatchesFragment matches = tab(main, 1);
        waitUntil(() -> matches.users.size() == 3);
        UserItem noBio = matches.users.get(0);
        noBio.bio = null;
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, GalleryActivity.createIntent(main, noBio)).setup().get();
        View root = gallery.findViewById(R.id.galleryRootLL);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down then up at the bottom centre of the root, below the photos, in the root's own
            // coordinates; with no bio the gallery must still close.
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, root.getWidth() / 2f, root.getHeight() - 1, 0));
        }
        waitUntil(gallery::isFinishing);
    }

    @Test
    public void pullToRefreshLoadsTheMatchesAgain() throws Exception {
        MainActivity main = openMain();
        MatchesFragment matches = tab(main, 1);
        waitUntil(() -> matches.users.size() == 3);
        pullToRefresh(matches.usersSRL);
        // The list empties as soon as the pull starts, then fills again with the same three once
        // the spinner stops.
        assertTrue(matches.users.isEmpty());
        waitUntil(() -> matches.users.size() == 3 && !matches.usersSRL.isRefreshing());
    }
}
