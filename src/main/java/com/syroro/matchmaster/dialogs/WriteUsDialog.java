/*
 * A DialogFragment that asks the user whether to send written feedback. Both answers log the click
 * and call UserPrefs.setRateUsDone before closing. Yes also opens an email chooser through
 * sendFeedbackEmail, whose body is a string resource filled with device details. Click methods are
 * attached by ButterKnife.bind when onCreateDialog inflates the layout.
 */
package com.syroro.matchmaster.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syroro.matchmaster.R;
import com.syroro.matchmaster.UserPrefs;
import com.syroro.matchmaster.firebase.AnalyticsLogger;

public class WriteUsDialog extends DialogFragment{

    @OnClick(R.id.writeUsYesTV)
    public void onYesClick(){
        // log click
        AnalyticsLogger.getInstance(getActivity()).logClick(AnalyticsLogger.Click.WRITE_US_YES);

        // set rate us in prefs
        UserPrefs.getInstance().setRateUsDone();

        // send feedback email
        sendFeedbackEmail();
        dismiss();
    }

    @OnClick(R.id.writeUsNoTV)
    public void onNoClick(){
        // log click
        AnalyticsLogger.getInstance(getActivity()).logClick(AnalyticsLogger.Click.WRITE_US_NO);

        // Set on this path too, so declining counts the same as writing for the rate-us flag.
        UserPrefs.getInstance().setRateUsDone();
        dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // log screen view
        AnalyticsLogger.getInstance(getActivity()).logSV(AnalyticsLogger.Screen.WRITE_US_DIALOG);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_write_us, null);
        ButterKnife.bind(this, view);
        builder.setView(view);

        return builder.create();
    }

    private void sendFeedbackEmail() {
        String phoneModel = android.os.Build.MODEL;
        String phoneBrand = android.os.Build.MANUFACTURER;
        int phoneSdk = android.os.Build.VERSION.SDK_INT;
        int appVersion = 40;
        int majorVersionNum = 2;
        // The email_extra_info template receives model, manufacturer, SDK level and the two fixed
        // numbers above, in that order. Its placeholders must match in count and type, or
        // String.format throws.
        String emailBodyInfo = String.format(getString(R.string.email_extra_info), phoneModel, phoneBrand, phoneSdk, appVersion, majorVersionNum);

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // This MIME type narrows the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");
        // EXTRA_EMAIL takes a String array of recipients, even for one address.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.match_master_support));
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBodyInfo);

        // ActivityNotFoundException means no app can take the intent, and the toast reports that
        // instead of crashing.
        try {
            //start email intent
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email_via)));
        } catch (ActivityNotFoundException e) {
            //if no clients
            Toast.makeText(getActivity(), getString(R.string.no_email_clients), Toast.LENGTH_SHORT).show();
        }
    }
}
