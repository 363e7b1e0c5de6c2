// Stands in for the signed-in Google account (not part of this build); i() is the server auth code.
package com.iaaa.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;
    private final String serverAuthCode;

    GoogleSignInAccount(String email, String serverAuthCode) {
        this.email = email;
        this.serverAuthCode = serverAuthCode;
    }

    public String getEmail() {
        return email;
    }

    public String i() {
        return serverAuthCode;
    }
}
