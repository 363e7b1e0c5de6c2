/*
 * Shows a sort menu as a grid of two rows and three columns and saves the chosen sort mode. Each
 * cell's index is row times 3 plus column; it is looked up in SORT_OPTIONS to get a sort mode,
 * which is stored in AppSettings and passed to the listener. The shared grid layout's fourth cell
 * in the title panel and in each row is hidden, along with its view section and divider.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.util.Pair2;

import java.util.LinkedList;
import java.util.List;

public class SortDialog2 extends BaseDialog {
    private View sortView;
    private View row1;
    private View row2;
    private SortMenuAdapter gridAdapter;
    private SortChangeListener listener;
    /**
     * Cells per row; bindRow uses it to turn a row number into that row's first cell index.
     */
    private final int columns = 3;

    public SortDialog2 (Context context) {
        super(context);
        setTitle(R.string.action_sort);
        populate();
    }

    // Maps a grid cell index to its sort mode
    static List<Pair2<Integer, Integer>> SORT_OPTIONS = new LinkedList<Pair2<Integer, Integer>>();

    static {
        // Each pair is (cell index, sort mode). The index is the list size at insertion time, so
        // indices run from 0 to 5. The first row gets modes 0, 2 and 4 and the second row 1, 3 and
        // 5; cell 4, for example, maps to mode 3.
        SORT_OPTIONS.add(new Pair2<Integer, Integer>(SORT_OPTIONS.size(), 0));
        SORT_OPTIONS.add(new Pair2<Integer, Integer>(SORT_OPTIONS.size(), 2));
        SORT_OPTIONS.add(new Pair2<Integer, Integer>(SORT_OPTIONS.size(), 4));
        SORT_OPTIONS.add(new Pair2<Integer, Integer>(SORT_OPTIONS.size(), 1));
        SORT_OPTIONS.add(new Pair2<Integer, Integer>(SORT_OPTIONS.size(), 3));
        SORT_OPTIONS.add(new Pair2<Integer, Integer>(SORT_OPTIONS.size(), 5));
    }

    protected void populate() {
        View v = ThemedLayoutInflater.wrap(mContext).inflate(R.layout.dialog_grid_view, null);
        v.findViewById(R.id.view).setVisibility(View.GONE);

        v.findViewById(R.id.sort_divider).setVisibility(View.GONE);
        sortView = v.findViewById(R.id.sort);
        sortView.findViewById(R.id.sort_title_panel).findViewById(R.id.grid4).setVisibility(View.GONE);
        sortView.findViewById(R.id.row1).findViewById(R.id.grid4).setVisibility(View.GONE);
        sortView.findViewById(R.id.row2).findViewById(R.id.grid4).setVisibility(View.GONE);
        row1 = sortView.findViewById(R.id.row1);
        row2 = sortView.findViewById(R.id.row2);

        // The adapter only supplies cell views. It is created before binding because bindCell asks
        // it for each cell.
        gridAdapter = new SortMenuAdapter(mContext);
        bindRow(row1, 0);
        bindRow(row2, 1);

        setContentView(v);
    }

    public void setOnSortChangeListener(SortChangeListener listener) {
        this.listener = listener;
    }

    private void bindRow(View row, int r) {
        View grid_view1 = row.findViewById(R.id.grid1);
        // Row 0 binds cells 0 to 2 and row 1 binds cells 3 to 5.
        int i = r * columns;
        bindCell(grid_view1, i);

        View grid_view2 = row.findViewById(R.id.grid2);
        i++;
        bindCell(grid_view2, i);

        View grid_view3 = row.findViewById(R.id.grid3);
        i++;
        bindCell(grid_view3, i);
    }

    private void bindCell(View grid_view1, final int index) {
        // The existing cell view is passed as convertView for the adapter to fill; the click
        // listener goes on the view it returns.
        View view = gridAdapter.getView(index, grid_view1, null);
        view.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a tap does nothing, not even saving the mode, so the listener
                // must be set before the dialog is used.
                if(listener == null)
                    return;

                for(Pair2<Integer, Integer> option: SORT_OPTIONS) {
                    // option.first is an Integer compared with an int, so it is unboxed and
                    // compared by value.
                    if(option.first == index) {

                        int sortBy = option.second;
                        AppSettings.getInstance().setSortMode(sortBy);
                        listener.onSortChanged(sortBy);
                        break;
                    }
                }
            }
        });
    }

    public static interface SortChangeListener {
       void onSortChanged(int newSort);
    }
}
