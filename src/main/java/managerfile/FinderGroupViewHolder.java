/*
 * Builds one group row of the filter popup: a title plus a grid of option cells, rebuilt from
 * scratch on every bind. bind stores the group and its adapter position, then fillContent lays the
 * items into horizontal LinearLayouts of columnCount equal-width cells. The kind of cell
 * (checkbox, text or image) is chosen by the group type. Every cell's click goes through
 * notifyItemSelected, which marks the item in the group and reports the group and stored position
 * to the listener the adapter set.
 */
package managerfile;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.finder.data.FinderBaseData;
import com.dalnovan.filemanager.pop.app.finder.data.FinderGroupData;
import com.dalnovan.filemanager.pop.app.finder.data.FinderItemData;
import com.dalnovan.filemanager.util.ViewFinder;

import java.util.Collection;
import java.util.Iterator;

public class FinderGroupViewHolder extends RecyclerView.ViewHolder {
    private Context context = null;
    private int position;
    private FinderGroupData group;
    private TextView titleView = null;;
    private LinearLayout contentRoot = null;
    private FinderGroupAdapter.OnGroupClickListener listener = null;
    /**
     * Read once in bindViews from dp_5; applied on all four sides of every cell and every pad view
     * so that real and blank cells line up.
     */
    private int margin;
    private int cellPadding;

    public FinderGroupViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        bindViews();
    }

    public void setListener(FinderGroupAdapter.OnGroupClickListener listener) {
        this.listener = listener;
    }

    public String getString(int id) {
        return context.getString(id);
    }

    public int getDimensionPixelOffset2(int id) {
        return context.getResources().getDimensionPixelOffset(id);
    }

    public void bindViews() {
        titleView = (TextView)ViewFinder.findView(itemView, R.id.finder_popview_item_title_tv);
        contentRoot = (LinearLayout)ViewFinder.findView(itemView, R.id.finder_popview_content_root_ll);
        margin = getDimensionPixelOffset2(R.dimen.dp_5);
        cellPadding = getDimensionPixelOffset2(R.dimen.dp_4);
    }

    public String getItemText(FinderBaseData obj) {
        // A literal title takes precedence; titleRes is resolved only when title is null.
        if (obj.title != null) {
            return obj.title;
        }

        return getString(obj.titleRes);
    }

    public void bind(FinderGroupData group, int position) {
        this.group = group;
        // The position is kept so that a later click reports the row this holder was bound at.
        this.position = position;
        titleView.setText(getItemText(group));
        fillContent(group.getItems(), group.columnCount, group.type);
    }

    private void fillContent(Collection<FinderItemData> items,
            int columnCount,
            FinderGroupData.GroupType type) {
        // Cells from the previous bind are dropped first, because a recycled holder may have shown
        // another group.
        contentRoot.removeAllViews();
        int i = 0;
        LinearLayout root = null;
        Iterator<FinderItemData> iter = items.iterator();
        while (iter.hasNext()) {
            FinderItemData item = iter.next();
            // A new row starts at every multiple of columnCount: with 3 columns, items 0 and 3
            // open rows, so 5 items give rows of 3 and 2.
            boolean firstItem = (i % columnCount) == 0;
            if (firstItem) {
                root = new LinearLayout(context);
                root.setOrientation(LinearLayout.HORIZONTAL);
            }

            switch (type) {
                case Additional:
                    addCheckBoxItem(item, root);
                    break;
                case Type:
                    addTextItem(item, root);
                    break;
                case AppCreated:
                    addImageItem(item, root);
                    break;
                // Size and Time share the plain text cell with Type.
                case Size:
                case Time:
                default:
                    addTextItem(item, root);
                    break;
            }

            // On the last item the row is padded. Example: the Size group's 4 items in 3 columns
            // leave a final row of 1, so padRow adds 2 blank cells and the lone cell keeps
            // one-third width instead of stretching.
            if (i == items.size() - 1) {
                padRow(root, columnCount);
            }

            // The row is attached when it is opened; cells added to it on later passes still
            // appear, because the same LinearLayout object keeps being filled.
            if (firstItem) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                contentRoot.addView(root, params);
            }

            i++;
        }
    }

    private void padRow(LinearLayout root, int columns) {
        int childCount = root.getChildCount();
        // Single-column groups and full rows need no padding.
        if (columns == 1 || childCount >= columns) {
            return;
        }

        int padCount = columns - childCount;
        for (int i = 0; i < padCount; ++i) {
            // Blank cells use the same zero width, weight 1 and margins as real cells, so every
            // column gets an equal share of the row.
            View tv = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(margin, margin, margin, margin);
            root.addView(tv, params);
        }
    }

    private void notifyItemSelected(FinderItemData item) {
        // Without a listener a click changes nothing, not even the item's selection inside the
        // group.
        if (listener != null) {
            group.selectItem(item);
            listener.onGroupChanged(group, position);
        }
    }

    private void addCheckBoxItem(final FinderItemData item, LinearLayout root) {
        final View view = View.inflate(context, R.layout.finder_popview_content_item_radiobtn, null);
        AppCompatCheckBox checkBox = (AppCompatCheckBox)ViewFinder.findView(view,
                R.id.finder_popview_content_item_acb);
        checkBox.setText(getItemText(item));
        // Zero width with weight 1 splits the row width equally among the cells.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(margin, margin, margin, margin);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemSelected(item);
            }
        });
        // Enabled and checked state are copied from the item on each bind, so a rebind after a
        // click shows the item's new state.
        checkBox.setEnabled(item.isEnabled());
        checkBox.setChecked(item.isChecked());
        root.addView(view, params);
    }

    private void addTextItem(final FinderItemData item, LinearLayout root) {
        final View view = View.inflate(context, R.layout.finder_popview_content_item_textview, null);
        TextView textView = (TextView)ViewFinder.findView(view, R.id.finder_popview_content_item_tv);
        textView.setText(getItemText(item));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(margin, margin, margin, margin);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemSelected(item);
            }
        });
        textView.setEnabled(item.isEnabled());
        // Text cells show the checked state as the view's selected state, since they have no
        // checkbox.
        textView.setSelected(item.isChecked());
        root.addView(view, params);
    }

    private void addImageItem(final FinderItemData item, LinearLayout root) {
        final View view = View.inflate(context, R.layout.finder_popview_content_item_imageview, null);
        AppCompatCheckBox checkBox = (AppCompatCheckBox)ViewFinder.findView(view,
                R.id.finder_popview_content_item_image_checkbox);
        ImageView imageView = (ImageView)ViewFinder.findView(view,
                R.id.finder_popview_content_item_image_icon_iv);
        TextView title = (TextView)ViewFinder.findView(view,
                R.id.finder_popview_content_item_image_message);
        title.setText(getItemText(item));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(margin, margin, margin, margin);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyItemSelected(item);
            }
        });
        // setOnClickListener makes a view clickable, so this call must come after it for a
        // disabled item's checkbox to ignore taps.
        checkBox.setClickable(item.isEnabled());
        checkBox.setChecked(item.isChecked());
        root.addView(view, params);
    }
}
