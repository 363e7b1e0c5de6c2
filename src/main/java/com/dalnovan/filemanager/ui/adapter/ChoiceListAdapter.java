package com.dalnovan.filemanager.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * A list of choices, each with an optional icon; with checkable set, the selected row is marked.
 */
public class ChoiceListAdapter extends ArrayAdapter<String> {
    private final Drawable[] icons;
    private final int selected;
    private final boolean checkable;

    public ChoiceListAdapter(Context context, Drawable[] icons, String[] items, int selected, boolean checkable) {
        super(context, checkable ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1, items);
        this.icons = icons;
        this.selected = selected;
        this.checkable = checkable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        if (icons != null && position < icons.length) {
            view.setCompoundDrawablesWithIntrinsicBounds(icons[position], null, null, null);
        }
        if (checkable && view instanceof android.widget.Checkable) {
            ((android.widget.Checkable) view).setChecked(position == selected);
        }
        return view;
    }
}
