/*
 * Binds UpgradeDialog's five buttons to its click methods, fills its three TextView fields, and
 * reverses both on unbind. The constructor looks up each required view. For small, mid and large
 * it also stores the view, cast to TextView, in the target's field before attaching a debouncing
 * listener. unbind first nulls those target fields, then removes all five listeners and drops the
 * stored views. Finally it clears target, so a repeat call throws IllegalStateException.
 */
package com.syroro.matchmaster.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.syroro.matchmaster.R;

public class UpgradeDialogUnbinder<T extends UpgradeDialog> implements Unbinder {
  protected T target;

  private View smallView;

  private View midView;

  private View largeView;

  private View unlimitedView;

  private View laterView;

  public UpgradeDialogUnbinder(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.upgradeSmallTV, "field 'smallTV' and method 'onSmallClick'");
    // castView checks the found view against TextView.class before the field is assigned.
    target.smallTV = finder.castView(view, R.id.upgradeSmallTV, "field 'smallTV'", TextView.class);
    smallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Calls through the constructor's final target argument, not the field, so clearing
        // this.target does not reach the listener; unbind removes the listeners instead.
        target.onSmallClick();
      }
    });
    view = finder.findRequiredView(source, R.id.upgradeMidTV, "field 'midTV' and method 'onMidClick'");
    target.midTV = finder.castView(view, R.id.upgradeMidTV, "field 'midTV'", TextView.class);
    midView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMidClick();
      }
    });
    view = finder.findRequiredView(source, R.id.upgradeLargeTV, "field 'largeTV' and method 'onLargeClick'");
    target.largeTV = finder.castView(view, R.id.upgradeLargeTV, "field 'largeTV'", TextView.class);
    largeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLargeClick();
      }
    });
    // The unlimited and later views have no field on the target, so only their listeners are set.
    view = finder.findRequiredView(source, R.id.upgradeUnlimitedTV, "method 'onUnlimitedClick'");
    unlimitedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUnlimitedClick();
      }
    });
    view = finder.findRequiredView(source, R.id.upgradeLaterTV, "method 'onLaterClick'");
    laterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLaterClick();
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local, which the three field clears below go through.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.smallTV = null;
    target.midTV = null;
    target.largeTV = null;

    smallView.setOnClickListener(null);
    smallView = null;

    midView.setOnClickListener(null);
    midView = null;

    largeView.setOnClickListener(null);
    largeView = null;

    unlimitedView.setOnClickListener(null);
    unlimitedView = null;

    laterView.setOnClickListener(null);
    laterView = null;

    this.target = null;
  }
}
