/*
 * Loads every user record from Firebase and shows totals of users and of their paid features in
 * text views. ButterKnife binds the views in onCreate, before the read starts, and releases them
 * in onDestroy. FirebaseController's getAllUsers delivers a snapshot to the listener. The listener
 * turns it into a map of FirebaseUserInfo keyed by string and passes the values to showTotals.
 * showTotals counts them in one pass and writes each count into its view.
 */
package com.syroro.matchmaster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.firebase.FirebaseController;
import com.syroro.matchmaster.firebase.FirebaseUserInfo;
import com.syroro.matchmaster.firebase.PaidFeatures;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class FirebaseActivity extends Activity {
    private Unbinder unbinder;

    @BindView(R.id.totalUsersTV)
    public TextView totalUsersTV;
    @BindView(R.id.icebreakerTV)
    public TextView icebreakerTV;
    @BindView(R.id.autoSuperLikeTV)
    public TextView autoSuperLikeTV;
    @BindView(R.id.freeLikePackTV)
    public TextView freeLikePackTV;
    @BindView(R.id.smallLikePackTV)
    public TextView smallLikePackTV;
    @BindView(R.id.midLikePackTV)
    public TextView midLikePackTV;
    @BindView(R.id.largeLikePackTV)
    public TextView largeLikePackTV;
    @BindView(R.id.unlimitedLikePackTV)
    public TextView unlimitedLikePackTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firebase);
        unbinder = ButterKnife.bind(this);
        FirebaseController.getInstance().getAllUsers(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // The anonymous GenericTypeIndicator subclass keeps the generic map type, so the
                // snapshot maps to Map<String, FirebaseUserInfo>. The result is null when the node
                // holds no data.
                Map<String, FirebaseUserInfo> users = snapshot.getValue(new GenericTypeIndicator<Map<String, FirebaseUserInfo>>() {
                });
                // An empty node becomes an empty list, so every view shows 0 rather than the call
                // failing on null.
                showTotals(users == null ? Collections.<FirebaseUserInfo>emptyList() : users.values());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * All users; those whose icebreaker or auto super like order is active; and the users of each
     * like pack by order name, the old and _v2 ids counted together.
     */
    private void showTotals(Collection<FirebaseUserInfo> users) {
        int icebreaker = 0, autoSuperLike = 0, free = 0, small = 0, mid = 0, large = 0, unlimited = 0;
        for (FirebaseUserInfo user : users) {
            // Users without info or paid data add to no feature count, but they still count in the
            // total at the end.
            if (user.info == null || user.info.paid == null) continue;
            PaidFeatures paid = user.info.paid;
            if (paid.autoIcebreaker.isActive) icebreaker++;
            if (paid.autoSuperLike.isActive) autoSuperLike++;
            // String.valueOf turns a null order name into "null", which matches no case. For
            // example, "small_like_pack_monthly_v2" loses "_v2" and counts as small, just like
            // "small_like_pack_monthly". Unknown names are ignored.
            switch (String.valueOf(paid.autoLike.orderName).replace("_v2", "")) {
                case "free": free++; break;
                case "small_like_pack_monthly": small++; break;
                case "mid_like_pack_monthly": mid++; break;
                case "large_like_pack_monthly": large++; break;
                case "unlimited_like_pack_monthly": unlimited++; break;
            }
        }
        // The total is the size of the whole collection, including users skipped above.
        totalUsersTV.setText(String.valueOf(users.size()));
        icebreakerTV.setText(String.valueOf(icebreaker));
        autoSuperLikeTV.setText(String.valueOf(autoSuperLike));
        freeLikePackTV.setText(String.valueOf(free));
        smallLikePackTV.setText(String.valueOf(small));
        midLikePackTV.setText(String.valueOf(mid));
        largeLikePackTV.setText(String.valueOf(large));
        unlimitedLikePackTV.setText(String.valueOf(unlimited));
    }

    @Override
    protected void onDestroy() {
        // Unbinding drops ButterKnife's references to the bound views before the activity goes
        // away.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
