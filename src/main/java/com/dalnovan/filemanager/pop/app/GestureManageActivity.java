/*
 * Lists configured gestures and lets the user switch the gesture feature on or off, add a gesture,
 * or go set the gesture position. The enable switch keeps the empty-list text, both menu items,
 * the adapter, the stored setting and the static GestureConfig.enabled flag in step. Adding runs
 * two dialogs in sequence, first choosing an action and then editing the gesture, and refreshes
 * the list afterwards; the position item only returns RESULT_OK to the caller.
 */
package com.dalnovan.filemanager.pop.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.ui.adapter.GestureManageAdapter;
import com.dalnovan.filemanager.ui.dialog.EditGestureDialog;
import com.dalnovan.filemanager.ui.dialog.GestureActionDialog;
import com.dalnovan.filemanager.ui.guesture.GestureConfig;
import com.dalnovan.filemanager.ui.theme.ThemeManager;

import java.util.List;

import managerfile.BaseActivity;
import managerfile.MenuItem2;

public class GestureManageActivity extends BaseActivity {

    private MenuItem2 addItem;
    private MenuItem2 positionItem;
    private AppSettings gestureSettings;
    private GestureManageAdapter adapter;
    private TextView emptyView;
    private ThemeManager theme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fetched before super.onCreate, so the settings are ready if the base activity calls
        // addMenuItems during its own creation.
        gestureSettings = AppSettings.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_manage_activity);
        getSupportActionBar().setTitle(R.string.gesture_title);

        setupListView();
    }

    private void setupListView() {
        ListView listView = (ListView) findViewById(R.id.listview);
        theme = ThemeManager.getInstance();
        // Divider colour comes from the current theme, with a thickness of half a dp.
        listView.setDivider(new ColorDrawable(theme.getThemeColor(
                R.color.es_base_divider_color)));
        listView.setDividerHeight(getResources().getDimensionPixelOffset(
                R.dimen.dp_0_5));
        adapter = new GestureManageAdapter(this);
        listView.setAdapter(adapter);
        emptyView = (TextView) findViewById(R.id.empty);
        // The empty view stands in for the list when the adapter has no items; its text tells
        // whether the list is empty or the feature is off.
        listView.setEmptyView(emptyView);

        boolean enabled = gestureSettings.isGestureEnabled();
        if (enabled) {
            emptyView.setText(R.string.gesture_manage_empty);
        } else {
            emptyView.setText(R.string.gesture_disable_empty_text);
        }
        CheckBox checkBox = (CheckBox) findViewById(R.id.switchWidget);
        checkBox.setFocusable(true);
        // Registered before setChecked below, so the initial state fires it only when it differs
        // from the box's current state; the explicit adapter.setEnabled afterwards covers the case
        // where no change event fires.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    emptyView.setText(R.string.gesture_manage_empty);
                } else {
                    emptyView.setText(R.string.gesture_disable_empty_text);
                }
                addItem.setVisible(isChecked);
                positionItem.setVisible(isChecked);
                adapter.setEnabled(isChecked);
                gestureSettings.setGestureEnabled(isChecked);
                GestureConfig.enabled = isChecked;
                // Rebuilds the options menu so the visibility changes above take effect.
                invalidateOptionsMenu();
            }
        });
        checkBox.setChecked(enabled);
        adapter.setEnabled(enabled);
    }

    @Override
    protected void addMenuItems(List<MenuItem2> menus) {
        // Both items start visible only when gestures are enabled in settings; the switch listener
        // updates them later.
        final boolean isGestureEnabled = gestureSettings.isGestureEnabled();
        addItem = new MenuItem2(R.drawable.toolbar_new, R.string.gesture_button_add)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        final GestureActionDialog actionDialog = new GestureActionDialog(
                                GestureManageActivity.this);
                        actionDialog.show();
                        // The edit dialog opens only after the action dialog is dismissed with an
                        // action selected; a null selection ends the flow.
                        actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                String action = actionDialog.getSelectedAction();
                                if (action == null)
                                    return;
                                EditGestureDialog editDialog = new EditGestureDialog(
                                        GestureManageActivity.this, action);
                                editDialog.show();
                                editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // The list is refreshed whenever the edit dialog closes.
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });
                        return false;
                    }
                });
        addItem.setVisible(isGestureEnabled);
        menus.add(addItem);

        positionItem = new MenuItem2(R.drawable.toolbar_position, R.string.gesture_set_position)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returns RESULT_OK with no intent data and closes this screen.
                        setResult(Activity.RESULT_OK);
                        finish();
                        return false;
                    }
                });
        positionItem.setVisible(isGestureEnabled);
        menus.add(positionItem);
    }
}
