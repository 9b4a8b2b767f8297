/*
 * Adapts WebActivity to ButterKnife's ViewBinder interface, returning a new WebActivityBinding as
 * the Unbinder.
 */
package com.syroro.matchmaster.activity;

import butterknife.Unbinder;

public final class WebActivity_ViewBinder implements butterknife.internal.ViewBinder<WebActivity> {

    @Override
    public Unbinder bind(butterknife.internal.Finder finder, WebActivity target, Object source) {
        return new WebActivityBinding<>(target, finder, source);
    }
}
