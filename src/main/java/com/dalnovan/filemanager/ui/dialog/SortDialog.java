/*
 * Shows only the sort grid of the shared grid layout as a titled dialog, eight cells in two rows
 * of four, and reports the chosen sort position to a listener. The two-argument constructor marks
 * the current sort as selected before the cells are bound.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.adapter.SortGridAdapter;

public class SortDialog extends BaseDialog {
    private View sortView;
    private View row1;
    private View row2;
    private ViewDialog.SortClickListener listener;
    private SortGridAdapter gridAdapter;
    /**
     * Cell position is row * 4 + column, so row 1, third cell gives 6; positions run from 0 to 7.
     */
    private final int columnCount = 4;

    public SortDialog(Context context) {
        super(context);
        setTitle(R.string.action_sort);
        setupContent(false, 0);
    }

    public SortDialog(Context context, int sortType) {
        super(context);
        setTitle(R.string.action_sort);
        setupContent(true, sortType);
    }

    protected void setupContent(boolean current, int currentIndex) {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(mContext);
        View view = inflater.inflate(R.layout.dialog_grid_view, null);
        // hide view scope
        view.findViewById(R.id.view).setVisibility(View.GONE);
        view.findViewById(R.id.sort_divider).setVisibility(View.GONE);
        sortView = view.findViewById(R.id.sort);
        row1 = sortView.findViewById(R.id.row1);
        row2 = sortView.findViewById(R.id.row2);
        gridAdapter = new SortGridAdapter(mContext);
        // The selection is set before setupRow binds the cells.
        if (current) {
            gridAdapter.setSelectedIndex(currentIndex);
        }
        setupRow(row1, 0);
        setupRow(row2, 1);
        setContentView(view);
    }

    /**
     * Can be set after construction; clicks read the field when they happen and do nothing while
     * it is null.
     */
    public void setListener(ViewDialog.SortClickListener listener) {
        this.listener = listener;
    }

    private void setupRow(View rowView, int row) {
        View grid1 = rowView.findViewById(R.id.grid1);
        setupCell(grid1, row * columnCount);
        View grid2 = rowView.findViewById(R.id.grid2);
        setupCell(grid2, row * columnCount + 1);
        View grid3 = rowView.findViewById(R.id.grid3);
        setupCell(grid3, row * columnCount + 2);
        View grid4 = rowView.findViewById(R.id.grid4);
        setupCell(grid4, row * columnCount + 3);
    }

    /**
     * The adapter fills the existing cell, and the click reports the flat position, not a cell id.
     */
    private void setupCell(View view, final int position) {
        View itemView = gridAdapter.getView(position, view, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSortSelected(position);
                }
            }
        });
    }
}
