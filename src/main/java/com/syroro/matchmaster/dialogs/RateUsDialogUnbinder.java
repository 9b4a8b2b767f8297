/*
 * Wires RateUsDialog's two buttons to its click methods and later tears that wiring down. The
 * constructor finds each required view, keeps it, and sets a debouncing listener that calls the
 * target. unbind removes both listeners and drops every reference, and a second unbind throws
 * IllegalStateException.
 */
package com.syroro.matchmaster.dialogs;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.syroro.matchmaster.R;

public class RateUsDialogUnbinder<T extends RateUsDialog> implements Unbinder {
  protected T target;

  private View dislikeView;

  private View likeView;

  public RateUsDialogUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from source; the text names the binding for that
    // error.
    view = finder.findRequiredView(source, R.id.rateUsDislikeTV, "method 'onDislikeClick'");
    dislikeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDislikeClick();
      }
    });
    view = finder.findRequiredView(source, R.id.rateUsLikeTV, "method 'onLikeClick'");
    likeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLikeClick();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    dislikeView.setOnClickListener(null);
    dislikeView = null;

    likeView.setOnClickListener(null);
    likeView = null;

    this.target = null;
  }
}
