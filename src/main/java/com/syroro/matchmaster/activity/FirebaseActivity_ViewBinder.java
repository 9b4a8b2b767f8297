/*
 * Hands ButterKnife the binder for FirebaseActivity, returning a PurchaseUnbinder built from the
 * target, the finder and the source.
 */
package com.syroro.matchmaster.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FirebaseActivity_ViewBinder implements ViewBinder<FirebaseActivity> {
    @Override
    public Unbinder bind(Finder finder, FirebaseActivity target, Object source) {
        return new PurchaseUnbinder<>(target, finder, source);
    }
}
