package managerfile;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/** A recommendation shown as its image alone; a tap opens it. */
public class RecommendImageView extends ImageView {
    public RecommendImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setData(final RecommendItem item) {
        ImageLoader.load(this, item.image, R.drawable.format_apk);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendBannerView.open(getContext(), item);
            }
        });
        RecommendBannerView.countShown(item);
    }
}
