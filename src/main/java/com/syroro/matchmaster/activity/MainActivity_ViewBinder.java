package com.syroro.matchmaster.activity;

import butterknife.Unbinder;

/**
 * Returns a MainActivityBinding for the target; keep it to unbind later.
 */
public final class MainActivity_ViewBinder implements butterknife.a.c_2<MainActivity> {

    @Override
    public Unbinder a(butterknife.a.b_2 finder, MainActivity target, Object source) {
        return new MainActivityBinding<>(target, finder, source);
    }
}
