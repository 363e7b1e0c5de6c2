package com.dalnovan.filemanager.pop.app.finder.data;

/**
 * One choice of a finder group. checked is what the popup shows, applied is the committed state.
 * -1 marks an open bound of a size or time range.
 */
public class FinderItemData extends FinderBaseData {

    public enum AdditionalType {
        System_file, Hidden_file, Media_file
    }

    private boolean checked;
    private boolean applied;
    private boolean enabled = true;
    private AdditionalType additionalType;
    private long minSize = -1;
    private long maxSize = -1;
    private long startTime = -1;
    private long endTime = -1;
    private String category;
    private String appName;

    public boolean isChecked() {
        return checked;
    }

    public FinderItemData setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public boolean isApplied() {
        return applied;
    }

    public FinderItemData setApplied(boolean applied) {
        this.applied = applied;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public FinderItemData setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public AdditionalType getAdditionalType() {
        return additionalType;
    }

    public FinderItemData setAdditionalType(AdditionalType additionalType) {
        this.additionalType = additionalType;
        return this;
    }

    public long getMinSize() {
        return minSize;
    }

    public FinderItemData setMinSize(long minSize) {
        this.minSize = minSize;
        return this;
    }

    public long getMaxSize() {
        return maxSize;
    }

    public FinderItemData setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public long getStartTime() {
        return startTime;
    }

    public FinderItemData setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public long getEndTime() {
        return endTime;
    }

    public FinderItemData setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public FinderItemData setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getAppName() {
        return appName;
    }
}
