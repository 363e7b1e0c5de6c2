/*
 * Log card for remote entries: up to four 64 dp tiles in a horizontal row, each with an icon and a
 * name. Binding fills one tile per NetLogEntry, loads either a path-based or a resource icon, and
 * makes the icon open the entry's remote path.
 */
package managerfile;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.log.LogGroup;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;

public class NetLogItem extends BaseLogItem {
    public NetLogItem(Context context) {
        super(context);
    }

    @Override
    protected void initViews(View v) {
        // Children already exist when this returns, since the base initViews creates them.
        super.initViews(v);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    public void bindData(Object obj) {
        super.bindData(obj);
        final LogGroup item = (LogGroup)obj;
        int size = item.items.size();
        if (size > 4) {
            size = 4;
        }
        // Same fall-through as the grid card: slots from the item count down to 1 are bound, and
        // the rest stay hidden from super.bindData.
        switch (size) {
            case 4:
                bindChild(item, 3, child4);
            case 3:
                bindChild(item, 2, child3);
            case 2:
                bindChild(item, 1, child2);
            case 1:
                bindChild(item, 0, child1);
        }
    }

    @Override
    protected View createChild() {
        View child = LayoutInflater.from(context).inflate(R.layout.log_item_grid_net_child, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dp_64), context.getResources().getDimensionPixelSize(R.dimen.dp_64));
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_10);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // This child is not hidden at creation; super.bindData hides it before every bind.
        contentLayout.addView(child, params);
        return child;
    }

    @Override
    protected void setupOrientation() {
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    private void bindChild(final LogGroup item, final int index, View view) {
        // Items of a remote group must be NetLogEntry instances, or this cast fails.
        final NetLogEntry entry = (NetLogEntry) item.items.get(index);
        ImageView iconView = (ImageView) view.findViewById(R.id.img);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) context).openRemotePath(entry.getPath());
                }
                // Called after the open attempt whatever the context type, so groupListener must
                // be non-null.
                item.groupListener.onGroupChanged(item, true);
            }
        });
        iconView.setTag(entry);
        int icon = FileIcons.getIconResId(entry);
        // Entries with a custom icon load through their path with the resource id as a further
        // argument; the rest load the resource id directly.
        if (FileIcons.hasCustomIcon(entry)) {
            FileIconLoader.loadWithPath(entry.getPath(), iconView, entry, icon, true);
        } else {
            FileIconLoader.loadResource(icon, iconView, entry);
        }
        TextView txtName = (TextView) view.findViewById(R.id.txt_name);
        txtName.setText(entry.getName());
        view.setVisibility(View.VISIBLE);
    }
}
