package managerfile;

import android.app.Activity;

import com.iaaa.android.gms.auth.api.signin.GoogleSignIn;
import com.iaaa.android.gms.auth.api.signin.GoogleSignInOptions;
import com.iaaa.android.gms.common.api.Scope;

/**
 * Starts the sign-in of an OAuth cloud drive; the result comes back to the activity with the
 * drive type as request code (2: Google Drive).
 */
public class CloudAuthManager {
    public static final int TYPE_GDRIVE = 2;
    private static final CloudAuthManager instance = new CloudAuthManager();

    public static CloudAuthManager getInstance() {
        return instance;
    }

    public void startAuth(Activity activity, int type) {
        if (activity == null || type != TYPE_GDRIVE) {
            return;
        }
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.f)
                .a(new Scope("https://www.googleapis.com/auth/drive"))
                .b()
                .d();
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), type);
    }
}
