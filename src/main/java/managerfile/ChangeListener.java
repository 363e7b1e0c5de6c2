package managerfile;

/** Told by PurchaseManager when the purchase state changes. */
public interface ChangeListener {
    void onChanged(boolean purchased, boolean restored);
}
