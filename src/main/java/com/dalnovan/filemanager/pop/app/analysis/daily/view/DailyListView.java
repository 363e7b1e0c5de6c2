/*
 * A vertical list of DailyListItemView rows with a single selection. addItems builds one row per
 * item, using the item's index as the row's view id and the item itself as its tag. A click moves
 * the selection and reports the item through ItemClickListener.
 */
package com.dalnovan.filemanager.pop.app.analysis.daily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import managerfile.DailyAppItem;

public class DailyListView extends LinearLayout implements View.OnClickListener {

    /**
     * Holds the index of the selected row; starting at 0 preselects the item whose index is 0.
     */
    private int selectedId = 0;
    private ItemClickListener itemClickListener;

    public DailyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    @Override
    public void onClick(View v) {
        onItemSelected(v);
    }

    public void addItems(List<DailyAppItem> items) {
        if (items == null) {
            return;
        }

        for (DailyAppItem item : items) {
            DailyListItemView view = new DailyListItemView(getContext());
            view.bind(item);
            view.setOnClickListener(this);
            view.setId(item.index);
            view.setTag(item);

            if (item.index == selectedId) {
                view.select();
            }
            addView(view);
        }
    }

    /**
     * Clicking the row that is already selected does nothing and calls no listener. Otherwise the
     * previous row is looked up by its id, which requires a row with that index to exist.
     */
    private void onItemSelected(View v) {
        DailyAppItem item = (DailyAppItem) v.getTag();
        if (item.index == selectedId) {
            return;
        }
        DailyListItemView v1 = (DailyListItemView) findViewById(selectedId);
        v1.deselect();
        DailyListItemView v2 = (DailyListItemView) v;
        v2.select();
        selectedId = item.index;
        if (itemClickListener != null) {
            itemClickListener.onItemClick(item);
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(DailyAppItem item);
    }
}
