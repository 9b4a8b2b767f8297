package com.syroro.matchmaster.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.vending.billing.InAppBillingService;
import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.R;
import com.syroro.matchmaster.UserPrefs;
import com.syroro.matchmaster.billing.Sku;
import com.syroro.matchmaster.dialogs.RateUsDialog;
import com.syroro.matchmaster.firebase.AnalyticsLogger;
import com.syroro.matchmaster.firebase.FirebaseController;
import com.syroro.matchmaster.firebase.PaidFeatures;
import com.syroro.matchmaster.fragments.AccountFragment;
import com.syroro.matchmaster.fragments.LogsFragment;
import com.syroro.matchmaster.fragments.MatchesFragment;
import com.syroro.matchmaster.fragments.PeopleFragment;
import com.syroro.matchmaster.payment.Purchase;
import com.syroro.matchmaster.payment.SkuDetails;
import com.syroro.matchmaster.receiver.LikeReceiver;
import com.syroro.matchmaster.receiver.MatchReceiver;

import org.json.JSONException;

/**
 * The main screen: People, Matches, Account and Logs tabs under a toolbar whose title follows the
 * tab. It needs the user that LoginActivity loaded; without one it goes back to the login.
 */
public class MainActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbarTV)
    TextView toolbarTV;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.mainRootCL)
    CoordinatorLayout rootCL;
    /**
     * The pack the upgrade dialog chose; the Account tab clicks it when its view is made.
     */
    public Sku pendingSku;
    private final int[] titleIds = {R.string.people, R.string.matches, R.string.account, R.string.logs};

    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A notification tapped after the process restarted finds no user: the login restores it.
        if (BaseApplication.currentUser == null) {
            AnalyticsLogger.logError(AnalyticsLogger.LOGIN_FAILED_USER_IS_NULL_AT_MAIN);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        UserPrefs.init(this);
        AnalyticsLogger.getInstance(this).logSV(AnalyticsLogger.Screen.MAIN_ACTIVITY);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setupTabs();
        scheduleServices();
        // After a turn the fragment manager has already restored the dialog.
        if (savedInstanceState == null && !UserPrefs.getInstance().isRateUsDone()) {
            new RateUsDialog().show(getFragmentManager(), "Rate Us Dialog");
        }
    }

    private void setupTabs() {
        final Fragment[] tabs = {new PeopleFragment(), new MatchesFragment(), new AccountFragment(), new LogsFragment()};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titleIds[position]);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                toolbarTV.setText(titleIds[position]);
            }
        });
        toolbarTV.setText(titleIds[0]);
    }

    private void scheduleServices() {
        LikeReceiver.scheduleLikeAlarm(this);
        MatchReceiver.scheduleMatchAlarm(this);
    }

    /**
     * The alarms are set again so that the services run at once with the settings just changed.
     */
    public void onAccountPaused() {
        scheduleServices();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuTutorial) {
            startActivity(TutorialActivity.createIntent(this));
        } else if (item.getItemId() == R.id.menuFaq) {
            startActivity(WebActivity.createIntent(this, false));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Opens the Account tab, which selects the pack.
     */
    public void startPurchase(Sku sku) {
        pendingSku = sku;
        viewPager.setCurrentItem(2);
    }

    /**
     * Buys through the store's billing. A paid answer becomes the order of its feature (plus also
     * becomes the like pack, which the Account tab shows as unlimited), saved and logged. Either
     * way the Account tab shows the orders as they now are.
     */
    public void purchase(Sku sku) {
        Bundle answer = InAppBillingService.getInstance().buy(getPackageName(), sku.getSkuId(), BaseApplication.withPrefix(sku));
        if (answer.getInt("RESPONSE_CODE") == InAppBillingService.BILLING_RESPONSE_RESULT_OK) {
            try {
                Purchase purchase = new Purchase(answer.getString("INAPP_PURCHASE_DATA"));
                PaidFeatures paid = BaseApplication.currentUser.paid;
                switch (sku) {
                    case SKU_AUTO_SUPER_LIKE:
                    case SKU_AUTO_SUPER_LIKE_NEW:
                        paid.autoSuperLike.newPurchase(purchase);
                        break;
                    case SKU_ICEBREAKER:
                    case SKU_ICEBREAKER_NEW:
                        paid.autoIcebreaker.newPurchase(purchase);
                        break;
                    case SKU_PLUS:
                        paid.plus.newPurchase(purchase);
                    default:
                        paid.autoLike.newPurchase(purchase);
                }
                FirebaseController.getInstance().updatePurchase(BaseApplication.userId, purchase);
                FirebaseController.getInstance().updatePaid(BaseApplication.userId, paid);
                AnalyticsLogger.getInstance(this).logSubs(purchase, new SkuDetails(answer.getString("SKU_DETAILS")));
            } catch (JSONException e) {
                AnalyticsLogger.logError(e.getMessage());
            }
        }
        // The pager's tag for the Account tab also finds the one restored after a turn.
        ((AccountFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2")).refreshViews();
    }

    public void showMessage(String message) {
        Snackbar.make(rootCL, message, Snackbar.LENGTH_LONG).show();
    }

    public void showAlert(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
