package com.syroro.matchmaster;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import com.syroro.matchmaster.activity.LoginActivity;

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
        for (String node : new String[]{"users", "logs", "inventory"}) {
            FirebaseDatabase.getInstance().getReference(node).setValue(null);
        }
        BaseApplication.currentUser = null;
        BaseApplication.sharedValue = null;
        BaseApplication.fallbackText = null;
        BaseApplication.isReady = false;
        app = RuntimeEnvironment.getApplication();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(gms);
        UserPrefs.init(app);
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

    /** Restores a saved session through the login screen, as a start with saved tokens does. */
    protected LoginActivity login() {
        UserPrefs.getInstance().setApiToken("saved-api-token");
        UserPrefs.getInstance().setFacebookToken("saved-facebook-token");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> shadowOf(login).getNextStartedActivity() != null);
        return login;
    }
}
