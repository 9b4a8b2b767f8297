/*
 * Hooks WriteUsDialog's yes and no views to onYesClick and onNoClick with debouncing listeners,
 * each calling the target passed to the constructor. unbind removes both listeners and releases
 * the views and the target; calling it twice throws IllegalStateException.
 */
package com.syroro.matchmaster.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.syroro.matchmaster.R;

public class WriteUsDialogUnbinder<T extends WriteUsDialog> implements Unbinder {
  protected T target;

  private View yesView;

  private View noView;

  public WriteUsDialogUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Throws through the finder if the layout lacks writeUsYesTV; the text describes the binding
    // in that error.
    view = finder.findRequiredView(source, R.id.writeUsYesTV, "method 'onYesClick'");
    yesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.writeUsNoTV, "method 'onNoClick'");
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    yesView.setOnClickListener(null);
    yesView = null;

    noView.setOnClickListener(null);
    noView = null;

    this.target = null;
  }
}
