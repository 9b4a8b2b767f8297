/*
 * Receives each refreshed Firebase instance ID token and writes it to the Firebase database
 * through FirebaseController.setToken. The log line records only that a refresh happened, not the
 * token value itself.
 */
package com.syroro.matchmaster.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.syroro.matchmaster.firebase.FirebaseController;

public class MMFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token received");

        storeToken(refreshedToken);

        // update token on firebase db.
        FirebaseController.getInstance().setToken(refreshedToken);
    }

    private void storeToken(String refreshedToken) {
    }
}
