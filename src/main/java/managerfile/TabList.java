package managerfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The open windows of the main screen in tab order, and which one is shown. An empty list has
 * current index -1.
 */
public class TabList {
    public static final int MAX_COUNT = 12;

    private final List<TabInfo> tabs = new ArrayList<>();
    private int currentIndex = -1;

    public int getCount() {
        return tabs.size();
    }

    /**
     * Null for a position outside the list.
     */
    public TabInfo getTab(int position) {
        if (position < 0 || position >= tabs.size()) {
            return null;
        }
        return tabs.get(position);
    }

    public TabInfo getCurrentTab() {
        return getTab(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Out-of-range positions are ignored.
     */
    public void setCurrentIndex(int position) {
        if (position >= 0 && position < tabs.size()) {
            currentIndex = position;
        }
    }

    public int indexOf(TabInfo tab) {
        return tabs.indexOf(tab);
    }

    public boolean isFull() {
        return tabs.size() >= MAX_COUNT;
    }

    /**
     * Appends the tab and returns its position. The first tab added becomes the current one.
     */
    public int add(TabInfo tab) {
        tabs.add(tab);
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        return tabs.size() - 1;
    }

    /**
     * Removes the tab at position. The current index keeps pointing at the same tab when an earlier
     * one goes; when the current tab itself goes, its left neighbour (or the new first tab) becomes
     * current.
     */
    public TabInfo remove(int position) {
        if (position < 0 || position >= tabs.size()) {
            return null;
        }
        TabInfo removed = tabs.remove(position);
        if (tabs.isEmpty()) {
            currentIndex = -1;
        } else if (position < currentIndex || (position == currentIndex && currentIndex > 0)) {
            currentIndex--;
        }
        return removed;
    }
}
