package managerfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalnovan.filemanager.TestStorage;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.GlobalSettings;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.app.analysis.AnalysisCtrl;
import com.dalnovan.filemanager.pop.app.premium.newui.NewPremiumActivity;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.PathUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.io.File;
import java.util.ArrayDeque;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private FileExplorerActivity activity;
    private View home;

    @Before
    public void setUp() {
        TestStorage.grantAllFilesAccess();
        PathUtils.setMountsChanged(true);
        new File(StorageRoots.getPrimaryStoragePath()).mkdirs();
        activity = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getCurrentPage() instanceof HomeCardPage);
        layoutHome();
    }

    private void layoutHome() {
        home = activity.getCurrentPage().getRootView().findViewById(R.id.homePageContentView);
        home.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 480, 4000);
    }

    @Test
    public void scrollGuideShowsOnFirstHomeOnlyAndTapClosesIt() {
        PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(guide);
        assertTrue(guide.isShowing());
        assertFalse(AppSettings2.getInstance().shouldShowHomeScrollGuide());
        guide.getContentView().performClick();
        assertFalse(guide.isShowing());

        Robolectric.buildActivity(FileExplorerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == guide);
    }

    @Test
    public void fiveCategoriesFitTwoRowsSoTheExpandSwitchIsHidden() {
        ViewGroup rows = home.findViewById(R.id.exlayout);
        assertEquals(2, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout_switch).getVisibility());
    }

    @Test
    public void logHeaderHidesLogAfterConfirmingAndShowsItAtOnce() {
        home.findViewById(R.id.home_log_header_item_hidden_iv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_button_confirm).performClick();
        assertFalse(GlobalSettings.getInstance().getBoolean("show_home_log", true));

        shadowOf(Looper.getMainLooper()).idle();
        layoutHome();
        home.findViewById(R.id.home_log_header_item_hidden_iv).performClick();
        assertTrue(GlobalSettings.getInstance().getBoolean("show_home_log", false));
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void removeAdsOpensPremiumPageAndStaysUnpaid() {
        home.findViewById(R.id.bt_premium).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewPremiumActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(PurchaseManager.getInstance().isPremium());
    }

    @Test
    public void twoRemovableCardsBothShowABlock() {
        // Two mounted cards fill one row of the storage blocks.
        int before = countStorageBlocks();
        for (String name : new String[]{"sd1", "sd2"}) {
            File card = ShadowEnvironment.addExternalDir(name);
            ShadowEnvironment.setExternalStorageRemovable(card, true);
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        layoutHome();
        assertEquals(before + 2, countStorageBlocks());
    }

    private int countStorageBlocks() {
        int count = 0;
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(home);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v.getId() == R.id.home_sdcard_progress && v.isShown()) {
                count++;
            }
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    queue.add(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        return count;
    }

    @Test
    public void analyseClearsTheRedDot() throws InterruptedException {
        RedDotHelper.setRedDot(true);
        home.findViewById(R.id.home_block_item_analysis_btn).performClick();
        assertFalse(RedDotHelper.isRedDot());
        AnalysisCtrl ctrl = AnalysisCtrl.getInstance();
        for (int i = 0; i < 1000 && !ctrl.isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(ctrl.isFinished());
    }
}
