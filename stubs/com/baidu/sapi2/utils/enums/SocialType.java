// Stands in for the Baidu SAPI list of social sign-in types (not part of this build).
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    SINA_WEIBO(1), QQ(15), WEIXIN(42);

    private final int type;

    SocialType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static SocialType getSocialType(int type) {
        for (SocialType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }
}
