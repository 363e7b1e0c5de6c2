// Stands in for the Baidu SAPI sign-in listener (not part of this build).
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int resultCode, String resultMsg);
}
