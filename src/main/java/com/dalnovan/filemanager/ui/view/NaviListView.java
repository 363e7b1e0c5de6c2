package com.dalnovan.filemanager.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list of a chooser dialog whose groups with entries stay open.
 */
public class NaviListView extends ExpandableListView {

    public NaviListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Opens every group that has entries. */
    public void refresh() {
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (adapter.getChildrenCount(i) > 0) {
                expandGroup(i);
            }
        }
    }
}
