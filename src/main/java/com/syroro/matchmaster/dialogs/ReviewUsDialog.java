/*
 * A platform DialogFragment whose three text choices ButterKnife binds to the handlers below. Each
 * handler logs its click first and ends with dismiss. Yes and no set the rate-us-done mark in
 * UserPrefs, and MainActivity shows RateUsDialog only while isRateUsDone is false.
 */
package com.syroro.matchmaster.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syroro.matchmaster.R;
import com.syroro.matchmaster.UserPrefs;
import com.syroro.matchmaster.firebase.AnalyticsLogger;

/**
 * Shown after a like. Yes opens the store page and no ends the rate-us flow; both mark it done.
 * Later only closes, so the flow comes back on a later start.
 */
public class ReviewUsDialog extends DialogFragment {

    @OnClick(R.id.reviewYesTV)
    public void onYesClick() {
        AnalyticsLogger.getInstance(getActivity()).logClick(AnalyticsLogger.Click.REVIEW_NOW);
        // The mark is set before either store intent starts, so it holds whichever of the two
        // intents opens the page.
        UserPrefs.getInstance().setRateUsDone();
        String storeUrl = "market://details?id=" + getActivity().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
        } catch (ActivityNotFoundException e) {
            // A device with no app for the market scheme throws here, so the same details path is
            // tried again as the store's web page.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl.replace("market://", "https://play.google.com/store/apps/"))));
        }
        dismiss();
    }

    @OnClick(R.id.reviewLaterTV)
    public void onLaterClick() {
        AnalyticsLogger.getInstance(getActivity()).logClick(AnalyticsLogger.Click.REVIEW_LATER);
        dismiss();
    }

    @OnClick(R.id.reviewNoTV)
    public void onNoClick() {
        AnalyticsLogger.getInstance(getActivity()).logClick(AnalyticsLogger.Click.REVIEW_NEVER);
        UserPrefs.getInstance().setRateUsDone();
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AnalyticsLogger.getInstance(getActivity()).logSV(AnalyticsLogger.Screen.REVIEW_US_DIALOG);

        // No parent is passed because the AlertDialog gives the view its container. Binding has to
        // follow inflation so that the handlers attach to this view's text views.
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_review_us, null);
        ButterKnife.bind(this, view);
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}
