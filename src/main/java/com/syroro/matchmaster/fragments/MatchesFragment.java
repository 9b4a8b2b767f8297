/*
 * Lists the user's matches in a two-column grid, built from a TinderService updates call dated
 * four months back. Calls go through Retrofit on an OkHttp client that adds language, content-type
 * and token headers to each request. A long press on an item sends the stored icebreaker message
 * to that match. After a successful send, a log entry and the raised usage count are written to
 * Firebase. Taps open the photo gallery, and a swipe-to-refresh clears the grid and reloads it.
 * Calls on the client are cancelled in onDestroy.
 */
package com.syroro.matchmaster.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.TimeUtils;
import com.syroro.matchmaster.UserPrefs;
import com.syroro.matchmaster.activity.GalleryActivity;
import com.syroro.matchmaster.activity.MainActivity;
import com.syroro.matchmaster.adapter.UserAdapter;
import com.syroro.matchmaster.api.TinderService;
import com.syroro.matchmaster.custom.SpacingItemDecoration;
import com.syroro.matchmaster.firebase.AnalyticsLogger;
import com.syroro.matchmaster.firebase.FirebaseController;
import com.syroro.matchmaster.model.MessageLog;
import com.syroro.matchmaster.model.UserItem;
import com.syroro.matchmaster.model.request.MessageReqModel;
import com.syroro.matchmaster.model.request.UpdatesReqModel;
import com.syroro.matchmaster.model.response.MessageResModel;
import com.syroro.matchmaster.model.response.UpdatesModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MatchesFragment extends Fragment implements UserAdapter.UserItemListener {

    @BindView(R.id.matchesTutorialIV) ImageView tutorialIV;
    @BindView(R.id.usersRV) RecyclerView usersRV;
    @BindView(R.id.usersSRL) SwipeRefreshLayout usersSRL;

    GridLayoutManager layoutManager;
    /**
     * Copied from BaseApplication when the view is created, and used for the Firebase message log.
     */
    String userId;
    UserAdapter matchesAdapter;
    TinderService tinderService;
    OkHttpClient httpClient;
    /**
     * Shared by reference with matchesAdapter, so it is changed only in place and its order must
     * match the grid positions.
     */
    List<UserItem> users = new ArrayList<>();

    @OnClick(R.id.matchesTutorialIV)
    public void onTutorialClick() {
        dismissTutorial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.getInstance(getContext()).logSV(AnalyticsLogger.Screen.MATCHES_FRAGMENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_matches, container, false);
        ButterKnife.bind(this, view);
        UserPrefs.init(getContext());
        showTutorialIfNeeded();

        userId = BaseApplication.userId;
        setupRecyclerView();
        setupNetwork();
        // Must come after setupNetwork, because loadUpdates needs tinderService.
        loadUpdates();

        return view;
    }

    @Override
    public void onDestroy() {
        if (httpClient != null) {
            // Cancels every queued and running call made through this client.
            httpClient.dispatcher().cancelAll();
        }
        super.onDestroy();
    }

    private void setupRecyclerView() {
        matchesAdapter = new UserAdapter(getContext(), users, this);
        usersRV.setAdapter(matchesAdapter);
        layoutManager = new GridLayoutManager(getContext(), 2);
        usersRV.setLayoutManager(layoutManager);

        usersRV.addItemDecoration(new SpacingItemDecoration());

        usersSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the grid immediately; loadUpdates clears the list again on success
                // before refilling it.
                users.clear();
                matchesAdapter.notifyDataSetChanged();
                loadUpdates();
            }
        });

        usersSRL.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Shows the spinner for the first load, which onCreateView starts right after setup.
        usersSRL.setRefreshing(true);
    }

    private void setupNetwork() {
        httpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        // The method and body are copied over unchanged; header() replaces any
                        // earlier value under the same name.
                        Request.Builder builder = request.newBuilder()
                                .header("Accept-Language", "en")
                                .header("Content-Type", "application/json")
                                .method(request.method(), request.body());

                        // The X-Auth-Token entry is added only while BaseApplication.apiToken
                        // is non-null.
                        if (BaseApplication.apiToken != null) {
                            // The token is read on each request, so a token set after setup
                            // applies to the next call.
                            builder.header("X-Auth-Token", BaseApplication.apiToken);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(TinderService.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build();
        tinderService = retrofit.create(TinderService.class);
    }

    private void sendIcebreaker(UserItem item) {
        // A match already marked as sent gets an alert and no second request.
        if (!item.isMessageSent) {
            String message = BaseApplication.currentUser.paid.autoIcebreaker.message;
            if (!TextUtils.isEmpty(message)) {
                sendMessage(item, message, false);
            } else {
                String alert = getString(R.string.create_icebreaker);
                ((MainActivity) getActivity()).showAlert(alert);
            }
        } else {
            String alert = String.format(getString(R.string.already_sent_icebreaker), item.name);
            ((MainActivity) getActivity()).showAlert(alert);
        }
    }

    private void sendMessage(final UserItem item, final String message, final boolean isAuto) {
        // The isAuto flag reaches the MessageLog unchanged; the long-press path always passes
        // false.
        Call<MessageResModel> messageCall = tinderService.sendMessage(item.matchId, new MessageReqModel(message));
        messageCall.enqueue(new Callback<MessageResModel>() {
            @Override
            public void onResponse(Call<MessageResModel> call, Response<MessageResModel> response) {
                // A response that is not successful writes no log and leaves isMessageSent true.
                if (response != null && response.isSuccessful()) {
                    String alert = String.format(getString(R.string.icebreaker_is_sent), item.name);
                    ((MainActivity) getActivity()).showMessage(alert);
                    MessageLog log = new MessageLog(item.matchId, item.id, item.name, item.getLowResPicUrl(), message, isAuto);
                    // Pre-increment, so the shared counter and the value sent to Firebase agree;
                    // for example, 4 becomes 5 and 5 is stored.
                    int totalUsage = ++BaseApplication.currentUser.paid.autoIcebreaker.totalUsage;
                    FirebaseController.getInstance().addMessageLog(userId, log, totalUsage);
                }
            }

            @Override
            public void onFailure(Call<MessageResModel> call, Throwable throwable) {
                // Not sent: a later long press tries again.
                item.isMessageSent = false;
                matchesAdapter.notifyDataSetChanged();
            }
        });
        // Set as soon as the call is queued, not in the callback. A second long press is refused
        // at once, unless the call fails to go through.
        item.isMessageSent = true;
        matchesAdapter.notifyDataSetChanged();
    }

    private void loadUpdates() {
        Calendar calendar = Calendar.getInstance();
        // The request date is four months back from the current time, formatted by
        // TimeUtils.formatDate.
        calendar.add(Calendar.MONTH, -4);
        String date = TimeUtils.formatDate(calendar.getTime());

        Call<UpdatesModel> updatesCall = tinderService.updates(new UpdatesReqModel(date));
        updatesCall.enqueue(new Callback<UpdatesModel>() {
            @Override
            public void onResponse(Call<UpdatesModel> call, Response<UpdatesModel> response) {
                if (response != null && response.isSuccessful()) {
                    List<UpdatesModel.Match> matches = response.body().matches;
                    users.clear();
                    for (UpdatesModel.Match match : matches) {
                        // Matches without a person object are skipped, so grid positions follow
                        // only the added items.
                        if (match.person != null) {
                            // ping_time is overwritten with the match's last activity date before
                            // conversion to the UI item.
                            match.person.ping_time = match.last_activity_date;
                            users.add(match.converToUI());
                        }
                    }
                    // Reverses the order the response gave.
                    Collections.reverse(users);
                    matchesAdapter.notifyDataSetChanged();
                }
                // Stops the spinner whether or not the response was successful.
                usersSRL.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<UpdatesModel> call, Throwable throwable) {
                usersSRL.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemSingleTap(int position) {
        // Guards only against an empty list; the position itself is not range-checked.
        if (users != null && !users.isEmpty()) {
            UserItem item = users.get(position);
            // The gallery opens only when the match has at least one photo.
            if (item.photos != null && item.photos.size() > 0) {
                startActivity(GalleryActivity.createIntent(getContext(), item));
            }
        }
    }

    @Override
    public void onItemDoubleTap(int position) {
    }

    @Override
    public void onItemLongPress(int position) {
        if (users != null && !users.isEmpty()) {
            // The analytics click is logged even when sendIcebreaker then refuses with an alert.
            AnalyticsLogger.getInstance(getContext()).logClick(AnalyticsLogger.Action.MANUAL_ICEBREAKER);
            sendIcebreaker(users.get(position));
        }
    }

    @Override
    public void onGalleryClick(int position) {
        // Behaves the same as a single tap: it opens the gallery only when photos exist.
        if (users != null && !users.isEmpty()) {
            UserItem item = users.get(position);
            if (item.photos != null && item.photos.size() > 0) {
                startActivity(GalleryActivity.createIntent(getContext(), item));
            }
        }
    }

    private void showTutorialIfNeeded() {
        // The overlay stays until dismissTutorial stores the flag.
        if (!UserPrefs.getInstance().getFlag("Matches Tutorial Seen")) {
            tutorialIV.setVisibility(View.VISIBLE);
        }
    }

    private void dismissTutorial() {
        // Only a visible overlay writes the flag, so later taps do nothing.
        if (tutorialIV.getVisibility() == View.VISIBLE) {
            UserPrefs.getInstance().setFlag("Matches Tutorial Seen");
            tutorialIV.setVisibility(View.GONE);
        }
    }
}
