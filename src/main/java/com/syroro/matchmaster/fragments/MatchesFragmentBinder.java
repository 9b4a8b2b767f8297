/*
 * Binds a MatchesFragment's user list, its refresh layout and its tutorial image from a view
 * source, and sends taps on that image to the fragment's onTutorialClick. The constructor fills
 * the fragment's fields. Unbind must then run once to null them and detach the click listener, and
 * a second call throws.
 */
package com.syroro.matchmaster.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.syroro.matchmaster.R;

public class MatchesFragmentBinder<T extends MatchesFragment> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the fragment's field so unbind can still remove the listener after tutorialIV
   * has been cleared.
   */
  private View tutorialView;

  public MatchesFragmentBinder(final T target, Finder finder, Object source) {
    this.target = target;

    target.usersRV = finder.findRequiredViewAsType(source, R.id.usersRV, "field 'usersRV'", RecyclerView.class);
    target.usersSRL = finder.findRequiredViewAsType(source, R.id.usersSRL, "field 'usersSRL'", SwipeRefreshLayout.class);
    tutorialView = finder.findRequiredView(source, R.id.matchesTutorialIV, "field 'tutorialIV' and method 'onTutorialClick'");
    target.tutorialIV = finder.castView(tutorialView, R.id.matchesTutorialIV, "field 'tutorialIV'", ImageView.class);
    // The debouncing listener drops a repeat tap that arrives before the previous one has been
    // handled.
    tutorialView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTutorialClick();
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a double release fails at once instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.usersRV = null;
    target.usersSRL = null;
    target.tutorialIV = null;

    tutorialView.setOnClickListener(null);
    tutorialView = null;

    this.target = null;
  }
}
