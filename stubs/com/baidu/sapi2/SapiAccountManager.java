// Stands in for the Baidu SAPI account manager (not part of this build): holds the session that a
// SapiWebView sign-in completed; nobody is signed in until then.
package com.baidu.sapi2;

public class SapiAccountManager {
    private static final SapiAccountManager instance = new SapiAccountManager();
    private SapiAccount session;
    private final Object configuration = new Object();

    public static SapiAccountManager getInstance() {
        return instance;
    }

    public SapiAccount getSession() {
        return session;
    }

    void setSession(SapiAccount account) {
        session = account;
    }

    public Object getSapiConfiguration() {
        return configuration;
    }
}
