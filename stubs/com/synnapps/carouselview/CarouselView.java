/*
 * Pages change only by swiping here; the library's carousel also slides on its own and draws a
 * page indicator.
 */
package com.synnapps.carouselview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Stand-in for the carousel view: a pager of setPageCount images, each asked of the listener,
 * which also hears the page that shows, the first one as soon as it can.
 */
public class CarouselView extends ViewPager {
    private ImageListener imageListener;
    private int pageCount;

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                imageListener.onPageSelected(position);
            }
        });
    }

    public void setImageListener(ImageListener listener) {
        imageListener = listener;
        show();
    }

    public void setPageCount(int count) {
        pageCount = count;
        show();
    }

    private void show() {
        if (imageListener == null) return;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageListener.setImageForPosition(position, imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        if (pageCount > 0) imageListener.onPageSelected(getCurrentItem());
    }
}
