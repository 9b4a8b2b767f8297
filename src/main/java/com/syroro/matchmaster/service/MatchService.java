/*
 * Runs as a started Android service that, on each start, reads the user's icebreaker settings from
 * Firebase, asks the Tinder API for updates since the stored last-activity date, and then works
 * through the new matches one at a time. onStartCommand resets the match state and loads the
 * settings. The Firebase callback stores them and calls startSession, which builds the Retrofit
 * client from the saved token and fetches updates. The updates callback fills pendingMatches and
 * starts processNextMatch, which reschedules itself through a Handler. The fields matchIndex,
 * pendingMatches and icebreakerConfig are shared across these callbacks.
 */
package com.syroro.matchmaster.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.TimeUtils;
import com.syroro.matchmaster.UserPrefs;
import com.syroro.matchmaster.api.TinderService;
import com.syroro.matchmaster.firebase.AnalyticsLogger;
import com.syroro.matchmaster.firebase.FirebaseController;
import com.syroro.matchmaster.firebase.Order;
import com.syroro.matchmaster.model.MessageLog;
import com.syroro.matchmaster.model.request.MessageReqModel;
import com.syroro.matchmaster.model.request.UpdatesReqModel;
import com.syroro.matchmaster.model.response.MessageResModel;
import com.syroro.matchmaster.model.response.UpdatesModel;
import com.syroro.matchmaster.notification.NotificationHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MatchService extends Service {
    TinderService tinderApi;
    String authToken;
    /**
     * Position of the next match in pendingMatches to handle; each new batch of updates sets it
     * back to 0.
     */
    int matchIndex;
    /**
     * Stays null until startSession creates it, so resetMatchState checks for null before
     * clearing.
     */
    List<UpdatesModel.Match> pendingMatches;
    String userId;
    /**
     * Stays null until Firebase returns a value; startSession only runs once it is non-null, so
     * later methods use it without checks.
     */
    Order icebreakerConfig;
    OkHttpClient httpClient;
    final String logTag = "Match Service";
    /**
     * Pause between two matches; with 3 matches the handling runs at 0, 400 and 800 ms, and a last
     * run at 1200 ms finds the list finished.
     */
    private int matchDelayMs = 400;

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(logTag, "MatchService onBind");
        // Returning null means clients cannot bind; the service is only driven through start
        // requests.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(logTag, "onStartCommand");
        // Resets the match state before the settings load, so a repeated start begins again from
        // the first match.
        resetMatchState();
        loadIcebreakerData();
        try {
            // Any analytics error is swallowed so it cannot stop the start.
            AnalyticsLogger.getInstance(this.getApplicationContext()).logSV(AnalyticsLogger.Screen.AUTO_ICEBREAKER_SERVICE);
        } catch (Exception e) {}
        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // argument is never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (this.httpClient != null) {
            // Cancels the queued and running HTTP calls made through this client; the client is
            // null if no session was ever built.
            this.httpClient.dispatcher().cancelAll();
        }
        super.onDestroy();
    }

    private void resetMatchState() {
        this.matchIndex = 0;
        if (this.pendingMatches != null) {
            this.pendingMatches.clear();
        }
    }

    private void loadIcebreakerData() {
        UserPrefs.init(this);
        this.userId = UserPrefs.getInstance().getTinderUserId();
        // Only a non-null Order starts a session; if no settings data comes back, the service
        // stays idle.
        FirebaseController.getInstance().getIcebreakerData(this.userId, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                MatchService.this.icebreakerConfig = dataSnapshot.getValue(Order.class);
                if (MatchService.this.icebreakerConfig != null) {
                    Log.e(logTag, "firebase connection - successful");
                    // Records a ping timestamp under the match-service node before the session
                    // starts.
                    FirebaseController.getInstance().updatePingDateValue(MatchService.this.userId, FirebaseController.NODE_MATCH_SERVICE_DATE, TimeUtils.currentTimestamp());
                    MatchService.this.startSession();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(logTag, "firebase connection - failed");
            }
        });
    }

    private void startSession() {
        // Each session starts with a fresh list that replaces any earlier one.
        this.pendingMatches = new ArrayList<>();
        UserPrefs.init(this);
        this.authToken = UserPrefs.getInstance().getApiToken();
        // With a null or empty token no API is built, and the session ends after the log line.
        if (!TextUtils.isEmpty(this.authToken)) {
            buildApi();
            fetchUpdates();
            return;
        }
        Log.e(logTag, "Token is empty!");
    }

    private void buildApi() {
        // Every request carries JSON headers and, when available, the auth token.
        this.httpClient = new OkHttpClient.Builder().readTimeout(30L, TimeUnit.SECONDS).connectTimeout(20L, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                // Rebuilding with the original method and body keeps the verb and payload while
                // the headers are replaced.
                Request.Builder requestBuilder = original.newBuilder().header("Accept-Language", "en").header("Content-Type", "application/json").method(original.method(), original.body());
                // The token is read when each request is made, so a later change to authToken
                // applies to later calls.
                if (MatchService.this.authToken != null) {
                    requestBuilder.header("X-Auth-Token", MatchService.this.authToken);
                }
                return chain.proceed(requestBuilder.build());
            }
        }).build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl(TinderService.baseUrl()).addConverterFactory(GsonConverterFactory.create()).client(this.httpClient).build();
        this.tinderApi = retrofit.create(TinderService.class);
    }

    // Handles the pending matches one by one, waiting matchDelayMs between them.
    private void processNextMatch() {
        // Once matchIndex reaches the list size, no further run is scheduled and the chain ends.
        if (this.matchIndex < this.pendingMatches.size()) {
            UpdatesModel.Match match = this.pendingMatches.get(this.matchIndex);
            // The index advances before the asynchronous send, so the next scheduled run moves to
            // the following match.
            this.matchIndex++;
            String icebreakerMessage = this.icebreakerConfig.message;
            // An icebreaker goes out only when the settings are active, the text is non-empty and
            // the match has no messages; for example, active settings with empty text still give a
            // match notification plus the prompt to create an icebreaker.
            if (this.icebreakerConfig.isActiveAndEnabled() && !TextUtils.isEmpty(icebreakerMessage) && match.messages.size() < 1) {
                // The send is not awaited here: its reply brings the log entry and notification.
                sendIcebreaker(match, this.icebreakerConfig.message);
            } else {
                showMatchNotification(match.person.name, R.string.you_matched_with);
                if (this.icebreakerConfig.isActiveAndEnabled() && TextUtils.isEmpty(icebreakerMessage) && match.messages.size() < 1) {
                    showCreateIcebreakerNotification();
                }
            }
            // Each run schedules the next one instead of looping, which spaces the notifications
            // and sends matchDelayMs apart.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MatchService.this.processNextMatch();
                }
            }, this.matchDelayMs);
        }
    }

    private void showIcebreakerNotification(String name, int id) {
        // The resource string is used as a format pattern with the person's name as its argument.
        String message = String.format(getString(id), name);
        new NotificationHelper().showNotification(this, getString(R.string.auto_icebreaker), message, false);
    }

    private void showMatchNotification(String name, int id) {
        String message = String.format(getString(id), name);
        new NotificationHelper().showNotification(this, getString(R.string.app_name), message, false);
    }

    private void showCreateIcebreakerNotification() {
        // Unlike the other two helpers, this one passes true as the last argument to
        // showNotification.
        new NotificationHelper().showNotification(this, getString(R.string.auto_icebreaker), getString(R.string.create_icebreaker), true);
    }

    // Only a sent icebreaker is logged and told of; a match whose icebreaker fails gets the match
    // notification.
    private void sendIcebreaker(final UpdatesModel.Match match, final String icebreakerMessage) {
        this.tinderApi.sendMessage(match._id, new MessageReqModel(icebreakerMessage)).enqueue(new Callback<MessageResModel>() {
            @Override
            public void onResponse(Call<MessageResModel> call, retrofit2.Response<MessageResModel> response) {
                // A null or unsuccessful response takes the same path as a network failure, with a
                // null Throwable.
                if (response == null || !response.isSuccessful()) {
                    onFailure(call, null);
                    return;
                }
                UpdatesModel.Person person = match.person;
                // Log ids follow totalUsage: with totalUsage at 7, this entry gets id 8 and
                // totalUsage becomes 8.
                int messageId = MatchService.this.icebreakerConfig.totalUsage + 1;
                MessageLog messageLog = new MessageLog(match._id, person._id, person.name, person.getProfilePicUrl(), icebreakerMessage, true);
                MatchService.this.icebreakerConfig.totalUsage = messageId;
                FirebaseController.getInstance().addMessageLog(MatchService.this.userId, messageLog, messageId);
                showIcebreakerNotification(match.person.name, R.string.you_matched_with_icebreaker);
            }

            @Override
            public void onFailure(Call<MessageResModel> call, Throwable t) {
                showMatchNotification(match.person.name, R.string.you_matched_with);
            }
        });
    }

    private void fetchUpdates() {
        // The last-activity date stored in the settings is the point from which updates are
        // requested.
        this.tinderApi.updates(new UpdatesReqModel(this.icebreakerConfig.getLastActivityDate())).enqueue(new Callback<UpdatesModel>() {
            @Override
            public void onResponse(Call<UpdatesModel> call, retrofit2.Response<UpdatesModel> response) {
                // Only a successful response with a non-empty match list goes on; every other case
                // just logs that there is no new match.
                if (response != null && response.isSuccessful() && response.body() != null && response.body().matches != null && response.body().matches.size() > 0) {
                    MatchService.this.pendingMatches.clear();
                    MatchService.this.matchIndex = 0;
                    // The new last-activity date is saved before processing, so the next fetch
                    // starts from it.
                    FirebaseController.getInstance().setLastActivityDate(MatchService.this.userId, response.body().last_activity_date);
                    for (UpdatesModel.Match item : response.body().matches) {
                        // Matches without a person are skipped: they are neither logged nor
                        // counted nor processed.
                        if (item.person != null) {
                            FirebaseController.getInstance().addMatchLog(MatchService.this.userId, item._id, MatchService.this.userId);
                            MatchService.this.pendingMatches.add(item);
                        }
                    }
                    if (!MatchService.this.pendingMatches.isEmpty()) {
                        // totalUsage grows by the accepted matches, e.g. 5 plus 3 gives 8, and
                        // that value is also written to Firebase.
                        int totalMatches = MatchService.this.icebreakerConfig.totalUsage + MatchService.this.pendingMatches.size();
                        MatchService.this.icebreakerConfig.totalUsage = totalMatches;
                        FirebaseController.getInstance().updateTotalMatches(MatchService.this.userId, totalMatches);
                        // The first match is handled right away; the following ones run on the
                        // delayed chain.
                        MatchService.this.processNextMatch();
                        Log.e(logTag, MatchService.this.pendingMatches.size() + " new matches");
                        return;
                    }
                    Log.e(logTag, "There is no new match.");
                    return;
                }
                Log.e(logTag, "There is no new match.");
            }

            @Override
            public void onFailure(Call<UpdatesModel> call, Throwable t) {
            }
        });
    }
}
