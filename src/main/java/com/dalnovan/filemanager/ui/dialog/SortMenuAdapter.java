/*
 * Feeds the sort menu with one icon per row, hides the text label, and highlights the row that
 * matches the current sort mode. That row is found by mapping the sort mode stored in settings
 * through SortDialog2.SORT_OPTIONS.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.util.Pair2;

import managerfile.DisplayUtils;

class SortMenuAdapter extends BaseAdapter {

    private Context context;
    private Drawable[] icons;
    private ThemeManager theme;

    private int selectedIndex;
    /**
     * getCount() returns this value, and the constructor sizes the icon array from it.
     */
    private int itemCount = 8;


    public SortMenuAdapter(Context context) {
        this.context = context;
        theme = ThemeManager.getInstance();
        icons = new Drawable[getCount()];
        icons[0] = theme.getDrawable2(R.drawable.toolbar_sort_name_ascending);
        icons[1] = theme.getDrawable2(R.drawable.toolbar_sort_type_ascending);
        icons[2] = theme.getDrawable2(R.drawable.toolbar_sort_size_ascending);
        icons[3] = theme.getDrawable2(R.drawable.toolbar_sort_name_descending);
        icons[4] = theme.getDrawable2(R.drawable.toolbar_sort_type_descending);
        icons[5] = theme.getDrawable2(R.drawable.toolbar_sort_size_descending);
        loadSelectedIndex();
    }

    @Override
    public int getCount() {
        return itemCount;
    }

    /**
     * Each option pairs a row index (first) with a sort mode (second), and the first option whose
     * mode equals the stored mode sets the selection. If none match, selectedIndex keeps its
     * previous value, which is 0 on the first load. After a sort change, call this again and then
     * notifyDataSetChanged.
     */
    public void loadSelectedIndex() {
        int sort = AppSettings.getInstance().getSortMode();
        for (Pair2<Integer, Integer> option : SortDialog2.SORT_OPTIONS) {
            if (option.second == sort) {
                selectedIndex = option.first;
                return;
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            final LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
            v = inflater.inflate(R.layout.item_context_menu, null);
        }

        ImageView icon = (ImageView) v.findViewById(androidx.work.R.id.icon);
        icon.setImageDrawable(icons[position]);
        // Adds 6dp above and below the icon, converted to pixels for the screen density.
        icon.setPadding(0, DisplayUtils.dpToPx(context, 6.0F), 0, DisplayUtils.dpToPx(context, 6.0F));

        // hide label
        TextView label = (TextView) v.findViewById(R.id.label);
        label.setVisibility(View.GONE);

        // The background is set on every call because rows are recycled; a reused row would
        // otherwise keep an old highlight.
        if (position == selectedIndex) {
            v.setBackgroundResource(R.drawable.popupbox_content_selected);
        } else {
            v.setBackgroundResource(R.drawable.popupbox_listview_selector);
        }
        return v;
    }
}
