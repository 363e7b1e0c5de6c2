package managerfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.util.PathUtils;

import java.util.ArrayList;
import java.util.List;

/** The analysis page's category menu: every storage, then pictures, videos, music and documents. */
public class PopupListAdapter extends BaseAdapter {
    public static class PopupItem {
        public final String path;
        public final String title;

        PopupItem(String path, String title) {
            this.path = path;
            this.title = title;
        }
    }

    private final Context context;
    private final List<PopupItem> items = new ArrayList<>();
    private String selectedPath;

    public PopupListAdapter(Context context) {
        this.context = context;
        for (Object root : PathUtils.getStorageRoots()) {
            String path = root.toString();
            boolean internal = PathUtils.isSamePath(StorageRoots.getPrimaryStoragePath(), path);
            items.add(new PopupItem(path, context.getString(internal ? R.string.storage_internal : R.string.storage_external)));
        }
        items.add(new PopupItem("pic://", context.getString(R.string.analysis_photos)));
        items.add(new PopupItem("video://", context.getString(R.string.analysis_video)));
        items.add(new PopupItem("music://", context.getString(R.string.analysis_music)));
        items.add(new PopupItem("book://", context.getString(R.string.analysis_document)));
    }

    public void setSelectedPath(String path) {
        selectedPath = path;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PopupItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        PopupItem item = items.get(position);
        view.setText(item.title);
        view.setChecked(PathUtils.isSamePath(item.path, selectedPath));
        return view;
    }
}
