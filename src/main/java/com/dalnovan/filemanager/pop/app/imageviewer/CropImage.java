package com.dalnovan.filemanager.pop.app.imageviewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import managerfile.BaseActivity;

/**
 * Crops the picture of the intent's data to the middle part of aspectX:aspectY and saves it,
 * outputX by outputY, to "customSave1"; with "crop2Direction" also turned sideways (outputY by
 * outputX) to "customSave2". Save sets RESULT_OK.
 */
public class CropImage extends BaseActivity {
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        source = getIntent().getData() == null ? null : decode(getIntent().getData().getPath());
        if (source == null) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.image)).setImageBitmap(source);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (save()) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** Decoded at most about 2048 pixels on the long side. */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 2048) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    boolean save() {
        int outX = getIntent().getIntExtra("outputX", source.getWidth());
        int outY = getIntent().getIntExtra("outputY", source.getHeight());
        int aspectX = getIntent().getIntExtra("aspectX", outX);
        int aspectY = getIntent().getIntExtra("aspectY", outY);
        if (!write(crop(aspectX, aspectY, outX, outY), getIntent().getStringExtra("customSave1"))) {
            return false;
        }
        return !getIntent().getBooleanExtra("crop2Direction", false)
                || write(crop(aspectY, aspectX, outY, outX), getIntent().getStringExtra("customSave2"));
    }

    private Bitmap crop(int aspectX, int aspectY, int outX, int outY) {
        int w = source.getWidth();
        int h = source.getHeight();
        // The widest middle part with the wanted ratio.
        int cw = w;
        int ch = (int) ((long) w * aspectY / aspectX);
        if (ch > h) {
            ch = h;
            cw = (int) ((long) h * aspectX / aspectY);
        }
        Bitmap part = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, Math.max(cw, 1), Math.max(ch, 1));
        return Bitmap.createScaledBitmap(part, Math.max(outX, 1), Math.max(outY, 1), true);
    }

    private static boolean write(Bitmap bitmap, String path) {
        if (path == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
