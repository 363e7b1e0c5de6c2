// Stands in for the Google sign-in screen (not part of this build). It signs nobody in by itself:
// leaving it answers "cancelled"; completeSignIn is the entry through which a sign-in is made.
package com.iaaa.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import java.util.UUID;

public class SignInHubActivity extends Activity {
    static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_AUTH_CODE = "server_auth_code";

    /** Signs email in; a server auth code is issued when the request named a server client. */
    public void completeSignIn(String email) {
        Intent data = new Intent();
        data.putExtra(EXTRA_EMAIL, email);
        if (getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID) != null) {
            data.putExtra(EXTRA_AUTH_CODE, "4/" + UUID.randomUUID());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
