package com.syroro.matchmaster.fragments;

import butterknife.Unbinder;

public final class PeopleFragment_ViewBinder implements butterknife.a.c_2<PeopleFragment> {

  public PeopleFragment_ViewBinder() {}

  @Override
  public Unbinder a(butterknife.a.b_2 finder, com.syroro.matchmaster.fragments.PeopleFragment target, Object source) {
    // Each bind call builds a new PeopleFragmentBinder for the given target, finder and source.
    return new PeopleFragmentBinder<com.syroro.matchmaster.fragments.PeopleFragment>(target, finder, source);
  }
}
