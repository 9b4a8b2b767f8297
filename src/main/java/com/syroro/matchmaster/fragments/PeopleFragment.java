/*
 * Shows a refreshable grid of user profiles fetched through TinderService. A tap likes a profile
 * and a long press super-likes it, and an auto-like loop can like profiles in order. onCreateView
 * binds the views and, when a current user exists, builds the list, the HTTP client and the
 * service, then loads the first page. Later pages load on pull-to-refresh or when scrolling stops
 * near the end of the list. New users are added to users with their ids in userIds, which removes
 * duplicates across pages. The auto-like loop steps through users from autoLikeIndex every two
 * seconds on the main thread, while remainingLikes follows the paid auto-like counters of
 * BaseApplication.currentUser.
 */
package com.syroro.matchmaster.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.syroro.matchmaster.adapter.UserAdapter;
import com.syroro.matchmaster.api.TinderService;
import com.syroro.matchmaster.custom.LorisGridLayoutManager;
import com.syroro.matchmaster.custom.SpacingItemDecoration;
import com.syroro.matchmaster.dialogs.UpgradeDialog;
import com.syroro.matchmaster.firebase.AnalyticsLogger;
import com.syroro.matchmaster.firebase.FirebaseController;
import com.syroro.matchmaster.model.UserItem;
import com.syroro.matchmaster.model.response.LikeModel;
import com.syroro.matchmaster.model.response.UserModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PeopleFragment extends Fragment implements UserAdapter.UserItemListener {

    @BindView(R.id.peopleTouchBlockerView)
    View touchBlocker;

    @BindView(R.id.peopleAutoLikeIV)
    ImageView autoLikeIV;

    @BindView(R.id.peopleAutoLikeTV)
    TextView autoLikeTV;

    @BindView(R.id.usersSRL)
    SwipeRefreshLayout usersSRL;

    @BindView(R.id.usersRV)
    RecyclerView usersRV;

    @BindView(R.id.loadMorePB)
    ProgressBar loadMorePB;

    @BindView(R.id.noOneTV)
    TextView noOneTV;

    @BindView(R.id.peopleTutorialIV)
    ImageView tutorialIV;

    @BindView(R.id.peopleRootRL)
    RelativeLayout rootRL;

    @BindView(R.id.peopleSnackBarCL)
    CoordinatorLayout snackCL;

    /**
     * users and userIds are kept in step: same order, one id per item. userIds.contains is the
     * duplicate check in addUsers. The adapter shows users directly, so every change to the list
     * is followed by notifyDataSetChanged.
     */
    UserAdapter adapter;
    List<UserItem> users = new ArrayList<>();
    List<String> userIds = new ArrayList<>();

    TinderService tinderService;
    String currentUserId;
    /**
     * Set when a fetch gives nothing usable. It cancels the delayed retry in loadUsers and ends a
     * running auto-like. It is cleared by a refresh or by a fetch that adds users.
     */
    boolean outOfUsers;
    LorisGridLayoutManager layoutManager;

    OkHttpClient httpClient;

    /**
     * True while a throttled retry is pending, so repeated loadUsers calls inside the throttle
     * window post at most one delayed retry.
     */
    boolean refreshScheduled;

    /**
     * autoLiking is the loop's switch and is mirrored into BaseApplication.isAutoLiking.
     * autoLikeIndex is the next position in users to consider; it only grows, except that a
     * refresh resets it to 0.
     */
    boolean autoLiking;
    int autoLikeIndex = 0;
    Handler autoLikeHandler;
    Runnable autoLikeRunnable;
    /**
     * Likes left for today. It is copied from the account in onCreateView, then updated from the
     * decremented counter after each successful like.
     */
    int remainingLikes;

    /**
     * Count of likes sent from this fragment, shown in autoLikeTV. It rises when a like is sent
     * and falls again if that request fails.
     */
    private int autoLikeCount;

    /**
     * Time of the last answered fetch. It stays null until the first response, so the first
     * loadUsers is never throttled.
     */
    private Date lastFetchTime;

    /**
     * Toggles the loop. Starting needs a user at autoLikeIndex and likes left. With no likes left
     * the upgrade dialog opens instead. With likes left but no user past the index an error shows;
     * for example, 20 users with index 20 gives the error.
     */
    @OnClick(R.id.peopleAutoLikeIV)
    public void onAutoLikeClick() {
        if (!autoLiking) {
            if (users.size() > autoLikeIndex && remainingLikes > 0) {
                startAutoLike();
                showSuccessSnackbar(getString(R.string.auto_like_started));
            } else if (remainingLikes <= 0) {
                showUpgradeDialog();
            } else {
                showErrorSnackbar(getString(R.string.no_one_to_auto_like));
            }
        } else {
            stopAutoLike();
            showSuccessSnackbar(getString(R.string.auto_like_stopped));
        }
    }

    private void startAutoLike() {
        // The touch blocker and the counter text stay visible while the loop runs, and
        // stopAutoLike hides them. The first step runs two seconds later.
        touchBlocker.setVisibility(View.VISIBLE);
        autoLiking = true;
        BaseApplication.isAutoLiking = true;
        autoLikeIV.setImageResource(R.drawable.auto_like_stop);
        autoLikeTV.setVisibility(View.VISIBLE);
        scheduleAutoLike();
    }

    private void stopAutoLike() {
        touchBlocker.setVisibility(View.GONE);
        autoLikeIV.setImageResource(R.drawable.auto_like_start);
        autoLikeTV.setVisibility(View.GONE);
        autoLiking = false;
        BaseApplication.isAutoLiking = false;
        // Only the latest handler's pending step is removed. Any other step still pending checks
        // autoLiking when it runs and does nothing once that is false.
        if (autoLikeHandler != null && autoLikeRunnable != null) {
            autoLikeHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showUpgradeDialog() {
        try {
            // Uses the activity's framework FragmentManager. Any exception, such as the one thrown
            // when getActivity() returns null, is swallowed, so the dialog is simply skipped.
            UpgradeDialog fragment = new UpgradeDialog();
            fragment.show(getActivity().getFragmentManager(), "People Fragment");
        } catch (Exception e) {

        }
    }

    @OnClick(R.id.peopleTutorialIV)
    public void onTutorialClick() {
        hideTutorial();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsLogger.getInstance(getContext()).logSV(AnalyticsLogger.Screen.PEOPLE_FRAGMENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_people, container, false);

        // Must run before any view field below is used. ButterKnife fills the @BindView fields and
        // wires the @OnClick methods from rootView.
        ButterKnife.bind(this, rootView);

        // Without a current user the view is returned bare: the list setup, the service and the
        // first load are all skipped.
        if (BaseApplication.currentUser != null) {
            currentUserId = BaseApplication.userId;

            outOfUsers = false;
            // Seeds the allowance that onAutoLikeClick and each auto-like step compare against
            // zero.
            remainingLikes = BaseApplication.currentUser.paid.autoLike.remainedDaily;

            setupUsersList(rootView);

            initTinderService();

            // users lives as long as the fragment instance, so a recreated view reuses the loaded
            // list instead of fetching again.
            if (users.isEmpty()) {
                loadUsers();
            }
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // A running auto-like ends with the fragment, so no step or like outlives it.
        if (autoLiking) {
            stopAutoLike();
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /*
    Show swipe to refresh list of potential matches.
     */
    private void setupUsersList(View rootView) {
        // Whether the tutorial overlay shows depends on the saved flag that hideTutorial sets.
        showTutorialIfNeeded();

        adapter = new UserAdapter(getContext(), users, this);
        usersRV.setAdapter(adapter);
        // Kept in a field because the scroll listener asks it for the last visible position.
        layoutManager = new LorisGridLayoutManager(getContext(), 2);
        usersRV.setLayoutManager(layoutManager);
        usersRV.addItemDecoration(new SpacingItemDecoration());
        // Refresh restarts from scratch. Both lists, outOfUsers and the auto-like index are
        // cleared before fetching, so ids seen earlier can be added again.
        usersSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                users.clear();
                userIds.clear();
                outOfUsers = false;

                autoLikeIndex = 0;
                adapter.notifyDataSetChanged();
                loadUsers();
                // loadUsers has just shown the bottom spinner, so it is hidden again. During a
                // refresh only the pull indicator shows progress, and the response callbacks stop
                // it.
                loadMorePB.setVisibility(View.GONE);
            }
        });
        usersSRL.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        usersRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped and the spinner is not already
                // showing, so the spinner also acts as an in-flight flag. For example, with 20
                // users, stopping with position 16 or later visible (16 > 15) starts a load.
                if (loadMorePB.getVisibility() != View.VISIBLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager.findLastVisibleItemPosition() > users.size() - 5) {
                        loadMorePB.setVisibility(View.VISIBLE);
                        loadUsers();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    private void showTutorialIfNeeded() {
        if (!UserPrefs.getInstance().getFlag("People Tutorial Seen")) {
            tutorialIV.setVisibility(View.VISIBLE);
        }
    }

    private void hideTutorial() {
        // The flag is written only when the overlay was showing, so clicks on a hidden image
        // change nothing.
        if (tutorialIV.getVisibility() == View.VISIBLE) {
            UserPrefs.getInstance().setFlag("People Tutorial Seen");
            tutorialIV.setVisibility(View.GONE);
        }
    }

    private void initTinderService() {
        // Built once per fragment instance, so a recreated view reuses the existing client and
        // service.
        if (httpClient == null || tinderService == null) {
            httpClient = new OkHttpClient.Builder()
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                            // Every request is rebuilt with fixed language and JSON content-type
                            // headers. The token is read on each request, so a token set later in
                            // BaseApplication is used without rebuilding the client, and no token
                            // header is sent while it is null.
                            Request original = chain.request();

                            Request.Builder requestbuilder = original.newBuilder()
                                    .header("Accept-Language", "en")
                                    .header("Content-Type", "application/json")
                                    .method(original.method(), original.body());
                            if (BaseApplication.apiToken != null) {
                                requestbuilder.header("X-Auth-Token", BaseApplication.apiToken);
                            }

                            return chain.proceed(requestbuilder.build());
                        }
                    })
                    .build();
            // Gson turns the JSON bodies into the model types, such as UserModel and LikeModel,
            // that the service calls declare.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(TinderService.baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .build()
                    ;

            tinderService = retrofit.create(TinderService.class);
        }
    }

    /**
     * Skips any user whose _id is already in userIds, including repeats within the same page,
     * because ids are added as the loop goes. For example, a page of A, B, A after A was already
     * loaded adds only B.
     */
    private void addUsers(List<UserModel.UserWrapper> userWrappers) {
        for (UserModel.UserWrapper userWrapper : userWrappers) {
            UserModel.User user = userWrapper.user;
            if (!userIds.contains(user._id)) {
                users.add(user.converToUI());
                userIds.add(user._id);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void loadUsers() {
        // Calls within 10 s of the last response are put off instead of sent. The retry lands 11 s
        // after that response; for example, 4000 ms elapsed gives a 7000 ms delay. The retry is
        // dropped if outOfUsers is set by the time it runs.
        if (lastFetchTime != null) {
            int elapsedMillis = (int) TimeUtils.millisSince(lastFetchTime);
            if (elapsedMillis < 10000) {
                int interval = 11000 - elapsedMillis;
                if (!refreshScheduled) {
                    refreshScheduled = true;
                    Log.e("People Fragment", "timer started: " + interval);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshScheduled = false;
                            if (!outOfUsers) {
                                Log.e("People Fragment", "Handler");
                                loadUsers();
                            }
                        }
                    }, interval);
                }

                return;
            }
        }

        loadMorePB.setVisibility(View.VISIBLE);

        tinderService.getUsers().enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // Set only when a response arrives, so a failed call does not throttle the next
                // attempt.
                lastFetchTime = Calendar.getInstance().getTime();
                boolean usersLoaded = false;
                if (response != null && response.isSuccessful()) {
                    // A non-empty page counts as loaded unless hasTinderTeam reports true. In that
                    // case nothing is added and outOfUsers is set.
                    if (response.body().results != null && response.body().results.size() > 0) {
                        usersLoaded = true;

                        if (response.body().hasTinderTeam()) {
                            usersLoaded = false;
                            outOfUsers = true;
                        } else {
                            addUsers(response.body().results);
                            outOfUsers = false;
                        }
                    }
                }

                // Any other outcome also sets outOfUsers: an unsuccessful status, or null or empty
                // results.
                if (!usersLoaded) {
                    outOfUsers = true;
                }

                // The empty-state text appears only when no users are loaded at all. With no body
                // it reads no one new; a body flagged by hasTinderTeam gives the out-of-Tinder
                // text; any other body gives the server-not-responding text.
                if (users.size() > 0) {
                    noOneTV.setVisibility(View.GONE);
                } else {
                    noOneTV.setVisibility(View.VISIBLE);

                    if (response == null || response.body() == null) {
                        noOneTV.setText(R.string.no_one_new_around);
                    } else {
                        if (response.body().hasTinderTeam()) {
                            noOneTV.setText(R.string.you_are_out_of_tinder);
                        } else {
                            noOneTV.setText(R.string.tinder_server_is_not_responding);
                        }
                    }
                }

                usersSRL.setRefreshing(false);
                loadMorePB.setVisibility(View.GONE);

                // Restarts a loop that stopped rescheduling at the end of users. The pending step
                // is cleared and a fresh one is posted, continuing from autoLikeIndex over the new
                // items. If the feed is exhausted, the loop ends instead.
                if (autoLiking) {
                    if (!outOfUsers) {
                        if (autoLikeHandler != null && autoLikeRunnable != null) {
                            autoLikeHandler.removeCallbacksAndMessages(null);
                        }
                        scheduleAutoLike();
                    } else {
                        stopAutoLike();
                    }
                }
            }

            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                usersSRL.setRefreshing(false);
                loadMorePB.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each step posts the next one on a fresh Handler, 2000 ms apart, so the loop is a chain of
     * single delayed steps and autoLikeHandler refers to the latest one. remainingLikes falls only
     * when a like's response arrives, so each step sees the count from the responses received so
     * far.
     */
    public void scheduleAutoLike() {
        autoLikeHandler = new Handler();
        autoLikeRunnable = new Runnable() {
            public void run() {
                if (!autoLiking) {
                    //We have stopped autoLike manually, don't send any more requests
                } else {
                    // A profile that is not real is skipped. A step stops rescheduling at the end
                    // of users or when the allowance is used up. Only the last case stops
                    // auto-like and shows the upgrade dialog; the first leaves autoLiking true
                    // until a later load reschedules.
                    if (users.size() > autoLikeIndex && users.get(autoLikeIndex).isRealProfile() && remainingLikes > 0) {
                        //There are still likes needed to be done for auto-like and remaining like counter is not 0
                        likeUser(users.get(autoLikeIndex));
                        // Scrolls to the item just handled. The index is advanced afterwards, so
                        // the next step takes the following item.
                        usersRV.smoothScrollToPosition(autoLikeIndex);
                        // The index advances even when likeUser sent nothing because the item was
                        // already liked or super-liked.
                        autoLikeIndex++;
                        scheduleAutoLike();
                    } else if (remainingLikes <= 0) {
                        //Remaining like counter is 0
                        stopAutoLike();
                        showUpgradeDialog();
                    } else if (users.size() > autoLikeIndex) {
                        autoLikeIndex++;
                        scheduleAutoLike();
                    }
                }
            }
        };
        // The delay also applies to the first step, so nothing is liked until two seconds after
        // the start.
        autoLikeHandler.postDelayed(autoLikeRunnable, 2000L);
    }

    private void likeUser(UserItem item) {
        // Only unliked, non-super-liked real profiles are sent. The item is marked liked and
        // counted before the request, and a request that fails to go through undoes both.
        if (!item.isLiked && !item.isSuperLiked && item.isRealProfile()) {
            item.isLiked = true;
            adapter.notifyDataSetChanged();

            autoLikeCount++;
            autoLikeTV.setText(String.valueOf(autoLikeCount));

            tinderService.like(item.id).enqueue(new Callback<LikeModel>() {
                @Override
                public void onResponse(Call<LikeModel> call, Response<LikeModel> response) {
                    // A non-success status keeps the item marked and counted but spends no
                    // allowance and writes no log. Only onFailure reverts the mark.
                    if (response != null && response.isSuccessful()) {
                        // Both counters live on the shared currentUser object, so later reads see
                        // the new values. The log records usage and remaining likes after this
                        // like.
                        int totalUsage = ++BaseApplication.currentUser.paid.autoLike.totalUsage;
                        remainingLikes = --BaseApplication.currentUser.paid.autoLike.remainedDaily;
                        FirebaseController.getInstance().addLikeLog(currentUserId, item.id, item.name, totalUsage, remainingLikes, true);
                    }
                }

                @Override
                public void onFailure(Call<LikeModel> call, Throwable t) {
                    item.isLiked = false;
                    adapter.notifyDataSetChanged();
                    autoLikeTV.setText(String.valueOf(--autoLikeCount));
                }
            });
        }
    }

    /**
     * Unlike likeUser, nothing changes until the server accepts. Only on success is the item
     * marked and the usage logged; any other status shows the no-super-likes message, and a
     * network failure does nothing. remainingLikes is never touched here.
     */
    private void superLikeUser(UserItem item) {
        if (!item.isLiked && !item.isSuperLiked && item.isRealProfile()) {
            tinderService.superLike(item.id).enqueue(new Callback<LikeModel>() {
                @Override
                public void onResponse(Call<LikeModel> call, Response<LikeModel> response) {
                    if (response != null && response.isSuccessful()) {
                        int totalUsage = ++BaseApplication.currentUser.paid.autoSuperLike.totalUsage;
                        FirebaseController.getInstance().addSuperLikeLog(currentUserId, item.id, item.name, totalUsage);

                        item.isSuperLiked = true;
                        adapter.notifyDataSetChanged();
                    } else {
                        showErrorSnackbar(getString(R.string.no_super_likes));
                    }
                }

                @Override
                public void onFailure(Call<LikeModel> call, Throwable t) {

                }
            });
        }
    }

    /**
     * A single tap uses the same path as auto-like, so it also adds to autoLikeCount and, when it
     * succeeds, spends the daily allowance.
     */
    @Override
    public void onItemSingleTap(int position) {
        if (users != null && !users.isEmpty()) {
            AnalyticsLogger.getInstance(getContext()).logClick(AnalyticsLogger.Action.MANUAL_LIKE);
            likeUser(users.get(position));
        }
    }

    /**
     * A long press super-likes through superLikeUser, which has its own counter and does not touch
     * remainingLikes.
     */
    @Override
    public void onItemLongPress(int position) {
        if (users != null && !users.isEmpty()) {
            AnalyticsLogger.getInstance(getContext()).logClick(AnalyticsLogger.Action.MANUAL_SUPERLIKE);
            superLikeUser(users.get(position));
        }
    }

    /**
     * Double taps are accepted and ignored.
     */
    @Override
    public void onItemDoubleTap(int position) {

    }

    /**
     * The gallery opens only for items that have at least one photo.
     */
    @Override
    public void onGalleryClick(int position) {
        if (users != null && !users.isEmpty()) {
            UserItem item = users.get(position);
            if (item.photos != null && !item.photos.isEmpty()) {
                startActivity(GalleryActivity.createIntent(getContext(), item));
            }
        }
    }

    /**
     * Both snackbars are anchored to snackCL and differ only in background color.
     */
    public void showErrorSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(snackCL, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundResource(R.color.colorAccent);
        snackbar.show();
    }

    public void showSuccessSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(snackCL, message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundResource(R.color.green00);
        snackbar.show();
    }
}
