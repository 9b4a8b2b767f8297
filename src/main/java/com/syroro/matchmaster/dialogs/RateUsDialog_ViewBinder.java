/*
 * Entry point ButterKnife calls to bind a RateUsDialog; it returns a RateUsDialogUnbinder, which
 * wires the clicks and is kept for later teardown.
 */
package com.syroro.matchmaster.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RateUsDialog_ViewBinder implements ViewBinder<RateUsDialog> {
  @Override public Unbinder bind(Finder finder, RateUsDialog target, Object source) {
    return new RateUsDialogUnbinder<>(target, finder, source);
  }
}
