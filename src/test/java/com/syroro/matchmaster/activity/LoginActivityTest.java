/*
 * Drives LoginActivity under Robolectric on top of Harness's setup. Each test seeds the update
 * node and the saved tokens as it needs, builds the screen, runs the main looper through waitUntil
 * and reads what was started through the shadow activity. The update check leads either to a
 * dialog or onward. A saved session or a Facebook result ends in MainActivity, with the user
 * written to the database. A refused token, a missing Play services package and the privacy link
 * each take their own path.
 */
package com.syroro.matchmaster.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.database.DeniedReads;
import com.google.firebase.database.FirebaseDatabase;
import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.Harness;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.UserPrefs;
import com.syroro.matchmaster.firebase.FirebaseUserModel;
import com.syroro.matchmaster.firebase.Update;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends Harness {

    /**
     * Writes an Update whose forced and optional minimums both equal version, and saves both
     * tokens, so that when no dialog appears the login goes straight on to restore the session.
     */
    private LoginActivity startWithUpdate(boolean forced, boolean optional, int version) {
        Update update = new Update();
        update.isForced = forced;
        update.isOptional = optional;
        update.minSupportedForcedVersion = version;
        update.minSupportedOptionalVersion = version;
        FirebaseDatabase.getInstance().getReference("update").setValue(update);
        UserPrefs.getInstance().setApiToken("saved-api-token");
        UserPrefs.getInstance().setFacebookToken("saved-facebook-token");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The loading spinner is a plain Dialog, so the instanceof test waits either for the
        // update dialog itself or for a started activity, whichever path the check took.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog || shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }

    @Test
    public void forcedUpdateOpensTheStoreAndFinishes() {
        LoginActivity login = startWithUpdate(true, true, 41);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A forced update hides the negative button, which leaves no way past the dialog except
        // the store.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the looper so the click's work runs before the started intent is read.
        waitUntil(() -> true);
        assertEquals("market://details?id=com.syroro.matchmaster", shadowOf(login).getNextStartedActivity().getDataString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void optionalUpdateLaterRestoresTheSession() {
        // Not forced but optional: the negative button leaves the offer, and the saved session is
        // then restored as usual.
        LoginActivity login = startWithUpdate(false, true, 41);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noUpdateDueForThisVersionGoesOn() {
        // Unlike 41, a minimum of 40 lets the start go on even with both flags set, so no dialog
        // shows and the main screen starts at once.
        LoginActivity login = startWithUpdate(true, true, 40);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void aDeniedReadOfTheUpdateDataRestoresTheSession() {
        // A denied read of the update node must not block the start; Harness clears the denial
        // before the next test.
        DeniedReads.deny("update");
        LoginActivity login = login();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedSessionCreatesTheUserRecordAndOpensMain() {
        LoginActivity login = login();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("me1", BaseApplication.userId);
        assertEquals("Sam Sample", BaseApplication.currentUser.tinder.fullName);
        assertNotNull(BaseApplication.currentUser.stats.registrationDate);
        assertEquals(BaseApplication.currentUser.stats.registrationDate, read("users/me1/info", FirebaseUserModel.class).stats.registrationDate);
        assertEquals(BaseApplication.apiToken, UserPrefs.getInstance().getApiToken());
        // read waits on a single-value listener, so these checks fail after ten seconds if the
        // node was never written.
        assertNotNull(read("users/me1/token", String.class));
        assertNotNull(read("users/me1/uid", String.class));
    }

    @Test
    public void withoutSavedTokensTheLoginWaits() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A dialog must have been shown for this to hold: the spinner shows and is dismissed, and
        // no activity starts.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void facebookLoginHandsBackItsTokenAndSignsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginBtn).performClick();
        Intent fbIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        // Robolectric records a for-result start in two queues. Draining the plain one keeps the
        // later peek from finding the Facebook intent instead of MainActivity.
        shadowOf(login).getNextStartedActivity();
        assertEquals(FbLoginActivity.class.getName(), fbIntent.getComponent().getClassName());

        FbLoginActivity fb = Robolectric.buildActivity(FbLoginActivity.class, fbIntent).setup().get();
        WebView page = (WebView) ((ViewGroup) fb.findViewById(android.R.id.content)).getChildAt(0);
        // Calling the client directly skips the network. The fragment of the redirect URL holds
        // the token and an expiry.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "https://www.facebook.com/connect/login_success.html#access_token=fb-token-1&expires_in=5000");
        assertTrue(fb.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fb).getResultCode());
        Intent result = shadowOf(fb).getResultIntent();
        assertEquals("fb-token-1", result.getStringExtra("token"));

        // The same request intent pairs the result with the pending Facebook start, so the login's
        // onActivityResult receives the token.
        shadowOf(login).receiveResult(fbIntent, Activity.RESULT_OK, result);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("fb-token-1", UserPrefs.getInstance().getFacebookToken());
        assertEquals("me1", UserPrefs.getInstance().getTinderUserId());

        // A second sign-in finds the record and refreshes it with a ping date.
        shadowOf(login).getNextStartedActivity();
        // Clearing the user makes the next checks read the user that this second sign-in loaded,
        // not the one left over from the first.
        BaseApplication.currentUser = null;
        shadowOf(login).receiveResult(fbIntent, Activity.RESULT_OK, result);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertNotNull(BaseApplication.currentUser.stats.registrationDate);
        assertNotNull(BaseApplication.currentUser.stats.userPingDate);
    }

    @Test
    public void refusedLoginClearsThePrefs() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserPrefs.getInstance().setFlag("People Tutorial Seen");
        login.findViewById(R.id.loginBtn).performClick();
        // Takes the Facebook intent that receiveResult needs to pair the result.
        Intent fbIntent = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(fbIntent, Activity.RESULT_OK, new Intent().putExtra("token", ""));
        // An empty token counts as a refused sign-in. The test waits until the flag set above
        // reads false, which shows that the prefs were cleared.
        waitUntil(() -> !UserPrefs.getInstance().getFlag("People Tutorial Seen"));
        assertEquals("", UserPrefs.getInstance().getFacebookToken());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void privacyTextOpensThePrivacyPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.loginPrivacyTV).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("http://web.example/privacy.html", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void withoutPlayServicesTheDialogOffersTheDownload() {
        // Removing the package that Harness installs makes the Play services check fail at start.
        shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This dialog is the platform AlertDialog, so it is read through ShadowAlertDialog and not
        // through the support-typed checks above.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(login.getString(R.string.no_google_play_services), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        assertEquals(BaseApplication.playStoreUrl, shadowOf(login).getNextStartedActivity().getDataString());
        // Both buttons are clicked on the same dialog: the positive one starts the store and the
        // negative one finishes the login.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(login::isFinishing);
    }
}
