package com.syroro.matchmaster.activity;

import butterknife.Unbinder;

/**
 * Returns a LoginActivityBinding for the target; keep it to unbind later.
 */
public final class LoginActivity_ViewBinder implements butterknife.a.c_2<LoginActivity> {

    @Override
    public Unbinder a(butterknife.a.b_2 finder, LoginActivity target, Object source) {
        return new LoginActivityBinding<>(target, finder, source);
    }
}
