package com.dalnovan.filemanager.ui.pcs;

import android.content.Context;
import android.util.Base64;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.util.PathUtils;

import java.nio.charset.StandardCharsets;

/**
 * PCS tokens are the login credential "login:" + Base64(bduss + "\n" + user name). A persistent
 * login is kept as a saved cloud drive ("pcs://user@pcs/") named after accountKey or the user.
 */
public class PcsTokenHelper {

    public static String createToken(Context context, String credential, boolean persistent, String accountKey, String loginKey) {
        String user = getUser(credential);
        if (persistent && user != null) {
            AppSettings.getInstance().saveServer(PathUtils.buildPath("pcs", user, "pcs", "/"),
                    accountKey != null ? accountKey : user);
        }
        return credential;
    }

    /** The user name inside a token, or null when it is not one. */
    public static String getUser(String token) {
        if (token == null || token.indexOf(':') < 0) {
            return null;
        }
        try {
            String plain = new String(Base64.decode(token.substring(token.indexOf(':') + 1), Base64.NO_WRAP), StandardCharsets.UTF_8);
            int nl = plain.indexOf('\n');
            return nl < 0 || nl == plain.length() - 1 ? null : plain.substring(nl + 1);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
