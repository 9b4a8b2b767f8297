/*
 * Hands ButterKnife the binder for GalleryActivity, returning a GalleryUnbinder built from the
 * target, the finder and the source.
 */
package com.syroro.matchmaster.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GalleryActivity_ViewBinder implements ViewBinder<GalleryActivity> {
    @Override
    public Unbinder bind(Finder finder, GalleryActivity target, Object source) {
        return new GalleryUnbinder<>(target, finder, source);
    }
}
