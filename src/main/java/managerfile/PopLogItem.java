/*
 * List-style log card: up to four full-width rows stacked vertically, each with an icon, a name, a
 * size or entry count, and a checkbox. Binding picks how the icon is loaded from the group's type,
 * fills name and size from the file item, and wires the checkbox to the selection and group
 * listeners. Clicking a row opens a location for type 50 groups and a file otherwise, reports the
 * click, then notifies the group listener, all only when the context is a FileExplorerActivity.
 */
package managerfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.log.LogFileItem;
import com.dalnovan.filemanager.pop.app.log.LogGroup;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsReporter;
import com.manager.fs.FilePointer;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.util.FileSizeFormatter;

import java.io.File;

public class PopLogItem extends BaseLogItem {

    public PopLogItem(Context context) {
        super(context);
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void bindData(Object obj) {
        super.bindData(obj);
        final LogGroup item = (LogGroup) obj;
        int size = item.items.size();
        if (size > 4) {
            size = 4;
        }
        // Cases fall through: with 2 items, slots 2 and 1 are bound and slots 3 and 4 stay hidden
        // from super.bindData.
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
        View child = LayoutInflater.from(context).inflate(R.layout.log_item_list_child, null);
        // Width -1 is MATCH_PARENT, so each row spans the content, with a fixed dp_60 height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1,
                context.getResources().getDimensionPixelSize(R.dimen.dp_60));
        contentLayout.addView(child, params);
        return child;
    }

    @Override
    protected void setupOrientation() {
        contentLayout.setOrientation(LinearLayout.VERTICAL);
    }

    private void bindChild(final LogGroup item, final int position, View view) {
        final LogFileItem child = (LogFileItem) item.items.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.img);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        TextView nameText = (TextView) view.findViewById(R.id.txt_name);
        TextView sizeText = (TextView) view.findViewById(R.id.txt_size);
        // Type 50 items load their icon through a FilePointer; every other type, listed or not,
        // wraps the path in a LocalFileEntry.
        switch (item.type) {
            case 1:
                FileIconLoader.load(new LocalFileEntry(new File(child.getPath())), icon);
                break;
            case 2:
                FileIconLoader.load(new LocalFileEntry(new File(child.getPath())), icon);
                break;
            case 3:
                FileIconLoader.load(new LocalFileEntry(new File(child.getPath())), icon);
                break;
            case 4:
                FileIconLoader.load(new LocalFileEntry(new File(child.getPath())), icon);
                break;
            case 6:
                FileIconLoader.load(new LocalFileEntry(new File(child.getPath())), icon);
                break;
            case 50:
                FileIconLoader.load(new FilePointer(child.getPath()), icon);
                break;
            default:
                FileIconLoader.load(new LocalFileEntry(new File(child.getPath())), icon);
        }
        // a size of -1 marks a directory: show its entry count instead
        if (child.getSize() == -1L) {
            // In this case the name comes from the path, not from the item's own name.
            File file = new File(child.getPath());
            nameText.setText(file.getName());
            // list gives null for an unreadable or missing directory, shown as 0 items; a folder
            // with 7 entries shows 7 followed by the detail_item string.
            if (file.list() == null) {
                sizeText.setText("0 " + context.getString(R.string.detail_item));
            } else {
                sizeText.setText(file.list().length + " " + context.getString(R.string.detail_item));
            }
        } else {
            nameText.setText(child.getName());
            sizeText.setText(FileSizeFormatter.formatSize(child.getSize()));
        }
        // Clearing the listener before setChecked keeps the restore of a recycled row's state from
        // reporting a change for the file bound earlier.
        checkBox.setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
        checkBox.setChecked(child.checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // The file item keeps its own checked flag, so the state survives recycling; the
                // listeners are then told of the change.
                child.checked = isChecked;
                item.selectionListener.onSelectionChanged(child, isChecked);
                item.groupListener.onGroupChanged(item, true);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the card click in the base class, nothing here, not even the group
                // listener, runs outside a FileExplorerActivity.
                if (context instanceof FileExplorerActivity) {
                    if (item.type == 50) {
                        if (context instanceof FileExplorerActivity) {
                            ((FileExplorerActivity) context).openLocation(child.getPath());
                        }
                    } else {
                        ((FileExplorerActivity) context).openFile(child.getName(), child.getPath());
                    }
                    // The click is reported with the group type, after either open call.
                    StatisticsReporter.reportItemClick(context, item.type);
                    item.groupListener.onGroupChanged(item, true);
                }
            }
        });
        view.setVisibility(View.VISIBLE);
    }
}
