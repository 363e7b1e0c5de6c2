// Stands in for the Google sign-in options (not part of this build). The app's calls use the
// library's short member names: a(Scope) adds a scope, a(String) asks for a server auth code for
// that client id, b() asks for the e-mail, d() builds; f is the default sign-in.
package com.iaaa.android.gms.auth.api.signin;

import com.iaaa.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions f = new GoogleSignInOptions();

    final List<Scope> scopes = new ArrayList<Scope>();
    String serverClientId;
    boolean email;

    public static class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
            options.scopes.addAll(base.scopes);
            options.serverClientId = base.serverClientId;
            options.email = base.email;
        }

        public Builder a(Scope scope) {
            options.scopes.add(scope);
            return this;
        }

        public Builder a(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        public Builder b() {
            options.email = true;
            return this;
        }

        public GoogleSignInOptions d() {
            return options;
        }
    }
}
