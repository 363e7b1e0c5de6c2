package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.vending.billing.BillingService;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.ui.autobackup.activity.AutoBackupActivity;
import com.dalnovan.filemanager.ui.autobackup.activity.AutoBackupFolderChooseActivity;
import com.dalnovan.filemanager.view.FeaturedGridViewWrapper;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.impl.pcs.PcsFileSystem;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Image auto-backup: refused while billing answers unpaid, run into the drive once paid. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AutoBackupActivity activity;
    private File photos;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState("mounted");
        ShadowEnvironment.addExternalDir("emulated");
        activity = Robolectric.buildActivity(AutoBackupActivity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(PcsFileSystem.KEY_LOCAL_ROOT, tmp.newFolder("drive").getPath()).commit();
        AppSettings.getInstance().saveServer("pcs://alice@pcs/", "alice");
        AppSettings.getInstance().setSelectedAccountName("alice");
        photos = new File(Environment.getExternalStorageDirectory(), "DCIM");
        photos.mkdirs();
        Files.write(new File(photos, "a.jpg").toPath(), new byte[]{1, 2, 3});
        BackupFolder folder = new BackupFolder();
        folder.path = photos.getPath();
        folder.type = 1;
        BackupFolderDao.getInstance(activity).insertAll(Collections.singletonList(folder));
    }

    @After
    public void tearDown() {
        BillingService.setInstance(new BillingService());
        PurchaseManager.getInstance().resetState(() -> { });
    }

    private ImageBackupItem openImagePage() {
        activity.findViewById(R.id.img_backup_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ImageBackupItem) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void switchingOnIsRefusedWhileUnpaidAndBacksUpWhenPaid() throws Exception {
        ImageBackupItem page = openImagePage();
        page.getView().findViewById(R.id.autobackup_switch_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSettings2.getInstance().isImageAutoBackup());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoBackupPremiumDialog);
        assertEquals(-1, AutoBackupManager.getInstance().getStatus(1));

        BillingService.setInstance(new BillingService() {
            @Override
            public List<String> queryPurchases(String type) {
                return "subs".equals(type) ? Collections.singletonList("plus_month") : super.queryPurchases(type);
            }
        });
        PurchaseManager.getInstance().resetState(() -> { });
        page.getView().findViewById(R.id.autobackup_switch_layout).performClick();
        assertTrue(AppSettings2.getInstance().isImageAutoBackup());
        for (int i = 0; i < 200 && AutoBackupManager.getInstance().getStatus(1) == 12; i++) {
            Thread.sleep(20);
        }
        assertEquals(13, AutoBackupManager.getInstance().getStatus(1));
        File copy = PcsFileSystem.toLocalFile("pcs://alice@pcs/AutoBackup/Images/DCIM/a.jpg");
        assertTrue(copy.getPath(), copy.isFile());

        // a file already recorded is not sent again
        assertTrue(copy.delete());
        AutoBackupManager.getInstance().startBackup(1, true);
        for (int i = 0; i < 200 && AutoBackupManager.getInstance().getStatus(1) == 12; i++) {
            Thread.sleep(20);
        }
        assertFalse(copy.exists());
    }

    @Test
    public void localFolderShowsBannerOnceAndItsActionOpensAutoBackup() throws Exception {
        com.dalnovan.filemanager.TestStorage.grantAllFilesAccess();
        android.content.Intent open = new android.content.Intent(activity, com.dalnovan.filemanager.pop.view.FileExplorerActivity.class)
                .setData(android.net.Uri.fromFile(photos));
        com.dalnovan.filemanager.pop.view.FileExplorerActivity main = Robolectric.buildActivity(
                com.dalnovan.filemanager.pop.view.FileExplorerActivity.class, open).setup().get();
        com.dalnovan.filemanager.view.FileListView page = main.getCurrentPage();
        for (int i = 0; i < 500 && (i == 0 || page.isBusy()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        android.view.View banner = page.getContainerView().findViewById(R.id.fl_root);
        assertFalse(AppSettings2.getInstance().shouldShowAutoBackupBanner());

        banner.findViewById(R.id.tv_action).performClick();
        assertEquals(null, page.getContainerView().findViewById(R.id.fl_root));
        android.content.Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("localBanner", next.getStringExtra("from"));
        AutoBackupActivity opened = Robolectric.buildActivity(AutoBackupActivity.class, next).setup().get();
        assertTrue(opened.findViewById(R.id.img_backup_layout) != null);

        main.openPath(photos.getParent());
        for (int i = 0; i < 500 && (i == 0 || page.isBusy()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(null, main.getCurrentPage().getContainerView().findViewById(R.id.fl_root));
    }

    @Test
    public void chosenFoldersAreSavedForTheType() throws Exception {
        android.content.Intent intent = new android.content.Intent(activity, AutoBackupFolderChooseActivity.class)
                .putExtra("mode", 2);
        AutoBackupFolderChooseActivity chooser = Robolectric.buildActivity(AutoBackupFolderChooseActivity.class, intent)
                .setup().get();
        android.support.v7.widget.RecyclerView list = chooser.findViewById(R.id.grid_view);
        List<?> items = Collections.emptyList();
        for (int i = 0; i < 100 && items.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            items = ((FeaturedGridViewWrapper.ContentAdapter) list.getAdapter()).getItems();
        }
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if (((com.manager.fs.FileEntry2) items.get(i)).getPath().equals(photos.getPath())) {
                position = i;
            }
        }
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(480, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(800, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        chooser.findViewById(R.id.folder_confirm_btn).performClick();

        assertTrue(chooser.isFinishing());
        assertEquals(1, shadowOf(chooser).getResultIntent().getIntExtra("extra_folder_count", 0));
        assertEquals(photos.getPath(), BackupFolderDao.getInstance(activity).getFolders(4).get(0).path);
    }
}
