package com.dalnovan.filemanager.ui.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalnovan.filemanager.pop.AppSettings;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.pcs.PcsFileSystem;

import java.io.OutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Sharing a file of the PCS drive hands a link to it to the chosen app. */
@RunWith(RobolectricTestRunner.class)
public class CloudShareTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void sharingADriveFileSendsItsLink() throws Exception {
        ShadowEnvironment.addExternalDir("emulated");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString(PcsFileSystem.KEY_LOCAL_ROOT, tmp.newFolder("drive").getPath()).commit();
        AppSettings.getInstance().saveAccount("alice", "login:" + android.util.Base64.encodeToString(
                "b\nalice".getBytes(), android.util.Base64.NO_WRAP));
        FileSystemManager fs = FileSystemManager.getInstance();
        fs.mkdirs("pcs://alice@pcs/docs");
        try (OutputStream out = fs.openOutputStream("pcs://alice@pcs/docs/plan.txt", 0, false)) {
            out.write("plan".getBytes());
        }
        addChatTarget(activity, null);

        new CloudShareDialog(activity, "pcs://alice@pcs/docs/plan.txt", null).show();
        ListView targets = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertNotNull(targets);
        for (int i = 0; i < 100 && !targets.getAdapter().isEnabled(0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        targets.performItemClick(null, 0, 0);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertTrue(sent.getComponent().getClassName().equals("com.example.chat.Share"));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("share-link.example"));
    }

    @Test
    public void aTargetWithAStyledLabelIsListed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        addChatTarget(activity, new android.text.SpannableString("Chat"));

        new CloudShareDialog(activity, "ftp://host/plan.txt", null).show();
        ListView targets = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertNotNull(targets);
        assertTrue(targets.getAdapter().getCount() == 1);
    }

    /** Lists a chat app, with the given label, among the targets of a text share. */
    private static void addChatTarget(Activity activity, CharSequence label) {
        ResolveInfo chat = new ResolveInfo();
        chat.nonLocalizedLabel = label;
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Share";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
    }
}
