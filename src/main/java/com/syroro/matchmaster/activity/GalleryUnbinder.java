/*
 * Connects a GalleryActivity to its layout: two views are looked up by id and stored in the
 * activity's fields, and taps on the root layout call onRootClick. unbind undoes both steps and
 * can be called only once.
 */
package com.syroro.matchmaster.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.syroro.matchmaster.R;
import com.synnapps.carouselview.CarouselView;

public class GalleryUnbinder<T extends GalleryActivity> implements Unbinder {
  protected T target;
  private View rootView;

  public GalleryUnbinder(final T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    target.bioTV = finder.findRequiredViewAsType(source, R.id.galleryBioTV, "field 'bioTV'", TextView.class);
    target.galleryCV = finder.findRequiredViewAsType(source, R.id.galleryCV, "field 'galleryCV'", CarouselView.class);

    rootView = finder.findRequiredView(source, R.id.galleryRootLL, "method 'onRootClick'");
    // The debouncing listener drops taps that arrive too close to one another, so onRootClick is
    // not called twice for a double tap.
    rootView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRootClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bioTV = null;
    target.galleryCV = null;

    rootView.setOnClickListener(null);
    rootView = null;

    this.target = null;
  }
}
