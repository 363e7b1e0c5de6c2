// Stand-in for the Play billing service, which is not rebuilt: it owns no purchases and answers
// every purchase UNPAID. Tests may install their own instance through setInstance.
package com.android.vending.billing;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class BillingService {
    public static final int PAID = 0;
    public static final int UNPAID = 1;

    public interface Callback {
        void onResult(int code, String sku, String token);
    }

    private static BillingService instance = new BillingService();

    public static BillingService getInstance() {
        return instance;
    }

    public static void setInstance(BillingService service) {
        instance = service;
    }

    public boolean isAvailable() {
        return true;
    }

    /** Skus owned of the given type ("inapp" or "subs"). */
    public List<String> queryPurchases(String type) {
        return new ArrayList<>();
    }

    public void purchase(Activity activity, String sku, String type, Callback callback) {
        callback.onResult(UNPAID, sku, null);
    }
}
