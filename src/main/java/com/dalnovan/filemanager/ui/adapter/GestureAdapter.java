package com.dalnovan.filemanager.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Locations a window can open at: group 0 picks a folder (the dialog handles its click), group 1
 * lists the named locations, by path. A tap on a location sends what 2 with the path to the
 * handler; locations already opened at start are checked.
 */
public class GestureAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final Handler handler;
    private final Map<String, String> names;
    private final Map<String, Integer> icons;
    private final List<String> paths;
    private List<String> windowPaths;

    public GestureAdapter(Context context, Handler handler, Map<String, String> names, Map<String, Integer> icons) {
        this.context = context;
        this.handler = handler;
        this.names = names;
        this.icons = icons;
        this.paths = new ArrayList<>(names.keySet());
        this.windowPaths = AppSettings.getInstance().getWindowPaths();
        handler.obtainMessage(1, 0, 0).sendToTarget();
    }

    /** Rereads which locations open at start. */
    public void refresh() {
        windowPaths = AppSettings.getInstance().getWindowPaths();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int group) {
        return group == 0 ? 0 : paths.size();
    }

    @Override
    public Object getGroup(int group) {
        return group;
    }

    @Override
    public Object getChild(int group, int child) {
        return paths.get(child);
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : ThemedLayoutInflater.wrap(context).inflate(R.layout.item_gesture_action_group, parent, false));
        view.setText(group == 0 ? R.string.dialog_extract_choice_choose : R.string.default_window_title);
        return view;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : ThemedLayoutInflater.wrap(context).inflate(R.layout.item_gesture_action, parent, false));
        final String path = paths.get(child);
        view.setText(names.get(path));
        Integer icon = icons.get(path);
        view.setCompoundDrawablesWithIntrinsicBounds(icon == null ? 0 : icon, 0,
                windowPaths.contains(path) ? R.drawable.toolbar_check_interval : 0, 0);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(2, path).sendToTarget();
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return true;
    }
}
