/*
 * Supplies a fixed two-entry list to an AdapterView, each entry rendered as one text label from
 * the app_catgory_pop_item layout. The constructor builds the entries once from string resources,
 * and getView reuses recycled rows by keeping a ViewHolder in each row's tag.
 */
package com.dalnovan.filemanager.ui.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter {

    /**
     * Filled once in the constructor; getCount, getItem and getView all index into it, so valid
     * positions are 0 and 1.
     */
    List<CategoryItem> items = null;

    Context context;

    public class CategoryItem {

        public int id;
        public String title;

        CategoryItem(int id, String title) {
            this.id = id;
            this.title = title;
        }

    }

    public CategoryAdapter(Context context) {
        this.context = context;
        items = buildItems(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids stay stable only while the list does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the item root's layout attributes are not resolved
            // against the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.app_catgory_pop_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder in its tag, so findViewById runs only for
            // newly inflated rows.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.label.setText(items.get(position).title);
        return convertView;
    }

    private List<CategoryItem> buildItems(Context context) {
        List<CategoryItem> items = new ArrayList<CategoryItem>();
        // Item ids are 0 and 1 in this order; getItemId returns the position instead, which gives
        // the same numbers here.
        items.add(new CategoryItem(0, context.getResources().getString(R.string.ad_unlock_all_unlock)));
        items.add(new CategoryItem(1, context.getResources().getString(R.string.menu_theme)));
        return items;
    }

    static class ViewHolder {
        TextView label;
    }

}
