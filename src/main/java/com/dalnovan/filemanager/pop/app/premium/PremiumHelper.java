package com.dalnovan.filemanager.pop.app.premium;

import android.content.Context;

import com.dalnovan.filemanager.statistics.StatisticsManager;

import org.json.JSONObject;

import managerfile.PurchaseManager;

/** Reports visits of the pages around premium, with whether the user is premium. */
public class PremiumHelper {
    private static final PremiumHelper instance = new PremiumHelper();

    public static PremiumHelper getInstance() {
        return instance;
    }

    public void trackEvent(Context context, String page) {
        try {
            JSONObject json = new JSONObject();
            json.put("page", page);
            json.put("premium", PurchaseManager.getInstance().isPremium());
            StatisticsManager.getInstance().logEvent("premium_page", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
