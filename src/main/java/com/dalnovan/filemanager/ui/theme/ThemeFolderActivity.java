package com.dalnovan.filemanager.ui.theme;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.ArrayList;
import java.util.List;

import managerfile.BaseActivity;

/**
 * Picks the folder icon of a theme ("theme_data_index") among the app's folder drawables; a pick
 * stores it and sets RESULT_OK.
 */
public class ThemeFolderActivity extends BaseActivity {
    private static final String[] FOLDER_ICONS = {"format_folder", "format_folder_blue", "format_folder_green", "format_folder_red"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_color);
        List<ThemeInfo> themes = getThemeManager().getThemes();
        int index = getIntent().getIntExtra("theme_data_index", -1);
        if (themes == null || index < 0 || index >= themes.size()) {
            finish();
            return;
        }
        final ThemeInfo theme = themes.get(index);
        final List<String> names = new ArrayList<>();
        for (String name : FOLDER_ICONS) {
            if (getResources().getIdentifier(name, "drawable", getPackageName()) != 0) {
                names.add(name);
            }
        }
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                view.setImageResource(getResources().getIdentifier(names.get(position), "drawable", getPackageName()));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                theme.setFolderIconName(position == 0 ? null : names.get(position));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
