/*
 * Builds the multi-window switcher panel and keeps its grid of window cells in step with the
 * activity's tab list. The constructor inflates the grid layout into a portrait container and
 * places that container and a shared clipboard preview in the switcher frame. It then collects the
 * grid cells in row order and wires the three panel buttons. refreshGrids reads the window count
 * and current index from the TabList on each call, shows one cell per window and pads the final
 * row with invisible cells. The close-all action posts its closing loop to the shared Handler and
 * refreshes the grids afterwards.
 */
package com.dalnovan.filemanager.ui.navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.DefaultWindowSetting;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.dialog.NewLocationDialog;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.PopMultiWindowGrid;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.view.CompressErrorHandler;

import java.util.ArrayList;
import java.util.List;

import managerfile.TabList;

public class MultiWindowController {
    private FileExplorerActivity activity;
    private FrameLayout switcher;
    private View container, multiWindowView, portView;
    private FrameLayout windowContainer;
    private ThemeManager themeManager;
    private List<PopMultiWindowGrid> grids;
    private boolean isPortrait;
    private Handler handler;
    /**
     * One listener serves the new, default and close-all buttons wired at the end of the
     * constructor, and it dispatches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.multiwindow_new:
                    // At 12 or more open windows a toast is shown and the location dialog is never
                    // opened.
                    if (getWindowManager().getCount() >= 12) {
                        ToastUtils.showToast(activity, R.string.toast_max_window_count, Toast.LENGTH_SHORT);
                        return;
                    }
                    new NewLocationDialog(activity).setListener(new NewLocationDialog.OnLocationChosenListener() {
                        @Override
                        public void onLocationChosen(int which, String location) {
                            activity.openNewWindow(location);
                        }
                    }).show();
                    break;
                case R.id.multiwindow_closeall:
                    new BaseDialog.AlertDialogBuilder(activity)
                            .setTitle(R.string.action_clear_all).setMessage(R.string.remove_all_windows_confirm)
                            .setNegativeButton(R.string.confirm_cancel, null)
                            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The closing work is queued on the handler, so it runs from
                                    // the handler's message queue rather than inside this dialog
                                    // callback.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Index 1 is closed repeatedly, so the remaining
                                            // windows shift down until only index 0 is left; the
                                            // loop ends only if each closeWindow call lowers the
                                            // count.
                                            while (getWindowManager().getCount() > 1) {
                                                activity.closeWindow(1);
                                            }
                                            refreshGrids();
                                        }
                                    });
                                }
                            }).show();
                    break;
                case R.id.multiwindow_default:
                    Intent setting = new Intent(activity, DefaultWindowSetting.class);
                    activity.startActivity(setting);
                    break;
            }
        }
    };

    public MultiWindowController(FileExplorerActivity activity, Handler handler) {
        this.activity = activity;
        this.themeManager = ThemeManager.getInstance();
        this.container = activity.getMultiWindowRoot();
        this.switcher = (FrameLayout) (container.findViewById(R.id.switcher));
        this.multiWindowView = ThemedLayoutInflater.wrap(activity).inflate(R.layout.pop_multi_window, null);
        this.portView = ThemedLayoutInflater.wrap(activity).inflate(R.layout.port_multiwindow, null);
        this.windowContainer = (FrameLayout) portView.findViewById(R.id.container_window);

        TextView clipClear = (TextView) (container.findViewById(R.id.clipboard_clear));
        TextView clipPaste = (TextView) (container.findViewById(R.id.clipboard_paste));
        clipClear.setOnClickListener(CompressErrorHandler.getInstance(activity).getClickListener());
        clipPaste.setOnClickListener(CompressErrorHandler.getInstance(activity).getClickListener());
        // The preview view comes from a shared CompressErrorHandler instance and may still belong
        // to another parent; ViewGroup.addView throws IllegalStateException for a child that
        // already has one, so it is detached first.
        View clipPreview = CompressErrorHandler.getInstance(activity).getPreviewView();
        ViewGroup parent = (ViewGroup) clipPreview.getParent();
        if (parent != null) {
            parent.removeView(clipPreview);
        }
        this.switcher.addView(clipPreview);
        // Inserting portView at index 0 puts it below the clipboard preview, since a FrameLayout
        // draws later children on top.
        this.switcher.addView(portView, 0);
        this.handler = handler;
        // The orientation is read once, here. refreshGrids() relies on it to choose 2 columns in
        // portrait or 4 in landscape.
        isPortrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        grids = new ArrayList<PopMultiWindowGrid>();
        // Cells in position order, row by row; rows or columns the layout lacks are skipped.
        int[] rowIds = {R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5, R.id.row6};
        int[] gridIds = {R.id.grid1, R.id.grid2, R.id.grid3, R.id.grid4};
        for (int rowId : rowIds) {
            View row = multiWindowView.findViewById(rowId);
            for (int gridId : gridIds) {
                PopMultiWindowGrid grid = row == null ? null : (PopMultiWindowGrid) row.findViewById(gridId);
                if (grid != null) {
                    // The position equals the cell's index in grids, which is how refreshGrids
                    // maps cell i to window i.
                    grid.setPosition(grids.size());
                    grid.setHandler(handler);
                    // Every cell starts GONE, and nothing shows until refreshGrids runs.
                    grid.setVisibility(View.GONE);
                    grids.add(grid);
                }
            }
        }
        windowContainer.addView(multiWindowView);
        portView.findViewById(R.id.multiwindow_new).setOnClickListener(clickListener);
        portView.findViewById(R.id.multiwindow_default).setOnClickListener(clickListener);
        portView.findViewById(R.id.multiwindow_closeall).setOnClickListener(clickListener);
    }

    public View getRootView() {
        return container;
    }

    public void refreshGrids() {
        try {
            // More windows than cells makes grids.get throw IndexOutOfBoundsException, which is
            // caught below and leaves the trailing cells and the focus as they were.
            int windows = getWindowManager().getCount();
            int current = getWindowManager().getCurrentIndex();
            for (int i = 0; i < windows; i++) {
                PopMultiWindowGrid grid = grids.get(i);
                grid.setVisibility(View.VISIBLE);
                grid.updateCurrent(current);
            }
            // last index that stays INVISIBLE to fill up the final row
            int split = 0;
            if (isPortrait) {
                if (windows % 2 > 0) {
                    // Example: portrait with 3 windows gives 3 % 2 = 1 and split = 1 + 3 - 1 = 3,
                    // so cell 3 stays INVISIBLE; landscape with 5 gives split = 3 + 5 - 1 = 7, so
                    // cells 5 to 7 stay INVISIBLE.
                    split = (2 - windows % 2) + windows - 1;
                }
            } else {
                if (windows % 4 > 0) {
                    split = (4 - windows % 4) + windows - 1;
                }
            }
            // Cells from the window count up to split keep their space as INVISIBLE and the rest
            // are GONE. With a full final row split stays 0, so every spare cell is GONE, except
            // that with no windows cell 0 becomes INVISIBLE.
            for (int i = windows; i < grids.size(); i++) {
                if (i <= split) {
                    grids.get(i).setVisibility(View.INVISIBLE);
                } else {
                    grids.get(i).setVisibility(View.GONE);
                }
            }
            portView.setFocusable(true);
            portView.requestFocus();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes both the clipboard preview and portView from the switcher, which frees the shared
     * preview view for another parent; nothing in this class adds them back.
     */
    public void clearSwitcher() {
        switcher.removeAllViews();
    }

    /**
     * The TabList is fetched from the activity on every call rather than cached, so counts reflect
     * the current tabs.
     */
    public TabList getWindowManager() {
        return activity.getTabList();
    }
}
