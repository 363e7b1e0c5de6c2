package com.dalnovan.filemanager.pop.app.analysis;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.ArrayList;
import java.util.List;

import managerfile.AnalysisItems;
import managerfile.BaseResultFragment;
import managerfile.FlatResultFragment;
import managerfile.GroupedResultFragment;
import managerfile.MenuItem2;
import managerfile.SensitivePermissionFragment;

/**
 * The files behind an analysis card (extras "category" the analysed folder, "type" the card name,
 * "title", "index" a group of grouped cards): grouped results (redundant, duplicate) in groups, an
 * app's files with its folders opened up, the rest as one list. The page's select-all, -none and
 * -interval items form the options menu.
 */
public class AnalysisResultDetailActivity extends BaseActivity {
    private BaseResultFragment fragment;
    private final List<MenuItem2> menuItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analysis_result_detail_activity);
        String type = getIntent().getStringExtra("type");
        setTitle(getIntent().getStringExtra("title"));
        if ("redundancy".equals(type) || "duplicate".equals(type)) {
            fragment = new GroupedResultFragment();
        } else if ("catalog".equals(type) || "allfile".equals(type) || "appcatalog".equals(type)
                || "apprelationfile".equals(type)) {
            fragment = new FlatResultFragment();
        } else if ("sensitive_permission".equals(type)) {
            fragment = new SensitivePermissionFragment();
        } else {
            fragment = new BaseResultFragment();
        }
        Bundle args = new Bundle();
        args.putString(AnalysisItems.ARG_CATEGORY, getIntent().getStringExtra("category"));
        args.putString(AnalysisItems.ARG_TYPE, type);
        args.putInt(AnalysisItems.ARG_INDEX, getIntent().getIntExtra("index", 0));
        fragment.setArguments(args);
        fragment.addMenuItems(menuItems);
        getSupportFragmentManager().beginTransaction().replace(R.id.analysis_result_container, fragment).commitNow();
    }

    public BaseResultFragment getFragment() {
        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < menuItems.size(); i++) {
            MenuItem2 item = menuItems.get(i);
            menu.add(Menu.NONE, i, i, item.getTitle()).setIcon(item.getIcon()).setEnabled(item.isEnabled())
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id >= 0 && id < menuItems.size()) {
            return menuItems.get(id).getClickListener().onMenuItemClick(menuItems.get(id));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
