package com.dalnovan.filemanager.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.view.FileListView;

/**
 * Cells of the 3x3 view grid: positions 0-8 are the view modes of a file list (icons, lists,
 * details, each small to large). The cell of the current mode is highlighted.
 */
public class ViewGridAdapter extends BaseAdapter {
    private static final int[] LABELS = {
            R.string.view_icon_small, R.string.view_icon_medium, R.string.view_icon_large,
            R.string.view_list_small, R.string.view_list_medium, R.string.view_list_large,
            R.string.view_detail_small, R.string.view_detail_medium, R.string.view_detail_large
    };

    protected final Context context;
    protected int mode;

    public ViewGridAdapter(Context context) {
        this.context = context;
        updateMode();
    }

    /** Reads the mode of the current page; 0 without one. */
    public void updateMode() {
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        FileListView page = activity != null ? activity.getCurrentFileListView() : null;
        mode = page != null ? page.getViewMode() : 0;
    }

    @Override
    public int getCount() {
        return LABELS.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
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
        icon.setVisibility(View.GONE);
        TextView label = (TextView) v.findViewById(R.id.label);
        label.setText(LABELS[position]);
        v.setBackgroundResource(position == mode
                ? R.drawable.popupbox_content_selected : R.drawable.popupbox_listview_selector);
        return v;
    }
}
