package managerfile;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses image loading while a list flings and resumes it once the list is dragged or comes to
 * rest, so a fast scroll does not start loads for rows that only pass by.
 */
public class ScrollPauseListener extends RecyclerView.OnScrollListener {
    private final ImageLoader imageLoader;

    public ScrollPauseListener() {
        this(ImageLoader.getInstance());
    }

    public ScrollPauseListener(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }
    }
}
