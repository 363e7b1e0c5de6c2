package managerfile;

import android.content.Context;

/** A recommendation as one list row: icon, title, summary and button. */
public class RecommendListView extends RecommendBannerView {
    public RecommendListView(Context context) {
        super(context);
    }
}
