package com.syroro.matchmaster.activity;

import butterknife.Unbinder;

/**
 * Returns a WebActivityBinding for the target; keep it to unbind later.
 */
public final class WebActivity_ViewBinder implements butterknife.a.c_2<WebActivity> {

    @Override
    public Unbinder a(butterknife.a.b_2 finder, WebActivity target, Object source) {
        return new WebActivityBinding<>(target, finder, source);
    }
}
