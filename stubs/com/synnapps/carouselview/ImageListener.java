package com.synnapps.carouselview;

import android.widget.ImageView;

/** Stand-in for the carousel's listener: fills each page's image and hears the page that shows. */
public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);

    void onPageSelected(int position);
}
