/*
 * Shows a carousel of tutorial screenshots, with a title under it that follows the selected page.
 * The carousel calls imageListener to fill each page from imageIds and to set titleTV from
 * titleIds on page changes, so both arrays are indexed by the same page position. The toolbar's up
 * arrow closes the screen.
 */
package com.syroro.matchmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.syroro.matchmaster.R;
import com.syroro.matchmaster.firebase.AnalyticsLogger;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

public class TutorialActivity extends AppCompatActivity {
    CarouselView carousel;
    TextView titleTV;

    /**
     * imageIds and titleIds are parallel arrays of five entries each; the page count comes from
     * imageIds, so titleIds must be at least as long, or onPageSelected indexes past its end.
     */
    int[] imageIds = {R.drawable.people_auto_tutorial, R.drawable.people_tutorial, R.drawable.matches_tutorial, R.drawable.account_tutorial, R.drawable.logs_tutorial};
    int[] titleIds = {R.string.people, R.string.people, R.string.matches, R.string.account, R.string.logs};

    ImageListener imageListener =new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            imageView.setImageResource(imageIds[position]);
        }

        @Override
        public void onPageSelected(int position) {
            // Uses the titleTV field, which onCreate fills before the listener is attached.
            titleTV.setText(titleIds[position]);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        setupToolbar();
        carousel = findViewById(R.id.tutorialCV);
        // The field holds the caption under the carousel; setupToolbar's own local titleTV is the
        // toolbar title, a different view.
        titleTV = findViewById(R.id.tutorialTV);
        carousel.setPageCount(imageIds.length);
        carousel.setImageListener(imageListener);
        AnalyticsLogger.getInstance(this).logSV(AnalyticsLogger.Screen.TUTORIAL_ACTIVITY);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // android.R.id.home is the up arrow enabled in setupToolbar.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Needs no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, TutorialActivity.class);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView titleTV = findViewById(R.id.toolbarTV);
        Typeface customFont = Typeface.createFromAsset(getAssets(), "fonts/GothamRoundedMedium.ttf");
        titleTV.setTypeface(customFont);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        titleTV.setText(R.string.tutorial);
    }
}
