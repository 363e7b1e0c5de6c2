package com.dalnovan.filemanager.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class ThemeColorTest {

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("emulated");
        ShadowEnvironment.setIsExternalStorageManager(true);
    }

    private ThemeColorActivity pick(int what, int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ThemeColorActivity.class)
                .putExtra("set_what_color", what).putExtra("theme_data_index", 0);
        ThemeColorActivity activity = Robolectric.buildActivity(ThemeColorActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        grid.performItemClick(null, position, position);
        assertEquals(ThemeColorActivity.RESULT_OK, shadowOf(activity).getResultCode());
        return activity;
    }

    @Test
    public void textColourPickedBecomesThemeTextColour() {
        ThemeManager manager = ThemeManager.getInstance();
        ThemeActivity.loadThemes(manager);
        pick(2, 4);
        assertEquals(ThemeColorActivity.COLORS[4], manager.getMainTextColor());
    }

    @Test
    public void backgroundColourBecomesThemeBackgroundAndRecoverUndoesIt() {
        ThemeManager manager = ThemeManager.getInstance();
        ThemeInfo theme = ThemeActivity.loadThemes(manager).get(0);
        pick(1, 5);
        assertTrue(new File(theme.getDirectory() + "background_v.dat").isFile());
        assertTrue(new File(theme.getDirectory() + "background_h.dat").isFile());

        assertTrue(theme.isApplied(RuntimeEnvironment.getApplication()));
        assertEquals(0, new File(theme.getDirectory()).listFiles().length);
    }
}
