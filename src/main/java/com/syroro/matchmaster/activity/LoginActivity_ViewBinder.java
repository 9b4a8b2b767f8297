/*
 * Adapts LoginActivity to ButterKnife's ViewBinder interface by returning a new
 * LoginActivityBinding as its Unbinder.
 */
package com.syroro.matchmaster.activity;

import butterknife.Unbinder;

public final class LoginActivity_ViewBinder implements butterknife.internal.ViewBinder<LoginActivity> {

    @Override
    public Unbinder bind(butterknife.internal.Finder finder, LoginActivity target, Object source) {
        return new LoginActivityBinding<>(target, finder, source);
    }
}
