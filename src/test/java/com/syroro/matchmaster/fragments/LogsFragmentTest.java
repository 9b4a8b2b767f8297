/*
 * Tests the Logs tab at pager index 3: the like, super-like and match totals, the list of sent
 * messages and the empty state. Data is written through FirebaseController before the tab is
 * opened, and openLogs waits for the loading spinner to go away before any check.
 */
package com.syroro.matchmaster.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.Harness;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.TimeUtils;
import com.syroro.matchmaster.activity.MainActivity;
import com.syroro.matchmaster.firebase.FirebaseController;
import com.syroro.matchmaster.model.MessageLog;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LogsFragmentTest extends Harness {

    private LogsFragment openLogs(MainActivity main) {
        pager(main).setCurrentItem(3);
        LogsFragment logs = tab(main, 3);
        // Until the spinner is gone the totals and list may still be empty, so checks made earlier
        // could fail.
        waitUntil(() -> logs.loadingPB.getVisibility() == View.GONE);
        return logs;
    }

    @Test
    public void logsShowTheTotalsAndTheSentMessages() {
        MainActivity main = openMain();
        // The 7 here and the 2 below are what the likes and super-likes totals show, and 7 also
        // becomes the user's autoLike totalUsage.
        FirebaseController.getInstance().useOneLike("me1", 7, 13, true);
        FirebaseController.getInstance().useOneSuperLike("me1", 2, 0, false);
        MessageLog log = new MessageLog("m101", "p101", "Lena", "", "Hi!", true);
        Calendar twoHoursAgo = Calendar.getInstance();
        // 125 minutes keeps the age above two hours and below three, so the label reads 2 hours
        // ago even if the test runs slowly.
        twoHoursAgo.add(Calendar.MINUTE, -125);
        log.date = TimeUtils.formatDate(twoHoursAgo.getTime());
        // The last argument, 4, is what the matches total shows.
        FirebaseController.getInstance().addMessageLog("me1", log, 4);

        LogsFragment logs = openLogs(main);
        assertEquals("7", logs.likesTV.getText().toString());
        assertEquals("2", logs.superLikesTV.getText().toString());
        assertEquals("4", logs.matchesTV.getText().toString());
        assertEquals(View.GONE, logs.noLogsTV.getVisibility());
        View row = logs.logsAdapter.getView(0, null, logs.logsLV);
        assertEquals("Lena", ((TextView) row.findViewById(R.id.logNameTV)).getText().toString());
        // The log built with a final true is shown as an automatic icebreaker message.
        assertEquals(main.getString(R.string.auto_message_icebreaker), ((TextView) row.findViewById(R.id.logEventTV)).getText().toString());
        assertEquals("2 hours ago", ((TextView) row.findViewById(R.id.logDateTV)).getText().toString());
        // A row used again for an entry without a picture shows no picture of the entry before.
        ImageView avatar = row.findViewById(R.id.logPicIV);
        // A stale image is set and the same row rebound; the adapter must reset the picture to the
        // like drawable for an entry with an empty picture address.
        avatar.setImageResource(R.drawable.superlike);
        logs.logsAdapter.getView(0, row, logs.logsLV);
        assertEquals(R.drawable.like, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals(7, BaseApplication.currentUser.paid.autoLike.totalUsage);
    }

    @Test
    public void withoutLogsTheNoLogsTextShowsAndTheTutorialGoesOnATap() {
        MainActivity main = openMain();
        LogsFragment logs = openLogs(main);
        assertEquals(View.VISIBLE, logs.noLogsTV.getVisibility());
        // With nothing written, the totals show 0.
        assertEquals("0", logs.likesTV.getText().toString());
        logs.tutorialIV.performClick();
        assertEquals(View.GONE, logs.tutorialIV.getVisibility());
    }
}
