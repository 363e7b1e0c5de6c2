/*
 * Builds the ordered list of analysis cards shown for a storage path. buildCards first adds a
 * "pandect" summary card when isAnalyzable accepts the path, and uses isSpecialPath to choose that
 * card's status. It then picks one branch by path category (null or unknown, app, document, media,
 * download, image or video) and appends card objects identified by string keys. The first matching
 * test in the else-if chain wins, so the chain's order decides the category of a path that several
 * PathUtils tests accept. A path that passes isAnalyzable only through the special-path set or
 * isSystemPath, and matches no branch, gets just the summary card.
 */
package com.dalnovan.filemanager.pop.app.analysis;

import android.text.TextUtils;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.util.PathUtils;

import java.util.ArrayList;
import java.util.List;

import managerfile.AnalysisResult2;
import managerfile.AppItem;
import managerfile.FileItem2;
import managerfile.JunkItem;

public class AnalysisCards {
    /**
     * iconPath becomes the summary card's version name for non-special paths and is given to every
     * AppItem. A path that is not analyzable and not unknown returns an empty list, because every
     * category branch below is also an isAnalyzable test.
     */
    public static List<AnalysisResult2> buildCards(String path, String iconPath) {
        List<AnalysisResult2> cards = new ArrayList<>();
        if (isAnalyzable(path)) {
            AnalysisResult2 card = new AnalysisResult2("pandect", "pandect");
            card.setPath(path);
            // Ordinary analyzable paths get status 6 and carry iconPath. Special or system paths
            // get status 3 and no version name.
            if (!isSpecialPath(path)) {
                card.setStatus(6);
                card.setVersionName(iconPath);
            } else {
                card.setStatus(3);
            }
            cards.add(card);
        }
        // A null path also lands here, whatever isAnalyzable returned for it above.
        if (path == null || PathUtils.isUnknownPath(path)) {
            // In this branch, the key "appcatalog" is a FileItem2 and is added only when the path
            // is analyzable. The app branch uses the same key for an AppItem.
            if (isAnalyzable(path)) {
                cards.add(new FileItem2("appcatalog",
                        R.string.catalog_appfile_card_title,
                        R.string.analysis_appcatalog_description,
                        -1, true, false, path));
            }
            // The seven cards from here on are added whether or not the path is analyzable. An
            // unknown path that is not analyzable therefore gets 7 cards, and an analyzable one
            // gets 9 (pandect, appcatalog and these seven).
            cards.add(new FileItem2("newcreate",
                    R.string.newcreatefile_card_title,
                    -1, -1, true, false, path));
            cards.add(new FileItem2("catalog",
                    R.string.catalogfile_card_title,
                    R.string.analysis_all_file_description,
                    R.drawable.card_all_file_icon, true, false, path));
            // JunkItem takes only a key and one flag. It does not receive the path that the
            // FileItem2 cards carry.
            cards.add(new JunkItem("junk", false));
            cards.add(new FileItem2("largefile",
                    R.string.largefile_card_title,
                    -1, -1, true, false, path));
            // This card and the two after it pass false as the first boolean argument, where the
            // four FileItem2 cards before them pass true.
            cards.add(new FileItem2("recycle_bin",
                    R.string.recycle_bin_card_title,
                    R.string.analysis_recyclebin_description,
                    R.drawable.library_recyclebin, false, false, path));
            cards.add(new FileItem2("redundancy",
                    R.string.redundancyfile_card_title,
                    R.string.analysis_redundancy_description,
                    R.drawable.card_redundancy_icon, false, false, path));
            cards.add(new FileItem2("duplicate",
                    R.string.duplicatefile_card_title,
                    R.string.analysis_duplicate_description,
                    R.drawable.card_duplicate_icon, false, false, path));
        } else if (PathUtils.isAppPath(path)) {
            // All four app cards share iconPath, and every one of them is an AppItem, including
            // "appcatalog".
            cards.add(new AppItem("sensitive_permission",
                    R.string.app_sensitive_title,
                    iconPath));
            cards.add(new AppItem("cache",
                    R.string.app_cache_title,
                    iconPath));
            final int title;
            // TextUtils.isEmpty treats null like "", so iconPath null or "" gives the catalog
            // title, while any non-empty string gives the list title.
            if (!TextUtils.isEmpty(iconPath)) {
                title = R.string.catalog_appfile_list_card_title;
            } else {
                title = R.string.catalog_appfile_card_title;
            }
            cards.add(new AppItem("appcatalog",
                    title,
                    iconPath));
            cards.add(new AppItem("internal_storage",
                    R.string.app_memory_title,
                    iconPath));
        } else if (PathUtils.isDocumentPath(path)) {
            // The document, media and download branches add the same five cards in the same order.
            // They use the keys "allfile" and "apprelationfile" in place of the unknown branch's
            // "catalog" and "appcatalog", and they use the _other description for redundancy.
            cards.add(new FileItem2("redundancy",
                    R.string.redundancyfile_card_title,
                    R.string.analysis_redundancy_description_other,
                    R.drawable.card_redundancy_icon, false, false, path));
            cards.add(new FileItem2("duplicate",
                    R.string.duplicatefile_card_title,
                    R.string.analysis_duplicate_description,
                    R.drawable.card_duplicate_icon, false, false, path));
            cards.add(new FileItem2("newcreate",
                    R.string.newcreatefile_card_title,
                    -1, -1, true, false, path));

            cards.add(new FileItem2("allfile",
                    R.string.catalogfile_card_title,
                    R.string.analysis_all_file_description,
                    R.drawable.card_all_file_icon, true, false, path));
            cards.add(new FileItem2("apprelationfile",
                    R.string.catalog_appfile_card_title,
                    R.string.analysis_appcatalog_description,
                    -1, true, false, path));
        } else if (PathUtils.isMediaPath(path)) {
            // The cards are identical to the document branch; only the PathUtils test that selects
            // this branch differs.
            cards.add(new FileItem2("redundancy",
                    R.string.redundancyfile_card_title,
                    R.string.analysis_redundancy_description_other,
                    R.drawable.card_redundancy_icon, false, false, path));
            cards.add(new FileItem2("duplicate",
                    R.string.duplicatefile_card_title,
                    R.string.analysis_duplicate_description,
                    R.drawable.card_duplicate_icon, false, false, path));
            cards.add(new FileItem2("newcreate",
                    R.string.newcreatefile_card_title,
                    -1, -1, true, false, path));

            cards.add(new FileItem2("allfile",
                    R.string.catalogfile_card_title,
                    R.string.analysis_all_file_description,
                    R.drawable.card_all_file_icon, true, false, path));
            cards.add(new FileItem2("apprelationfile",
                    R.string.catalog_appfile_card_title,
                    R.string.analysis_appcatalog_description,
                    -1, true, false, path));
        } else if (PathUtils.isDownloadPath(path)) {
            // The cards are identical to the document and media branches, so a change to one card
            // set usually needs repeating in all three.
            cards.add(new FileItem2("redundancy",
                    R.string.redundancyfile_card_title,
                    R.string.analysis_redundancy_description_other,
                    R.drawable.card_redundancy_icon, false, false, path));
            cards.add(new FileItem2("duplicate",
                    R.string.duplicatefile_card_title,
                    R.string.analysis_duplicate_description,
                    R.drawable.card_duplicate_icon, false, false, path));
            cards.add(new FileItem2("newcreate",
                    R.string.newcreatefile_card_title,
                    -1, -1, true, false, path));

            cards.add(new FileItem2("allfile",
                    R.string.catalogfile_card_title,
                    R.string.analysis_all_file_description,
                    R.drawable.card_all_file_icon, true, false, path));
            cards.add(new FileItem2("apprelationfile",
                    R.string.catalog_appfile_card_title,
                    R.string.analysis_appcatalog_description,
                    -1, true, false, path));
        } else if (PathUtils.isImagePath(path) || PathUtils.isVideoPath(path)) {
            // Image and video paths get the same five cards as the three branches above, plus
            // similar_image at the end.
            cards.add(new FileItem2("redundancy",
                    R.string.redundancyfile_card_title,
                    R.string.analysis_redundancy_description_other,
                    R.drawable.card_redundancy_icon, false, false, path));
            cards.add(new FileItem2("duplicate",
                    R.string.duplicatefile_card_title,
                    R.string.analysis_duplicate_description,
                    R.drawable.card_duplicate_icon, false, false, path));
            cards.add(new FileItem2("newcreate",
                    R.string.newcreatefile_card_title,
                    -1, -1, true, false, path));

            cards.add(new FileItem2("allfile",
                    R.string.catalogfile_card_title,
                    R.string.analysis_all_file_description,
                    R.drawable.card_all_file_icon, true, false, path));
            cards.add(new FileItem2("apprelationfile",
                    R.string.catalog_appfile_card_title,
                    R.string.analysis_appcatalog_description,
                    -1, true, false, path));

            // Only this branch adds similar_image, so it is the sixth and last card for image or
            // video paths.
            cards.add(new FileItem2("similar_image",
                    R.string.similarimage_card_title,
                    -1, -1, true, false, path));
        }
        // The list is newly built on each call, and its order is the order the cards were added.
        return cards;
    }

    public static boolean isAnalyzable(String path) {
        // The path is accepted if it is in the special-path set or passes any of seven category
        // tests. Every category branch in buildCards is covered by one of these tests, so those
        // branches always get the summary card as well.
        return PathUtils.getSpecialPaths().contains(path) ||
                PathUtils.isAppPath(path) ||
                PathUtils.isDocumentPath(path) ||
                PathUtils.isSystemPath(path) ||
                PathUtils.isMediaPath(path) ||
                PathUtils.isDownloadPath(path) ||
                PathUtils.isImagePath(path) ||
                PathUtils.isVideoPath(path);
    }

    public static boolean isSpecialPath(String path) {
        // Every path that passes here also passes isAnalyzable, so a special path always gets a
        // summary card with status 3.
        return PathUtils.getSpecialPaths().contains(path) ||
                PathUtils.isSystemPath(path);
    }
}
