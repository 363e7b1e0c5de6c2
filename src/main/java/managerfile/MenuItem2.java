package managerfile;

import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.ActionMenuItem;
import android.view.MenuItem;
import android.view.View;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

/**
 * Menu entry shown in the app's own menus and toolbars. Built either from resources, in which case
 * getTitle and getIcon stay null and callers resolve the ids with their theme, or from a ready
 * title and icon. The bound view follows the enabled state.
 */
public class MenuItem2 extends ActionMenuItem {

    private final int iconResId;
    private final int titleResId;
    private OnMenuItemClickListener clickListener;
    private MenuItemListener longClickListener;
    private View view;

    public interface MenuItemListener {
        void onMenuItemLongClick(MenuItem2 item);
    }

    public MenuItem2(int iconResId, int titleResId) {
        super(FileExplorerApplication.getInstance(), 0, 0, 0, 0, null);
        this.iconResId = iconResId;
        this.titleResId = titleResId;
    }

    public MenuItem2(Drawable icon, CharSequence title) {
        super(FileExplorerApplication.getInstance(), 0, 0, 0, 0, title);
        this.iconResId = 0;
        this.titleResId = 0;
        setIcon(icon);
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleResId() {
        return titleResId;
    }

    @Override
    public MenuItem2 setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        super.setOnMenuItemClickListener(listener);
        this.clickListener = listener;
        return this;
    }

    public OnMenuItemClickListener getClickListener() {
        return clickListener;
    }

    public void setLongClickListener(MenuItemListener listener) {
        this.longClickListener = listener;
    }

    public MenuItemListener getLongClickListener() {
        return longClickListener;
    }

    public void performLongClick() {
        if (longClickListener != null) {
            longClickListener.onMenuItemLongClick(this);
        }
    }

    /**
     * Acts as a tap on the item: runs its click listener when it is enabled.
     */
    public boolean select() {
        return isEnabled() && clickListener != null && clickListener.onMenuItemClick(this);
    }

    @Override
    public MenuItem2 setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (view != null) {
            view.setEnabled(enabled);
        }
        return this;
    }

    /**
     * Binds the view that shows this item; it takes the item's enabled state now and on later
     * changes.
     */
    public void setView(View view) {
        this.view = view;
        if (view != null) {
            view.setEnabled(isEnabled());
        }
    }

    /**
     * True asks for the item to always be shown on the action bar, false never.
     */
    public MenuItem2 setShowAsAction(boolean always) {
        setShowAsAction(always ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_NEVER);
        return this;
    }
}
