package managerfile;

import android.app.Activity;

import com.dalnovan.filemanager.pop.app.premium.InAppPremium.InAppProductInfo;
import com.dalnovan.filemanager.pop.app.premium.PremiumBanner.PremiumBannerItem;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 * The auto-backup offer shown when backup is switched on without premium: the banner's
 * subscription or the in-app product, bought through PurchaseManager.
 */
public class AutoBackupPremiumDialog extends BaseDialog {
    private final Activity activity;
    private final TraceRoute route;
    private final int source;

    public AutoBackupPremiumDialog(Activity activity, TraceRoute route, int source) {
        super(activity);
        this.activity = activity;
        this.route = route;
        this.source = source;
        setTitle(getString(R.string.auto_backup_txt));
    }

    /** product is a PremiumBannerItem (subscription) or an InAppProductInfo. */
    public void setProduct(Object product) {
        final PurchaseRequest.Builder builder = PurchaseRequest.newBuilder()
                .setActivity(activity).setSource(source).setTraceRoute(route);
        String price;
        if (product instanceof PremiumBannerItem) {
            PremiumBannerItem item = (PremiumBannerItem) product;
            builder.setProductId(item.skuId).setProductType("subs");
            price = item.getPayText();
        } else {
            InAppProductInfo info = (InAppProductInfo) product;
            builder.setProductId(info.productId).setProductType("inapp");
            price = info.price;
        }
        setMessage(price);
        setConfirmButton(getString(R.string.premium_pay), (dialog, which) -> {
            dismiss();
            PurchaseManager.getInstance().purchase(builder.build());
        });
        setCancelButton(getString(R.string.confirm_cancel), (dialog, which) -> dismiss());
    }
}
