package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for Firebase Authentication: an anonymous sign-in makes a user with a generated uid.
 * Listeners hear the state on the main thread when added and when it changes.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private FirebaseUser currentUser;

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        main.post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each call makes a new uid, and the returned task reports success before currentUser is set.
     * Firebase instead returns an anonymous user that is already signed in.
     */
    public Task<AuthResult> signInAnonymously() {
        main.post(() -> {
            currentUser = new FirebaseUser(UUID.randomUUID().toString());
            for (AuthStateListener listener : new ArrayList<>(listeners)) {
                listener.onAuthStateChanged(this);
            }
        });
        return new Task<>(null);
    }
}
