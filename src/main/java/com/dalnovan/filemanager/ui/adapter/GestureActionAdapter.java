package com.dalnovan.filemanager.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;

/**
 * Actions a gesture can run: group 0 opens a folder the user picks (the dialog handles its
 * click), group 1 lists the fixed actions.
 */
public class GestureActionAdapter extends BaseExpandableListAdapter {
    public static final String OPEN_FOLDER = "open_folder";

    public static class ActionItem {
        public final String action;
        public final int titleRes;
        public final int iconRes;

        ActionItem(String action, int titleRes, int iconRes) {
            this.action = action;
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    public static final ActionItem[] ACTIONS = {
            new ActionItem("home", R.string.location_home_page, R.drawable.format_folder),
            new ActionItem("new_window", R.string.new_navi_windows, R.drawable.toolbar_new),
            new ActionItem("refresh", R.string.action_refresh, R.drawable.toolbar_check_interval),
            new ActionItem("search", R.string.action_search, R.drawable.toolbar_open),
            new ActionItem("disk_analysis", R.string.disk_analysis, R.drawable.toolbar_diskanalyzer_nomal),
            new ActionItem("exit", R.string.action_exit, R.drawable.toolbar_cancel),
    };

    private final Context context;

    public GestureActionAdapter(Context context, Handler handler) {
        this.context = context;
        // Asks the list to open its groups once it has this adapter.
        handler.obtainMessage(1, 0, 0).sendToTarget();
    }

    public ActionItem getActionItem(int group, int child) {
        return ACTIONS[child];
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int group) {
        return group == 0 ? 0 : ACTIONS.length;
    }

    @Override
    public Object getGroup(int group) {
        return group;
    }

    @Override
    public Object getChild(int group, int child) {
        return getActionItem(group, child);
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
        view.setText(group == 0 ? R.string.open_folder_title : R.string.gesture_select_action_title);
        return view;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : ThemedLayoutInflater.wrap(context).inflate(R.layout.item_gesture_action, parent, false));
        ActionItem item = getActionItem(group, child);
        view.setText(item.titleRes);
        view.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
        return view;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return true;
    }
}
