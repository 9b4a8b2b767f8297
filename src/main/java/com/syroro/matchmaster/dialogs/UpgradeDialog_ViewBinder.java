/*
 * ButterKnife's binder for UpgradeDialog: bind returns a new UpgradeDialogUnbinder, whose
 * constructor assigns the fields and click listeners.
 */
package com.syroro.matchmaster.dialogs;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UpgradeDialog_ViewBinder implements ViewBinder<UpgradeDialog> {
  @Override public Unbinder bind(Finder finder, UpgradeDialog target, Object source) {
    return new UpgradeDialogUnbinder<>(target, finder, source);
  }
}
