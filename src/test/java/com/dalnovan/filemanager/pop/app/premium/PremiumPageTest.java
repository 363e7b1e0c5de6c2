package com.dalnovan.filemanager.pop.app.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.dalnovan.filemanager.pop.app.openscreenad.PremiumSplashActivity;
import com.dalnovan.filemanager.pop.app.premium.newui.NewPremiumActivity;
import com.dalnovan.filemanager.pop.app.premium.newui.PremiumMainFragment;
import com.dalnovan.filemanager.pop.app.premium.newui.PremiumSkusView;
import com.dalnovan.filemanager.pop.app.premium.newui.PremiumTabFragment;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import managerfile.PurchaseManager;

@RunWith(RobolectricTestRunner.class)
public class PremiumPageTest {

    @org.junit.Before
    public void grantStorage() {
        com.dalnovan.filemanager.TestStorage.grantAllFilesAccess();
    }

    /** Billing as a test sets it up: every purchase is paid and then owned. */
    static class PaidBilling extends BillingService {
        final List<String> owned = new ArrayList<>();

        @Override
        public List<String> queryPurchases(String type) {
            return "subs".equals(type) ? owned : Collections.<String>emptyList();
        }

        @Override
        public void purchase(Activity activity, String sku, String type, Callback callback) {
            owned.add(sku);
            callback.onResult(PAID, sku, "token-" + sku);
        }
    }

    @After
    public void tearDown() {
        BillingService.setInstance(new BillingService());
        PurchaseManager.getInstance().resetState(() -> { });
    }

    private NewPremiumActivity openPage() {
        Intent intent = new Intent();
        TraceRoute.create("Test").toIntent(intent);
        NewPremiumActivity activity = Robolectric.buildActivity(NewPremiumActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Fragment shown(NewPremiumActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content);
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void pageShowsPlansAndUnpaidPurchaseLeavesItUnchanged() {
        NewPremiumActivity activity = openPage();
        assertTrue(shown(activity) instanceof PremiumTabFragment);
        PremiumSkusView skus = activity.findViewById(R.id.premium_skus);
        assertEquals(3, skus.getChildCount());
        assertTrue(texts(skus).toString(), String.join(" ", texts(skus)).contains("9.99"));

        activity.findViewById(R.id.action_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PurchaseManager.getInstance().isPremium());
        assertTrue(shown(activity) instanceof PremiumTabFragment);
    }

    @Test
    public void paidPurchaseTurnsThePageIntoThePremiumPage() {
        BillingService.setInstance(new PaidBilling());
        NewPremiumActivity activity = openPage();

        activity.findViewById(R.id.action_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(PurchaseManager.getInstance().isPremium());
        assertTrue(shown(activity) instanceof PremiumMainFragment);
    }

    @Test
    public void splashOffersBothSkusAndClosesOncePaid() {
        PremiumSplashInfoData info = new PremiumSplashInfoData();
        info.g = new PremiumSplashInfoData.PremiumSplashSku();
        info.g.pSkuId = "premium_month";
        info.g.pPeriod = "m";
        info.g.pUnitPrice = "$2.99";
        info.h = new PremiumSplashInfoData.PremiumSplashSku();
        info.h.pSkuId = "premium_year";
        info.h.pPeriod = "y";
        info.h.pUnitPrice = "$1.25";
        assertTrue(Robolectric.buildActivity(PremiumSplashActivity.class, new Intent()).setup().destroy().get().isFinishing());
        Intent intent = new Intent().putExtra("info", info);

        PremiumSplashActivity unpaid = Robolectric.buildActivity(PremiumSplashActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.sku_item1).getVisibility());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.sku_item2).getVisibility());
        unpaid.findViewById(R.id.buy_btn).performClick();
        assertFalse(unpaid.isFinishing());

        BillingService.setInstance(new PaidBilling());
        PremiumSplashActivity paid = Robolectric.buildActivity(PremiumSplashActivity.class, intent).setup().get();
        paid.findViewById(R.id.buy_btn).performClick();
        assertTrue(PurchaseManager.getInstance().isPremium());
        assertTrue(paid.isFinishing());
    }
}
