package com.dalnovan.filemanager.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.theme.ThemeManager;

/**
 * Cells of the 2x4 sort grid. Columns are name, type, size and date; the first row sorts
 * ascending and the second descending. Position p stands for sort mode (p % 4) * 2 + p / 4, the
 * AppSettings numbering where odd modes are descending.
 */
public class SortGridAdapter extends BaseAdapter {
    private static final int COLUMNS = 4;
    private static final int[] ICONS = {
            R.drawable.toolbar_sort_name_ascending, R.drawable.toolbar_sort_type_ascending,
            R.drawable.toolbar_sort_size_ascending, 0,
            R.drawable.toolbar_sort_name_descending, R.drawable.toolbar_sort_type_descending,
            R.drawable.toolbar_sort_size_descending, 0
    };

    private final Context context;
    private int selectedIndex;

    public SortGridAdapter(Context context) {
        this.context = context;
        selectedIndex = toPosition(AppSettings.getInstance().getSortMode());
    }

    public static int toSortMode(int position) {
        return (position % COLUMNS) * 2 + position / COLUMNS;
    }

    public static int toPosition(int sortMode) {
        return sortMode / 2 + (sortMode % 2) * COLUMNS;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }

    @Override
    public Object getItem(int position) {
        return toSortMode(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = ThemedLayoutInflater.wrap(context).inflate(R.layout.item_context_menu, parent, false);
        }
        ImageView icon = (ImageView) v.findViewById(R.id.icon);
        if (ICONS[position] != 0) {
            icon.setImageDrawable(ThemeManager.getInstance().getDrawable2(ICONS[position]));
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.GONE);
        }
        TextView label = (TextView) v.findViewById(R.id.label);
        label.setText(position < COLUMNS ? R.string.sort_ascending : R.string.sort_descending);
        v.setBackgroundResource(position == selectedIndex
                ? R.drawable.popupbox_content_selected : R.drawable.popupbox_listview_selector);
        return v;
    }
}
