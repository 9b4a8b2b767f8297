/*
 * Runs the account screen, where the user buys subscription packs and turns the paid automation
 * features on or off. Each pack click logs an analytics click and asks MainActivity to start a
 * purchase, unless refreshViews has marked that pack as owned. Each switch handler acts only when
 * BaseApplication.isPaid() is true. It writes the flag into the shared
 * BaseApplication.currentUser.paid model and then pushes it through FirebaseController. On each
 * resume, refreshViews reads that same model back into the switches and pack rows. On pause, the
 * edited icebreaker text is saved, the flags go out as analytics user properties, and MainActivity
 * is notified.
 */
package com.syroro.matchmaster.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.UserPrefs;
import com.syroro.matchmaster.activity.MainActivity;
import com.syroro.matchmaster.billing.Sku;
import com.syroro.matchmaster.firebase.AnalyticsLogger;
import com.syroro.matchmaster.firebase.FirebaseController;
import com.syroro.matchmaster.firebase.PaidFeatures;

public class AccountFragment extends Fragment {

    /**
     * Tutorial overlay; it stays visible until the user taps it, and that dismissal is stored in
     * UserPrefs.
     */
    @BindView(R.id.accountTutorialIV) ImageView tutorialIV;
    @BindView(R.id.autoLikeSwitch) Switch autoLikeSwitch;
    @BindView(R.id.autoSuperLikeSwitch) Switch autoSuperLikeSwitch;
    @BindView(R.id.icebreakerSwitch) Switch icebreakerSwitch;
    @BindView(R.id.icebreakerET) EditText icebreakerET;
    @BindView(R.id.freeLikePackRL) RelativeLayout freeLikePackRL;
    @BindView(R.id.plusLL) LinearLayout plusLL;
    @BindView(R.id.smallLikePackRL) RelativeLayout smallLikePackRL;
    @BindView(R.id.smallLikePackTV) TextView smallLikePackTV;
    @BindView(R.id.midLikePackRL) RelativeLayout midLikePackRL;
    @BindView(R.id.midLikePackTV) TextView midLikePackTV;
    @BindView(R.id.largeLikePackRL) RelativeLayout largeLikePackRL;
    @BindView(R.id.largeLikePackTV) TextView largeLikePackTV;
    @BindView(R.id.unlimitedLikePackRL) RelativeLayout unlimitedLikePackRL;
    @BindView(R.id.unlimitedLikePackTV) TextView unlimitedLikePackTV;
    /**
     * Set by any text change in icebreakerET, including the setText call in refreshViews, because
     * that fires the same bound text watcher; it is never reset to false.
     */
    boolean messageEdited;
    /**
     * Only ever set to true, by refreshViews from the stored order name; nothing in this fragment
     * clears them again.
     */
    boolean smallPackOwned, midPackOwned, largePackOwned, unlimitedPackOwned;
    /**
     * Cached by getMainActivity on first use.
     */
    MainActivity mainActivity;

    @OnClick(R.id.accountTutorialIV)
    public void onTutorialClick() {
        dismissTutorial();
    }

    @OnClick(R.id.plusLL)
    public void onPlusClick() {
        AnalyticsLogger.getInstance(getContext()).logClick(AnalyticsLogger.Click.PLUS);
        // Unlike the like packs, the plus row has no owned check, so it always starts a purchase.
        getMainActivity().purchase(Sku.SKU_PLUS);
    }

    @OnClick(R.id.smallLikePackRL)
    public void smallPackClick() {
        // smallPackOwned is true only after refreshViews matched a small pack order name;
        // otherwise a click always starts the purchase.
        if (!smallPackOwned) {
            AnalyticsLogger.getInstance(getContext()).logClick(AnalyticsLogger.Click.SMALL_LIKE);
            getMainActivity().purchase(Sku.SKU_SMALL_LIKE_PACK_NEW);
        } else {
            showAlreadySubscribed();
        }
    }

    @OnClick(R.id.midLikePackRL)
    public void midPackClick() {
        if (!midPackOwned) {
            AnalyticsLogger.getInstance(getContext()).logClick(AnalyticsLogger.Click.MID_LIKE);
            getMainActivity().purchase(Sku.SKU_MID_LIKE_PACK_NEW);
        } else {
            showAlreadySubscribed();
        }
    }

    @OnClick(R.id.largeLikePackRL)
    public void largePackClick() {
        if (!largePackOwned) {
            AnalyticsLogger.getInstance(getContext()).logClick(AnalyticsLogger.Click.LARGE_LIKE);
            getMainActivity().purchase(Sku.SKU_LARGE_LIKE_PACK_NEW);
        } else {
            showAlreadySubscribed();
        }
    }

    @OnClick(R.id.unlimitedLikePackRL)
    public void unlimitedPackClick() {
        if (!unlimitedPackOwned) {
            AnalyticsLogger.getInstance(getContext()).logClick(AnalyticsLogger.Click.UNLIMITED_LIKE);
            getMainActivity().purchase(Sku.SKU_UNLIMITED_LIKE_PACK_NEW);
        } else {
            showAlreadySubscribed();
        }
    }

