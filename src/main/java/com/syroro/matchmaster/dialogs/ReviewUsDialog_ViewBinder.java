/*
 * Lets ButterKnife bind a ReviewUsDialog by returning a new ReviewUsDialogUnbinder, which attaches
 * the three click listeners as it is built.
 */
package com.syroro.matchmaster.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReviewUsDialog_ViewBinder implements ViewBinder<ReviewUsDialog> {
  @Override public Unbinder bind(Finder finder, ReviewUsDialog target, Object source) {
    return new ReviewUsDialogUnbinder<>(target, finder, source);
  }
}
