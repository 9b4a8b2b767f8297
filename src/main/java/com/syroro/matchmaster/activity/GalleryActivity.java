/*
 * Shows one user's photos in a swipeable carousel, with the bio below when there is one. Callers
 * start it through createIntent, which stores the UserItem under "user". onCreate reads it back
 * and sizes the carousel to the photo count. The carousel then asks imageListener for each page,
 * which loads that photo's high-res URL with Picasso. A tap on the root layout or the home button
 * closes the screen.
 */
package com.syroro.matchmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.firebase.AnalyticsLogger;
import com.syroro.matchmaster.model.UserItem;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageListener;

public class GalleryActivity extends AppCompatActivity {
    @BindView(R.id.galleryCV)
    CarouselView galleryCV;
    @BindView(R.id.galleryBioTV)
    TextView bioTV;
    UserItem user;

    @OnClick(R.id.galleryRootLL)
    public void onRootClick() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);

        AnalyticsLogger.getInstance(this).logSV(AnalyticsLogger.Screen.GALLERY_ACTIVITY);
        // The key must match the one written in createIntent.
        user = (UserItem) getIntent().getSerializableExtra("user");

        // Without a user or at least one photo there is nothing to page through, so the activity
        // closes. The return stops the rest of onCreate from reading the missing user.
        if (user == null || user.photos == null || user.photos.size() < 1) {
            finish();
            return;
        }

        galleryCV.setImageListener(imageListener);
        // Pages are indexed 0 to size-1, and each index is passed to imageListener to pick that
        // photo.
        galleryCV.setPageCount(user.photos.size());

        if (!TextUtils.isEmpty(user.bio)) {
            bioTV.setVisibility(View.VISIBLE);
            bioTV.setText(user.bio);
        } else {
            bioTV.setVisibility(View.GONE);
        }
    }

    /**
     * The field is created before onCreate runs, but it reads user only when the carousel asks for
     * a page, after user has been set.
     */
    ImageListener imageListener = new ImageListener() {
        @Override
        public void setImageForPosition(int position, ImageView imageView) {
            final String picUrl = user.photos.get(position).getHighResPicUrl(user.id);
            // An empty URL leaves the page's ImageView as it is.
            if (!TextUtils.isEmpty(picUrl)) {
                Picasso.with(GalleryActivity.this).load(picUrl).into(imageView);
            }
        }

        @Override
        public void onPageSelected(int i) {
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The action bar's home button closes the gallery like a tap on the root does.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * The UserItem goes in as a serializable extra, so the gallery gets its own copy to read in
     * onCreate.
     */
    public static Intent createIntent(Context context, UserItem user) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("user", user);
        return intent;
    }
}
