/*
 * Shows the main explorer's open windows as a grid of cells and offers buttons to open a new
 * window, edit default-window settings or close all windows. The window list is always read live
 * from the FileExplorerActivity singleton. One Handler links the grid to that activity: cells post
 * message 1 to switch to a window and close this screen, or message 2 to close a window and
 * refresh the grid. The grid has twelve cells, six rows of two in portrait or three rows of four
 * in landscape. It is built 200 ms after creation and rebuilt when the orientation changes.
 */
package com.dalnovan.filemanager.ui.navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcenter.core.AdCenter;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.DefaultWindowSetting;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.dialog.NewLocationDialog;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.PopMultiWindowGrid;
import com.dalnovan.filemanager.ui.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import managerfile.BaseActivity;
import managerfile.TabList;

public class MultiWindowActivity extends BaseActivity {

    private boolean isPortrait;    //设备是否为竖屏
    /**
     * The three action buttons share clickListener, which tells them apart by view id.
     */
    private TextView newWindowButton,defaultWindowButton,closeAllButton;
    private FrameLayout container;
    private View popupView;
    /**
     * Grid cells in slot order, filled by bindGrid. Index i is expected to be the cell for window
     * i, which updateGridVisibility relies on.
     */
    private List<PopMultiWindowGrid> grids = new ArrayList<>();
    /**
     * Passed to every grid cell, so cell taps arrive here as messages whose arg1 is the window
     * index.
     */
    private Handler handler;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getSupportActionBar().setHomeAsUpIndicator(ThemeManager.getInstance().getTintedDrawable(getHomeAsUpIcon(),R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the ads under the same key that onBackPressed shows.
        AdCenter.loadAds(this, "back_ads");
        setContentView(R.layout.port_multiwindow);
        setTitle(R.string.new_navi_windows);

        container = (FrameLayout) findViewById(R.id.container_window);
        // Read once here and again in onConfigurationChanged; it decides between the two-column
        // and four-column layouts.
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        newWindowButton = (TextView) findViewById(R.id.multiwindow_new);
        defaultWindowButton =  (TextView) findViewById(R.id.multiwindow_default);
        closeAllButton =  (TextView) findViewById(R.id.multiwindow_closeall);
        newWindowButton.setOnClickListener(clickListener);
        defaultWindowButton.setOnClickListener(clickListener);
        closeAllButton.setOnClickListener(clickListener);
        newWindowButton.setFocusable(true);
        defaultWindowButton.setFocusable(true);
        closeAllButton.setFocusable(true);

        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                android.os.Message message = new android.os.Message();
                message.what = msg.what;
                message.arg1 = msg.arg1;
                // With no explorer instance there is no window list to show or act on, so the
                // screen closes.
                if (getWindowList() == null) {
                    finish();
                    return;
                }

                if (msg.what == 1) {//change tab
                    int currIndex = msg.arg1;
                    int myIndex = getWindowList().getCurrentIndex();
                }
                // Switches the explorer to the tapped window and leaves this screen.
                if (msg.what == 1) {//change tab
                    FileExplorerActivity.getInstance().switchToWindow(msg.arg1);
                    finish();
                } else if (msg.what == 2) {//close tab

                    // Closes the window, then recomputes which cells are visible, because the
                    // count has dropped.
                    FileExplorerActivity.getInstance().closeWindow(msg.arg1);
                    updateGridVisibility();
                }

            }

        };

