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

import c.ab;
import c.t;
import c.w;
import c.z;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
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

import e.b_2;
import e.d_2;
import e.l;
import e.m;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Entry screen. An anonymous Firebase sign-in triggers the version check. That check either
 * restores a saved session or waits for the login button. MainActivity opens only after the remote
 * profile and the Firebase user record have both loaded.
 */
public class LoginActivity extends AppCompatActivity {

    private final String logTag = "Login Activity";
    @BindView(R.id.mmTV)
    TextView mmTV;
    @BindView(R.id.tinderTV)
    TextView tinderTV;
    @BindView(R.id.forTV)
    TextView forTV;
    @BindView(R.id.privacyTV)
    TextView privacyTV;
    FirebaseAuth firebaseAuth;
    FirebaseAuth.AuthStateListener authListener;
    /**
     * Ties the result handled in onActivityResult to the FbLoginActivity launch in login().
     */
    private final int loginRequestCode = 101;
    private Unbinder unbinder;
    private LoadingDialog loadingDialog;
    private AlertDialog googleErrorDialog;

    /*tinder api */
    w httpClient;

    b_2<AuthModel> authCall;
    private TinderService tinderService;

    private String userId;
    private String accessToken;


    @OnClick(R.id.loginBT)
    public void login() {
        AnalyticsLogger.getInstance(this).logClick("click_fb_login");
        startActivityForResult(new Intent(this, FbLoginActivity.class), loginRequestCode);
    }

    @OnClick(R.id.privacyTV)
    protected void onPrivacyClick() {
        AnalyticsLogger.getInstance(this).logClick("click_fb_login");
        startActivity(WebActivity.createIntent(this, true));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);
        AnalyticsLogger.getInstance(this).logSV("sv_login");
        unbinder = ButterKnife.bind(this);
        UserPrefs.init(this);

