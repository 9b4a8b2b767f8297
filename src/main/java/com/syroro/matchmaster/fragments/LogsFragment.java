/*
 * Shows the user's usage totals and the log of sent messages. On every resume it reads the user
 * record from Firebase, which replaces the shared BaseApplication.currentUser, and writes three
 * usage counts into the header. Only after that does it load the message log. The log rebuilds the
 * adapter's list in place and toggles the empty label. The spinner appears when loading starts and
 * hides either when the messages have arrived or when either request is cancelled.
 */
package com.syroro.matchmaster.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.UserPrefs;
import com.syroro.matchmaster.adapter.MessageLogAdapter;
import com.syroro.matchmaster.firebase.AnalyticsLogger;
import com.syroro.matchmaster.firebase.FirebaseController;
import com.syroro.matchmaster.firebase.FirebaseUserModel;
import com.syroro.matchmaster.firebase.PaidFeatures;
import com.syroro.matchmaster.model.MessageLog;

import java.util.ArrayList;
import java.util.Map;

public class LogsFragment extends Fragment {

    @BindView(R.id.logsTutorialIV) ImageView tutorialIV;
    @BindView(R.id.logsRootLL) RelativeLayout logsRootRL;
    @BindView(R.id.logsLV) ListView logsLV;
    @BindView(R.id.noLogsTV) TextView noLogsTV;
    @BindView(R.id.logLikesTV) TextView likesTV;
    @BindView(R.id.logSuperLikesTV) TextView superLikesTV;
    @BindView(R.id.logMatchesTV) TextView matchesTV;
    @BindView(R.id.loadingPB) ProgressBar loadingPB;

    MessageLogAdapter logsAdapter;
    /**
     * Shared by reference with logsAdapter, so it is only changed in place (clear, addAll) and
     * never reassigned after onCreateView.
     */
    ArrayList<MessageLog> messages;

    @OnClick(R.id.logsTutorialIV)
    public void onTutorialClick() {
        dismissTutorial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.getInstance(getContext()).logSV(AnalyticsLogger.Screen.LOGS_FRAGMENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logs, container, false);
        ButterKnife.bind(this, view);
        UserPrefs.init(getContext());
        showTutorialIfNeeded();

        // A new list and adapter are made for each new view, so entries never carry over from an
        // earlier view.
        messages = new ArrayList<MessageLog>();
        logsAdapter = new MessageLogAdapter(getContext(), messages);
        logsLV.setAdapter(logsAdapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on every resume, so counts and log reflect messages sent from other screens.
        loadUserStats();
    }

    private void loadUserStats() {
        loadingPB.setVisibility(View.VISIBLE);
        FirebaseController.getInstance().getUserData(BaseApplication.userId, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Replaces the shared user object for the whole app; other fragments that read
                // BaseApplication.currentUser afterwards see this copy.
                BaseApplication.currentUser = dataSnapshot.getValue(FirebaseUserModel.class);
                PaidFeatures paid = BaseApplication.currentUser.paid;

                likesTV.setText(String.valueOf(paid.autoLike.totalUsage));
                superLikesTV.setText(String.valueOf(paid.autoSuperLike.totalUsage));
                // The matches count shows autoIcebreaker.totalUsage, the counter that
                // MatchesFragment raises by one for each sent icebreaker.
                matchesTV.setText(String.valueOf(paid.autoIcebreaker.totalUsage));
                // Messages are only requested after the user data has arrived, so the spinner
                // stays visible through both calls.
                loadMessages();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On cancel the counts stay as they were and the message log is not requested.
                loadingPB.setVisibility(View.GONE);
            }
        });
    }

    private void loadMessages() {
        FirebaseController.getInstance().getMessages(BaseApplication.userId, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The anonymous GenericTypeIndicator subclass keeps the map's generic type so
                // Firebase can build MessageLog values.
                Map<String, MessageLog> messagesMap = dataSnapshot.getValue(new GenericTypeIndicator<Map<String, MessageLog>>() {
                });

                // With no messages node, the list is emptied and the empty label shows.
                messages.clear();
                if (messagesMap != null) {
                    // Only the map values are kept, in the map's own iteration order; the keys and
                    // any sort order are dropped.
                    messages.addAll(messagesMap.values());
                }
                logsAdapter.notifyDataSetChanged();
                if (messages.isEmpty()) {
                    noLogsTV.setVisibility(View.VISIBLE);
                } else {
                    noLogsTV.setVisibility(View.GONE);
                }
                loadingPB.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                loadingPB.setVisibility(View.GONE);
            }
        });
    }

    private void showTutorialIfNeeded() {
        // The overlay stays until dismissTutorial stores the flag; unlike AccountFragment, nothing
        // else is scheduled here.
        if (!UserPrefs.getInstance().getFlag("Logs Tutorial Seen")) {
            tutorialIV.setVisibility(View.VISIBLE);
        }
    }

    private void dismissTutorial() {
        if (tutorialIV.getVisibility() == View.VISIBLE) {
            UserPrefs.getInstance().setFlag("Logs Tutorial Seen");
            tutorialIV.setVisibility(View.GONE);
        }
    }
}
