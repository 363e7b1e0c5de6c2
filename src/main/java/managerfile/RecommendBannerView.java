package managerfile;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.utils.AppUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;

/** A recommendation of the apk property dialog: icon, title, summary and action button. */
public class RecommendBannerView extends LinearLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView summary;
    private final Button button;

    public RecommendBannerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        int size = DisplayUtils.dpToPx(context, 40);
        row.addView(icon, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        title = new TextView(context);
        summary = new TextView(context);
        texts.addView(title);
        texts.addView(summary);
        row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        button = new Button(context);
        row.addView(button);
        addView(row);
    }

    public void setData(final RecommendItem item) {
        ImageLoader.load(icon, item.icon, R.drawable.format_apk);
        title.setText(item.getTitle());
        summary.setText(item.getSummary());
        button.setText(item.getButton());
        OnClickListener open = new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(getContext(), item);
            }
        };
        button.setOnClickListener(open);
        setOnClickListener(open);
        countShown(item);
    }

    /** Counts a show against the item's limit of 4 (see RecommendLoader). */
    static void countShown(RecommendItem item) {
        String key = "apk_property_recommend_" + item.trackingKey;
        AppSettings2.getInstance().putInt(key, AppSettings2.getInstance().getInt(key, 0) + 1);
        RecommendStats.recordShow(item);
    }

    /** An "app" opens its store page, a "page" its url. */
    static void open(Context context, RecommendItem item) {
        RecommendStats.recordClick(item);
        if ("app".equals(item.type)) {
            AppUtils.openMarket(context, item.packageName, "pname");
        } else {
            AppUtils.openUrl(context, item.url);
        }
    }
}