        // Builds and shows the grid 200 ms later on the handler instead of inline. Until then
        // grids is empty, and a call to updateGridVisibility would hit the
        // IndexOutOfBoundsException catch when any windows are open.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                inflatePopup();
                updateGridVisibility();
            }

        }, 200);
    }



    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent;
            switch (view.getId()) {
                case R.id.multiwindow_new:

                    if (getWindowList() == null) {
                        return;
                    }

                    // Twelve is also the number of grid cells in either orientation, so the cap
                    // keeps every window in a visible cell.
                    if (getWindowList().getCount() >= 12) {
                        ToastUtils.showToast(MultiWindowActivity.this, R.string.toast_max_window_count, Toast.LENGTH_SHORT);
                        return;
                    }
                    // The dialog supplies the chosen location. The explorer opens a window there
                    // and this screen closes, so the grid is never refreshed for the new window.
                    new NewLocationDialog(MultiWindowActivity.this)
                            .setListener(new NewLocationDialog.OnLocationChosenListener() {
                                @Override
                                public void onLocationChosen(int id, String where) {
                                    FileExplorerActivity.getInstance().openWindow(where);
                                    MultiWindowActivity.this.finish();
                                }
                            })
                            .show();
                    break;
                case R.id.multiwindow_default:

                    intent = new Intent(MultiWindowActivity.this,DefaultWindowSetting.class);
                    startActivity(intent);
                    break;
                case R.id.multiwindow_closeall:
                    // Asks for confirmation first; cancelling leaves every window open.
                    new BaseDialog.AlertDialogBuilder(MultiWindowActivity.this)
                            .setTitle(R.string.action_clear_all)
                            .setMessage(R.string.remove_all_windows_confirm)
                            .setNegativeButton(R.string.confirm_cancel, null)
                            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // This screen finishes first. The closing is posted to the
                                    // handler and runs afterwards, so no grid refresh happens
                                    // while windows are removed.
                                    MultiWindowActivity.this.finish();
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (MultiWindowActivity.this.getWindowList() == null) {
                                                return;
                                            }

                                            // Each pass closes the window at index 1 until one
                                            // remains. The loop ends only because each closeWindow
                                            // lowers the count, and the window at index 0 is kept.
                                            while (getWindowList().getCount() > 1) {
                                                FileExplorerActivity.getInstance().closeWindow(1);
                                            }
                                        }
                                    });
                                }
                            })
                            .show();
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Shows the ads loaded in onCreate before the normal back handling closes the screen.
        AdCenter.showAds(this, "back_ads");
        super.onBackPressed();
    }

    /**
     * Inflates the orientation-specific grid and collects its cells through bindGrid. It then
     * gives each cell the handler and adds the grid to the container, so grids must be empty
     * beforehand or stale cells would come first.
     */
    private void inflatePopup() {
        popupView = ThemedLayoutInflater.wrap(this).inflate(R.layout.pop_multi_window, null);
        if (isPortrait) {
            LinearLayout[] rows1 = new LinearLayout[6];
            rows1[0] = (LinearLayout) popupView.findViewById(R.id.row1);
            rows1[1] = (LinearLayout) popupView.findViewById(R.id.row2);
            rows1[2] = (LinearLayout) popupView.findViewById(R.id.row3);
            rows1[3] = (LinearLayout) popupView.findViewById(R.id.row4);
            rows1[4] = (LinearLayout) popupView.findViewById(R.id.row5);
            rows1[5] = (LinearLayout) popupView.findViewById(R.id.row6);
            for (int i = 0; i < rows1.length; i++) {
                PopMultiWindowGrid tabGrid = (PopMultiWindowGrid) rows1[i].findViewById(R.id.grid1);
                // Row i holds slots 2i and 2i+1; for example, row 2 gets slots 4 and 5.
                bindGrid(tabGrid, i * 2 + 0);
                tabGrid = (PopMultiWindowGrid) rows1[i].findViewById(R.id.grid2);
                bindGrid(tabGrid, i * 2 + 1);
            }
        } else {
            LinearLayout[] rows = new LinearLayout[3];
            rows[0] = (LinearLayout) popupView.findViewById(R.id.row1);
            rows[1] = (LinearLayout) popupView.findViewById(R.id.row2);
            rows[2] = (LinearLayout) popupView.findViewById(R.id.row3);
            for (int i = 0; i < rows.length; i++) {
                PopMultiWindowGrid tabGrid = (PopMultiWindowGrid) rows[i].findViewById(R.id.grid1);
                // Row i holds slots 4i to 4i+3; for example, row 1 gets slots 4, 5, 6 and 7.
                bindGrid(tabGrid, i * 4 + 0);
                tabGrid = (PopMultiWindowGrid) rows[i].findViewById(R.id.grid2);
                bindGrid(tabGrid, i * 4 + 1);
                tabGrid = (PopMultiWindowGrid) rows[i].findViewById(R.id.grid3);
                bindGrid(tabGrid, i * 4 + 2);
                tabGrid = (PopMultiWindowGrid) rows[i].findViewById(R.id.grid4);
                bindGrid(tabGrid, i * 4 + 3);
            }
        }
        for (PopMultiWindowGrid g : grids) {
            g.setHandler(handler);
        }
        container.addView(popupView);
    }

    /**
     * Missing cells are skipped. Every found cell gets its slot number and starts hidden until
     * updateGridVisibility shows it.
     */
    private void bindGrid(PopMultiWindowGrid grid, int i) {
        if (grid == null) {
            return;
        }
        this.grids.add(grid);
        grid.setPosition(i);
        grid.setVisibility(View.GONE);
    }

    /**
     * Shows one cell per open window, marked with the current index. The remaining cells of a
     * partly filled row are made invisible so the row keeps its width, and all later cells are
     * removed from the layout.
     */
    public void updateGridVisibility() {
        try {
            if (getWindowList() == null) {
                return;
            }
            int num = getWindowList().getCount();
            int currIndex = getWindowList().getCurrentIndex();
            // last slot of the partially filled row, kept invisible instead of gone
            int stepLen = 0;
            PopMultiWindowGrid pwb;
            for (int i = 0; i < num; i++) {
                pwb = grids.get(i);
                pwb.setVisibility(View.VISIBLE);
                pwb.setCurrentIndex(currIndex);
            }
            if (isPortrait) {
                // Portrait with 3 windows: 3 % 2 = 1, so the value is (3 + 2 - 1) - 1 = 3, and
                // cell 3 stays invisible beside cell 2.
                if (num % 2 > 0) {
                    stepLen = (num + 2 - num % 2) - 1;
                }
            } else {
                if (num % 4 > 0) {
                    // Landscape with 5 windows: (5 + 4 - 1) - 1 = 7, so cells 5 to 7 are invisible
                    // and 8 to 11 are gone. With 4 windows the value stays 0 and cells 4 onwards
                    // are all gone.
                    stepLen = (num + 4 - num % 4) - 1;
                }
            }
            // With zero windows, stepLen stays 0, so cell 0 becomes invisible rather than gone.
            for (int i = num; i < grids.size(); i++) {
                if (i <= stepLen) {
                    grids.get(i).setVisibility(View.INVISIBLE);
                } else {
                    grids.get(i).setVisibility(View.GONE);
                }
            }
            popupView.requestFocus();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when there is no explorer instance, and every caller checks for that before
     * using the list.
     */
    public TabList getWindowList() {
        if (FileExplorerActivity.getInstance() != null) {
            return FileExplorerActivity.getInstance().getTabList();
        } else {
            return null;
        }
    }

    /**
     * Called only when the activity handles orientation changes itself instead of being recreated.
     * Clearing grids before the views matters, because inflatePopup appends to that list and the
     * slot indices must start at 0 again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        grids.clear();
        container.removeAllViews();
        handler.post(new Runnable() {

            @Override
            public void run() {
                inflatePopup();
                updateGridVisibility();
            }

        });
    }

    protected boolean hasDefaultBehavior() {
        return false;
    }
}
