package managerfile;

import com.android.vending.billing.BillingService;
import com.dalnovan.filemanager.pop.app.premium.InAppPremium;
import com.dalnovan.filemanager.pop.app.premium.PremiumInAppStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Purchase state of the app over the billing service: what the user owns, purchases, and the
 * listeners told when that changes. Premium means the billing service reports a purchase.
 */
public class PurchaseManager {
    private static PurchaseManager instance;

    private final Set<String> subscriptions = new HashSet<>();
    private final Set<String> inAppProducts = new HashSet<>();
    private final List<ChangeListener> listeners = new ArrayList<>();
    private final List<PurchaseChangeListener> callbacks = new ArrayList<>();

    public static synchronized PurchaseManager getInstance() {
        if (instance == null) {
            instance = new PurchaseManager();
            instance.queryPurchases();
        }
        return instance;
    }

    /** A sku is an in-app product when the in-app config lists it; all others are subscriptions. */
    public static boolean isInAppProduct(String sku) {
        InAppPremium inApp = (InAppPremium) PremiumInAppStore.getInstance().getCachedData();
        return inApp != null && inApp.hasProduct(sku);
    }

    private void queryPurchases() {
        BillingService billing = BillingService.getInstance();
        subscriptions.clear();
        inAppProducts.clear();
        subscriptions.addAll(billing.queryPurchases("subs"));
        inAppProducts.addAll(billing.queryPurchases("inapp"));
    }

    public boolean isBillingAvailable() {
        return BillingService.getInstance().isAvailable();
    }

    public boolean isPremium() {
        return hasAnyPurchase();
    }

    public boolean hasAnyPurchase() {
        return !subscriptions.isEmpty() || !inAppProducts.isEmpty();
    }

    public boolean hasSubscription() {
        return !subscriptions.isEmpty();
    }

    /** A subscription covers every feature; an in-app product covers the feature it is sold for. */
    public boolean isPremiumFor(String feature) {
        if (hasSubscription()) {
            return true;
        }
        InAppPremium inApp = (InAppPremium) PremiumInAppStore.getInstance().getCachedData();
        InAppPremium.InAppProductInfo product = inApp == null ? null : inApp.getProduct(feature);
        return product != null && inAppProducts.contains(product.productId);
    }

    /** Reads the purchases again from the billing service, then runs done. */
    public void resetState(Runnable done) {
        queryPurchases();
        done.run();
    }

    /** Like resetState; with notify the listeners hear the restored state first. */
    public void resetStateAndNotify(boolean notify, Runnable done) {
        queryPurchases();
        if (notify) {
            notifyChanged(isPremium(), true);
        }
        done.run();
    }

    public void purchase(final PurchaseRequest request) {
        final String type = request.productType == null ? "subs" : request.productType;
        BillingService.getInstance().purchase(request.activity, request.productId, type, new BillingService.Callback() {
            @Override
            public void onResult(int code, String sku, String token) {
                if (code != BillingService.PAID) {
                    return;
                }
                ("inapp".equals(type) ? inAppProducts : subscriptions).add(sku);
                notifyChanged(true, false);
                for (PurchaseChangeListener callback : new ArrayList<>(callbacks)) {
                    callback.onPurchaseUpdated(sku, token);
                }
            }
        });
    }

    private void notifyChanged(boolean purchased, boolean restored) {
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.onChanged(purchased, restored);
        }
    }

    public void addListener(ChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    public void addCallback(PurchaseChangeListener callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(PurchaseChangeListener callback) {
        callbacks.remove(callback);
    }
}
