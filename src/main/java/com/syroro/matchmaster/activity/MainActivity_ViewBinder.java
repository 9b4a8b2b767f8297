/*
 * Adapts MainActivity to ButterKnife's ViewBinder interface, returning a new MainActivityBinding
 * as the Unbinder.
 */
package com.syroro.matchmaster.activity;

import butterknife.Unbinder;

public final class MainActivity_ViewBinder implements butterknife.internal.ViewBinder<MainActivity> {

    @Override
    public Unbinder bind(butterknife.internal.Finder finder, MainActivity target, Object source) {
        return new MainActivityBinding<>(target, finder, source);
    }
}
