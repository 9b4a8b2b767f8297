/*
 * Finds the toolbar, its title TextView, the ViewPager, the TabLayout and the root
 * CoordinatorLayout by id and assigns them to a MainActivity's fields. unbind sets the same five
 * fields back to null and drops the target, and it may run only once.
 */
package com.syroro.matchmaster.activity;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.syroro.matchmaster.R;

public class MainActivityBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  public MainActivityBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when a view is absent or has another type, so the layout must
    // contain all five ids with these classes.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTV = finder.findRequiredViewAsType(source, R.id.toolbarTV, "field 'toolbarTV'", TextView.class);
    target.viewPager = finder.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = finder.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.rootCL = finder.findRequiredViewAsType(source, R.id.mainRootCL, "field 'rootCL'", CoordinatorLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind clears this.target as its last step, so calling it twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.toolbarTV = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.rootCL = null;

    this.target = null;
  }
}
