/*
 * Lays out a list of menu items as a two-column grid of inflated button cells. setItems sizes the
 * grid through setColumnCount, which creates cells on demand and keeps them in a sparse array for
 * reuse; bindCell then fills each cell with the item's tinted icon and title. Each button's tag
 * holds its cell index, which both click listeners map back to an item through getItem. A tap is
 * reported to subclasses through onItemSelected, and a long press runs the item's own long-click
 * action or toasts its title.
 */
package managerfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class DoubleColumnMenu implements MenuPanel.ItemsListener {

    private Context context;
    private LinearLayout leftColumn;
    private LinearLayout rightColumn;
    private int columnCount;
    protected List<MenuItem2> items = new LinkedList();
    /**
     * Every cell ever created, keyed by index; even indices sit in the left column and odd ones in
     * the right, and cells are hidden rather than removed when the list shrinks.
     */
    private SparseArray<ItemHolder> cells = new SparseArray();
    private View rootView;
    /**
     * Added to a cell index before onItemSelected, e.g. with an offset of 8 a tap on cell 3 is
     * reported as 11.
     */
    private int groupOffset;
    private ThemeManager theme;

    public DoubleColumnMenu(Context context, int groupOffset) {
        this.context = context;
        this.groupOffset = groupOffset;
        theme = ThemeManager.getInstance();
        initViews();
    }

    private void initViews() {
        rootView = ThemedLayoutInflater.wrap(context).inflate(R.layout.double_column_menu, null);
        leftColumn = rootView.findViewById(android.support.v7.appcompat.R.id.left);
        rightColumn = rootView.findViewById(android.support.v7.appcompat.R.id.right);
    }

    protected ItemHolder createCell(int index) {
        LinearLayout container = (LinearLayout) ThemedLayoutInflater.wrap(context).inflate(R.layout.item_double_column_menu, null);
        Button button = container.findViewById(R.id.button);
        View divider = container.findViewById(R.id.divider);

        ItemHolder cell = new ItemHolder();
        cell.container = container;
        cell.button = button;
        cell.button.setTag(index);
        cell.button.setOnClickListener(itemClickListener);
        cell.button.setOnLongClickListener(itemLongClickListener);

        return cell;
    }

    /**
     * Out-of-range positions, such as the index of the invisible padding cell, make the list
     * throw; the exception is swallowed and callers get null instead.
     */
    public MenuItem2 getItem(int position) {
        try {
            return items.get(position);
        }catch (Exception e){
        }
        return null;
    }

    @Override
    public void setItems(List<MenuItem2> items) {
        this.items = items;
        final int count = items.size();
        // Cells needed per column, rounded up: 5 items give 3, so cells 0, 2, 4 go left and 1, 3,
        // 5 go right; 0 items give 0, which hides every existing cell.
        final int neededColumnCount = (count + 1) / 2;
        if (neededColumnCount != columnCount)
            setColumnCount(neededColumnCount);

        for (int i = 0; i < count; i++) {
            MenuItem2 item = items.get(i);
            final ItemHolder holder = cells.get(i);
            bindCell(item, holder, i / 2 + 1 == (columnCount));
        }

        //hide last cell
        if (count % 2 == 1) {
            // With an odd count, index count is the right-hand cell with no item, cell 5 for 5
            // items. It is bound to item 0 only to fill it, and INVISIBLE keeps its layout space
            // so both columns stay the same height.
            final ItemHolder holder = cells.get(count);
            if (holder == null)
                return;
            bindCell(items.get(0), holder, false);
            holder.container.setVisibility(View.INVISIBLE);
        }
    }

    private void setColumnCount(int count) {
        // Growing creates any missing cells from the old total up to count * 2 and clears reused
        // ones; shrinking sets the surplus cells GONE so they take no space but stay in cells for
        // later reuse.
        if (count > columnCount) {
            for (int i = columnCount * 2; i < count * 2; i++) {
                ItemHolder holder = cells.get(i);
                if (holder == null) {
                    holder = createCell(i);
                    cells.put(i, holder);
                    if (i % 2 == 0)
                        leftColumn.addView(holder.container);
                    else
                        rightColumn.addView(holder.container);
                }
                holder.reset();
            }
        } else if (count < columnCount)
            for (int i = count * 2; i < columnCount * 2; i++) {
                ItemHolder holder = cells.get(i);
                holder.hide();
            }

        this.columnCount = count;
    }

    private void bindCell(MenuItem2 item, ItemHolder holder, boolean hideDivider) {
        final Button button = holder.button;

        // A missing icon is loaded from the resource id, tinted and cached on the item. A cached
        // DrawableWrapper is retinted in place, and any other cached icon is wrapped in a new
        // tinted drawable used for this bind only.
        Drawable icon = item.getIcon();
        if (icon == null) {
            icon = theme.getDrawable2(item.getIconResId());
            icon = DisplayUtils.tintDrawable(icon, theme.getThemeColor(R.color.tint_popmenu_item_icon));
            item.setIcon(icon);
        }else {
            if (icon instanceof DrawableWrapper){
                DrawableTintUtils.setTint(icon,theme.getThemeColor(R.color.tint_popmenu_item_icon));
            }else {
                icon = DisplayUtils.tintDrawable(icon, theme.getThemeColor(R.color.tint_popmenu_item_icon));
            }
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to a square
        // of the dp_20 dimension first.
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
        icon.setBounds(0, 0, iconSize, iconSize);

        button.setCompoundDrawables(icon, null, null, null);

        CharSequence title = item.getTitle();
        if (title == null)
            button.setText(item.getTitleResId());
        else
            button.setText(title);

        holder.show();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            MenuItem2 item = getItem(position);
            if (item != null)
            {
                item.select();
                onItemSelected(groupOffset + position, item);
            }
        }
    };

    public abstract void onItemSelected(int position, MenuItem2 item);

    @Override
    public View getView() {
        return rootView;
    }

    public class ItemHolder {
        private View container;
        private Button button;

        /**
         * Clears icon and text so a reused cell shows nothing stale until bindCell fills it again.
         */
        public void reset() {
            container.setVisibility(View.VISIBLE);
            button.setCompoundDrawables(null, null, null, null);
            button.setText(null);
        }

        public void show() {
            container.setVisibility(View.VISIBLE);
        }

        public void hide() {
            container.setVisibility(View.GONE);
        }

    }

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (v != null && v.getTag() != null) {
                int position = (int) v.getTag();
                MenuItem2 item = getItem(position);
                if (item != null && context != null) {
                    if (item.getLongClickListener() == null) {
                        CharSequence chars = item.getTitle();
                        if (chars == null) {
                            chars = context.getString(item.getTitleResId());
                        }
                        ToastUtils.showToast(context, chars, Toast.LENGTH_SHORT);
                    } else {
                        item.performLongClick();
                    }
                }
            }

            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            return true;
        }
    };
}
