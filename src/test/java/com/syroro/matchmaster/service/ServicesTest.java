/*
 * Robolectric tests for the app's background services. LikeService and MatchService are started
 * the way an alarm would start them: the receiver's onReceive runs, the service intent it started
 * is taken from the application shadow, and the service is built from that intent. Each test then
 * pumps the main looper until a database value or a notification shows the run's effect. The tests
 * share the statics on BaseApplication and the UserPrefs and FirebaseController singletons, so
 * each one sets the state it needs before the service starts. The last two tests check the
 * push-message service and the push-token service.
 */
package com.syroro.matchmaster.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.Harness;
import com.syroro.matchmaster.TimeUtils;
import com.syroro.matchmaster.UserPrefs;
import com.syroro.matchmaster.activity.MainActivity;
import com.syroro.matchmaster.firebase.FirebaseController;
import com.syroro.matchmaster.firebase.Order;
import com.syroro.matchmaster.firebase.PaidFeatures;
import com.syroro.matchmaster.receiver.LikeReceiver;
import com.syroro.matchmaster.receiver.MatchReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login, app, server, read and waitUntil members come from Harness.
 */
public class ServicesTest extends Harness {

    /**
     * Moves the current local time back by the given hours and formats it with
     * TimeUtils.formatDate. For example, hoursAgo(25) is a day and an hour ago, past the 24-hour
     * renewal mark, while hoursAgo(23) is short of it.
     */
    private static String hoursAgo(int hours) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR, -hours);
        return TimeUtils.formatDate(time.getTime());
    }

    /** The user's paid features after a login, with auto like's daily allowance last reset the hours ago. */
    private PaidFeatures loggedInWithLikesResetHoursAgo(int hours) {
        login();
        PaidFeatures paid = BaseApplication.currentUser.paid;
        // An allowance of 3 with nothing left today. A renewal should refill it, and the first
        // test then finds all 3 used with remainedDaily back at 0.
        paid.autoLike.count = 3;
        paid.autoLike.remainedDaily = 0;
        paid.autoLike.resetTime = hoursAgo(hours);
        // Auto super like is both active and enabled, so a run also tries super likes unless a
        // test turns it off.
        paid.autoSuperLike.isActive = true;
        paid.autoSuperLike.isEnabled = true;
        return paid;
    }

    /** Delivers the receiver's alarm and runs the service that it starts. */
    private <T extends Service> T runFromAlarm(android.content.BroadcastReceiver receiver, Class<T> type) {
        // The receiver gets an empty intent, with the application as its context.
        receiver.onReceive(app, new Intent());
        // getNextStartedService takes the intent that onReceive passed to startService, and the
        // assert checks that it targets the expected service class.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        // The service is created and given one start command (flags 0, startId 1). The running
        // instance is returned so that its shadow can report isStoppedBySelf.
        return Robolectric.buildService(type, started).create().startCommand(0, 1).get();
    }

    /**
     * Gathers the content text of every notification posted so far. Callers compare with contains
     * or a set, so the order is not relied on.
     */
    private List<String> notificationTexts() {
        List<String> texts = new ArrayList<>();
        for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            texts.add(shadowOf(notification).getContentText().toString());
        }
        return texts;
    }

    @Test
    public void backgroundAutoLikeRenewsReauthenticatesAndSpendsSuperLikesThenLikes() {
        // The 25 hours put the last reset past 24 hours, so the allowance is due for renewal.
        PaidFeatures paid = loggedInWithLikesResetHoursAgo(25);
        paid.autoSuperLike.resetTime = null;
        // The paid features are written under user me1, where the service reads them.
        FirebaseController.getInstance().updatePaid("me1", paid);
        // Storing a stale token makes the run authenticate again; the assert on the next line
        // after the wait shows that a new token replaced it.
        UserPrefs.getInstance().setApiToken("expired-token");

        LikeService service = runFromAlarm(new LikeReceiver(), LikeService.class);
        // Each poll advances the main looper by 500 ms. The wait ends only when the service has
        // stopped itself and all 3 likes are counted.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(service).isStoppedBySelf() && read("users/me1/info/paid/autoLike/totalUsage", Integer.class) == 3;
        });
        assertNotEquals("expired-token", UserPrefs.getInstance().getApiToken());
        assertEquals(0, (int) read("users/me1/info/paid/autoLike/remainedDaily", Integer.class));
        assertEquals(1, (int) read("users/me1/info/paid/autoSuperLike/totalUsage", Integer.class));
        assertEquals(1, (int) read("users/me1/info/paid/autoSuperLike/count", Integer.class));
        assertTrue(read("logs/me1/superLikes", Map.class).containsKey("p01"));
        assertTrue(read("users/me1/info/stats/likeServicePingDate", String.class).length() > 0);
        // Compared as a set, so the order in which the two notifications were posted does not
        // matter.
        assertEquals(Set.of("Auto super liked 1 people", "Auto liked 3 people"), new HashSet<>(notificationTexts()));
    }

    @Test
    public void theAllowanceIsNotRenewedBefore24Hours() {
        // With 23 hours the reset is not yet due, so remainedDaily stays 0, nothing is used and no
        // notification is posted.
        PaidFeatures paid = loggedInWithLikesResetHoursAgo(23);
        paid.autoSuperLike.resetTime = hoursAgo(23);
        FirebaseController.getInstance().updatePaid("me1", paid);
        runFromAlarm(new LikeReceiver(), LikeService.class);
        // The ping date shows that the run got far enough to check the allowance. The extra 5 s of
        // looper time lets any late like show up before the asserts.
        waitUntil(() -> read("users/me1/info/stats/likeServicePingDate", String.class) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, (int) read("users/me1/info/paid/autoLike/remainedDaily", Integer.class));
        assertEquals(0, (int) read("users/me1/info/paid/autoLike/totalUsage", Integer.class));
        assertTrue(notificationTexts().isEmpty());
    }

    @Test
    public void aFailedFetchIsTriedOnceMoreAndASecondFailureEndsTheRun() {
        PaidFeatures paid = loggedInWithLikesResetHoursAgo(25);
        // The 12 likes allowed are more than the wait below lets through: it stops at 10 used, so
        // the last 2 need another fetch.
        paid.autoLike.count = 12;
        // Super likes are switched off so that totalUsage counts plain likes only.
        paid.autoSuperLike.isActive = false;
        FirebaseController.getInstance().updatePaid("me1", paid);
        LikeService service = runFromAlarm(new LikeReceiver(), LikeService.class);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return read("users/me1/info/paid/autoLike/totalUsage", Integer.class) == 10;
        });
        // The API no longer knows the token, so the next page and the one try after it fail.
        server.reset();
        // The test passes only if the service stops itself after the failed fetches instead of
        // waiting on.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(service).isStoppedBySelf();
        });
    }

    @Test
    public void backgroundAutoLikeStopsAtOnceWhileTheManualOneRuns() {
        FirebaseController.getInstance().updatePaid("me1", loggedInWithLikesResetHoursAgo(25));
        // The flag marks a manual auto-like run as in progress. The service stops within the start
        // command itself, and the missing ping date shows that it wrote nothing first.
        BaseApplication.isAutoLiking = true;
        LikeService service = runFromAlarm(new LikeReceiver(), LikeService.class);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNull(read("users/me1/info/stats/likeServicePingDate", String.class));
    }

    /**
     * Turns the icebreaker on with the given message, saves it for me1 and starts MatchService,
     * without waiting for the run.
     */
    private void startMatchServiceWithIcebreaker(String message) {
        login();
        Order icebreaker = BaseApplication.currentUser.paid.autoIcebreaker;
        icebreaker.isActive = true;
        icebreaker.isEnabled = true;
        icebreaker.message = message;
        icebreaker.totalUsage = 10;
        FirebaseController.getInstance().updatePaid("me1", BaseApplication.currentUser.paid);
        runFromAlarm(new MatchReceiver(), MatchService.class);
    }

    /**
     * Polls in 400 ms steps until at least 3 notifications exist, one per new match in these
     * tests, then checks the match count, the match log and the activity date.
     */
    private void runMatchServiceWithIcebreaker(String message) {
        startMatchServiceWithIcebreaker(message);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            return notificationTexts().size() >= 3;
        });
        assertEquals(13, (int) read("users/me1/info/paid/autoIcebreaker/totalMatches", Integer.class));
        assertEquals("me1", read("logs/me1/matches/m102", String.class));
        assertTrue(read("users/me1/info/paid/autoIcebreaker/lastActivityDate", String.class).length() > 0);
    }

    @Test
    public void backgroundMatchesSendTheIcebreakerToNewMatchesWithoutMessages() {
        // Lena and Anna get the "was sent" wording, Mia does not, and the 2 logged messages match
        // the 2 icebreakers sent.
        runMatchServiceWithIcebreaker("Hey!");
        List<String> texts = notificationTexts();
        assertTrue(texts.contains("You matched with Lena and the icebreaker was sent"));
        assertTrue(texts.contains("You matched with Mia"));
        assertTrue(texts.contains("You matched with Anna and the icebreaker was sent"));
        assertEquals(2, read("users/me1/logs/messages", Map.class).size());
    }

    @Test
    public void anIcebreakerTheApiRefusesIsNeitherLoggedNorToldAsSent() {
        startMatchServiceWithIcebreaker("Hey!");
        // The server is reset only after Lena's icebreaker went out, so the later send to Anna
        // fails. This leaves Anna's plain notification and a single logged message.
        waitUntil(() -> notificationTexts().contains("You matched with Lena and the icebreaker was sent"));
        server.reset();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            return notificationTexts().size() >= 3;
        });
        assertTrue(notificationTexts().contains("You matched with Anna"));
        assertEquals(1, read("users/me1/logs/messages", Map.class).size());
    }

    @Test
    public void withoutAnIcebreakerMessageNewMatchesPromptForOne() {
        // With an empty message nothing is sent: the notifications prompt for an icebreaker, and
        // no messages node exists, so read returns null.
        runMatchServiceWithIcebreaker("");
        List<String> texts = notificationTexts();
        assertTrue(texts.contains("You matched with Lena"));
        assertTrue(texts.contains("Write an icebreaker in the Account tab first"));
        assertNull(read("users/me1/logs/messages", Map.class));
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensTheMainScreen() {
        // The extras take the form of a Firebase Cloud Messaging notification payload, delivered
        // here through a start command.
        Intent push = new Intent(app, MMFirebaseMessagingService.class).putExtra("from", "sender").putExtra("gcm.notification.body", "News for you");
        Robolectric.buildService(MMFirebaseMessagingService.class, push).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("News for you", shadowOf(notification).getContentText().toString());
        // Tapping the notification should open MainActivity, so the saved intent of its content
        // intent must name that class.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aRefreshedPushTokenIsStoredUnderTheUser() {
        // Only the user id is set, without a login; the token must end up under that id.
        BaseApplication.userId = "me1";
        Robolectric.buildService(MMFirebaseInstanceIdService.class).create().startCommand(0, 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), read("users/me1/token", String.class));
    }
}
