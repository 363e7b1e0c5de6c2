/*
 * Combines a name keyword, a size range and a date range into one FileFilter, and an entry must
 * pass every part. The setters switch off matchAll. accept checks matchAll first, so an untouched
 * filter admits every entry without running any test. reset restores that state.
 */
package com.dalnovan.filemanager.pop.view;

import android.text.TextUtils;

import com.dalnovan.filemanager.util.CommonUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;

import managerfile.FileFilters;

public class SearchFilter implements FileFilter {

    private String keyword;

    private FileFilter sizeFilter = FileFilter.ALL;
    private FileFilter dateFilter = FileFilter.ALL;
    /**
     * Only reset sets this back to true. A setter that restores ALL leaves it false.
     */
    private boolean matchAll = true;
    private String keywordLower;

    public String getKeyword() {
        return keyword;
    }

    public boolean isMatchAll() {
        return matchAll;
    }

    public void setKeyword(String keyword) {
        // An empty keyword is ignored, and any earlier keyword is kept. Matching uses a trimmed
        // lowercase copy, so " Doc " matches "mydoc.txt".
        if (CommonUtils.isNotEmpty(keyword)) {
            this.keyword = keyword;
            keywordLower = keyword.trim().toLowerCase();
            matchAll = false;
        }
    }

    public void setSizeRange(long min, long max) {
        // Size is unlimited only when both bounds are negative. If just one bound is negative,
        // SizeRange still receives it unchanged.
        if (min < 0 && max < 0) {
            sizeFilter = FileFilter.ALL;
        } else {
            sizeFilter = new FileFilters.SizeRange(min, max);
            matchAll = false;
        }
    }

    public void setDateRange(long min, long max) {
        if (min < 0 && max < 0) {
            dateFilter = FileFilter.ALL;
        } else {
            dateFilter = new FileFilters.DateRange(min, max);
            matchAll = false;
        }
    }

    @Override
    public boolean accept(FileEntry2 entry) {
        if (matchAll) {
            return true;
        }
        // This is a case-insensitive substring test on the entry name, skipped when no keyword is
        // set.
        if (!TextUtils.isEmpty(keywordLower)
                && !entry.getName().toLowerCase().contains(keywordLower)) {
            return false;
        }
        if (!sizeFilter.accept(entry)) {
            return false;
        }
        if (!dateFilter.accept(entry)) {
            return false;
        }
        return true;
    }

    public void reset() {
        matchAll = true;
        keyword = null;
        keywordLower = null;
        sizeFilter = FileFilter.ALL;
        dateFilter = FileFilter.ALL;
    }
}
