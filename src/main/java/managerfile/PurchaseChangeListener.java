package managerfile;

/** Told by PurchaseManager when a purchase record or a per-feature premium setting changes. */
public interface PurchaseChangeListener {
    void onPurchaseUpdated(String key, String value);

    void onSettingChanged(String key, boolean vip);
}
