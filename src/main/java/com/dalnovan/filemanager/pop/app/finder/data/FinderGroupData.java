package com.dalnovan.filemanager.pop.app.finder.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One filter group of the finder. Size and Time allow one choice at a time, the other groups any
 * number. Adding an item that is already there returns the existing one, so refilling a group on a
 * new path keeps its checks.
 */
public class FinderGroupData extends FinderBaseData {

    public enum GroupType {
        Additional, Size, Time, Type, AppCreated
    }

    public GroupType type;
    public int columnCount = 1;
    private final List<FinderItemData> items = new ArrayList<FinderItemData>();

    public static FinderGroupData create(GroupType type) {
        FinderGroupData group = new FinderGroupData();
        group.type = type;
        group.title = type.name();
        return group;
    }

    public List<FinderItemData> getItems() {
        return items;
    }

    public FinderItemData addItem(int titleRes) {
        FinderItemData item = findItem(titleRes);
        if (item == null) {
            item = new FinderItemData();
            item.titleRes = titleRes;
            items.add(item);
        }
        return item;
    }

    public FinderItemData addLabeledItem(String title) {
        for (FinderItemData item : items) {
            if (title.equals(item.title)) {
                return item;
            }
        }
        FinderItemData item = new FinderItemData();
        item.title = title;
        items.add(item);
        return item;
    }

    public FinderItemData findItem(int titleRes) {
        for (FinderItemData item : items) {
            if (item.title == null && item.titleRes == titleRes) {
                return item;
            }
        }
        return null;
    }

    /** Applied, enabled items: the committed selection. */
    public List<FinderItemData> getSelectedItems() {
        List<FinderItemData> selected = new ArrayList<FinderItemData>();
        for (FinderItemData item : items) {
            if (item.isApplied() && item.isEnabled()) {
                selected.add(item);
            }
        }
        return selected;
    }

    /** Toggles the item; in a single-choice group checking one unchecks the others. */
    public void selectItem(FinderItemData item) {
        if (!item.isEnabled() || !items.contains(item)) {
            return;
        }
        boolean check = !item.isChecked();
        if (check && (type == GroupType.Size || type == GroupType.Time)) {
            for (FinderItemData other : items) {
                other.setChecked(false);
            }
        }
        item.setChecked(check);
    }
}
