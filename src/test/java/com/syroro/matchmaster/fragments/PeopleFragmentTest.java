/*
 * Tests the People tab at pager index 0: a grid of ten recommendations, likes on a tap, super
 * likes on a long press, pull to refresh, loading more near the end, and auto-like on a two-second
 * timer. Time moves by idling the Robolectric main looper; because the fragment takes its last
 * fetch time from the wall clock, afterTheFetchGap also moves that stored time back by reflection.
 * Results are checked on BaseApplication.currentUser, on the fragment's own fields and on the
 * database.
 */
package com.syroro.matchmaster.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.Harness;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.UserPrefs;
import com.syroro.matchmaster.activity.GalleryActivity;
import com.syroro.matchmaster.activity.MainActivity;
import com.syroro.matchmaster.adapter.UserAdapter;
import com.syroro.matchmaster.dialogs.UpgradeDialog;
import com.syroro.matchmaster.model.UserItem;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PeopleFragmentTest extends Harness {

    /**
     * Waits for the first page of ten people before any test acts.
     */
    private PeopleFragment openPeople() {
        MainActivity main = openMain();
        PeopleFragment people = tab(main, 0);
        waitUntil(() -> people.users.size() == 10);
        return people;
    }

    /**
     * Runs main-looper work scheduled within the next given seconds, which is how timer steps such
     * as auto-like fire.
     */
    private static void later(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Eleven seconds pass for the last fetch's time, which the fragment takes from the wall clock, and the looper. */
    private static void afterTheFetchGap(PeopleFragment people) throws Exception {
        Field lastFetchTime = PeopleFragment.class.getDeclaredField("lastFetchTime");
        lastFetchTime.setAccessible(true);
        // Moving the stored time back 11000 ms puts the last fetch 11 s in the past, just over the
        // ten-second gap; the 11 s idle then lets delayed work run.
        lastFetchTime.set(people, new Date(((Date) lastFetchTime.get(people)).getTime() - 11000));
        later(11);
    }

    @Test
    public void gridShowsTheRecommendationsAndATapLikes() {
        PeopleFragment people = openPeople();
        UserAdapter.UserViewHolder cell = (UserAdapter.UserViewHolder) people.usersRV.findViewHolderForAdapterPosition(1);
        assertEquals("Bernade, " + people.users.get(1).age, cell.nameText.getText().toString());
        assertEquals("2mil", cell.distanceText.getText().toString());
        UserAdapter.UserViewHolder first = (UserAdapter.UserViewHolder) people.usersRV.findViewHolderForAdapterPosition(0);
        assertEquals("Alice, " + people.users.get(0).age, first.nameText.getText().toString());
        // A cell bound again to someone without photos shows no photo of the one before.
        first.pictureView.setImageResource(R.drawable.like);
        people.users.get(0).photos = null;
        // The same holder is bound again at position 0 after its photos are cleared; the picture
        // must be emptied, not left at the like drawable.
        people.adapter.bindUserViewHolder(first, 0);
        assertNull(first.pictureView.getDrawable());

        people.onItemSingleTap(0);
        assertTrue(people.users.get(0).isLiked);
        // The like counts once its write finishes; the daily allowance goes from 20 to 19.
        waitUntil(() -> BaseApplication.currentUser.paid.autoLike.totalUsage == 1);
        assertEquals(19, (int) read("users/me1/info/paid/autoLike/remainedDaily", Integer.class));
        assertEquals(1, (int) read("users/me1/info/paid/autoLike/totalUsage", Integer.class));

        people.onGalleryClick(2);
        Intent gallery = shadowOf(people.getActivity()).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("Clara", ((UserItem) gallery.getSerializableExtra("user")).name);
    }

    @Test
    public void aLongPressSuperLikesUntilNoneAreLeft() {
        PeopleFragment people = openPeople();
        // Three super likes are available here; each one waits until it is marked before the next.
        for (int i = 0; i < 3; i++) {
            people.onItemLongPress(i);
            final int index = i;
            waitUntil(() -> people.users.get(index).isSuperLiked);
        }
        assertEquals(3, (int) read("users/me1/info/paid/autoSuperLike/totalUsage", Integer.class));
        assertNotNull(read("logs/me1/superLikes/p01", String.class));
        // The fourth finds none left: a snackbar says so and the person stays unmarked.
        people.onItemLongPress(3);
        waitUntil(() -> people.getString(R.string.no_super_likes).equals(snackbarText(people.snackCL)));
        assertFalse(people.users.get(3).isSuperLiked);
    }

    @Test
    public void refreshStartsOverTenSecondsAfterTheLastFetchUntilNoOneIsLeft() throws Exception {
        PeopleFragment people = openPeople();
        people.tutorialIV.performClick();
        assertEquals(View.GONE, people.tutorialIV.getVisibility());
        assertTrue(UserPrefs.getInstance().getFlag("People Tutorial Seen"));

        // Each pull empties the list, waits out the gap and loads ten new people, first Katharina
        // then Vera; the third pull finds no one left.
        for (String first : new String[]{"Katharina", "Vera"}) {
            pullToRefresh(people.usersSRL);
            waitUntil(() -> true);
            assertTrue(people.users.isEmpty());
            afterTheFetchGap(people);
            waitUntil(() -> people.users.size() == 10);
            assertEquals(first, people.users.get(0).name);
        }
        pullToRefresh(people.usersSRL);
        afterTheFetchGap(people);
        waitUntil(() -> people.noOneTV.getVisibility() == View.VISIBLE);
        assertEquals(people.getString(R.string.you_are_out_of_tinder), people.noOneTV.getText().toString());
        // With no one left, a pull still asks again and its spinner stops.
        pullToRefresh(people.usersSRL);
        afterTheFetchGap(people);
        waitUntil(() -> !people.usersSRL.isRefreshing());
    }

    @Test
    public void scrollingNearTheEndLoadsMore() throws Exception {
        PeopleFragment people = openPeople();
        people.usersRV.scrollToPosition(9);
        afterTheFetchGap(people);
        // setScrollState is private in RecyclerView; calling it by reflection from dragging to
        // idle notifies scroll listeners as a real drag and release would, which is when the
        // fragment checks for the end of the list.
        Method setScrollState = RecyclerView.class.getDeclaredMethod("setScrollState", int.class);
        setScrollState.setAccessible(true);
        setScrollState.invoke(people.usersRV, RecyclerView.SCROLL_STATE_DRAGGING);
        setScrollState.invoke(people.usersRV, RecyclerView.SCROLL_STATE_IDLE);
        waitUntil(() -> people.users.size() == 20);
    }

    @Test
    public void autoLikeLikesEveryTwoSecondsUntilStopped() {
        PeopleFragment people = openPeople();
        // The same click starts auto-like and, below, stops it.
        people.autoLikeIV.performClick();
        assertEquals(people.getString(R.string.auto_like_started), snackbarText(people.snackCL));
        assertTrue(BaseApplication.isAutoLiking);
        // Each 2-second idle gives one like; after two, the counter shows 2 and remainingLikes has
        // gone from 20 to 18.
        later(2);
        waitUntil(() -> BaseApplication.currentUser.paid.autoLike.totalUsage == 1);
        later(2);
        waitUntil(() -> BaseApplication.currentUser.paid.autoLike.totalUsage == 2);
        assertEquals("2", people.autoLikeTV.getText().toString());
        assertEquals(18, people.remainingLikes);
        waitUntil(() -> true);
        people.autoLikeIV.performClick();
        assertEquals(people.getString(R.string.auto_like_stopped), snackbarText(people.snackCL));
        assertFalse(BaseApplication.isAutoLiking);
        // After stopping, four more seconds give no further like, so the third person stays
        // unliked.
        later(4);
        assertFalse(people.users.get(2).isLiked);
    }

    @Test
    public void autoLikePassesOverAProfileThatIsNotReal() {
        PeopleFragment people = openPeople();
        // A null name marks the first profile as not real; after two ticks only one like is
        // counted, and it falls on the second person.
        people.users.get(0).name = null;
        people.autoLikeIV.performClick();
        later(2);
        later(2);
        waitUntil(() -> BaseApplication.currentUser.paid.autoLike.totalUsage == 1);
        assertFalse(people.users.get(0).isLiked);
        assertTrue(people.users.get(1).isLiked);
    }

    @Test
    public void autoLikeWithoutAllowanceOpensTheUpgradeDialogAndWithoutPeopleFails() {
        PeopleFragment people = openPeople();
        // With no likes left, starting auto-like opens UpgradeDialog under the People Fragment tag
        // instead.
        people.remainingLikes = 0;
        people.autoLikeIV.performClick();
        waitUntil(() -> people.getActivity().getFragmentManager().findFragmentByTag("People Fragment") instanceof UpgradeDialog);
        UpgradeDialog upgrade = (UpgradeDialog) people.getActivity().getFragmentManager().findFragmentByTag("People Fragment");
        upgrade.getDialog().findViewById(R.id.upgradeLaterTV).performClick();
        waitUntil(() -> !upgrade.isAdded());

        people.remainingLikes = 5;
        // With likes left but no people, auto-like does not start and a snackbar says there is no
        // one to like.
        people.users.clear();
        waitUntil(() -> true);
        people.autoLikeIV.performClick();
        assertEquals(people.getString(R.string.no_one_to_auto_like), snackbarText(people.snackCL));
        assertFalse(people.autoLiking);
    }
}
