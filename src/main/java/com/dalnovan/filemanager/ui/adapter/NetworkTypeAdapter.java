package com.dalnovan.filemanager.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 * The cloud drive types offered when adding a drive: type key, shown name and icon.
 */
public class NetworkTypeAdapter extends BaseAdapter {
    private static final String[] TYPES = {"pcs", "gdrive", "dropbox", "onedrive", "box", "megacloud",
            "yandex", "s3", "sugarsync", "mediafire"};
    private static final String[] TITLES = {"Baidu NetDisk", "Google Drive", "Dropbox", "OneDrive", "Box",
            "MEGA", "Yandex.Disk", "Amazon S3", "SugarSync", "MediaFire"};

    private final Context context;

    public NetworkTypeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return TYPES.length;
    }

    @Override
    public Object getItem(int position) {
        return TYPES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getType(int position) {
        return TYPES[position];
    }

    public String getTitle(int position) {
        return TITLES[position];
    }

    public int getIconId(int position) {
        return R.drawable.format_folder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setText(getTitle(position));
        view.setCompoundDrawablesWithIntrinsicBounds(0, getIconId(position), 0, 0);
        return view;
    }
}
