/*
 * Binds the views of a PeopleFragment: the user list, its refresh layout, a load-more spinner, an
 * empty-list label, the root layout, a touch blocker, a snackbar host and two clickable images.
 * Taps on the tutorial image call onTutorialClick, and taps on the auto-like image call
 * onAutoLikeClick on the fragment. The constructor must run before the fragment uses these fields.
 * Unbind clears them all and detaches both listeners, and calling it twice throws
 * IllegalStateException.
 */
package com.syroro.matchmaster.fragments;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.syroro.matchmaster.R;

public class PeopleFragmentBinder<T extends PeopleFragment> implements Unbinder {
  protected T target;

  private View tutorialView;

  private View autoLikeView;

  public PeopleFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source, so a layout lacking any of
    // these views fails at binding time rather than at first use.
    target.usersRV = finder.findRequiredViewAsType(source, R.id.usersRV, "field 'usersRV'", RecyclerView.class);
    target.usersSRL = finder.findRequiredViewAsType(source, R.id.usersSRL, "field 'usersSRL'", SwipeRefreshLayout.class);
    target.loadMorePB = finder.findRequiredViewAsType(source, R.id.loadMorePB, "field 'loadMorePB'", ProgressBar.class);
    target.noOneTV = finder.findRequiredViewAsType(source, R.id.noOneTV, "field 'noOneTV'", TextView.class);
    // Both clickable images are kept so unbind can detach their listeners.
    tutorialView = finder.findRequiredView(source, R.id.peopleTutorialIV, "field 'tutorialIV' and method 'onTutorialClick'");
    target.tutorialIV = finder.castView(tutorialView, R.id.peopleTutorialIV, "field 'tutorialIV'", ImageView.class);
    tutorialView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTutorialClick();
      }
    });
    target.rootRL = finder.findRequiredViewAsType(source, R.id.peopleRootRL, "field 'rootRL'", RelativeLayout.class);
    autoLikeView = finder.findRequiredView(source, R.id.peopleAutoLikeIV, "field 'autoLikeIV' and method 'onAutoLikeClick'");
    target.autoLikeIV = finder.castView(autoLikeView, R.id.peopleAutoLikeIV, "field 'autoLikeIV'", ImageView.class);
    autoLikeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAutoLikeClick();
      }
    });
    target.autoLikeTV = finder.findRequiredViewAsType(source, R.id.peopleAutoLikeTV, "field 'autoLikeTV'", TextView.class);
    // Bound as a plain View with no cast, so a view of any type under this id is accepted.
    target.touchBlocker = finder.findRequiredView(source, R.id.peopleTouchBlockerView, "field 'touchBlocker'");
    target.snackCL = finder.findRequiredViewAsType(source, R.id.peopleSnackBarCL, "field 'snackCL'", CoordinatorLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target shows the bindings were already cleared, so a repeat call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.usersRV = null;
    target.usersSRL = null;
    target.loadMorePB = null;
    target.noOneTV = null;
    target.tutorialIV = null;
    target.rootRL = null;
    target.autoLikeIV = null;
    target.autoLikeTV = null;
    target.touchBlocker = null;
    target.snackCL = null;

    // The listeners are removed through the kept views because the fragment's image fields are
    // already null at this point.
    tutorialView.setOnClickListener(null);
    tutorialView = null;
    autoLikeView.setOnClickListener(null);
    autoLikeView = null;

    this.target = null;
  }
}
