/*
 * A DialogFragment offering like packs for purchase. Each pack button logs its click and goes
 * through purchaseSku, which closes the dialog and passes the Sku to MainActivity.startPurchase.
 * When the dialog is built, hideOwnedPacks reads the current user's autoLike order name and hides
 * the packs at or below that tier. It closes the dialog instead when the user has unlimited or no
 * user is set.
 */
package com.syroro.matchmaster.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.activity.MainActivity;
import com.syroro.matchmaster.billing.Sku;
import com.syroro.matchmaster.firebase.AnalyticsLogger;

public class UpgradeDialog extends DialogFragment {

    /**
     * Only these three buttons are kept as fields, and hideOwnedPacks is what hides them; the
     * unlimited and later buttons are bound for clicks only.
     */
    @BindView(R.id.upgradeSmallTV)
    TextView smallTV;
    @BindView(R.id.upgradeMidTV)
    TextView midTV;
    @BindView(R.id.upgradeLargeTV)
    TextView largeTV;

    @OnClick(R.id.upgradeSmallTV)
    public void onSmallClick(){
        // log click
        AnalyticsLogger.getInstance(getActivity()).logClick(AnalyticsLogger.Click.UPGRADE_SMALL);
        purchaseSku(Sku.SKU_SMALL_LIKE_PACK_NEW);
    }

    @OnClick(R.id.upgradeMidTV)
    public void onMidClick(){
        // log click
        AnalyticsLogger.getInstance(getActivity()).logClick(AnalyticsLogger.Click.UPGRADE_MID);
        purchaseSku(Sku.SKU_MID_LIKE_PACK_NEW);
    }

    @OnClick(R.id.upgradeLargeTV)
    public void onLargeClick(){
        // log click
        AnalyticsLogger.getInstance(getActivity()).logClick(AnalyticsLogger.Click.UPGRADE_LARGE);
        purchaseSku(Sku.SKU_LARGE_LIKE_PACK_NEW);
    }

    @OnClick(R.id.upgradeUnlimitedTV)
    public void onUnlimitedClick(){
        // log click
        AnalyticsLogger.getInstance(getActivity()).logClick(AnalyticsLogger.Click.UPGRADE_UNLIMITED);
        purchaseSku(Sku.SKU_UNLIMITED_LIKE_PACK_NEW);
    }

    @OnClick(R.id.upgradeLaterTV)
    public void onLaterClick(){
        dismiss();
    }

    /**
     * Requires the host to be MainActivity, or the cast throws ClassCastException. The dialog is
     * dismissed before the purchase starts.
     */
    private void purchaseSku(Sku sku) {
        dismiss();
        ((MainActivity)getActivity()).startPurchase(sku);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // log screen view
        AnalyticsLogger.getInstance(getActivity()).logSV("sv_upgrade");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_upgrade, null);
        ButterKnife.bind(this, view);
        builder.setView(view);
        this.setCancelable(true);

        // Must follow ButterKnife.bind, because it changes the visibility of the bound TextViews.
        hideOwnedPacks();

        return builder.create();
    }

    private void hideOwnedPacks() {
        // With no user set there is no order to compare, so the dialog is closed instead.
        if (BaseApplication.currentUser != null) {
            // equals is called on orderName, so it must not be null whenever a user is set. The
            // _v2 ids that the Account tab sells count as their tiers.
            String orderName = BaseApplication.currentUser.paid.autoLike.orderName.replace("_v2", "");
            // Hiding is cumulative. For example, mid_like_pack_monthly_v2 becomes
            // mid_like_pack_monthly, which hides small and mid and leaves large and unlimited. An
            // unrecognised name hides nothing.
            if (orderName.equals("small_like_pack_monthly"))
                smallTV.setVisibility(View.GONE);
            else if (orderName.equals("mid_like_pack_monthly")){
                smallTV.setVisibility(View.GONE);
                midTV.setVisibility(View.GONE);
            }else if (orderName.equals("large_like_pack_monthly")){
                smallTV.setVisibility(View.GONE);
                midTV.setVisibility(View.GONE);
                largeTV.setVisibility(View.GONE);
            }else if (orderName.equals("unlimited_like_pack_monthly"))
                dismiss();
        }else dismiss();
    }
}
