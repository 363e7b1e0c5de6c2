package com.dalnovan.filemanager.pop.app.finder.data;

/**
 * Text of a finder row: a literal title, or else the string resource titleRes.
 */
public class FinderBaseData {
    public String title;
    public int titleRes;
}
