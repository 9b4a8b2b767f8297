package com.syroro.matchmaster;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DeniedReads;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import butterknife.internal.DebouncingOnClickListener;
import com.android.vending.billing.PaidBilling;
import com.syroro.matchmaster.activity.LoginActivity;
import com.syroro.matchmaster.activity.MainActivity;
import com.syroro.matchmaster.firebase.Update;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the API stand-in on a free local port, with the Play
 * services package on the device and an empty database but for its seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected static ApiServer server;
    protected Application app;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = new ApiServer(0);
        }
        System.setProperty("api.url", server.url());
        // Retrofit hands callbacks to the main looper only where it sees Android's VM.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, getClass().getClassLoader());
        System.setProperty("java.vm.name", vm);
        server.reset();
        DeniedReads.none();
        for (String node : new String[]{"users", "logs", "inventory"}) {
            FirebaseDatabase.getInstance().getReference(node).setValue(null);
        }
        FirebaseDatabase.getInstance().getReference("update").setValue(new Update());
        BaseApplication.currentUser = null;
        BaseApplication.userId = null;
        BaseApplication.apiToken = null;
        BaseApplication.isAutoLiking = false;
        app = RuntimeEnvironment.getApplication();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        UserPrefs.init(app);
        PaidBilling.paid(false);
        // A click re-enables ButterKnife's clicks in a post, which the last test's looper may have dropped.
        Field clicksEnabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicksEnabled.setAccessible(true);
        clicksEnabled.set(null, true);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** Reads a database node as the app does, through a single-value listener. */
    protected static <T> T read(String path, Class<T> type) {
        List<T> value = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.add(snapshot.getValue(type));
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitUntil(() -> !value.isEmpty());
        return value.get(0);
    }

    /** Logs in and opens the main screen, whose tabs are then made. */
    protected MainActivity openMain() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> true);
        return main;
    }

    /** The main screen's tab pager. */
    protected static ViewPager pager(MainActivity main) {
        return main.findViewById(R.id.viewpager);
    }

    /** The fragment of the main screen's tab at the position, once made. */
    protected static <T extends Fragment> T tab(MainActivity main, int position) {
        return (T) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** Pulls the list down, as the user does to refresh it: the spinner shows and the refresh starts. */
    protected static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        layout.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The text of the snackbar last shown in the view group, or null. */
    protected static String snackbarText(ViewGroup parent) {
        waitUntil(() -> true);
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            TextView text = parent.getChildAt(i).findViewById(android.support.design.R.id.snackbar_text);
            if (text != null) return text.getText().toString();
        }
        return null;
    }

    /** Restores a saved session through the login screen, as a start with saved tokens does. */
    protected LoginActivity login() {
        UserPrefs.getInstance().setApiToken("saved-api-token");
        UserPrefs.getInstance().setFacebookToken("saved-facebook-token");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return login;
    }
}
