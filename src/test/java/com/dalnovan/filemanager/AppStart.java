package com.dalnovan.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.app.openscreenad.NewSplashActivity;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.view.FileListView;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as its host does: the launcher activity, consent, then the main screen, which it
 * saves to target/app-start.png and prints. Not a test (surefire does not pick it up by name):
 * <pre>mvn -q test -Dtest=AppStart -Dtest.output.toFile=false [-Dfolder=/some/folder | -Dactivity=class]</pre>
 * With -Dactivity, it starts that exported activity by its name instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestStorage.grantAllFilesAccess();
        String name = System.getProperty("activity");
        if (name != null && !name.isEmpty()) {
            // As another app would: only an exported activity starts by its name.
            ComponentName component = new ComponentName(RuntimeEnvironment.getApplication(), name);
            if (!RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).exported) {
                throw new IllegalStateException(name + " is not exported");
            }
            Activity started = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
                    new Intent().setComponent(component)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            show(started.getWindow().getDecorView(), name);
            return;
        }

        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            consent.findViewById(R.id.consent_agree).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        String folder = System.getProperty("folder");
        if (folder != null && !folder.isEmpty()) {
            next.setData(Uri.fromFile(new File(folder).getAbsoluteFile()));
        }
        FileExplorerActivity main = Robolectric.buildActivity(FileExplorerActivity.class, next).setup().get();
        FileListView page = main.getCurrentPage();
        for (int i = 0; i < 300 && page.isBusy(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        show(main.getWindow().getDecorView(), "Main screen at " + main.getCurrentPath());
    }

    private static void show(View root, String what) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder shown = new StringBuilder();
        collectTexts(root, shown);
        System.out.println(what + " (" + png.getAbsolutePath() + "):" + shown);
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
