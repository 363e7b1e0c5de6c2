/*
 * Supplies one square image view per item to a Gallery, first showing a placeholder drawable, and
 * keeps the views by item in an LRU cache. preload walks a range of positions and, for each cached
 * view that still shows the placeholder, queues a decode on an ImageLoader created on first use. A
 * result is posted through the TaskPoster and shown only if its position is still within 5 of the
 * position last recorded by getView or setCurrentPosition. Results are rotated by the angle
 * PathEncoder reports for the path. setListener must be called before loads finish, because every
 * callback posts through the listener. release frees the shared bitmap and the cache and shuts
 * down the loader.
 */
package com.dalnovan.filemanager.pop.app.imageviewer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AttrStyles;
import com.dalnovan.filemanager.pop.esclasses.ESImageView;
import com.dalnovan.filemanager.pop.utils.PathEncoder;

import managerfile.ItemList;
import managerfile.ListItem;

public class ThumbnailAdapter extends BaseAdapter {
    private ItemList items;
    private Context context;

    private int backgroundResId;
    private int currentPosition = 0;
    private Drawable placeholder;
    private Bitmap brokenBitmap;

    /**
     * LruCache counts entries here, so it holds at most 512 views; an evicted item gets a fresh
     * placeholder view on its next getView.
     */
    private LruCache <ListItem, ImageView> thumbnails = new LruCache <ListItem, ImageView>(512);


    TaskPoster listener = null;

    ImageLoader loader;

    /**
     * Read only when a view is created, so a new size applies only to views built afterwards.
     */
    int thumbnailSize = 100;

    public ThumbnailAdapter(Context context, ItemList items) {
        this.context = context;
        this.items = items;

        TypedArray typedArray = context.obtainStyledAttributes(AttrStyles.Styleables.Gallery);

        // Uses the first attribute of the Gallery styleable, or 0 if the theme does not set it.
        backgroundResId = typedArray.getResourceId(0, 0);

        typedArray.recycle();

        placeholder = context.getResources().getDrawable(R.drawable.format_picture);

        brokenBitmap = BitmapFactory.decodeResource(context.getResources(),
            R.drawable.format_picture_broken);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.getItem(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recorded so that loads far from the shown position are dropped when they finish.
        this.currentPosition = position;
        final ListItem item = items.getItem(position);

        ImageView imageView = thumbnails.get(item);

        // A cached view is reused even while still waiting for its image, so a pending load
        // reaches the view that is shown.
        if (imageView != null) {
            return imageView;
        }

        imageView = new ESImageView(context);

        imageView.setDrawingCacheEnabled(true);
        imageView.setLayoutParams(new Gallery.LayoutParams(thumbnailSize, thumbnailSize));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        try {
            imageView.setBackgroundResource(backgroundResId);
        } catch (Exception e) {
        }

        // preload compares against this exact Drawable instance to find views that are still
        // unloaded.
        imageView.setImageDrawable(placeholder);

        thumbnails.put(item, imageView);

        imageView.setFocusable(true);

        return imageView;
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    private void loadThumbnail(final int position, final ListItem item, final ImageView view) {
        // The callback runs on the loader thread, while the distance check is repeated inside the
        // posted Runnable because currentPosition can change in between. For position 10 with
        // current position 13 the difference is 3 and the image is shown; if current position has
        // moved to 15, the difference is 5 and the view keeps its placeholder, so a later preload
        // queues it again.
        loader.load(items.getItem(position), new ImageLoader.LoadCallback() {
            @Override
            public void onLoaded(final ListItem loadedItem, final Bitmap bitmap) {
                // Skip results for items that have scrolled far from the current position
                if (Math.abs(position - currentPosition) < 5) {
                    listener.post(new Runnable() {
                        @Override
                        public void run() {
                            if (Math.abs(position - currentPosition) >= 5) {
                                return;
                            }

                            if (bitmap == null) {
                                view.setImageBitmap(brokenBitmap);
                            } else {
                                // For a non-zero angle, a rotated copy is shown and the decoded
                                // source is recycled, as it is no longer displayed.
                                int orientation = PathEncoder.getRotation(loadedItem.getPath());

                                if (orientation != 0) {
                                    Matrix m = new Matrix();
                                    m.setRotate(orientation);
                                    Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                                        bitmap.getHeight(), m, false);
                                    bitmap.recycle();
                                    view.setImageBitmap(b);
                                } else {
                                    view.setImageBitmap(bitmap);
                                }
                            }
                        }
                    });
                }
            }
        }, position);
    }

    public void setThumbnailSize(int thumbnailSize) {
        this.thumbnailSize = thumbnailSize;
    }

    public void setListener(TaskPoster listener) {
        this.listener = listener;
    }

    public void release() {
        // The bitmap is nulled after recycling, so release can be called again without recycling
        // it twice.
        if (brokenBitmap != null && !brokenBitmap.isRecycled()) {
            brokenBitmap.recycle();
            brokenBitmap = null;
        }

        if (thumbnails != null) {
            thumbnails.evictAll();
        }

        if (loader != null) {
            // Queued requests are discarded before the worker is told to stop; nulling the loader
            // makes the next preload create a new one.
            loader.drainPositions();
            loader.stop();
            loader = null;
        }
    }

    /**
     * end is exclusive and the range is clamped to the list; with 10 items, preload(-5, 30) visits
     * positions 0 to 9. Only items whose view getView has already built are loaded.
     */
    public void preload(int start, int end) {
        if (loader == null) {
            loader = new ImageLoader();
        }

        if (start < 0) {
            start = 0;
        }

        if (end > items.size()) {
            end = items.size();
        }

        for (int i = start; i < end; i++) {
            ListItem item = items.getItem(i);

            ImageView imageView = thumbnails.get(item);

            // A view whose load is still pending also shows the placeholder, so calling preload
            // again over the same range queues it a second time.
            if (imageView != null && imageView.getDrawable() == placeholder) {
                loadThumbnail(i, item, imageView);
            }
        }
    }
}
