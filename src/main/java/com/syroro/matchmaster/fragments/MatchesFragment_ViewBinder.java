/*
 * Hooks MatchesFragment into ButterKnife binding: bind passes the finder, fragment and source to a
 * new MatchesFragmentBinder and returns it as the Unbinder.
 */
package com.syroro.matchmaster.fragments;

import butterknife.Unbinder;

public final class MatchesFragment_ViewBinder implements butterknife.internal.ViewBinder<MatchesFragment> {

  public MatchesFragment_ViewBinder() {}

  @Override
  public Unbinder bind(butterknife.internal.Finder finder, MatchesFragment target, Object source) {
    return new MatchesFragmentBinder<MatchesFragment>(target, finder, source);
  }
}
