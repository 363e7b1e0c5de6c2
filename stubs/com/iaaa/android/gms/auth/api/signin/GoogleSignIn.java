// Stands in for the Google sign-in entry points (not part of this build).
package com.iaaa.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.iaaa.android.gms.common.api.ApiException;
import com.iaaa.android.gms.tasks.Task;

public class GoogleSignIn {
    /** Status of a sign-in that was cancelled or never made. */
    public static final int SIGN_IN_CANCELLED = 12501;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_EMAIL);
        if (email == null) {
            return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(email,
                data.getStringExtra(SignInHubActivity.EXTRA_AUTH_CODE)), null);
    }
}
