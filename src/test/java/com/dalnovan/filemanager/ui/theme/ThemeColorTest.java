package com.dalnovan.filemanager.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("emulated");
        ShadowEnvironment.setExternalStorageState("mounted");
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
    public void textColourPickedShowsOnTheMainScreen() throws Exception {
        ThemeManager manager = ThemeManager.getInstance();
        ThemeActivity.loadThemes(manager);
        pick(2, 4);
        assertEquals(ThemeColorActivity.COLORS[4], manager.getMainTextColor());

        // The main screen lists file names in the picked colour.
        File folder = tmp.newFolder("docs");
        assertTrue(new File(folder, "notes.txt").createNewFile());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class).setData(Uri.fromFile(folder));
        FileExplorerActivity main = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && main.getCurrentPage().isBusy(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getCurrentPage().getRecyclerView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TextView name = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.file_item_name);
        assertEquals(ThemeColorActivity.COLORS[4], name.getCurrentTextColor());
    }

    @Test
    public void aThemeAppliedAgainKeepsTheColourPickedForIt() {
        PackageInfo dark = new PackageInfo();
        dark.packageName = ThemeManager.getInstance().getThemePackage("lock_theme");
        dark.applicationInfo = new ApplicationInfo();
        dark.applicationInfo.packageName = dark.packageName;
        dark.versionCode = Integer.MAX_VALUE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dark);
        ThemeActivity.loadThemes(ThemeManager.getInstance());
        pick(2, 4);

        ListView themes = Robolectric.buildActivity(ThemeActivity.class).setup().get().findViewById(R.id.list);
        themes.performItemClick(null, 1, 1);
        assertEquals(dark.packageName, ThemeManager.getInstance().getThemePackageName());
        themes.performItemClick(null, 0, 0);
        assertEquals(ThemeColorActivity.COLORS[4], ThemeManager.getInstance().getMainTextColor());
    }

    @Test
    public void navigationColoursPickedShowOnTheMainScreen() {
        ThemeActivity.loadThemes(ThemeManager.getInstance());
        pick(3, 6);
        pick(4, 8);
        TestStorage.grantAllFilesAccess();
        FileExplorerActivity main = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        assertEquals(ThemeColorActivity.COLORS[6], ((ColorDrawable) main.findViewById(R.id.main_tab_bar).getBackground()).getColor());
        assertEquals(ThemeColorActivity.COLORS[8], ((ColorDrawable) main.contentLayout.getBackground()).getColor());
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
