package com.dalnovan.filemanager.pop.app.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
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

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = FileExplorerApplication.class)
public class ImageViewerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("emulated");
        ShadowEnvironment.setExternalStorageState("mounted");
    }

    private File picture(String name, int width, int height) throws Exception {
        File file = tmp.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void pictureShownWithThumbnailStripOfItsFolder() throws Exception {
        picture("a.png", 40, 30);
        File second = picture("b.png", 60, 20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewImage21.class).setData(Uri.fromFile(second));
        ViewImage21 viewer = Robolectric.buildActivity(ViewImage21.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("b.png", ((TextView) viewer.findViewById(R.id.name)).getText().toString());
        assertNotNull(((ImageView) viewer.findViewById(R.id.image)).getDrawable());
        Gallery strip = (Gallery) viewer.findViewById(R.id.gallery);
        assertEquals(2, strip.getAdapter().getCount());
        assertEquals(1, strip.getSelectedItemPosition());
    }

    @Test
    public void pictureViewedFromAnotherAppOpensInTheViewer() throws Exception {
        File pic = picture("c.png", 20, 20);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(pic), "image/png");
        android.content.pm.ResolveInfo viewer = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0);
        assertEquals(ViewImage21.class.getName(), viewer.activityInfo.name);
        intent.setClassName(viewer.activityInfo.packageName, viewer.activityInfo.name);
        ViewImage21 shown = Robolectric.buildActivity(ViewImage21.class, intent).setup().get();
        assertEquals("c.png", ((TextView) shown.findViewById(R.id.name)).getText().toString());
    }
}
