/*
 * Hooks PeopleFragment into ButterKnife binding: bind passes the finder, fragment and source to a
 * new PeopleFragmentBinder and returns it as the Unbinder.
 */
package com.syroro.matchmaster.fragments;

import butterknife.Unbinder;

public final class PeopleFragment_ViewBinder implements butterknife.internal.ViewBinder<PeopleFragment> {

  public PeopleFragment_ViewBinder() {}

  @Override
  public Unbinder bind(butterknife.internal.Finder finder, PeopleFragment target, Object source) {
    return new PeopleFragmentBinder<PeopleFragment>(target, finder, source);
  }
}
