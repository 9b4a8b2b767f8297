package com.syroro.matchmaster.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syroro.matchmaster.R;

/**
 * The text views are filled in by ButterKnife.bind, so they stay null until onCreate has run.
 */
public class FirebaseActivity extends Activity {
    private Unbinder unbinder;

    @BindView
    public TextView totalUsersTV;
    @BindView
    public TextView icebreakerTV;
    @BindView
    public TextView autoSuperLikeTV;
    @BindView
    public TextView freeLikePackTV;
    @BindView
    public TextView smallLikePackTV;
    @BindView
    public TextView midLikePackTV;
    @BindView
    public TextView largeLikePackTV;
    @BindView
    public TextView unlimitedLikePackTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firebase);
        // Binding must come after setContentView, because it looks the views up in the inflated
        // layout.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // unbinder is null if onCreate never reached bind.
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
