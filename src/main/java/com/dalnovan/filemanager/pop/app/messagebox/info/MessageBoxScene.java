/*
 * Parses one message box scene style from JSON: after UserStyle's own parsing, it reads the big
 * image, the icon, the link URL and the scene id.
 */
package com.dalnovan.filemanager.pop.app.messagebox.info;

import managerfile.UserStyle;

import org.json.JSONObject;

/**
 * 消息盒子的样式
 *
 */
public class MessageBoxScene extends UserStyle {
    /**
     * 大图场景的大图url
     */
    public String bigImageUrl;

    /**
     * 常规样式的图标
     */
    public String imageUrl;

    /**
     * 跳转url
     */
    public String linkUrl;

    /**
     * 样式的Id
     */
    public String sceneId;

    @Override
    public void parseJson(JSONObject json) {
        try {
            super.parseJson(json);
            // All four keys are required. getString throws on the first missing key, and fields
            // read before it keep their new values.
            this.bigImageUrl = json.getString("bigImg");
            this.imageUrl = json.getString("img");
            this.linkUrl = json.getString("url");
            this.sceneId = json.getString("id");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // 不包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
