/*
 * Grid variant of the log card: up to four file thumbnails in one horizontal row, each square and
 * with a checkbox. Square size is worked out from the screen width before the base class creates
 * the children, then each bind fills one slot per group item, loads its icon, and wires the
 * checkbox to the group's selection and group listeners and the icon to opening the file.
 */
package managerfile;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.log.LogFileItem;
import com.dalnovan.filemanager.pop.app.log.LogGroup;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;

public class GridLogItem extends BaseLogItem {

    /**
     * Set inside initViews during the base constructor; it must keep no initializer, since an
     * initializer would run afterwards and overwrite the computed value.
     */
    private int itemSize;

    public GridLogItem(Context context) {
        super(context);
    }

    @Override
    protected void initViews(View v) {
        itemSize = context.getResources().getDimensionPixelSize(R.dimen.dp_72);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Horizontal space outside the four squares: four dp_10 values and five dp_5 values.
        int spaceWidth = context.getResources().getDimensionPixelSize(R.dimen.dp_10) +
                context.getResources().getDimensionPixelSize(R.dimen.dp_10) +
                context.getResources().getDimensionPixelSize(R.dimen.dp_5) +
                context.getResources().getDimensionPixelSize(R.dimen.dp_5) +
                context.getResources().getDimensionPixelSize(R.dimen.dp_10) +
                context.getResources().getDimensionPixelSize(R.dimen.dp_10) +
                context.getResources().getDimensionPixelSize(R.dimen.dp_5) * 3;
        // four items per row; shrink them if the screen is too narrow
        int calSize = (screenWidth - spaceWidth) / 4;
        // Example: if dp_10 is 20 px, dp_5 is 10 px and dp_72 is 144 px, spaceWidth is 130; a 720
        // px screen gives 147, so 144 stays, while a 480 px screen gives 87 and that becomes the
        // size.
        if (calSize < itemSize) {
            itemSize = calSize;
        }
        // Must come after itemSize is set, because the base initViews calls createChild, which
        // sizes each child with it.
        super.initViews(v);
    }

    @Override
    public void bindData(Object obj) {
        super.bindData(obj);
        final LogGroup item = (LogGroup)obj;
        int size = item.items.size();
        // Only four child slots exist, so extra items are not shown.
        if (size > 4) {
            size = 4;
        }
        // Cases fall through: a size of 3 binds slots 3, 2 and 1, leaving slot 4 hidden from
        // super.bindData; an empty group binds none.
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
        View child = LayoutInflater.from(context).inflate(R.layout.log_item_grid_child, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
        params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        child.setVisibility(View.GONE);
        contentLayout.addView(child, params);
        return child;
    }

    @Override
    protected void setupOrientation() {
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
    }

    private void bindChild(final LogGroup item, final int index, View view) {
        final LogFileItem child = (LogFileItem) item.items.get(index);
        ImageView iconView = (ImageView) view.findViewById(R.id.img);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
        LocalFileEntry fileEntry = new LocalFileEntry(new File(child.getPath()));
        int nType = FileTypeUtils.getFileType(child.getPath());
        // Fallback type for paths whose detected type FileTypeUtils does not report as known.
        int fileType = 65552;
        if (FileTypeUtils.isKnownType(nType)) {
            fileType = nType;
        }
        fileEntry.setFileType(fileType);
        FileIconLoader.load(fileEntry, iconView);

        // The old listener is removed first so restoring the saved checked state on a recycled
        // view does not fire a callback for the previously bound file.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(child.checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                child.checked = isChecked;
                item.selectionListener.onSelectionChanged(child, isChecked);
                item.groupListener.onGroupChanged(item, true);
            }
        });

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) context).openFile(child.getName(), child.getPath());
                }
                item.groupListener.onGroupChanged(item, true);
            }
        });
        view.setVisibility(View.VISIBLE);
    }
}
