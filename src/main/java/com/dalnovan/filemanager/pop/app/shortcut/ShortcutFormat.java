package com.dalnovan.filemanager.pop.app.shortcut;

/**
 * Content of a bookmark shortcut file: the name it shows and the location it opens.
 */
public class ShortcutFormat {
    public String shortcutName;
    public String targetLocation;
}
