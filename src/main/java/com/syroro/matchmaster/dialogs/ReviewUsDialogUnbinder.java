/*
 * Connects ReviewUsDialog's yes, later and no views to onYesClick, onLaterClick and onNoClick, and
 * undoes that on unbind. Each view is looked up as required and stored in its own field. It then
 * gets a debouncing listener that calls the target captured from the constructor argument. unbind
 * clears the three listeners and then the target, and throws IllegalStateException if called
 * again.
 */
package com.syroro.matchmaster.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.syroro.matchmaster.R;

public class ReviewUsDialogUnbinder<T extends ReviewUsDialog> implements Unbinder {
  protected T target;

  private View yesView;

  private View laterView;

  private View noView;

  public ReviewUsDialogUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.reviewYesTV, "method 'onYesClick'");
    yesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onYesClick();
      }
    });
    view = finder.findRequiredView(source, R.id.reviewLaterTV, "method 'onLaterClick'");
    laterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLaterClick();
      }
    });
    view = finder.findRequiredView(source, R.id.reviewNoTV, "method 'onNoClick'");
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
    // A null target marks bindings already cleared, so this guard makes unbind a one-time call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    yesView.setOnClickListener(null);
    yesView = null;

    laterView.setOnClickListener(null);
    laterView = null;

    noView.setOnClickListener(null);
    noView = null;

    this.target = null;
  }
}
