/*
 * Wires a LoginActivity to its layout. The constructor finds four TextViews and the login button
 * in the source views, stores the TextViews in the activity's fields, and sets click listeners
 * that call onPrivacyClick and login. unbind undoes this once: it nulls those fields and removes
 * both listeners, and a second call throws.
 */
package com.syroro.matchmaster.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.syroro.matchmaster.R;

public class LoginActivityBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are held here so that unbind can remove their listeners after the
   * activity's fields are cleared.
   */
  private View privacyView;

  private View loginButtonView;

  public LoginActivityBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mmTV = finder.findRequiredViewAsType(source, R.id.loginMMTV, "field 'mmTV'", TextView.class);
    target.tinderTV = finder.findRequiredViewAsType(source, R.id.loginTinderTV, "field 'tinderTV'", TextView.class);
    target.forTV = finder.findRequiredViewAsType(source, R.id.loginForTV, "field 'forTV'", TextView.class);
    // One lookup serves both the privacyTV field and the click handler, so the description names
    // both uses for the error raised when the view is missing.
    View view = finder.findRequiredView(source, R.id.loginPrivacyTV, "field 'privacyTV' and method 'onPrivacyClick'");
    target.privacyTV = finder.castView(view, R.id.loginPrivacyTV, "field 'privacyTV'", TextView.class);
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrivacyClick();
      }
    });
    // The login button has no field on the activity, so this binding keeps the only reference that
    // unbind uses to detach its listener.
    view = finder.findRequiredView(source, R.id.loginBtn, "method 'login'");
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is set to null at the end of unbind, so a second call lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mmTV = null;
    target.tinderTV = null;
    target.forTV = null;
    target.privacyTV = null;

    privacyView.setOnClickListener(null);
    privacyView = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;

    this.target = null;
  }
}
