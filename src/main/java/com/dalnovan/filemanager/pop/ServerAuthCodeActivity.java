/*
 * Starts sign-in as soon as the activity is created and shows the code taken from the signed-in
 * account in a text view. onCreate checks the client ID, builds sign-in options from a scope and
 * that ID, stores the resulting client and launches its sign-in intent. The result comes back
 * through onActivityResult under RC_GET_AUTH_CODE. A failed sign-in is only logged, so the text
 * view keeps whatever it already showed.
 */
package com.dalnovan.filemanager.pop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.iaaa.android.gms.auth.api.signin.GoogleSignIn;
import com.iaaa.android.gms.auth.api.signin.GoogleSignInAccount;
import com.iaaa.android.gms.auth.api.signin.GoogleSignInClient;
import com.iaaa.android.gms.auth.api.signin.GoogleSignInOptions;
import com.iaaa.android.gms.common.api.ApiException;
import com.iaaa.android.gms.common.api.Scope;
import com.iaaa.android.gms.tasks.Task;

public class ServerAuthCodeActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ServerAuthCodeActivity";
    /**
     * Ties the launch in signIn to the check in onActivityResult; results that arrive with any
     * other request code are passed to super and otherwise ignored.
     */
    private static final int RC_GET_AUTH_CODE = 9003;

    private GoogleSignInClient signInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_auth_code);

        String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
        // Validation only warns through a log line and a toast; setup and sign-in still go ahead
        // when the check fails.
        validateServerClientId(serverClientId);
        String requestScope = "https://www.googleapis.com/auth/drive.appdata";

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.f)
                .a(new Scope(requestScope))
                .a(serverClientId)
                .b()
                .d();
        // The client must be stored before signIn runs, because signIn reads this field to build
        // its intent.
        signInClient = GoogleSignIn.getClient(this, gso);
        signIn();
    }

    private void signIn() {
        Intent signInIntent = signInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_GET_AUTH_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_GET_AUTH_CODE) {
            // The task is already complete here, so getResult either returns the account or throws
            // the ApiException that the catch below handles.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);

                // Get the one-time authorization code from the account
                String authCode = account.i();

                ((TextView) findViewById(com.ex.file.explorer.file.manager.fileexplorer.R.id.code)).setText(authCode);
            } catch (ApiException e) {
                // No retry follows a failure; the user has to reopen the activity to sign in
                // again.
                Log.w(TAG, "Sign-in failed", e);
            }
        }
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    private void validateServerClientId(String serverClientId) {
        String suffix = ".apps.googleusercontent.com";
        // The value is trimmed before the suffix check, so surrounding whitespace does not trigger
        // the warning; a null ID would throw here.
        if (!serverClientId.trim().endsWith(suffix)) {
            String message = "Invalid server client ID in strings.xml, must end with " +
                    suffix;

            Log.w(TAG, message);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }
}
