package managerfile;

import android.graphics.Bitmap;
import android.view.View;

/** Told when FileIconLoader.loadImage ends; bitmap is null when the picture could not be read. */
public interface ImageLoadCallback {
    void onLoaded(String tag, View view, Bitmap bitmap);
}
