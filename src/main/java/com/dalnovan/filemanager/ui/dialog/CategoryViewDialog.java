/*
 * Offers a reduced view picker with two category choices, album and pictures, above the same sort
 * grid the base view dialog builds. The base constructor calls the overridden setupViews, which
 * fills the inherited row and sort fields, sets the adapter mode from the activity's current list,
 * and grays two sort columns on limited-sort paths. Clicks pass 0 or 1 to the inherited view
 * listener.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.adapter.SortGridAdapter;
import com.dalnovan.filemanager.ui.adapter.ViewGridAdapter;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.FileListView;

public class CategoryViewDialog extends ViewDialog {
    /**
     * Assigned inside setupViews, which runs from the base constructor; it has no initializer, so
     * nothing resets it after that call returns.
     */
    private ViewGridAdapter categoryAdapter;

    public CategoryViewDialog(Context context) {
        super(context);
    }

    /**
     * Replaces the base setup instead of extending it, so the base view adapter is never created
     * and only row1 holds items.
     */
    @Override
    protected void setupViews() {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(mContext);
        ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.dialog_grid_view, null);

        viewRoot = scrollView.findViewById(R.id.view);
        row1 = viewRoot.findViewById(R.id.row1);
        row2 = viewRoot.findViewById(R.id.row2);
        row2.setVisibility(View.GONE);
        row3 = viewRoot.findViewById(R.id.row3);
        row3.setVisibility(View.GONE);
        categoryAdapter = new ViewGridAdapter(mContext) {
            // Mode is 0 with no file list open, or on a gallery path when the dialog's context is
            // the explorer activity, and 1 on other paths there; with a list open but another
            // context, mode keeps its earlier value.
            @Override
            public void updateMode() {
                FileListView flv = null;
                if (FileExplorerActivity.getInstance() != null) {
                    flv = FileExplorerActivity.getInstance().getCurrentFileListView();
                }
                if (flv != null) {
                    if (CategoryViewDialog.this.mContext instanceof FileExplorerActivity) {
                        mode = PathUtils.isGalleryPath(flv.getPath()) ? 0 : 1;
                    }
                } else {
                    mode = 0;
                }
            }
        };
        // Set once, before the row is bound.
        categoryAdapter.updateMode();
        setupCategoryRow(row1);

        sortRoot = scrollView.findViewById(R.id.sort);
        sortRow1 = sortRoot.findViewById(R.id.row1);
        sortRow2 = sortRoot.findViewById(R.id.row2);
        gridAdapter = new SortGridAdapter(mContext);
        setupSortRow(sortRow1, 0);
        setupSortRow(sortRow2, 1);

        setContentView(scrollView);
        scrollView.setScrollbarFadingEnabled(false);

        // Both settings are read; the sort section and its divider stay only if at least one is
        // on.
        if (!(AppSettings.getInstance().isShowSortInView() | AppSettings.getInstance().isShowSortAlways())) {
            sortRoot.setVisibility(View.GONE);
            scrollView.findViewById(R.id.sort_divider).setVisibility(View.GONE);
        }
        String currentPath = (FileExplorerActivity.getInstance() != null ? FileExplorerActivity.getInstance().getCurrentPath() : null);
        // Columns 1 and 2 are grayed in both sort rows, disabling sort positions 1, 2, 5 and 6 on
        // these paths.
        if (currentPath != null && PathUtils.isLimitedSortPath(currentPath)) {
            disableItem(1);
            disableItem(2);
        }
    }

    /**
     * Icons and labels are set after getView, so they replace whatever the adapter put in those
     * cells.
     */
    private void setupCategoryRow(View rowView) {
        View grid1 = rowView.findViewById(R.id.grid1);
        bindCategoryItem(grid1, 0);
        ImageView icon1 = (ImageView) grid1.findViewById(androidx.work.R.id.icon);
        icon1.setImageResource(R.drawable.history_pic_album);
        TextView label1 = (TextView) grid1.findViewById(R.id.label);
        label1.setText(R.string.image_explore_album);
        View grid2 = rowView.findViewById(R.id.grid2);
        bindCategoryItem(grid2, 1);
        ImageView icon2 = (ImageView) grid2.findViewById(androidx.work.R.id.icon);
        icon2.setImageResource(R.drawable.history_pic_mine);
        TextView label2 = (TextView) grid2.findViewById(R.id.label);
        label2.setText(R.string.category_picture);
        View grid3 = rowView.findViewById(R.id.grid3);
        grid3.setVisibility(View.GONE);
    }

    /**
     * Forwards the position unchanged, with no statistics report, and does nothing until a view
     * listener is set.
     */
    private void bindCategoryItem(View view, final int position) {
        View itemView = categoryAdapter.getView(position, view, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onViewSelected(position);
                }
            }
        });
    }
}
