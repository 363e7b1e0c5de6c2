package com.dalnovan.filemanager.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppCategoryViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        TestStorage.grantAllFilesAccess();
        installApp("com.example.notes", "Notes", 0);
        installApp("com.example.settings", "Settings", ApplicationInfo.FLAG_SYSTEM);
    }

    private static void installApp(String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void appPageListsTheInstalledUserApps() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileExplorerActivity.class)
                .setData(Uri.fromFile(tmp.getRoot()));
        FileExplorerActivity activity = Robolectric.buildActivity(FileExplorerActivity.class, intent).setup().get();
        activity.openPath("app://user");

        FileListView page = activity.getCurrentPage();
        assertTrue(page instanceof AppCategoryView);
        List<String> names = shownNames(page);
        assertTrue(names.toString(), names.contains("Notes"));
        assertFalse(names.contains("Settings"));
        TextView category = (TextView) page.getAddressBarLayout().findViewById(R.id.tv_app_catgory);
        assertEquals(activity.getString(R.string.app_manager_category_user), category.getText().toString());
    }

    private static List<String> shownNames(FileListView page) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!page.isBusy()) {
                break;
            }
            Thread.sleep(10);
        }
        List<String> names = new ArrayList<>();
        for (FileEntry2 entry : page.getItems()) {
            names.add(entry.getName());
        }
        return names;
    }
}
