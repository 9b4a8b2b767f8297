/*
 * Runs one background pass that spends the user's daily auto like and super like quotas on
 * recommended users. onStartCommand reads the user id and premium flag. loadPaidFeatures reads the
 * paid-features record from Firebase, renews quotas older than 24 hours, and calls startSession
 * when any like or super like is left. startSession builds the HTTP API, and fetchMeta caps both
 * counts by what the server reports; on a 401 it re-authenticates first. scheduleFetch and
 * fetchUsers then fill userQueue, and dispatchNext spends super likes first, then likes, one
 * request every delayMillis. All progress lives in fields that these async callbacks share, and
 * stopSelf ends the pass.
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

import com.google.firebase.database.ValueEventListener;
import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.TimeUtils;
import com.syroro.matchmaster.UserPrefs;
import com.syroro.matchmaster.api.TinderService;
import com.syroro.matchmaster.firebase.AnalyticsLogger;
import com.syroro.matchmaster.firebase.FirebaseController;
import com.syroro.matchmaster.firebase.PaidFeatures;
import com.syroro.matchmaster.model.request.FacebookAuth;
import com.syroro.matchmaster.model.response.AuthModel;
import com.syroro.matchmaster.model.response.LikeModel;
import com.syroro.matchmaster.model.response.MetaModel;
import com.syroro.matchmaster.model.response.UserModel;
import com.syroro.matchmaster.notification.NotificationHelper;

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

public class LikeService extends Service {

    private final String TAG = "LikeService";
    /**
     * User API token.
     */
    private String authToken;
    /**
     * Current user paid features details .
     */
    private PaidFeatures paidFeatures;
    /**
     * List of users to be liked. (from tinder api)
     */
    private List<UserModel.User> userQueue;
    /**
     * Current index of user queue array.
     */
    private int currentIndex;
    /**
     * Likes remaining for this run.
     */
    private int likesRemaining;
    /**
     * Super likes remaining for this run.
     */
    private int superLikesRemaining;
    /**
     * User unique id.
     */
    private String userId;
    /**
     * User is premium or not.
     */
    private boolean isPremium;
    /**
     * Delay between api requests.
     */
    private int delayMillis = 2000;
    /**
     * Used to count liked users.
     */
    private int likedCount;
    /**
     * Used to count super liked users.
     */
    private int superLikedCount;
    /**
     * Like count assumed to be available for premium users.
     */
    private int premiumLikeLimit = 100;
    /**
     * Time of the last user fetch.
     */
    private Date lastFetchTime;
    /**
     * Boolean to check if fetch operation failed before or not.
     */
    private boolean fetchFailed;
    /**
     * Whether a delayed fetch is already scheduled.
     */
    boolean timerStarted;
    /**
     * API service.
     */
    private TinderService tinderService;
    /**
     * http client object for setting request headers and more.
     */
    OkHttpClient httpClient;
    /**
     * Recommended users is from Tinder Team or not.
     */
    private boolean isTinderTeam;
    /**
     * `authInProgress` is a flag to prevent repeated authorization on multiple requests.
     */
    private boolean authInProgress;
    /***
     * `authCall` represents an `authenticate` http request.
     */
    Call<AuthModel> authCall;

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Each startService call, from LikeReceiver for example, lands here. A call made while a pass
     * is still alive reuses the same instance and its fields.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand");
        // While BaseApplication.isAutoLiking is set, the manual auto like is running, so this run
        // stops at once; likeNext also checks the flag between likes.
        if (BaseApplication.isAutoLiking) {
            Log.e(TAG, "Like service stopped because manuel auto like is activated");
            stopSelf();
        } else {
            // The counters are cleared because fields from an earlier pass on this same instance
            // would otherwise carry over into the new one.
            resetCounters();
            UserPrefs.init(this);
            userId = UserPrefs.getInstance().getTinderUserId();
            isPremium = UserPrefs.getInstance().isTinderPlus();
            // Without a stored user id no Firebase lookup happens, so nothing further runs in this
            // pass.
            if (!TextUtils.isEmpty(userId))
                loadPaidFeatures();
            try {
                //firebase analytics
                AnalyticsLogger.getInstance(this.getApplicationContext()).logSV(AnalyticsLogger.Screen.AUTO_LIKE_SERVICE);
            } catch (Exception ignored) {
            }
        }
        // START_STICKY asks the system to recreate the service after killing it. This method never
        // reads the intent, so a null intent on restart is harmless.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * userQueue is cleared, not set to null; startSession later replaces it with a fresh list
     * before any like loop reads it.
     */
    private void resetCounters() {
        likedCount = 0;
        superLikedCount = 0;
        currentIndex = 0;
        likesRemaining = 0;
        superLikesRemaining = 0;
        fetchFailed = false;
        isTinderTeam = false;
        authInProgress = false;
        if (userQueue != null) userQueue.clear();
    }

    /**
     * Loads the user's paid features and starts a session if any likes remain.
     */
    private void loadPaidFeatures() {
        //get user settings and paid features(likes-remained) from firebase
        FirebaseController.getInstance().getPaidFeatures(userId, new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                Log.e(TAG, "getUserData - success");
                // paidFeatures is kept in a field because the like and super like callbacks later
                // update its usage and remaining counts.
                paidFeatures = dataSnapshot.getValue(PaidFeatures.class);
                if (paidFeatures != null) {
                    //set this service's ping date in firebase
                    FirebaseController.getInstance().updatePingDateValue(userId, FirebaseController.NODE_LIKE_SERVICE_DATE,
                            TimeUtils.currentTimestamp());
                    // A like quota is renewed when auto like is active and its last reset was 24
                    // or more hours ago, or was never recorded. Example: a reset 30 hours ago sets
                    // remainedDaily back to count and resetTime to now, and writes both to
                    // Firebase.
                    if (paidFeatures.autoLike.isActive && ((int) TimeUtils.hoursSince(TimeUtils.parseIso(paidFeatures.autoLike.resetTime)) >= 24 || paidFeatures.autoLike.resetTime == null)) {
                        paidFeatures.autoLike.remainedDaily = paidFeatures.autoLike.count;
                        //update resetTime field
                        paidFeatures.autoLike.resetTime = TimeUtils.currentTimestamp();
                        FirebaseController.getInstance().setRemainedLike(userId, paidFeatures.autoLike.count);
                        FirebaseController.getInstance().setResetLike(userId, paidFeatures.autoLike.resetTime);
                        Log.e(TAG, "auto like renewed");
                    }
                    if (paidFeatures.autoSuperLike.isActive && ((int) TimeUtils.hoursSince(TimeUtils.parseIso(paidFeatures.autoSuperLike.resetTime)) >= 24 || paidFeatures.autoSuperLike.resetTime == null)) {
                        // The daily super like allowance is not read from the record. It is set to
                        // 5 for premium users and 1 for others, and then written back as the new
                        // count.
                        paidFeatures.autoSuperLike.count = isPremium ? 5 : 1;
                        paidFeatures.autoSuperLike.remainedDaily = paidFeatures.autoSuperLike.count;
                        paidFeatures.autoSuperLike.resetTime = TimeUtils.currentTimestamp();
                        FirebaseController.getInstance().setRemainedSuperLike(userId, paidFeatures.autoSuperLike.remainedDaily);
                        FirebaseController.getInstance().updateSuperlikeCountVal(userId, paidFeatures.autoSuperLike.count);
                        FirebaseController.getInstance().setResetSuperLike(userId, paidFeatures.autoSuperLike.resetTime);
                        Log.e(TAG, "auto super like renewed");
                    }
                    // A feature that hasLikesToUse rejects contributes 0, so an inactive feature
                    // never gets spent even if remainedDaily is positive.
                    likesRemaining = paidFeatures.autoLike.hasLikesToUse() ? paidFeatures.autoLike.remainedDaily : 0;
                    superLikesRemaining = paidFeatures.autoSuperLike.hasLikesToUse() ? paidFeatures.autoSuperLike.remainedDaily : 0;

                    // Example: 0 likes and 2 super likes still give a sum of 2, so the session
                    // starts and only super likes are sent.
                    if (likesRemaining + superLikesRemaining > 0) {
                        startSession();
                    } else {
                        Log.e(TAG, "user has 0 likes and super likes remained");
                    }
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                Log.e(TAG, "getUserData - fail");
            }
        });
    }

    /**
     * Runs only when both the API token and the Facebook token are stored and no attempt is
     * already in flight. authInProgress is set here and cleared only by resetCounters, so each
     * pass tries at most once.
     */
    private void authenticate() {
        String user_token = UserPrefs.getInstance().getApiToken();
        String facebookToken = UserPrefs.getInstance().getFacebookToken();
        if (!TextUtils.isEmpty(user_token) && !TextUtils.isEmpty(facebookToken) && !authInProgress) {
            this.authInProgress = true;
            FacebookAuth auth = new FacebookAuth(facebookToken, "YOUR_FACEBOOK_APP_ID");
            authCall = tinderService.auth(auth);
            authCall.enqueue(new Callback<AuthModel>() {
                @Override
                public void onResponse(Call<AuthModel> call, Response<AuthModel> response) {
                    // The new token is accepted only when both the HTTP status and the meta.status
                    // in the body are 200.
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            AuthModel authModel = response.body();
                            if (authModel.meta.status == 200) {
                                authToken = response.body().data.api_token;
                                UserPrefs.getInstance().setApiToken(authToken);
                                // The API is rebuilt with the stored token, and fetchMeta is
                                // retried, which resumes the pass that the 401 interrupted.
                                buildApi();
                                fetchMeta();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<AuthModel> call, Throwable t) {

                }
            });
        }
    }

    private void startSession() {
        // Each session starts with a fresh, empty queue. fetchUsers fills it, and likeNext and
        // superLikeNext index into it.
        userQueue = new ArrayList<>();
        UserPrefs.init(this);
        authToken = UserPrefs.getInstance().getApiToken();
        // Without a stored API token the session does not start; it just logs the problem.
        if (authToken != null && !authToken.isEmpty()) {
            buildApi();
            if (tinderService != null) {
                fetchMeta();
            } else {
                Log.e(TAG, "service is null");
            }
        } else {
            Log.e(TAG, "user token is null");
        }
    }

    /**
     * A method for setting headers and creating needed object for communicating to Tinder api.
     */
    private void buildApi() {
        // The interceptor reads the authToken field on each request, not at build time, so a later
        // change to that field applies to requests sent afterwards.
        this.httpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                        Request original = chain.request();
                        Request.Builder builder = original.newBuilder()
                                .header("Accept-Language", "en")
                                .header("Content-Type", "application/json")
                                .method(original.method(), original.body());
                        // When no token is set, the auth header is left out and the request goes
                        // unauthenticated.
                        if (authToken != null) {
                            builder.header("X-Auth-Token", authToken);
                        }
                        return chain.proceed(builder.build());
                    }
                })
                .build();
        // Requests go to TinderService.baseUrl() through this client, and JSON bodies are mapped
        // by Gson.
        tinderService = new Retrofit.Builder()
                .baseUrl(TinderService.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build()
                .create(TinderService.class);
    }

    private void notifyAutoLiked(int count) {
        // The count fills the format placeholder in the auto_liked_people string. This notice is
        // shown even when the count is zero.
        String notifMessage = String.format(getString(R.string.auto_liked_people), count);
        new NotificationHelper().showNotification(this, getString(R.string.auto_like), notifMessage, false);
    }

    private void notifyAutoSuperLiked(int count) {
        // Super likes are announced only when at least one was sent, so a pass that used only
        // likes shows a single notice.
        if (count > 0) {
            String notifMessage = String.format(getString(R.string.auto_super_liked_people), count);
            new NotificationHelper().showNotification(this, getString(R.string.auto_super_like), notifMessage, false);
        }
    }

    /**
     * This method will execute recursively per each delay defined in {@link #delayMillis}
     * variable.
     */
    private void likeNext() {
        // A like request is sent and the counters advance at once, without waiting for its
        // response. So likesRemaining and likedCount count attempts, and paidFeatures is adjusted
        // only in the success callback.
        if (currentIndex < userQueue.size()) {
            likeUser(userQueue.get(currentIndex));
            likesRemaining -= 1;
            currentIndex += 1;
            likedCount += 1;
            // The loop continues while quota remains and manual auto like has not started in the
            // meantime; either condition ends the pass with a notice and stopSelf.
            if (likesRemaining > 0 && !BaseApplication.isAutoLiking) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        likeNext();
                    }
                }, delayMillis);
            } else {
                notifyAutoLiked(likedCount);
                stopSelf();
            }
        } else {
            // Reaching the end of the queue requests another batch. If the last batch flagged a
            // team user, nothing is scheduled and the pass stops here.
            if (!isTinderTeam) scheduleFetch();
        }
    }

    /**
     * This method will execute recursively per each delay defined in {@link #delayMillis}
     * variable.
     */
    private void superLikeNext() {
        // Same loop for super likes, without the isAutoLiking check; when they run out,
        // dispatchNext hands over to likes, which continue at the current queue position.
        if (currentIndex < userQueue.size()) {
            // The user at currentIndex is super liked, and the index moves past that user, so
            // likes later start with the next one.
            superLikeUser(userQueue.get(currentIndex));
            superLikesRemaining -= 1;
            currentIndex += 1;
            superLikedCount += 1;
            // Example: with 1 super like left, one request is sent, the count drops to 0, and
            // control moves to the notice and to dispatchNext without any delay.
            if (superLikesRemaining > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        superLikeNext();
                    }
                }, delayMillis);
            } else {
                notifyAutoSuperLiked(superLikedCount);
                // dispatchNext either moves on to likes at the current queue position or stops the
                // service.
                dispatchNext();
            }
        } else {
            if (!isTinderTeam) scheduleFetch();
        }
    }

    /**
     * This method will try to fetch remained like and super like count from Tinder server.
     */
    private void fetchMeta() {
        Log.e("acmedev", "api meta");
        // The meta call reads how many likes and super likes the server still allows. Both local
        // counts are capped to those figures before any user is fetched.
        tinderService.meta().enqueue(new Callback<MetaModel>() {
            @Override
            public void onResponse(Call<MetaModel> call, Response<MetaModel> response) {
                if (response != null && response.isSuccessful()) {
                    if (response.body() != null) {
                        MetaModel metaModel = response.body();
                        MetaModel.Rating rating = metaModel.rating;
                        int tinderLikeRemained;
                        if (isPremium) {
                            // For premium users the reported like count is ignored, and
                            // premiumLikeLimit (100) is used as their cap instead.
                            tinderLikeRemained = premiumLikeLimit;
                        } else {
                            tinderLikeRemained = rating.likes_remaining;
                        }
                        int tinderSuperLikeRemained = rating.super_likes.remaining;
                        // Each count is the smaller of the local quota and the server figure.
                        // Example: 40 local and 25 reported leave 25; 10 local and 25 reported
                        // leave 10.
                        likesRemaining = likesRemaining < tinderLikeRemained ? likesRemaining : tinderLikeRemained;
                        superLikesRemaining = superLikesRemaining < tinderSuperLikeRemained ? superLikesRemaining : tinderSuperLikeRemained;
                        Log.e(TAG, "meta success");
                        Log.e(TAG, "likes -> tinder: " + tinderLikeRemained + " mm: " + likesRemaining);
                        Log.e(TAG, "superlikes -> tinder: " + tinderSuperLikeRemained + " mm: " + superLikesRemaining);

                        // Fetching starts only if something remains after capping; otherwise the
                        // callback ends without any further call.
                        if ((likesRemaining + superLikesRemaining) > 0) {
                            scheduleFetch();
                        }
                    }
                } else if (response != null && response.code() == 401) {
                    // A 401 means the stored token was rejected. authenticate gets a new one and
                    // calls fetchMeta again on success.
                    authenticate();
                }
            }

            @Override
            public void onFailure(Call<MetaModel> call, Throwable t) {
                Log.e(TAG, "meta fail");
            }
        });
    }

    /**
     * Fetching recommended users from Tinder
     */
    private void fetchUsers() {
        tinderService.getUsers().enqueue(new Callback<UserModel>() {
            @Override
            public void onResponse(Call<UserModel> call, Response<UserModel> response) {
                // Every response, failed or not, updates lastFetchTime, and scheduleFetch uses
                // that time to space out the next fetch.
                lastFetchTime = Calendar.getInstance().getTime();
                if (response != null && response.isSuccessful() && response.body() != null &&
                        response.body().results != null && response.body().results.size() > 0) {
                    fetchFailed = false;
                    List<UserModel.UserWrapper> users = response.body().results;
                    userQueue.clear();
                    for (UserModel.UserWrapper userWrapper : users) {
                        // isTinderTeam is overwritten for each user, so after the loop it holds
                        // the flag of the last user in the batch, and likeNext and superLikeNext
                        // read that value.
                        isTinderTeam = userWrapper.user.isTinderTeam();
                        boolean queued = false;
                        // This linear scan drops users whose _id is already in the queue, so each
                        // user is liked once per batch.
                        for (UserModel.User queuedUser : userQueue) queued |= TextUtils.equals(queuedUser._id, userWrapper.user._id);
                        if (!queued && !isTinderTeam) {
                            userQueue.add(userWrapper.user);
                        } else {
                            Log.e(TAG, "user out of tinder likes");
                        }
                    }
                    currentIndex = 0;
                    Log.e(TAG, userQueue.size() + " users received");
                    // If filtering removed every user, nothing is dispatched or scheduled from
                    // this callback.
                    if (userQueue.size() > 0) {
                        dispatchNext();
                    }
                } else if (!fetchFailed) {
                    // Only the first failure in a row schedules another fetch; a successful
                    // response clears fetchFailed, and a second failure ends the run.
                    fetchFailed = true;
                    scheduleFetch();
                } else {
                    stopSelf();
                }
            }

            // Calls that fail at the network level get the same single retry: the first failure
            // schedules a fetch, and a second one in a row stops the service. fetchFailed is set
            // after the check so that the first failure still gets its retry.
            @Override
            public void onFailure(Call<UserModel> call, Throwable t) {
                if (!fetchFailed) {
                    scheduleFetch();
                } else {
                    stopSelf();
                }
                fetchFailed = true;
            }
        });
    }

    /**
     * Fetches users now, or schedules a fetch if the last one was less than 10 seconds ago.
     */
    private void scheduleFetch() {
        // Keeps fetches about 11 seconds apart: if the last one was under 10 s ago, it waits 11000
        // minus the elapsed time. Example: 3000 ms elapsed gives an 8000 ms wait. Only one timer
        // is pending at a time, and calls made meanwhile are dropped.
        if (lastFetchTime != null) {
            // The elapsed time is cast to int, which holds spans up to about 24 days. That is far
            // beyond the 10 s window checked below.
            int millis = (int) TimeUtils.millisSince(lastFetchTime);
            if (millis < 10000) {
                millis = 11000 - millis;
                if (!timerStarted) {
                    timerStarted = true;
                    Log.e(TAG, "timer started: " + millis);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is cleared before fetchUsers runs, so a scheduleFetch made
                            // from inside that fetch's callback can start a new timer.
                            timerStarted = false;
                            Log.e(TAG, "Handler");
                            fetchUsers();
                        }
                    }, millis);
                }
                return;
            }
        }
        // With no earlier fetch, or one 10 s or more ago, users are fetched at once.
        fetchUsers();
    }

    /**
     * Only a successful like spends quota. totalUsage goes up by one, remainedDaily goes down by
     * one, and both new values are written to the Firebase like log together with the liked user's
     * id and name.
     */
    private void likeUser(final UserModel.User user) {
        tinderService.like(user._id).enqueue(new Callback<LikeModel>() {
            @Override
            public void onResponse(Call<LikeModel> call, Response<LikeModel> response) {
                if (response != null && response.isSuccessful()) {
                    int newUsage = paidFeatures.autoLike.totalUsage;
                    int newRemained = paidFeatures.autoLike.remainedDaily;
                    newUsage++;
                    newRemained--;
                    paidFeatures.autoLike.totalUsage = newUsage;
                    paidFeatures.autoLike.remainedDaily = newRemained;
                    FirebaseController.getInstance().addLikeLog(userId, user._id, user.name, newUsage, newRemained, true);
                }
            }

            @Override
            public void onFailure(Call<LikeModel> call, Throwable t) {
                System.out.print("Api like failure");
            }
        });
    }

    /**
     * Works like likeUser, but updates the autoSuperLike counters and writes to the super like
     * log.
     */
    private void superLikeUser(final UserModel.User user) {
        tinderService.superLike(user._id).enqueue(new Callback<LikeModel>() {
            @Override
            public void onResponse(Call<LikeModel> call, Response<LikeModel> response) {
                if (response != null && response.isSuccessful()) {
                    int newUsage = paidFeatures.autoSuperLike.totalUsage;
                    int newRemained = paidFeatures.autoSuperLike.remainedDaily;
                    newUsage++;
                    newRemained--;
                    paidFeatures.autoSuperLike.totalUsage = newUsage;
                    paidFeatures.autoSuperLike.remainedDaily = newRemained;
                    FirebaseController.getInstance().addSuperLikeLog(userId, user._id, user.name, newUsage, newRemained, true);
                }
            }

            @Override
            public void onFailure(Call<LikeModel> call, Throwable t) {
                System.out.print("Api superlike failure");
            }
        });
    }

    /**
     * Super likes take priority. Each kind is used only if its Firebase feature allows it and its
     * local count, already capped by fetchMeta, is above zero; with neither left, the service
     * stops.
     */
    private void dispatchNext() {
        if (paidFeatures.autoSuperLike.hasLikesToUse() && superLikesRemaining > 0) {
            superLikeNext();
        } else {
            if (paidFeatures.autoLike.hasLikesToUse() && likesRemaining > 0) {
                likeNext();
            } else {
                stopSelf();
            }
        }
    }
}
