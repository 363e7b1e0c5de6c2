package managerfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar of menu items, each an icon over its title sharing the width equally. Subclasses may
 * replace container with their own layout.
 */
public class ExtraEditPanel {
    protected final Context context;
    protected final List<MenuItem2> items = new ArrayList<>();
    protected ViewGroup container;

    public ExtraEditPanel(Context context, boolean hasBackground) {
        this.context = context;
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        if (hasBackground) {
            bar.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.toolbar_edit_more_bg));
        }
        container = bar;
    }

    public View getRootView() {
        return container;
    }

    public void addItem(MenuItem2 item) {
        addMenuItem(item);
    }

    public void addMenuItem(final MenuItem2 item) {
        ThemeManager theme = ThemeManager.getInstance();
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setBackgroundResource(R.drawable.background_content_grid);

        ImageView icon = new ImageView(context);
        Drawable drawable = item.getIcon();
        if (drawable == null && item.getIconResId() != 0) {
            drawable = theme.getToolbarIconDrawable(item.getIconResId());
        }
        icon.setImageDrawable(drawable);
        int iconSize = (int) (24 * density + 0.5f);
        cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

        TextView title = new TextView(context);
        if (item.getTitle() != null) {
            title.setText(item.getTitle());
        } else if (item.getTitleResId() != 0) {
            title.setText(item.getTitleResId());
        }
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setTextColor(theme.getThemeColor(R.color.toolbar_text));
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        cell.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        item.setView(cell);
        items.add(item);
        container.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        final View itemView = cell;
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemView.isEnabled() && item.getClickListener() != null) {
                    item.getClickListener().onMenuItemClick(item);
                }
            }
        });
        cell.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                item.performLongClick();
                return true;
            }
        });
        cell.setFocusable(true);
    }

    public void clear() {
        items.clear();
        container.removeAllViews();
    }
}
