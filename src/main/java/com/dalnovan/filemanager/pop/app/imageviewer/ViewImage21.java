package com.dalnovan.filemanager.pop.app.imageviewer;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileTaskHandler;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileSystemManager;

import java.io.File;

import managerfile.BaseActivity;
import managerfile.ContentItemList;
import managerfile.FileItemList;
import managerfile.ItemList;
import managerfile.ListItem;

/**
 * The picture viewer: the picture of the intent's data, with a strip of the thumbnails of the
 * pictures beside it (its folder, or the content uri's media). Picking a thumbnail shows it.
 */
public class ViewImage21 extends BaseActivity {
    private ItemList items;
    private ThumbnailAdapter thumbnails;
    private ImageView imageView;
    private TextView nameView;
    private Gallery gallery;
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (data == null) {
            finish();
            return;
        }
        setContentView(R.layout.view_image);
        imageView = (ImageView) findViewById(R.id.image);
        nameView = (TextView) findViewById(R.id.name);
        gallery = (Gallery) findViewById(R.id.gallery);
        if ("content".equals(data.getScheme())) {
            items = new ContentItemList(getContentResolver(), data, 1);
        } else {
            String folder = new File(data.getPath()).getParent();
            items = new FileItemList(FileSystemManager.getInstance(this), folder, folder, null,
                    FileListView.createComparator(AppSettings.getInstance().getSortMode()), new FileTaskHandler(this));
        }
        thumbnails = new ThumbnailAdapter(this, items);
        thumbnails.setThumbnailSize(getResources().getDimensionPixelSize(R.dimen.dp_64));
        thumbnails.setListener(new TaskPoster() {
            @Override
            public void post(Runnable task) {
                handler.post(task);
            }
        });
        gallery.setAdapter(thumbnails);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                show(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ListItem current = items.findByUri(data);
        int position = current == null ? 0 : Math.max(items.indexOf(current), 0);
        gallery.setSelection(position);
        show(position);
    }

    public ItemList getItems() {
        return items;
    }

    /** Shows the picture at position, at about screen size, and loads the thumbnails near it. */
    void show(int position) {
        ListItem item = items.getItem(position);
        if (item == null) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Bitmap bitmap = item.createThumbnail(dm.widthPixels, dm.heightPixels);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.format_picture_broken);
        }
        imageView.setRotation(item.getRotation());
        nameView.setText(item.getName());
        thumbnails.setCurrentPosition(position);
        thumbnails.preload(position - 5, position + 5);
    }

    @Override
    protected void onDestroy() {
        if (thumbnails != null) {
            thumbnails.release();
        }
        super.onDestroy();
    }
}
