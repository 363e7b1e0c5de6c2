package com.dalnovan.filemanager.ui.topclassify;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of classify entries, shown as rows of four cells.
 */
public class ClassifyTab {

    private static final int COLUMNS = 4;

    private final Context context;
    private final ClassifyModel model;

    public ClassifyTab(Context context, ClassifyModel model) {
        this.context = context;
        this.model = model;
    }

    public String getTitle() {
        String key = model.getKey();
        if ("pic://".equals(key)) {
            return context.getString(R.string.category_picture);
        } else if ("music://".equals(key)) {
            return context.getString(R.string.category_music);
        } else if ("video://".equals(key)) {
            return context.getString(R.string.category_movie);
        }
        return context.getString(R.string.location_home_page);
    }

    /**
     * New row views on every call.
     */
    public List<View> getShowViews() {
        return buildRows(context, model.getClassifyData());
    }

    /**
     * The last row is padded with empty cells so its columns line up with the rows above.
     */
    static List<View> buildRows(Context context, List<ClassifyItem> items) {
        List<View> rows = new ArrayList<>();
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                rows.add(row);
            }
            row.addView(createCell(context, items.get(i)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        if (row != null) {
            for (int i = row.getChildCount(); i < COLUMNS; i++) {
                row.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
            }
        }
        return rows;
    }

    private static View createCell(final Context context, final ClassifyItem item) {
        ThemeManager theme = ThemeManager.getInstance();
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density + 0.5f);

        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(pad, pad, pad, pad);
        cell.setBackgroundResource(R.drawable.background_content_grid);
        cell.setFocusable(true);

        ImageView icon = new ImageView(context);
        icon.setImageDrawable(theme.getDrawable2(item.iconRes));
        int size = (int) (36 * density + 0.5f);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView label = new TextView(context);
        label.setText(item.label);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        label.setTextColor(theme.getMainTextColor());
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setGravity(Gravity.CENTER);
        cell.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (item.count >= 0) {
            TextView count = new TextView(context);
            count.setText(String.valueOf(item.count));
            count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            count.setTextColor(theme.getAccessTextColor());
            count.setGravity(Gravity.CENTER);
            cell.addView(count, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) context).openPath(item.path);
                }
            }
        });
        return cell;
    }
}
