/*
 * Builds a dialog with a 3 by 3 grid of view styles and, when settings allow, a 2 by 4 grid of
 * sort orders, each cell reporting its position to a listener. The constructor sets the title and
 * calls the overridable setupViews, which inflates the layout, stores the rows in protected fields
 * for subclasses and binds every cell through the two adapters. A view click made on the explorer
 * activity's home path also sends a statistics event naming the chosen style, and disableItem can
 * gray a sort column afterwards.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ESImageView;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.adapter.SortGridAdapter;
import com.dalnovan.filemanager.ui.adapter.ViewGridAdapter;
import com.dalnovan.filemanager.util.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewDialog extends BaseDialog {
    /**
     * The root and row fields let subclasses rebind or hide cells and let disableItem find sort
     * cells; they are set in setupViews.
     */
    protected View viewRoot;
    protected View row1;
    protected View row2;
    protected View row3;
    protected ViewClickListener viewListener;

    protected View sortRoot;
    protected View sortRow1;
    protected View sortRow2;
    protected SortClickListener sortListener;

    protected SortGridAdapter gridAdapter;
    private ViewGridAdapter viewAdapter;
    /**
     * Set only by this class's setupViews; an override that inflates into a local leaves it null.
     */
    ScrollView scrollView;
    /**
     * Column counts turn a row and column into a flat position: view cells use row * 3 + column,
     * sort cells row * 4 + column.
     */
    protected final int viewColumnCount = 3;
    protected final int sortColumnCount = 4;

    public ViewDialog(Context context) {
        super(context);
        setTitle(R.string.action_view);
        // An override runs here, before the subclass's own constructor body and field
        // initializers, so it must not depend on them.
        setupViews();
    }

    protected void setupViews() {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(mContext);
        scrollView = (ScrollView) inflater.inflate(R.layout.dialog_grid_view, null);

        viewRoot = scrollView.findViewById(R.id.view);
        row1 = viewRoot.findViewById(R.id.row1);
        row2 = viewRoot.findViewById(R.id.row2);
        row3 = viewRoot.findViewById(R.id.row3);
        viewAdapter = new ViewGridAdapter(mContext);
        setupViewRow(row1, 0);
        setupViewRow(row2, 1);
        setupViewRow(row3, 2);

        sortRoot = scrollView.findViewById(R.id.sort);
        sortRow1 = sortRoot.findViewById(R.id.row1);
        sortRow2 = sortRoot.findViewById(R.id.row2);
        gridAdapter = new SortGridAdapter(mContext);
        setupSortRow(sortRow1, 0);
        setupSortRow(sortRow2, 1);

        setContentView(scrollView);
        scrollView.setScrollbarFadingEnabled(false);

        // hides the sort section unless one of the settings enables it
        if (!(AppSettings.getInstance().isShowSortInView() | AppSettings.getInstance().isShowSortAlways())) {
            sortRoot.setVisibility(View.GONE);
            scrollView.findViewById(R.id.sort_divider).setVisibility(View.GONE);
        }
    }

    public void setViewListener(ViewClickListener viewListener) {
        this.viewListener = viewListener;
    }

    public void setSortListener(SortClickListener sortListener) {
        this.sortListener = sortListener;
    }

    private void setupViewRow(View rowView, int row) {
        View grid1 = rowView.findViewById(R.id.grid1);
        bindViewItem(grid1, row * viewColumnCount);
        View grid2 = rowView.findViewById(R.id.grid2);
        bindViewItem(grid2, row * viewColumnCount + 1);
        View grid3 = rowView.findViewById(R.id.grid3);
        bindViewItem(grid3, row * viewColumnCount + 2);
    }

    private void bindViewItem(View view, final int position) {
        View itemView = viewAdapter.getView(position, view, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside the explorer activity the click only notifies the listener; inside it,
                // any path other than home notifies and returns without a report.
                if (mContext instanceof FileExplorerActivity) {
                    if (!PathUtils.isHomePath(((FileExplorerActivity) mContext).getCurrentPath())) {
                        if (viewListener != null) {
                            viewListener.onViewSelected(position);
                        }
                        return;
                    }
                    // Positions 0 to 8 map by row to icon, list and detail, and by column to 1 to
                    // 3; e.g. position 7, row 2 column 2, gives "detail2".
                    String viewType = "";
                    switch (position) {
                        case 0:
                            viewType = "icon1";
                            break;
                        case 1:
                            viewType = "icon2";
                            break;
                        case 2:
                            viewType = "icon3";
                            break;
                        case 3:
                            viewType = "list1";
                            break;
                        case 4:
                            viewType = "list2";
                            break;
                        case 5:
                            viewType = "list3";
                            break;
                        case 6:
                            viewType = "detail1";
                            break;
                        case 7:
                            viewType = "detail2";
                            break;
                        case 8:
                            viewType = "detail3";
                            break;
                    }
                    JSONObject value = new JSONObject();
                    try {
                        value.put("view", viewType);
                        // A position outside 0 to 8 leaves the name empty, so no event is sent,
                        // but the listener is still notified.
                        if (!TextUtils.isEmpty(viewType)) {
                            StatisticsManager.getInstance().report("sd", value);
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
                // Reached after reporting, or directly when the context is not the explorer
                // activity.
                if (viewListener != null) {
                    viewListener.onViewSelected(position);
                }
            }
        });
    }

    /**
     * Row 0 binds positions 0 to 3 and row 1 binds 4 to 7.
     */
    protected void setupSortRow(View rowView, int row) {
        View grid1 = rowView.findViewById(R.id.grid1);
        bindSortItem(grid1, row * sortColumnCount);
        View grid2 = rowView.findViewById(R.id.grid2);
        bindSortItem(grid2, row * sortColumnCount + 1);
        View grid3 = rowView.findViewById(R.id.grid3);
        bindSortItem(grid3, row * sortColumnCount + 2);
        View grid4 = rowView.findViewById(R.id.grid4);
        bindSortItem(grid4, row * sortColumnCount + 3);
    }

    private void bindSortItem(View view, final int position) {
        View itemView = gridAdapter.getView(position, view, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortListener != null) {
                    sortListener.onSortSelected(position);
                }
            }
        });
    }

    protected void disableItem(int pos) {
        // grays out one column of the sort grid
        View sf1 = null;
        View sf2 = null;
        int text = 0;
        // pos is a column from 0 to 3, and the cells in that column in both rows are disabled, so
        // pos 2 affects sort positions 2 and 6; any other value returns with no change.
        switch (pos) {
            case 0:
                text = R.id.grid1;
                sf1 = sortRow1.findViewById(R.id.grid1);
                sf2 = sortRow2.findViewById(R.id.grid1);
                break;
            case 1:
                text = R.id.grid2;
                sf1 = sortRow1.findViewById(R.id.grid2);
                sf2 = sortRow2.findViewById(R.id.grid2);
                break;
            case 2:
                text = R.id.grid3;
                sf1 = sortRow1.findViewById(R.id.grid3);
                sf2 = sortRow2.findViewById(R.id.grid3);
                break;
            case 3:
                text = R.id.grid4;
                sf1 = sortRow1.findViewById(R.id.grid4);
                sf2 = sortRow2.findViewById(R.id.grid4);
                break;
            default: return;
        }
        // A failure partway is only logged, so the steps already done, such as disabled cells,
        // stay in effect.
        try {
            sf1.setEnabled(false);
            sf2.setEnabled(false);
            ((TextView) sortRoot.findViewById(text)).setTextColor(Color.GRAY);
            ESImageView iv1 = (ESImageView) sf1.findViewById(androidx.work.R.id.icon);
            ESImageView iv2 = (ESImageView) sf2.findViewById(androidx.work.R.id.icon);
            // API 16 and later use the image view's own translucency; older versions apply a gray
            // lighting filter instead.
            if (Build.VERSION.SDK_INT >= 16) {
                iv1.setTranslucent(true);
                iv2.setTranslucent(true);
            } else {
                LightingColorFilter lf = new LightingColorFilter(0x01, Color.GRAY);
                iv1.setColorFilter(lf);
                iv2.setColorFilter(lf);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Receives a view grid position: 0 to 8 from this dialog, 0 or 1 from the category dialog.
     */
    public interface ViewClickListener {
        void onViewSelected(int viewType);
    }

    /**
     * Receives a sort grid position from 0 to 7.
     */
    public interface SortClickListener {
        void onSortSelected(int sortType);
    }
}
