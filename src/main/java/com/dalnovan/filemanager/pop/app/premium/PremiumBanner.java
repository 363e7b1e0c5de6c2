package com.dalnovan.filemanager.pop.app.premium;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import managerfile.PremiumPlan;

/** The premium plan on sale: the Plus and Premium skus, the exit offer and the auto-backup offer. */
public class PremiumBanner extends PremiumPlan {
    public boolean firstIsPlus = true;
    public boolean plusFreeTry;
    public boolean premiumFreeTry;
    public List<PremiumBannerItem> plusSkus = new ArrayList<>();
    public List<PremiumBannerItem> premiumSkus = new ArrayList<>();
    /** Offered when the premium page is left without buying. */
    public PremiumBannerItem item;
    public PremiumBannerItem autoBackupItem;

    @Override
    public void parse(JSONObject json) {
        firstIsPlus = json.optBoolean("first_is_plus", true);
        plusFreeTry = json.optBoolean("plus_free_try");
        premiumFreeTry = json.optBoolean("premium_free_try");
        plusSkus = parseList(json.optJSONArray("plus_skus"));
        premiumSkus = parseList(json.optJSONArray("premium_skus"));
        item = PremiumBannerItem.from(json.optJSONObject("offer"));
        autoBackupItem = PremiumBannerItem.from(json.optJSONObject("auto_backup"));
    }

    private static List<PremiumBannerItem> parseList(JSONArray array) {
        List<PremiumBannerItem> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            PremiumBannerItem item = PremiumBannerItem.from(array.optJSONObject(i));
            if (item != null) {
                list.add(item);
            }
        }
        return list;
    }

    public static class PremiumBannerItem {
        public String skuId;
        public String title;
        public String months;
        public String price;
        public String monthlyPrice;
        public String originalPrice;
        public boolean onSale;
        public boolean recommended;
        public String saleFlagText;
        public String payText;

        static PremiumBannerItem from(JSONObject json) {
            if (json == null || json.optString("sku_id").isEmpty()) {
                return null;
            }
            PremiumBannerItem item = new PremiumBannerItem();
            item.skuId = json.optString("sku_id");
            item.title = json.optString("title");
            item.months = json.optString("months");
            item.price = json.optString("price");
            item.monthlyPrice = json.optString("monthly_price");
            item.originalPrice = json.optString("original_price");
            item.onSale = json.optBoolean("on_sale");
            item.recommended = json.optBoolean("recommended");
            item.saleFlagText = json.optString("sale_flag");
            item.payText = json.optString("pay_text");
            return item;
        }

        /** The pay button text: the plan's own, or its price. */
        public String getPayText() {
            return payText.isEmpty() ? price : payText;
        }
    }
}
