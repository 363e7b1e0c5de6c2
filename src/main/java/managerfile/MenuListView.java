/*
 * Lays out menu items as a vertical list of inflated rows with a divider of height 1 between
 * neighbours. It uses the context, container and items list from ExtraEditPanel. Each added item
 * is bound to its row, recorded in items and placed in the container, and row clicks and long
 * presses are forwarded to the item. Icons start hidden in night mode unless setShowIcons changes
 * this before items are added.
 */
package managerfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ESImageView;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;

public class MenuListView extends ExtraEditPanel {
    private boolean showIcons = true;

    public MenuListView(Context context, boolean hasBackground) {
        super(context, hasBackground);
        this.container = new LinearLayout(this.context);
        ((LinearLayout) this.container).setOrientation(1);
        this.showIcons = !ThemeManager.getInstance().isNightMode();
    }

    @Override
    public void addItem(MenuItem2 item) {
        // addItem prepends, so rows added through it appear in reverse order of addition.
        addMenuItem(item, false);
    }

    public void addMenuItem(final MenuItem2 item, boolean addToLast) {
        final View itemView = ThemedLayoutInflater.wrap(this.context).inflate(R.layout.menu_list_item, null);
        // index is the item count before this item is added. When prepending, this differs from
        // the row's position in the container.
        bindItemView(itemView, item, this.items.size());
        this.items.add(item);
        // A divider is added only when the container already holds a row. It goes on the same side
        // as the new row: when prepending, it is inserted at 0 and the row is then inserted above
        // it.
        if (((LinearLayout) this.container).getChildCount() != 0) {
            ImageView hDivider = new ESImageView(this.context);
            hDivider.setBackgroundResource(R.drawable.toolbar_more_content_sp);
            ViewGroup.LayoutParams divParam = new ViewGroup.LayoutParams(-1, 1);
            if (addToLast) {
                ((LinearLayout) this.container).addView(hDivider, divParam);
            } else {
                ((LinearLayout) this.container).addView(hDivider, 0, divParam);
            }
        }
        if (addToLast) {
            ((LinearLayout) this.container).addView(itemView);
        } else {
            ((LinearLayout) this.container).addView(itemView, 0);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks on a disabled row, or on an item with no click listener, are ignored.
                if (itemView.isEnabled() && item.getClickListener() != null) {
                    item.getClickListener().onMenuItemClick(item);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                item.performLongClick();
                // Returning true consumes every long press, so no ordinary click follows it.
                return true;
            }
        });
        itemView.setFocusable(true);
    }

    protected void bindItemView(View itemView, MenuItem2 item, int index) {
        item.setView(itemView);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.item_icon);
        imageView.setVisibility(this.showIcons ? View.VISIBLE : View.GONE);
        TextView textView = (TextView) itemView.findViewById(R.id.item_text);
        imageView.setImageDrawable(item.getIcon());
        textView.setText(item.getTitle());
        // The icon and text are disabled and made unfocusable, leaving the row view as the only
        // focusable target.
        textView.setEnabled(false);
        textView.setFocusable(false);
        imageView.setEnabled(false);
        imageView.setFocusable(false);
        // Without a long-click handler, long-pressing shows the item's title
        if (item.getLongClickListener() == null) {
            item.setLongClickListener(new MenuItem2.MenuItemListener() {
                public void onMenuItemLongClick(MenuItem2 item) {
                    ToastUtils.showToast(MenuListView.this.context, item.getTitle(), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    /**
     * Only rows bound after this call are affected. Rows already in the container keep their icon
     * visibility.
     */
    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }
}