        // The loading dialog goes up before any async work. The flow continues from the Firebase
        // auth listener, not from here.
        showLoading();
        initApi();
        applyFonts();
        // Runs last because the auth listener can reach restoreSession and authenticate, which
        // need tinderService from initApi and the dialog from showLoading.
        setupFirebaseAuth();
    }


    @Override
    protected void onDestroy() {
        if (null != httpClient) {
            httpClient.s().b();
        }
        if (null != unbinder) {
            unbinder.a();
        }
        if (googleErrorDialog != null) {
            googleErrorDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The listener is added only in onCreate, so auth changes after a stop no longer start the
        // version check.
        removeAuthListener();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the dialog comes back if the user leaves and returns without
        // installing Play services.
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
     * Reached only after the version check passes, directly or through "later". userId holds the
     * stored API token. Only its presence is tested, and authenticate sends just the access token.
     */
    private void restoreSession() {
        userId = UserPrefs.getInstance().getApiToken();
        accessToken = UserPrefs.getInstance().getFacebookToken();

        // If there is saved info, logs into the Tinder API
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(accessToken)) {
            authenticate();
        } else {
            hideLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read without a null check, so a RESULT_OK from FbLoginActivity must carry a
        // "token" extra.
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
     * BaseApplication.fallbackText per request, so the token header appears once that field is
     * set.
     */
    private void initApi() {
        httpClient = new w.a_2()
                .b(30, TimeUnit.SECONDS)
                .a(20, TimeUnit.SECONDS)
                .a(new t() {
                    @Override
                    public ab a(t.a_2 chain) throws IOException {
                        z request = chain.a();
                        z.a_2 requestBuilder = request
                                .e()
                                .a("Accept-Language", "en")
                                .a("Content-Type", "application/json")
                                .a(request.b(), request.d());

                        // Before authentication there is no token, so the header is left out
                        // rather than sent empty.
                        if (BaseApplication.fallbackText != null) {
                            requestBuilder.a("X-Auth-Token", BaseApplication.fallbackText);
                        }

                        return chain.a(requestBuilder.a());
                    }
                }).a();

        tinderService = new m.a_2()
                .a("https://api.example/")
                .a(e.a.a.a_2.a())
                .a(httpClient)
                .a().a(TinderService.class);
    }


    private void logUserProperties() {
        AnalyticsLogger.getInstance(this).setUserProperty("login", true);
        // Needs BaseApplication.currentUser with its tinder and paid sections filled. It is called
        // only after loadUserData has set currentUser.
        AnalyticsLogger.getInstance(this).setUserProperty("tinder_plus", BaseApplication.currentUser.tinder.isTinderPlus);
        // 40 is this build's version number, also compared in checkUpdate. Keep both in step.
        AnalyticsLogger.getInstance(this).setUserProperty("app_version", 40);
        AnalyticsLogger.getInstance(this).setUserProperty("like_num", BaseApplication.currentUser.paid.autoLike.totalUsage);
        AnalyticsLogger.getInstance(this).setUserProperty("superlike_num", BaseApplication.currentUser.paid.autoSuperLike.totalUsage);
        AnalyticsLogger.getInstance(this).setUserProperty("icebreaker_num", BaseApplication.currentUser.paid.autoIcebreaker.totalUsage);
        AnalyticsLogger.getInstance(this).setUserProperty("match_num", BaseApplication.currentUser.paid.autoIcebreaker.totalMatches);
    }


    /**
     * One dialog is reused. Showing is skipped while finishing, and exceptions from show are
     * swallowed.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        try {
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


    private void authenticate() {
        showLoading();
        // The token is saved before the call. If the call fails, onLoginFailed clears it again.
        UserPrefs.getInstance().setFacebookToken(accessToken);

        FacebookAuth fb = new FacebookAuth(accessToken, "YOUR_FACEBOOK_APP_ID");
        authCall = tinderService.auth(fb);
        authCall.a(new d_2<AuthModel>() {
            @Override
            public void a(b_2<AuthModel> call, l<AuthModel> response) {
                hideLoading();
                // The HTTP status and meta.status in the body must both be 200. Any other outcome,
                // including a network failure, clears the saved prefs.
                if (response.a() == 200 && response.c() != null && response.c().meta.status == 200) {
                    // The token goes into the field the interceptor reads, and the client is
                    // rebuilt before the profile request.
                    BaseApplication.fallbackText = response.c().data.api_token;
                    initApi();
                    fetchMeta();
                } else {
                    onLoginFailed();
                }
            }

            @Override
            public void a(b_2<AuthModel> call, Throwable t) {
                onLoginFailed();
            }
        });
    }


    private void fetchMeta() {
        b_2<MetaModel> metaCall = tinderService.meta();

        metaCall.a(new d_2<MetaModel>() {
            @Override
            public void a(b_2<MetaModel> call, l<MetaModel> response) {
                // Same rule as in authenticate: both the HTTP and body status must be 200.
                if (response.a() == 200 && response.c() != null && response.c().status == 200) {
                    UserMe me = response.c().user;
                    boolean isTraveling = response.c().travel.is_traveling;
                    // saveUser must run first, because loadUserData looks up the Firebase record
                    // by BaseApplication.sharedValue.
                    saveUser(me);
                    loadUserData(me, isTraveling);
                    if (firebaseAuth != null) {
                        FirebaseController.getInstance().setUid(firebaseAuth.getCurrentUser().getUid());
                    }
                } else {
                    onLoginFailed();
                }

            }

            @Override
            public void a(b_2<MetaModel> call, Throwable t) {
                onLoginFailed();
            }
        });
    }


    /**
     * Clearing all prefs drops both tokens, so the next launch waits for the login button instead
     * of retrying.
     */
    private void onLoginFailed() {
        UserPrefs.getInstance().clearAll();
        AnalyticsLogger.getInstance(this).setUserProperty("login", false);
        hideLoading();
    }

    private void saveUser(UserMe me) {
        BaseApplication.sharedValue = me._id;
        // The token from the profile replaces the one from the auth response and is persisted for
        // restoreSession.
        BaseApplication.fallbackText = me.api_token;
        UserPrefs.getInstance().setApiToken(BaseApplication.fallbackText);
        UserPrefs.getInstance().setTinderUserId(BaseApplication.sharedValue);
    }


    private void loadUserData(final UserMe user, final boolean isTraveling) {
        FirebaseController.getInstance().getUserData(BaseApplication.sharedValue, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing record deserializes to null. A new user gets a registration date; an
                // existing one gets refreshed data and a ping date.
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
                    FirebaseController.getInstance().setToken(FirebaseInstanceId.a().d());
                    startActivity(MainActivity.createIntent(LoginActivity.this));
                } else {
                    AnalyticsLogger.logError("Login failed user is null at login activity");
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    private void fetchUpdate() {
        FirebaseController.getInstance().getUpdateData(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Update minVersionModel = snapshot.getValue(Update.class);
                checkUpdate(minVersionModel);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }


    private void openStore() {
        AnalyticsLogger.getInstance(this).logClick("click_store");
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The forced update wins over the optional one. Example: isForced true with minSupportedForced
     * 41 shows the forced dialog. With 40 or lower, the optional check runs, and if neither
     * applies the session is restored.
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


    private void showForcedUpdateDialog() {
        AnalyticsLogger.getInstance(this).logSV("sv_update");
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.a(R.string.update_available);
        builder.a(false);
        // Any dismissal finishes the activity, so an outdated build cannot go past this screen.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        builder.a(R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStore();
            }
        });
        builder.c();
    }

    private void showOptionalUpdateDialog() {
        AnalyticsLogger.getInstance(this).logSV("sv_update");
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.a(R.string.update_available);
        builder.a(false);
        builder.a(R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openStore();
            }
        });
        builder.b(R.string.later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Later" continues into the normal session restore.
                restoreSession();
            }
        });
        builder.c();
    }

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

        // An existing user is reloaded. Otherwise the anonymous sign-in runs, and on success the
        // listener starts fetchUpdate.
        if (firebaseAuth.getCurrentUser() != null) {
            firebaseAuth.getCurrentUser().reload();
        } else {
            firebaseAuth.signInAnonymously()
                    .addOnCompleteListener(this, new OnCompleteListener<Object>() {
                        @Override
                        public void onComplete(Task<Object> task) {
                            if (!task.isSuccessful()) {
                                Log.w(logTag, "sign in anonymously fail", task.getException());
                            } else {
                                Log.w(logTag, "sign in anonymously success", task.getException());
                            }
                        }
                    });
        }
    }


    private void removeAuthListener() {
        if (authListener != null && firebaseAuth != null) {
            firebaseAuth.removeAuthStateListener(authListener);
        }
    }

    /**
     * An exception during the check counts as available. Only an explicit non-SUCCESS result
     * blocks.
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
     * One dialog instance is kept and reshown. It cannot be cancelled, so the user must choose
     * download or leave.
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
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(BaseApplication.playStoreUrl)));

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
