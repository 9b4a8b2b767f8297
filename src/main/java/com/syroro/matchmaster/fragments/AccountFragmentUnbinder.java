/*
 * Connects the account screen's widgets to an AccountFragment and forwards their events to it,
 * then tears those links down again. The constructor looks up each required view through the
 * Finder, casts it into the matching target field and, for the interactive views, attaches a
 * listener that calls one no-argument target method. unbind() reverses this in three steps: it
 * nulls the target's fields, detaches each listener from the view remembered for it, and finally
 * drops target. Construction must come first, and unbind() may run only once, because a second
 * call finds target null and throws.
 */
package com.syroro.matchmaster.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;

import com.syroro.matchmaster.R;

/**
 * Binds AccountFragment's views and listeners on construction and releases them in unbind(). Each
 * view that gets a listener is also kept in a private field, so unbind() can detach that listener
 * later.
 */
public class AccountFragmentUnbinder<T extends AccountFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled and whose handlers are called. It is non-null from
   * construction until the end of unbind(), so its being null is how a repeated unbind() is
   * detected.
   */
  protected T target;

  private View plusLayout;

  private View autoLikeSwitchView;

  private View autoSuperLikeSwitchView;

  private View icebreakerSwitchView;

  private View icebreakerEditView;

  /**
   * The watcher instance is kept because removeTextChangedListener needs the same object that was
   * added. Unlike the click and checked-change listeners, it cannot be cleared by setting null.
   */
  private TextWatcher icebreakerWatcher;

  private View smallLikePackView;

  private View midLikePackView;

  private View largeLikePackView;

  private View unlimitedLikePackView;

  private View tutorialView;

  /**
   * Each description string names the field and method for the error raised when a required view
   * is missing or has the wrong type. A lookup that finds no view fails instead of returning null,
   * so every target field set here ends up non-null.
   */
  public AccountFragmentUnbinder(final T target, butterknife.internal.Finder finder, Object source) {
    this.target = target;

    View view;
    // One view variable is reused for every lookup. Each view that needs a listener is therefore
    // copied into its own field before the next lookup overwrites the variable.
    view = finder.findRequiredView(source, R.id.plusLL, "field 'plusLL' and method 'onPlusClick'");
    target.plusLL = finder.castView(view, R.id.plusLL, "field 'plusLL'", LinearLayout.class);
    plusLayout = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a fast
    // double tap reaches onPlusClick once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlusClick();
      }
    });
    // A checked-change listener fires on every state change, including one made in code through
    // setChecked. The handler passes on neither the button nor the new state, so autoLikeCC has to
    // read autoLikeSwitch itself.
    view = finder.findRequiredView(source, R.id.autoLikeSwitch, "field 'autoLikeSwitch' and method 'autoLikeCC'");
    target.autoLikeSwitch = finder.castView(view, R.id.autoLikeSwitch, "field 'autoLikeSwitch'", Switch.class);
    autoLikeSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.autoLikeCC();
      }
    });
    // Same pattern as the auto-like switch: the state is not passed, so autoSuperLikeCC reads
    // autoSuperLikeSwitch.
    view = finder.findRequiredView(source, R.id.autoSuperLikeSwitch, "field 'autoSuperLikeSwitch' and method 'autoSuperLikeCC'");
    target.autoSuperLikeSwitch = finder.castView(view, R.id.autoSuperLikeSwitch, "field 'autoSuperLikeSwitch'", Switch.class);
    autoSuperLikeSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.autoSuperLikeCC();
      }
    });
    // The icebreaker switch reports its changes through icebreakerCC without arguments, the same
    // way as the two switches above.
    view = finder.findRequiredView(source, R.id.icebreakerSwitch, "field 'icebreakerSwitch' and method 'icebreakerCC'");
    target.icebreakerSwitch = finder.castView(view, R.id.icebreakerSwitch, "field 'icebreakerSwitch'", Switch.class);
    icebreakerSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.icebreakerCC();
      }
    });
    view = finder.findRequiredView(source, R.id.icebreakerET, "field 'icebreakerET' and method 'onIcebreakerChanged'");
    target.icebreakerET = finder.castView(view, R.id.icebreakerET, "field 'icebreakerET'", EditText.class);
    icebreakerEditView = view;
    // Only onTextChanged forwards anything. It runs on every edit, so onIcebreakerChanged is
    // called once per keystroke or paste, and the other two callbacks are left empty.
    icebreakerWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onIcebreakerChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(icebreakerWatcher);
    // freeLikePackRL and the four pack labels below are bound for display only. They get no
    // listener, which is why they have no private field and nothing to detach in unbind().
    target.freeLikePackRL = finder.findRequiredViewAsType(source, R.id.freeLikePackRL, "field 'freeLikePackRL'", RelativeLayout.class);
    // The four paid pack rows share one pattern. A click calls that row's own target method with
    // no argument, so the fragment learns which pack was chosen only from which method runs.
    view = finder.findRequiredView(source, R.id.smallLikePackRL, "field 'smallLikePackRL' and method 'smallPackClick'");
    target.smallLikePackRL = finder.castView(view, R.id.smallLikePackRL, "field 'smallLikePackRL'", RelativeLayout.class);
    smallLikePackView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.smallPackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.midLikePackRL, "field 'midLikePackRL' and method 'midPackClick'");
    target.midLikePackRL = finder.castView(view, R.id.midLikePackRL, "field 'midLikePackRL'", RelativeLayout.class);
    midLikePackView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.midPackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.largeLikePackRL, "field 'largeLikePackRL' and method 'largePackClick'");
    target.largeLikePackRL = finder.castView(view, R.id.largeLikePackRL, "field 'largeLikePackRL'", RelativeLayout.class);
    largeLikePackView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.largePackClick();
      }
    });
    view = finder.findRequiredView(source, R.id.unlimitedLikePackRL, "field 'unlimitedLikePackRL' and method 'unlimitedPackClick'");
    target.unlimitedLikePackRL = finder.castView(view, R.id.unlimitedLikePackRL, "field 'unlimitedLikePackRL'", RelativeLayout.class);
    unlimitedLikePackView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.unlimitedPackClick();
      }
    });
    target.smallLikePackTV = finder.findRequiredViewAsType(source, R.id.smallLikePackTV, "field 'smallLikePackTV'", TextView.class);
    target.midLikePackTV = finder.findRequiredViewAsType(source, R.id.midLikePackTV, "field 'midLikePackTV'", TextView.class);
    target.largeLikePackTV = finder.findRequiredViewAsType(source, R.id.largeLikePackTV, "field 'largeLikePackTV'", TextView.class);
    target.unlimitedLikePackTV = finder.findRequiredViewAsType(source, R.id.unlimitedLikePackTV, "field 'unlimitedLikePackTV'", TextView.class);
    // The view with id accountTutorialIV is stored in the field tutorialIV. The id and the field
    // name differ, so the layout must keep this id for the lookup to succeed.
    view = finder.findRequiredView(source, R.id.accountTutorialIV, "field 'tutorialIV' and method 'onTutorialClick'");
    target.tutorialIV = finder.castView(view, R.id.accountTutorialIV, "field 'tutorialIV'", ImageView.class);
    tutorialView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTutorialClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here. Without this guard it would reach the view fields that the first
    // call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Target fields are cleared first, so the fragment no longer holds these views. The fragment
    // must not use them after unbind().
    target.plusLL = null;
    target.autoLikeSwitch = null;
    target.autoSuperLikeSwitch = null;
    target.icebreakerSwitch = null;
    target.icebreakerET = null;
    target.freeLikePackRL = null;
    target.smallLikePackRL = null;
    target.midLikePackRL = null;
    target.largeLikePackRL = null;
    target.unlimitedLikePackRL = null;
    target.smallLikePackTV = null;
    target.midLikePackTV = null;
    target.largeLikePackTV = null;
    target.unlimitedLikePackTV = null;
    target.tutorialIV = null;

    // Each listener is detached before its reference is dropped. The anonymous listeners capture
    // target, so while they stay attached the view keeps the fragment reachable.
    plusLayout.setOnClickListener(null);
    plusLayout = null;
    ((CompoundButton) autoLikeSwitchView).setOnCheckedChangeListener(null);
    autoLikeSwitchView = null;
    ((CompoundButton) autoSuperLikeSwitchView).setOnCheckedChangeListener(null);
    autoSuperLikeSwitchView = null;
    ((CompoundButton) icebreakerSwitchView).setOnCheckedChangeListener(null);
    icebreakerSwitchView = null;
    ((TextView) icebreakerEditView).removeTextChangedListener(icebreakerWatcher);
    icebreakerWatcher = null;
    icebreakerEditView = null;
    smallLikePackView.setOnClickListener(null);
    smallLikePackView = null;
    midLikePackView.setOnClickListener(null);
    midLikePackView = null;
    largeLikePackView.setOnClickListener(null);
    largeLikePackView = null;
    unlimitedLikePackView.setOnClickListener(null);
    unlimitedLikePackView = null;
    tutorialView.setOnClickListener(null);
    tutorialView = null;

    // Cleared last, which marks this binder as spent for the guard at the top of unbind().
    this.target = null;
  }
}
