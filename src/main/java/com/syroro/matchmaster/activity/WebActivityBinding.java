/*
 * Binds a WebActivity's webView field to the rootWV WebView in its layout and clears that field on
 * unbind, which throws if it is called twice.
 */
package com.syroro.matchmaster.activity;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.syroro.matchmaster.R;

public class WebActivityBinding<T extends WebActivity> implements Unbinder {
  protected T target;

  public WebActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.webView = finder.findRequiredViewAsType(source, R.id.rootWV, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webView = null;

    this.target = null;
  }
}
