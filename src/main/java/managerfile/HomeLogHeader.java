/*
 * Header row of the recent-file log: it shows a fixed title, an icon whose image reflects whether
 * the log is hidden, and a remove-ads button that opens the premium screen. bindData takes the
 * hidden flag; setHiddenVisible shows or hides the button only when billing is available.
 */
package managerfile;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.dalnovan.filemanager.ui.theme.ThemeManager;

public class HomeLogHeader extends BaseLogHolder {
    public ImageView hiddenIcon;
    private TextView titleText;
    private TextView premiumButton;

    public HomeLogHeader(Context context) {
        super(context, R.layout.home_log_header_item);
    }

    @Override
    protected void initViews(View v) {
        titleText = (TextView) v.findViewById(R.id.home_log_header_item_title_tv);
        hiddenIcon = (ImageView) v.findViewById(R.id.home_log_header_item_hidden_iv);
        premiumButton = (TextView) v.findViewById(R.id.bt_premium);
        premiumButton.setText(v.getResources().getString(R.string.iap_remove_ads));
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TraceRoute traceRoute = TraceRoute.create("LogHeader");
                // context must be an Activity here, or the cast throws ClassCastException; the
                // click is traced under the name LogHeader.
                PremiumLauncher.startPremium((Activity)context, 1, traceRoute);
            }
        });

    }

    @Override
    public void bindData(Object obj) {
        titleText.setText(context.getString(R.string.log_recent_file));
        // obj must be a non-null Boolean; null fails on unboxing.
        Boolean hidden = (Boolean) obj;
        // When hidden, the show icon is displayed, otherwise the hide icon, both tinted with
        // c_d1d1d1.
        if (hidden) {
            hiddenIcon.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_show, R.color.c_d1d1d1));
        } else {
            hiddenIcon.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_hide, R.color.c_d1d1d1));
        }
    }

    public void setHiddenVisible(boolean enable) {
        // Without billing the button keeps its current visibility; with billing the prbtsh event
        // is recorded on each call, whether the button is shown or hidden.
        if (PurchaseManager.getInstance().isBillingAvailable()) {
            premiumButton.setVisibility(enable ? View.VISIBLE : View.GONE);
            StatisticsManager.getInstance().recordEvent("prbtsh");
        }
    }

    public interface HiddenStateListener {
        void onHiddenChanged(boolean hidden);
    }
}
