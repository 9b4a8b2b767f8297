/*
 * Drives sign-in. An anonymous Firebase session opens first, and its auth-state listener starts a
 * remote version check; only when no update blocks does the stored or newly returned Facebook
 * token go to the Tinder auth endpoint. A successful auth sets BaseApplication.apiToken, which the
 * OkHttp interceptor adds to later requests. The meta call then supplies the user profile, which
 * is saved to UserPrefs and BaseApplication and merged into the user's Firebase record before
 * MainActivity starts. Any failure along this chain goes to onLoginFailed, which clears saved
 * preferences and hides the loading dialog. State is shared through static fields on
 * BaseApplication and the UserPrefs singleton.
 */
package com.syroro.matchmaster.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.TimeUtils;
import com.syroro.matchmaster.UserPrefs;
import com.syroro.matchmaster.api.TinderService;
import com.syroro.matchmaster.custom.LoadingDialog;
import com.syroro.matchmaster.firebase.AnalyticsLogger;
import com.syroro.matchmaster.firebase.FirebaseController;
import com.syroro.matchmaster.firebase.FirebaseUserModel;
import com.syroro.matchmaster.firebase.Update;
import com.syroro.matchmaster.model.UserMe;
import com.syroro.matchmaster.model.request.FacebookAuth;
import com.syroro.matchmaster.model.response.AuthModel;
import com.syroro.matchmaster.model.response.MetaModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class LoginActivity extends AppCompatActivity {

    private final String logTag = "Login Activity";
    @BindView(R.id.loginMMTV)
    TextView mmTV;
    @BindView(R.id.loginTinderTV)
    TextView tinderTV;
    @BindView(R.id.loginForTV)
    TextView forTV;
    @BindView(R.id.loginPrivacyTV)
    TextView privacyTV;
    FirebaseAuth firebaseAuth;
    FirebaseAuth.AuthStateListener authListener;
    /**
     * Pairs the startActivityForResult call in login with the check in onActivityResult; results
     * carrying any other request code are ignored.
     */
    private final int loginRequestCode = 101;
    /**
     * Set by ButterKnife.bind in onCreate and released in onDestroy.
     */
    private Unbinder unbinder;
    /**
     * Created lazily by showLoading and reused by later calls, so at most one loading dialog
     * exists at a time.
     */
    private LoadingDialog loadingDialog;
    /**
     * Built once by showNoPlayServicesDialog and shown again on later resumes; dismissed in
     * onDestroy.
     */
    private AlertDialog googleErrorDialog;

    /*tinder api */
    OkHttpClient httpClient;

    Call<AuthModel> authCall;
    private TinderService tinderService;

    /**
     * Filled from UserPrefs in restoreSession; the access token can also come from the
     * FbLoginActivity result.
     */
    private String apiToken;
    private String accessToken;


    /**
     * FbLoginActivity reports back through onActivityResult, which sends the returned token to
     * authenticate.
     */
    @OnClick(R.id.loginBtn)
    public void login() {
        AnalyticsLogger.getInstance(this).logClick(AnalyticsLogger.Click.FB_LOGIN);
        startActivityForResult(new Intent(this, FbLoginActivity.class), loginRequestCode);
    }

    @OnClick(R.id.loginPrivacyTV)
    protected void onPrivacyClick() {
        AnalyticsLogger.getInstance(this).logClick("click_privacy");
        // Passing true makes WebActivity load the privacy page instead of the FAQ.
        startActivity(WebActivity.createIntent(this, true));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        AnalyticsLogger.getInstance(this).logSV(AnalyticsLogger.Screen.LOGIN_ACTIVITY);
        // Binding runs after setContentView so the views exist; applyFonts depends on these bound
        // fields.
        unbinder = ButterKnife.bind(this);
        // UserPrefs must be initialised before setupFirebaseAuth starts the chain that calls
        // UserPrefs.getInstance.
        UserPrefs.init(this);

        // The dialog stays up until a branch further down the chain hides it.
        showLoading();
        initApi();
        applyFonts();
        // Runs last because its listener starts the update check and, through it, the whole login
        // sequence.
        setupFirebaseAuth();
    }


    @Override
    protected void onDestroy() {
        // cancelAll stops queued and running calls on the current client.
        if (null != httpClient) {
            httpClient.dispatcher().cancelAll();
        }
        if (null != unbinder) {
            unbinder.unbind();
        }
        if (googleErrorDialog != null) {
            googleErrorDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        removeAuthListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume; when Play services are unavailable, the blocking dialog takes
        // the place of the loading one.
        if (!isPlayServicesAvailable()) {
            hideLoading();
            showNoPlayServicesDialog();
        }
    }


    private void applyFonts() {
        Typeface gothamFont = Typeface.createFromAsset(getAssets(), "fonts/GothamRoundedMedium.ttf");
        mmTV.setTypeface(gothamFont);
        tinderTV.setTypeface(gothamFont);
        forTV.setTypeface(gothamFont);
    }

    /**
     * Reached only after the version check passes, directly or through "later". Only the stored API
     * token's presence is tested, and authenticate sends just the access token.
     */
    private void restoreSession() {
        apiToken = UserPrefs.getInstance().getApiToken();
        accessToken = UserPrefs.getInstance().getFacebookToken();

        // If there is saved info, logs into the Tinder API
        if (!TextUtils.isEmpty(apiToken) && !TextUtils.isEmpty(accessToken)) {
            authenticate();
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled login or a result for another request leaves the screen as it is.
        if (resultCode == Activity.RESULT_OK && requestCode == loginRequestCode) {
            // FbLoginActivity returned the access token
            this.accessToken = data.getExtras().getString("token");
            authenticate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Every request gets the language and JSON headers. The interceptor reads
     * BaseApplication.apiToken per request, so the token header appears once that field is
     * set.
     */
    private void initApi() {
        // Read timeout 30 seconds, connect timeout 20 seconds.
        httpClient = new OkHttpClient.Builder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
                        Request request = chain.request();
                        Request.Builder requestBuilder = request
                                .newBuilder()
                                .header("Accept-Language", "en")
                                .header("Content-Type", "application/json")
                                .method(request.method(), request.body());

                        // Before the first successful auth the field is null, so the auth request
                        // itself goes out without the token header.
                        if (BaseApplication.apiToken != null) {
                            requestBuilder.header("X-Auth-Token", BaseApplication.apiToken);
                        }

                        return chain.proceed(requestBuilder.build());
                    }
                }).build();

        // Responses are turned into model objects by Gson; the base URL comes from TinderService.
        tinderService = new Retrofit.Builder()
                .baseUrl(TinderService.baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClient)
                .build().create(TinderService.class);
    }


    /**
     * Reads BaseApplication.currentUser, so it must run only after loadUserData has set that
     * field.
     */
    private void logUserProperties() {
        AnalyticsLogger.getInstance(this).setUserProperty(AnalyticsLogger.UserProperties.LOGIN, true);
        AnalyticsLogger.getInstance(this).setUserProperty(AnalyticsLogger.UserProperties.TINDER_PLUS, BaseApplication.currentUser.tinder.isTinderPlus);
        // The same value 40 is what checkUpdate compares the minimum supported versions against.
        AnalyticsLogger.getInstance(this).setUserProperty(AnalyticsLogger.UserProperties.APP_VERSION, 40);
        AnalyticsLogger.getInstance(this).setUserProperty(AnalyticsLogger.UserProperties.LIKE_NUM, BaseApplication.currentUser.paid.autoLike.totalUsage);
        AnalyticsLogger.getInstance(this).setUserProperty(AnalyticsLogger.UserProperties.SUPERLIKE_NUM, BaseApplication.currentUser.paid.autoSuperLike.totalUsage);
        AnalyticsLogger.getInstance(this).setUserProperty(AnalyticsLogger.UserProperties.ICEBREAKER_NUM, BaseApplication.currentUser.paid.autoIcebreaker.totalUsage);
        // The match count is taken from the icebreaker usage record.
        AnalyticsLogger.getInstance(this).setUserProperty(AnalyticsLogger.UserProperties.MATCH_NUM, BaseApplication.currentUser.paid.autoIcebreaker.totalMatches);
    }


    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        try {
            // Showing a dialog is skipped when the activity is finishing, and any exception from
            // show is swallowed.
            if (!isFinishing()) {
                if (!loadingDialog.isShowing()) loadingDialog.show();
            }
        } catch (Exception e) {

        }
    }

    private void hideLoading() {
        try {
            if (!isFinishing()) {
                if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();

            }
        } catch (Exception e) {

        }
    }


    /**
     * The token is saved before the request; if auth fails, onLoginFailed clears it again together
     * with the other preferences.
     */
    private void authenticate() {
        showLoading();
        UserPrefs.getInstance().setFacebookToken(accessToken);

        FacebookAuth fb = new FacebookAuth(accessToken, "YOUR_FACEBOOK_APP_ID");
        authCall = tinderService.auth(fb);
        authCall.enqueue(new Callback<AuthModel>() {
            @Override
            public void onResponse(Call<AuthModel> call, Response<AuthModel> response) {
                hideLoading();
                // All three checks must pass: for example, HTTP 200 with meta.status 401 still
                // goes to onLoginFailed.
                if (response.code() == 200 && response.body() != null && response.body().meta.status == 200) {
                    BaseApplication.apiToken = response.body().data.api_token;
                    // Rebuilds the client and service after the token is set, replacing
                    // httpClient, which onDestroy cancels.
                    initApi();
                    fetchMeta();
                } else {
                    onLoginFailed();
                }
            }

            @Override
            public void onFailure(Call<AuthModel> call, Throwable t) {
                onLoginFailed();
            }
        });
    }


    private void fetchMeta() {
        Call<MetaModel> metaCall = tinderService.meta();

        metaCall.enqueue(new Callback<MetaModel>() {
            @Override
            public void onResponse(Call<MetaModel> call, Response<MetaModel> response) {
                // The same success rule as authenticate, except that status is read directly from
                // the body, not from a meta object.
                if (response.code() == 200 && response.body() != null && response.body().status == 200) {
                    UserMe me = response.body().user;
                    boolean isTraveling = response.body().travel.is_traveling;
                    // saveUser must run first, because loadUserData looks up the Firebase record
                    // by BaseApplication.userId.
                    saveUser(me);
                    loadUserData(me, isTraveling);
                    // firebaseAuth is set in setupFirebaseAuth, so the Firebase uid reaches
                    // FirebaseController after the user data lookup has been started.
                    if (firebaseAuth != null) {
                        FirebaseController.getInstance().setUid(firebaseAuth.getCurrentUser().getUid());
                    }
                } else {
                    onLoginFailed();
                }

            }

            @Override
            public void onFailure(Call<MetaModel> call, Throwable t) {
                onLoginFailed();
            }
        });
    }


    /**
     * Clearing every preference means a later restoreSession finds no tokens and just hides the
     * loading dialog.
     */
    private void onLoginFailed() {
        UserPrefs.getInstance().clearAll();
        AnalyticsLogger.getInstance(this).setUserProperty(AnalyticsLogger.UserProperties.LOGIN, false);
        hideLoading();
    }

    private void saveUser(UserMe me) {
        // Overwrites the token from authenticate with the api_token in the meta response, and
        // persists both values for restoreSession.
        BaseApplication.userId = me._id;
        BaseApplication.apiToken = me.api_token;
        UserPrefs.getInstance().setApiToken(BaseApplication.apiToken);
        UserPrefs.getInstance().setTinderUserId(BaseApplication.userId);
    }


    private void loadUserData(final UserMe user, final boolean isTraveling) {
        FirebaseController.getInstance().getUserData(BaseApplication.userId, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // getValue returns null when the user has no record yet; that case builds a new
                // model and stamps the registration date, while an existing record gets fresh auth
                // data and a ping date.
                BaseApplication.currentUser = snapshot.getValue(FirebaseUserModel.class);

                if (BaseApplication.currentUser == null) {
                    BaseApplication.currentUser = new FirebaseUserModel(user, user.isPlus(), isTraveling);
                    BaseApplication.currentUser.stats.registrationDate = TimeUtils.currentTimestamp();
                } else {
                    BaseApplication.currentUser.setAutData(user, user.isPlus(), isTraveling);
                    BaseApplication.currentUser.stats.userPingDate = TimeUtils.currentTimestamp();
                }

                UserPrefs.getInstance().setTinderPlus(user.isPlus());

                if (null != BaseApplication.currentUser) {
                    FirebaseController.getInstance().setUserData();
                    logUserProperties();
                    FirebaseController.getInstance().setToken(FirebaseInstanceId.getInstance().getToken());
                    // LoginActivity is not finished here, so it stays below MainActivity in the
                    // back stack.
                    startActivity(MainActivity.createIntent(LoginActivity.this));
                } else {
                    AnalyticsLogger.logError(AnalyticsLogger.LOGIN_FAILED_USER_IS_NULL_AT_LOGIN);
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                onLoginFailed();
            }
        });
    }

    /**
     * Called by the auth-state listener each time it sees a signed-in Firebase user.
     */
    private void fetchUpdate() {
        FirebaseController.getInstance().getUpdateData(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                checkUpdate(snapshot.getValue(Update.class));
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Without the update data the check is passed over, as when no update is due.
                restoreSession();
            }
        });
    }


    /**
     * Tries the store app's market scheme first and falls back to the store web page when no
     * activity can handle that scheme.
     */
    private void openStore() {
        AnalyticsLogger.getInstance(this).logClick(AnalyticsLogger.Click.STORE);
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * With isForced true and minSupportedForced 41, the check 40 < 41 shows the forced dialog;
     * with 40 it does not, and the optional check is tried next.
     */
    private void checkUpdate(Update versionModel) {
        int minSupportedForced = versionModel.minSupportedForcedVersion;
        int minSupportedOptional = versionModel.minSupportedOptionalVersion;

        if (versionModel.isForced && 40 < minSupportedForced) {
            showForcedUpdateDialog();
            hideLoading();
        } else if (versionModel.isOptional && 40 < minSupportedOptional) {
            showOptionalUpdateDialog();
            hideLoading();
        } else {
            restoreSession();
        }
    }


    /**
     * The dialog cannot be cancelled, and its dismiss listener finishes the activity; tapping the
     * button dismisses the dialog, so opening the store also closes this screen.
     */
    private void showForcedUpdateDialog() {
        AnalyticsLogger.getInstance(this).logSV(AnalyticsLogger.Screen.UPDATE_DIALOG);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.update_available);
        builder.setCancelable(false);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStore();
            }
        });
        builder.show();
    }

    /**
     * Only "later" continues to restoreSession; "update now" opens the store and leaves the login
     * flow stopped with the loading dialog hidden.
     */
    private void showOptionalUpdateDialog() {
        AnalyticsLogger.getInstance(this).logSV(AnalyticsLogger.Screen.UPDATE_DIALOG);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.update_available);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStore();
            }
        });
        builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                restoreSession();
            }
        });
        builder.show();
    }

    /**
     * The listener is registered before any sign-in, and FirebaseAuth calls it on registration
     * with the current state and again after each sign-in change.
     */
    private void setupFirebaseAuth() {
        authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() != null) {
                    Log.e(logTag, "Firebase user logged in ");
                    fetchUpdate();
                } else {
                    Log.e(logTag, "Firebase user logged out ");
                }
            }
        };

        firebaseAuth = FirebaseAuth.getInstance();
        firebaseAuth.addAuthStateListener(authListener);

        // An existing user is reloaded; otherwise, a successful anonymous sign-in fires the
        // listener, which then starts fetchUpdate.
        if (firebaseAuth.getCurrentUser() != null) {
            firebaseAuth.getCurrentUser().reload();
        } else {
            firebaseAuth.signInAnonymously()
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w(logTag, "sign in anonymously fail", task.getException());
                            } else {
                                Log.w(logTag, "sign in anonymously success", task.getException());
                            }
                        }
                    });
        }
    }


    /**
     * The listener is added only in setupFirebaseAuth, which onCreate calls.
     */
    private void removeAuthListener() {
        if (authListener != null && firebaseAuth != null) {
            firebaseAuth.removeAuthStateListener(authListener);
        }
    }

    /**
     * A check that throws counts as available, so only a definite result other than SUCCESS leads
     * to the dialog.
     */
    public boolean isPlayServicesAvailable() {
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext()) != ConnectionResult.SUCCESS) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }


    /**
     * The dialog cannot be cancelled: "later" finishes the activity, and "download" opens
     * BaseApplication.playStoreUrl while leaving the dialog in place.
     */
    public void showNoPlayServicesDialog() {
        if (!isFinishing()) {
            if (googleErrorDialog == null) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

                alertDialogBuilder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(BaseApplication.playStoreUrl)));

                    }
                });

                alertDialogBuilder.setTitle(getString(R.string.no_google_play_services));
                alertDialogBuilder.setMessage(getString(R.string.mm_needs_to_google_play_services));
                alertDialogBuilder.setCancelable(false);

                googleErrorDialog = alertDialogBuilder.show();
            } else {
                if (!googleErrorDialog.isShowing()) {
                    googleErrorDialog.show();
                }
            }
        }
    }


}
