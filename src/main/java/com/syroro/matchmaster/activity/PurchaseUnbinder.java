/*
 * Binds eight TextViews from the purchase layout into fields of a FirebaseActivity subclass, and
 * clears them again on unbind. The constructor does all the lookups at once, so the target's
 * fields are filled as soon as it returns. unbind nulls every field and then the target reference,
 * which makes a second call throw.
 */
package com.syroro.matchmaster.activity;

import android.widget.TextView;

import butterknife.Unbinder;

import com.syroro.matchmaster.R;

public class PurchaseUnbinder<T extends FirebaseActivity> implements Unbinder {
  protected T target;

  public PurchaseUnbinder(T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails with a message naming the field when the id is missing or the
    // view has a different type, so every id here must exist in the bound layout.
    target.autoSuperLikeTV = finder.findRequiredViewAsType(source, R.id.autoSuperLikeTV, "field 'autoSuperLikeTV'", TextView.class);
    target.icebreakerTV= finder.findRequiredViewAsType(source, R.id.icebreakerTV, "field 'icebreakerTV'", TextView.class);
    target.freeLikePackTV= finder.findRequiredViewAsType(source, R.id.freeLikePackTV, "field 'freeLikePackTV'", TextView.class);
    target.smallLikePackTV= finder.findRequiredViewAsType(source, R.id.smallLikePackTV, "field 'smallLikePackTV'", TextView.class);
    target.midLikePackTV= finder.findRequiredViewAsType(source, R.id.midLikePackTV, "field 'midLikePackTV'", TextView.class);
    target.largeLikePackTV= finder.findRequiredViewAsType(source, R.id.largeLikePackTV, "field 'largeLikePackTV'", TextView.class);
    target.unlimitedLikePackTV= finder.findRequiredViewAsType(source, R.id.unlimitedLikePackTV, "field 'unlimitedLikePackTV'", TextView.class);
    target.totalUsersTV= finder.findRequiredViewAsType(source, R.id.totalUsersTV, "field 'totalUsersTV'", TextView.class);

  }

  @Override
  public void unbind() {
    T target = this.target;
    // After this check the method reads this.target, which still holds the same object, until the
    // last line nulls it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target.autoSuperLikeTV = null;
    this.target.icebreakerTV = null;
    this.target.freeLikePackTV = null;
    this.target.smallLikePackTV = null;
    this.target.midLikePackTV = null;
    this.target.largeLikePackTV = null;
    this.target.unlimitedLikePackTV = null;
    this.target.totalUsersTV = null;
    this.target = null;
  }
}
