package managerfile;

import android.content.Context;
import android.content.DialogInterface;

import com.dalnovan.filemanager.pop.app.premium.PremiumBanner.PremiumBannerItem;
import com.dalnovan.filemanager.pop.app.premium.newui.NewPremiumActivity;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.ex.file.explorer.file.manager.fileexplorer.R;

/** The offer shown once when the premium page is left without buying; buying runs as a promo. */
public class PremiumDialog extends BaseDialog {
    private NewPremiumActivity listener;
    private PremiumBannerItem item;

    public PremiumDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.premium_offer_title));
    }

    public void setListener(NewPremiumActivity listener) {
        this.listener = listener;
    }

    public void setItem(PremiumBannerItem item) {
        this.item = item;
        setMessage(item.price);
        setConfirmButton(item.getPayText(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.startPurchase(PremiumDialog.this.item, true);
            }
        });
    }

    public void setOnDismiss(final Runnable onDismiss) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDismiss.run();
            }
        });
    }
}
