package managerfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.log.LogChooseApkGroupInfo;
import com.dalnovan.filemanager.pop.app.log.LogChooseFileTypeItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The APK reminder's sources in their groups, each with a check box. The chosen filter sources
 * start ticked; restoreSelection brings that back.
 */
public class ApkGroupAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<LogChooseApkGroupInfo> groups;
    private final Set<LogChooseFileTypeItem> checked = new HashSet<>();

    public ApkGroupAdapter(Context context, List<LogChooseApkGroupInfo> groups) {
        this.context = context;
        this.groups = groups;
        restoreSelection();
    }

    public void restoreSelection() {
        checked.clear();
        for (LogChooseApkGroupInfo group : groups) {
            for (LogChooseFileTypeItem item : group.children) {
                if (item.isChecked) {
                    checked.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    public List<LogChooseFileTypeItem> getSelectedItems() {
        List<LogChooseFileTypeItem> selected = new ArrayList<>();
        for (LogChooseApkGroupInfo group : groups) {
            for (LogChooseFileTypeItem item : group.children) {
                if (checked.contains(item)) {
                    selected.add(item);
                }
            }
        }
        return selected;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        LogChooseApkGroupInfo group = groups.get(groupPosition);
        view.setText(group.name + " (" + group.count + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.log_choose_file_type_item, parent, false);
        final LogChooseFileTypeItem item = groups.get(groupPosition).children.get(childPosition);
        ((TextView) view.findViewById(R.id.log_choose_item_name)).setText(item.textId);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.log_choose_item_cb);
        checkBox.setChecked(checked.contains(item));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checked.remove(item)) {
                    checked.add(item);
                }
                checkBox.setChecked(checked.contains(item));
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
