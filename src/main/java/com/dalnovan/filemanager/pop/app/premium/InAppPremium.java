package com.dalnovan.filemanager.pop.app.premium;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import managerfile.PremiumPlan;

/** The one-time products on sale, by the feature each unlocks: {"&lt;feature&gt;": {"product_id": ..}}. */
public class InAppPremium extends PremiumPlan {
    private final Map<String, InAppProductInfo> products = new HashMap<>();

    @Override
    public void parse(JSONObject json) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String feature = keys.next();
            JSONObject product = json.optJSONObject(feature);
            if (product != null && !product.optString("product_id").isEmpty()) {
                InAppProductInfo info = new InAppProductInfo();
                info.productId = product.optString("product_id");
                info.price = product.optString("price");
                products.put(feature, info);
            }
        }
    }

    public InAppProductInfo getProduct(String feature) {
        return products.get(feature);
    }

    public boolean hasProduct(String productId) {
        for (InAppProductInfo info : products.values()) {
            if (info.productId.equals(productId)) {
                return true;
            }
        }
        return false;
    }

    public static class InAppProductInfo {
        public String productId;
        public String price;
    }
}
