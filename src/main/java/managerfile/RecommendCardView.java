package managerfile;

import android.content.Context;
import android.widget.ImageView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/** A recommendation card: the banner row under the item's large image. */
public class RecommendCardView extends RecommendBannerView {
    private final ImageView image;

    public RecommendCardView(Context context) {
        super(context);
        image = new ImageView(context);
        image.setAdjustViewBounds(true);
        addView(image, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setData(RecommendItem item) {
        super.setData(item);
        ImageLoader.load(image, item.image, R.drawable.format_apk);
    }
}
