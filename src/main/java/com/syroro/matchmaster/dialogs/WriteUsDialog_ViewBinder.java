/*
 * Called by ButterKnife to bind a WriteUsDialog; it returns a new WriteUsDialogUnbinder, which
 * sets up the two click listeners as it is built.
 */
package com.syroro.matchmaster.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class WriteUsDialog_ViewBinder implements ViewBinder<WriteUsDialog> {
  @Override public Unbinder bind(Finder finder, WriteUsDialog target, Object source) {
    return new WriteUsDialogUnbinder<>(target, finder, source);
  }
}
