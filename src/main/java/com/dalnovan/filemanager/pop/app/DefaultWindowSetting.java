package com.dalnovan.filemanager.pop.app;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.ui.dialog.NewLocationDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import managerfile.BaseActivity;
import managerfile.TabList;

/**
 * The windows the main screen opens at start, after the home window: add one through
 * NewLocationDialog, tap one to remove it. Stored in AppSettings.
 */
public class DefaultWindowSetting extends BaseActivity {
    private final List<String> paths = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_window_setting);
        setTitle(R.string.default_window_title);
        paths.addAll(AppSettings.getInstance().getWindowPaths());
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                paths.remove(position);
                save();
            }
        });
        findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home window always opens too.
                if (paths.size() >= TabList.MAX_COUNT - 1) {
                    ToastUtils.showToast(DefaultWindowSetting.this, R.string.toast_max_window_count, Toast.LENGTH_SHORT);
                    return;
                }
                new NewLocationDialog(DefaultWindowSetting.this).setListener(new NewLocationDialog.OnLocationChosenListener() {
                    @Override
                    public void onLocationChosen(int type, String location) {
                        if (paths.contains(location)) {
                            ToastUtils.showToast(DefaultWindowSetting.this, R.string.msg_window_exists, Toast.LENGTH_SHORT);
                            return;
                        }
                        paths.add(location);
                        save();
                    }
                }).show();
            }
        });
    }

    private void save() {
        AppSettings.getInstance().setWindowPaths(paths);
        adapter.notifyDataSetChanged();
    }
}
