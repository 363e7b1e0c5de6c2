package com.dalnovan.filemanager.pop.app.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import com.dalnovan.filemanager.pop.app.TransitActivity;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShortcutHelperTest {

    @Test
    public void diskAnalysisShortcutIsPinnedAndOpensTransitActivity() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = ShortcutHelper.buildIntent(context, TransitActivity.class, ShortcutHelper.DISK_ANALYSIS);

        boolean requested = ShortcutHelper.createShortcut(context, intent, "Disk analysis",
                Intent.ShortcutIconResource.fromContext(context, R.drawable.icon_app_disk));

        assertTrue(requested);
        List<ShortcutInfo> pinned = context.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        ShortcutInfo info = pinned.get(0);
        assertEquals(ShortcutHelper.DISK_ANALYSIS, info.getId());
        assertEquals("Disk analysis", info.getShortLabel().toString());
        assertEquals(TransitActivity.class.getName(), info.getIntent().getComponent().getClassName());
        assertEquals(ShortcutHelper.DISK_ANALYSIS, info.getIntent().getStringExtra(ShortcutHelper.EXTRA_SHORTCUT_TYPE));
    }

    @Test
    public void launcherWithoutPinningGetsNoShortcut() {
        Context context = RuntimeEnvironment.getApplication();
        android.content.pm.ShortcutManager sm = context.getSystemService(android.content.pm.ShortcutManager.class);
        shadowOf(sm).setIsRequestPinShortcutSupported(false);
        Intent intent = ShortcutHelper.buildIntent(context, TransitActivity.class, ShortcutHelper.DISK_ANALYSIS);

        assertFalse(ShortcutHelper.createShortcut(context, intent, "Disk analysis", null));
        assertTrue(sm.getPinnedShortcuts().isEmpty());
    }
}
