/*
 * Butter Knife binder for LogsFragment; bind wraps target, finder and source in a
 * LogsFragmentUnbinder and returns it.
 */
package com.syroro.matchmaster.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class LogsFragment_ViewBinder implements ViewBinder<LogsFragment> {
  @Override
  public Unbinder bind(final Finder finder, final LogsFragment target,
      Object source) {
    return new LogsFragmentUnbinder<>(target, finder, source);
  }
}