    @OnCheckedChanged(R.id.autoLikeSwitch)
    public void autoLikeCC() {
        // When the user is not paid, the switch still moves on screen, but nothing is stored, sent
        // or logged.
        if (BaseApplication.isPaid()) {
            AnalyticsLogger.getInstance(getContext()).logClick(AnalyticsLogger.Click.LIKE);

            BaseApplication.currentUser.paid.autoLike.isEnabled = autoLikeSwitch.isChecked();
            FirebaseController.getInstance().setLikeEnabled();
        }
    }

    @OnCheckedChanged(R.id.autoSuperLikeSwitch)
    public void autoSuperLikeCC() {
        if (BaseApplication.isPaid()) {
            AnalyticsLogger.getInstance(getContext()).logClick(AnalyticsLogger.Click.SUPERLIKE);

            // If the feature is not active, turning the switch on starts a purchase instead of
            // storing the flag, and turning it off does nothing; the next resume resets the switch
            // from isActiveAndEnabled.
            if (!BaseApplication.currentUser.paid.autoSuperLike.isActive) {
                if (autoSuperLikeSwitch.isChecked()) {
                    getMainActivity().purchase(Sku.SKU_AUTO_SUPER_LIKE_NEW);
                }
            } else {
                // Only an active feature gets its enabled flag stored and pushed to Firebase.
                BaseApplication.currentUser.paid.autoSuperLike.isEnabled = autoSuperLikeSwitch.isChecked();
                FirebaseController.getInstance().setSuperLikeEnabled();
            }
        }
    }

    @OnCheckedChanged(R.id.icebreakerSwitch)
    public void icebreakerCC() {
        if (BaseApplication.isPaid()) {
            AnalyticsLogger.getInstance(getContext()).logClick(AnalyticsLogger.Click.ICEBREAKER);

            // Same pattern as autoSuperLikeCC: an inactive feature turns a switch-on into a
            // purchase, and an active one stores and pushes the flag.
            if (!BaseApplication.currentUser.paid.autoIcebreaker.isActive) {
                if (icebreakerSwitch.isChecked()) {
                    getMainActivity().purchase(Sku.SKU_ICEBREAKER_NEW);
                }
            } else {
                BaseApplication.currentUser.paid.autoIcebreaker.isEnabled = icebreakerSwitch.isChecked();
                FirebaseController.getInstance().setIcebreakerEnabled();
            }
        }
    }

