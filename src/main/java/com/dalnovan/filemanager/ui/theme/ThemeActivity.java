package com.dalnovan.filemanager.ui.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;

import java.util.ArrayList;
import java.util.List;

import managerfile.BaseActivity;

/**
 * The themes: the app's own and the installed theme packages. A tap applies one, a long tap
 * opens ModifyThemeActivity on it. Any change sets RESULT_OK and rebuilds the main screen.
 */
public class ThemeActivity extends BaseActivity {
    private static final String[] THEME_KEYS = {"lock_dawn_theme", "lock_summer_theme", "lock_theme"};

    private ArrayAdapter<String> adapter;

    /** Fills ThemeManager's list: index 0 is the app's own theme. */
    public static List<ThemeInfo> loadThemes(ThemeManager manager) {
        List<ThemeInfo> themes = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        packages.add(manager.getThemeContext().getApplicationContext().getPackageName());
        for (String key : THEME_KEYS) {
            String pkg = manager.getThemePackage(key);
            if (ThemeManager.isPackageInstalled(manager.getThemeContext().getApplicationContext(), pkg)) {
                packages.add(pkg);
            }
        }
        for (String pkg : packages) {
            ThemeInfo info = new ThemeInfo();
            info.packageName = pkg;
            info.load(manager.getThemeContext().getApplicationContext());
            themes.add(info);
        }
        manager.setThemes(themes);
        return manager.getThemes();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity);
        setTitle(R.string.theme_title);
        final List<ThemeInfo> themes = loadThemes(getThemeManager());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < themes.size(); i++) {
            names.add(i == 0 ? getString(R.string.theme_default) : themes.get(i).themeName);
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names);
        final ListView list = (ListView) findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        list.setItemChecked(getThemeManager().getCurrentThemeIndex(), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != getThemeManager().getCurrentThemeIndex()
                        && getThemeManager().applyThemePackage(themes.get(position).packageName)) {
                    onThemeChanged();
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ThemeActivity.this, ModifyThemeActivity.class);
                intent.putExtra("theme_data_index", position);
                startActivityForResult(intent, 4132);
                return true;
            }
        });
    }

    private void onThemeChanged() {
        setResult(RESULT_OK);
        FileExplorerActivity main = FileExplorerActivity.getCurrentActivity();
        if (main != null) {
            main.recreate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4132 && resultCode == RESULT_OK) {
            onThemeChanged();
        }
    }
}
