package com.dalnovan.filemanager.ui.theme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import managerfile.BaseActivity;
import managerfile.DisplayUtils;

/**
 * Picks one colour of a theme ("theme_data_index"). "set_what_color": 1 background, 2 text,
 * 3 navigation tab, 4 navigation content, 5 navigation text. A pick stores it and sets RESULT_OK.
 */
public class ThemeColorActivity extends BaseActivity {
    static final String[] COLOR_KEYS = {null, null, "main_text_color", "navi_tab_color", "navi_content_color", "access_text_color"};
    static final int[] COLORS = {0xFF000000, 0xFF424242, 0xFF9E9E9E, 0xFFFFFFFF, 0xFFF44336, 0xFFE91E63,
            0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF009688, 0xFF4CAF50, 0xFFFFC107, 0xFFFF9800, 0xFF795548};

    private ThemeInfo theme;
    private int what;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_color);
        what = getIntent().getIntExtra("set_what_color", 0);
        List<ThemeInfo> themes = getThemeManager().getThemes();
        int index = getIntent().getIntExtra("theme_data_index", -1);
        if (themes == null || index < 0 || index >= themes.size() || what < 1 || what >= COLOR_KEYS.length) {
            finish();
            return;
        }
        theme = themes.get(index);
        setTitle(what == 1 ? R.string.theme_bg_color : R.string.theme_text_color);
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return COLORS.length;
            }

            @Override
            public Object getItem(int position) {
                return COLORS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView : new View(ThemeColorActivity.this);
                view.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dpToPx(ThemeColorActivity.this, 56)));
                view.setBackgroundColor(COLORS[position]);
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (setColor(COLORS[position])) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    /** A background colour becomes the theme's background picture, in both orientations. */
    private boolean setColor(int color) {
        if (what != 1) {
            theme.setColor(COLOR_KEYS[what], color);
            return true;
        }
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        for (String name : new String[]{"background_v.dat", "background_h.dat"}) {
            try (OutputStream out = new FileOutputStream(theme.getDirectory() + name)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }
}