    @OnTextChanged(R.id.icebreakerET)
    public void onIcebreakerChanged() {
        messageEdited = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen view is logged once per fragment creation, not on every resume.
        AnalyticsLogger.getInstance(getContext()).logSV(AnalyticsLogger.Screen.ACCOUNT_FRAGMENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        ButterKnife.bind(this, view);
        // Must run before showTutorialIfNeeded, which reads the flag through
        // UserPrefs.getInstance.
        UserPrefs.init(getContext());
        // If the tutorial was already seen, this also schedules selectPendingPack.
        showTutorialIfNeeded();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so changes made while the screen was away, such as a finished
        // purchase, show up here.
        refreshViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Order matters: the message is saved first, so that logUserProperties reads the new text
        // through hasValidMessage before MainActivity is told about the pause.
        saveIcebreakerMessage();
        logUserProperties();
        getMainActivity().onAccountPaused();
    }

    private void saveIcebreakerMessage() {
        if (messageEdited) {
            String message = icebreakerET.getText().toString();
            // Empty text is never saved, so clearing the field keeps the previously stored
            // message.
            if (!TextUtils.isEmpty(message)) {
                BaseApplication.currentUser.paid.autoIcebreaker.message = message;
                FirebaseController.getInstance().setIcebreaker();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void logUserProperties() {
        // Sends four user properties, all read from the shared model as it stands after
        // saveIcebreakerMessage.
        PaidFeatures paid = BaseApplication.currentUser.paid;
        AnalyticsLogger.getInstance(getContext()).setUserProperty(AnalyticsLogger.UserProperties.LIKE_ENABLED, paid.autoLike.isEnabled);
        AnalyticsLogger.getInstance(getContext()).setUserProperty(AnalyticsLogger.UserProperties.SUPERLIKE_ENABLED, paid.autoSuperLike.isEnabled);
        AnalyticsLogger.getInstance(getContext()).setUserProperty(AnalyticsLogger.UserProperties.ICEBREAKER_ENABLED, paid.autoIcebreaker.isEnabled);
        AnalyticsLogger.getInstance(getContext()).setUserProperty(AnalyticsLogger.UserProperties.HAS_ICEBREAKER_MSG, paid.autoIcebreaker.hasValidMessage());
    }

    public void refreshViews() {
        // If the views are not bound yet because onCreateView has not run, the method does
        // nothing.
        if (autoLikeSwitch != null) {
            PaidFeatures paid = BaseApplication.currentUser.paid;
            // setChecked calls the bound checked-change handlers whenever the state actually
            // changes. A refresh can therefore rerun autoLikeCC and the others, which log a click
            // and write the same value back.
            autoLikeSwitch.setChecked(paid.autoLike.isEnabled);
            autoSuperLikeSwitch.setChecked(paid.autoSuperLike.isActiveAndEnabled());
            icebreakerSwitch.setChecked(paid.autoIcebreaker.isActiveAndEnabled());

            if (paid.plus.isActive) {
                plusLL.setVisibility(View.GONE);
            } else {
                plusLL.setVisibility(View.VISIBLE);
            }

            // An empty stored message leaves whatever the field currently shows.
            if (!TextUtils.isEmpty(paid.autoIcebreaker.message)) {
                icebreakerET.setText(paid.autoIcebreaker.message);
            }
            // Highlight the owned like pack and hide the smaller ones
            if (!TextUtils.isEmpty(paid.autoLike.orderName)) {
                // Example: "mid_like_pack_monthly_v2" hides the free and small rows, tints the mid
                // row green, hides midLikePackTV and sets midPackOwned. The large and unlimited
                // rows stay clickable. Rows hidden here are never made visible again by this
                // method. An order name matching none of the branches changes nothing.
                String subName = paid.autoLike.orderName;
                if (subName.equals("small_like_pack_monthly") || subName.equals("small_like_pack_monthly_v2")) {
                    freeLikePackRL.setVisibility(View.GONE);
                    smallLikePackRL.setBackgroundResource(R.color.green4D);
                    smallLikePackTV.setVisibility(View.GONE);
                    smallPackOwned = true;

                } else if (subName.equals("mid_like_pack_monthly") || subName.equals("mid_like_pack_monthly_v2")) {
                    freeLikePackRL.setVisibility(View.GONE);
                    smallLikePackRL.setVisibility(View.GONE);
                    midLikePackRL.setBackgroundResource(R.color.green4D);
                    midLikePackTV.setVisibility(View.GONE);
                    midPackOwned = true;

                } else if (subName.equals("large_like_pack_monthly") || subName.equals("large_like_pack_monthly_v2")) {
                    freeLikePackRL.setVisibility(View.GONE);
                    smallLikePackRL.setVisibility(View.GONE);
                    midLikePackRL.setVisibility(View.GONE);
                    largeLikePackRL.setBackgroundResource(R.color.green4D);
                    largeLikePackTV.setVisibility(View.GONE);
                    largePackOwned = true;

                } else if (subName.equals("unlimited_like_pack_monthly") || subName.equals("unlimited_like_pack_monthly_v2")
                        || subName.equals("plus_quarterly")) {
                    // This branch is also reached for "plus_quarterly", so a plus order marks the
                    // unlimited pack as owned and hides every smaller row.
                    freeLikePackRL.setVisibility(View.GONE);
                    smallLikePackRL.setVisibility(View.GONE);
                    midLikePackRL.setVisibility(View.GONE);
                    largeLikePackRL.setVisibility(View.GONE);
                    unlimitedLikePackRL.setBackgroundResource(R.color.green4D);
                    unlimitedLikePackTV.setVisibility(View.GONE);
                    unlimitedPackOwned = true;
                }
            }
        }
    }

    private void showAlreadySubscribed() {
        // Any exception thrown here is swallowed and no message is shown; for example, the cast or
        // getString fails while the fragment is detached.
        try {
            ((MainActivity) getActivity()).showMessage(getString(R.string.you_already_subscribed));
        } catch (Exception e) {
        }
    }

    // Clicks the pack the activity left pending, then clears it
    private void selectPendingPack() {
        // The check runs 500 ms later on this thread's looper. performClick goes through the
        // normal click handler, so the owned check and the analytics still apply. A pending SKU
        // outside the four packs clicks nothing, but it is still cleared.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null && activity.pendingSku != null) {
                    switch (activity.pendingSku) {
                        case SKU_SMALL_LIKE_PACK_NEW:
                            smallLikePackRL.performClick();
                            break;
                        case SKU_MID_LIKE_PACK_NEW:
                            midLikePackRL.performClick();
                            break;
                        case SKU_LARGE_LIKE_PACK_NEW:
                            largeLikePackRL.performClick();
                            break;
                        case SKU_UNLIMITED_LIKE_PACK_NEW:
                            unlimitedLikePackRL.performClick();
                            break;
                    }
                    activity.pendingSku = null;
                }
            }
        }, 500);
    }

    private void showTutorialIfNeeded() {
        // When the overlay is shown, the pending pack is not selected, and dismissing the overlay
        // does not schedule it either.
        if (!UserPrefs.getInstance().getFlag("Account Tutorial Seen")) {
            tutorialIV.setVisibility(View.VISIBLE);
        } else {
            selectPendingPack();
        }
    }

    private void dismissTutorial() {
        // Only a visible overlay writes the flag, so repeated taps store it once.
        if (tutorialIV.getVisibility() == View.VISIBLE) {
            UserPrefs.getInstance().setFlag("Account Tutorial Seen");
            tutorialIV.setVisibility(View.GONE);
        }
    }

    private MainActivity getMainActivity() {
        // Stays null if the fragment is detached at the first call; in that case the next call
        // tries getActivity again.
        if (mainActivity == null) {
            mainActivity = (MainActivity) getActivity();
        }
        return mainActivity;
    }
}
