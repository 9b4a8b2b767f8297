/*
 * A DialogFragment that asks whether the user likes the app and forwards the answer. Each answer
 * is logged through AnalyticsLogger first: dislike then opens WriteUsDialog and like opens
 * ReviewUsDialog. The click methods are attached by ButterKnife.bind in onCreateDialog, so they
 * fire only once the dialog's view exists.
 */
package com.syroro.matchmaster.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syroro.matchmaster.R;
import com.syroro.matchmaster.firebase.AnalyticsLogger;

public class RateUsDialog extends DialogFragment {

    /**
     * Used as the fragment tag for whichever follow-up dialog is shown.
     */
    private final String tag = "Rate Us Dialog";

    @OnClick(R.id.rateUsDislikeTV)
    public void onDislikeClick(){
        // log click
        AnalyticsLogger.getInstance(getActivity()).logClick(AnalyticsLogger.Click.RATE_DISLIKE);

        // show write us dialog
        new WriteUsDialog().show(getFragmentManager(), tag);
        dismiss();
    }

    @OnClick(R.id.rateUsLikeTV)
    public void onLikeClick(){
        // log click
        AnalyticsLogger.getInstance(getActivity()).logClick(AnalyticsLogger.Click.RATE_LIKE);

        // show review dialog
        new ReviewUsDialog().show(getFragmentManager(), tag);
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // log screen view
        AnalyticsLogger.getInstance(getActivity()).logSV(AnalyticsLogger.Screen.RATE_US_DIALOG);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null root because the AlertDialog supplies the container. Binding has to
        // follow inflation so the button ids can be found.
        View view = inflater.inflate(R.layout.dialog_rate_us, null);
        ButterKnife.bind(this, view);
        builder.setView(view);

        return builder.create();
    }
}
