/*
 * Binds the logs screen's eight views into a LogsFragment and clears them again. Only the tutorial
 * image gets a listener, which routes debounced clicks to onTutorialClick. That view alone is also
 * kept in a field, so unbind() can detach the listener before it nulls the target fields and then
 * target; a second unbind() throws.
 */
package com.syroro.matchmaster.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.syroro.matchmaster.R;

public class LogsFragmentUnbinder<T extends LogsFragment> implements Unbinder {
  protected T target;

  /**
   * The only view with a listener, kept so that unbind() can remove that listener.
   */
  private View tutorialView;

  public LogsFragmentUnbinder(final T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType both finds the view and casts it. Binding fails if the view with id
    // logsRootLL is missing or is not a RelativeLayout.
    target.logsRootRL = finder.findRequiredViewAsType(source, R.id.logsRootLL, "field 'logsRootRL'", RelativeLayout.class);
    target.likesTV = finder.findRequiredViewAsType(source, R.id.logLikesTV, "field 'likesTV'", TextView.class);
    target.superLikesTV = finder.findRequiredViewAsType(source, R.id.logSuperLikesTV, "field 'superLikesTV'", TextView.class);
    target.matchesTV = finder.findRequiredViewAsType(source, R.id.logMatchesTV, "field 'matchesTV'", TextView.class);
    target.noLogsTV = finder.findRequiredViewAsType(source, R.id.noLogsTV, "field 'noLogsTV'", TextView.class);
    target.logsLV = finder.findRequiredViewAsType(source, R.id.logsLV, "field 'logsLV'", ListView.class);
    target.loadingPB = finder.findRequiredViewAsType(source, R.id.loadingPB, "field 'loadingPB'", ProgressBar.class);
    // The lookup and the cast are split here because the raw view is also needed to attach the
    // click listener.
    view = finder.findRequiredView(source, R.id.logsTutorialIV, "field 'tutorialIV' and method 'onTutorialClick'");
    target.tutorialIV = finder.castView(view, R.id.logsTutorialIV, "field 'tutorialIV'", ImageView.class);
    tutorialView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTutorialClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first call, so any later call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.logsRootRL = null;
    target.likesTV = null;
    target.superLikesTV = null;
    target.matchesTV = null;
    target.noLogsTV = null;
    target.logsLV = null;
    target.loadingPB = null;
    target.tutorialIV = null;

    tutorialView.setOnClickListener(null);
    tutorialView = null;

    this.target = null;
  }
}
