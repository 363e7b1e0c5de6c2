package managerfile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 * Asks once for consent to the privacy terms shown from contentUrl. Agreeing is remembered;
 * declining is not, so the question comes again on the next start.
 */
public class ConsentDialog {
    private static final String PREFS_NAME = "consent";
    private static final String KEY_CONSENTED = "consented";

    private final Activity activity;
    private boolean required;
    private String contentUrl;
    private int layoutId = R.layout.gdpr_activity_consent;

    private ConsentDialog(Activity activity) {
        this.activity = activity;
    }

    public static ConsentDialog with(Activity activity) {
        return new ConsentDialog(activity);
    }

    public static boolean isConsented(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_CONSENTED, false);
    }

    private static void setConsented(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_CONSENTED, true).apply();
    }

    /**
     * A required dialog cannot be cancelled: only the two buttons close it.
     */
    public ConsentDialog setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public ConsentDialog setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
        return this;
    }

    public ConsentDialog setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public void show(final ConsentListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        dialog.setCancelable(!required);
        dialog.setCanceledOnTouchOutside(false);
        WebView content = (WebView) dialog.findViewById(R.id.consent_content);
        if (content != null && contentUrl != null) {
            content.loadUrl(contentUrl);
        }
        dialog.findViewById(R.id.consent_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setConsented(activity);
                dialog.dismiss();
                listener.onResult(true);
            }
        });
        dialog.findViewById(R.id.consent_decline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onResult(false);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onResult(false);
            }
        });
        dialog.show();
    }

    public interface ConsentListener {
        void onResult(boolean agreed);
    }
}
