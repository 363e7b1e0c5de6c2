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

/** The app manager's category popup: user apps, system apps, apk files; each row opens its path. */
public class CategoryAdapter2 extends BaseAdapter {
    private final Context context;
    private final List<CategoryItem> items = new ArrayList<CategoryItem>();

    public static class CategoryItem {
        public final String path;
        public final String title;

        CategoryItem(String path, String title) {
            this.path = path;
            this.title = title;
        }
    }

    public CategoryAdapter2(Context context) {
        this.context = context;
        items.add(new CategoryItem("app://user", context.getString(R.string.app_manager_category_user)));
        items.add(new CategoryItem("app://system", context.getString(R.string.app_manager_category_system)));
        items.add(new CategoryItem("apk://", context.getString(R.string.app_manager_category_all_apk)));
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.app_catgory_pop_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.item_text)).setText(items.get(position).title);
        return convertView;
    }
}
