/*
 * Wraps an existing RecyclerView adapter and puts one extra full-width header row in front of its
 * items. The constructor captures the adapter already set on the list and replaces the grid's span
 * lookup so position 0 fills a whole row; every other call shifts positions by one before
 * delegating. The header is built and filled entirely in onCreateViewHolder from the ClassifyTab
 * that the hosting FileExplorerActivity returns for classifyKey, and binding does nothing for it.
 * When the wrapped adapter is empty the count is zero, so no header appears either.
 */
package com.dalnovan.filemanager.ui.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.topclassify.ClassifyTab;
import com.dalnovan.filemanager.ui.topclassify.ExpandableLayout;

import java.util.List;

/**
 * Header adapter for RecyclerView
 */

public class ClassifyHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must differ from every view type the wrapped adapter returns, or those rows would be built
     * as headers.
     */
    private final int headerViewType = -1;

    private Context context;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

    private GridLayoutManager gridLayoutManager;

    private String classifyKey = null;


    public ClassifyHeaderAdapter(Context context, RecyclerView recyclerView, String classifyKey) {
        // Reads whatever adapter the list holds at this moment, so this object must be created
        // before it is installed on the same RecyclerView; the list must also use a
        // GridLayoutManager for the cast below to succeed.
        wrappedAdapter = recyclerView.getAdapter();

        gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With a span count of 3, position 0 returns 3 and takes a full row, while every
                // other position returns 1.
                return position == 0 ? gridLayoutManager.getSpanCount() : 1;
            }
        });

        this.context = context;

        this.classifyKey = classifyKey;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != headerViewType) {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        final View headerView = LayoutInflater.from(context).inflate(R.layout.recyclerview_header, parent, false);

        final LinearLayout llSwitch = (LinearLayout) headerView.findViewById(R.id.layout_switch);

        final ExpandableLayout expandableLayout = (ExpandableLayout) headerView.findViewById(R.id.exlayout);

        ImageView switcher = (ImageView) headerView.findViewById(R.id.iv_switch);

        final TextView title = (TextView) headerView.findViewById(R.id.tv_all);

        expandableLayout.setSwitcher(switcher);


        // Requires the context to be a FileExplorerActivity; if no tab matches classifyKey, the
        // header keeps its views as the layout defines them.
        ClassifyTab tab = ((FileExplorerActivity) context).getClassifyManager().getTab(classifyKey);

        if (tab != null) {
            List<View> viewList = tab.getShowViews();
            expandableLayout.setShowViews(viewList);


            // With two or fewer views there is nothing more to reveal, so the expand switch is
            // hidden.
            if (viewList.size() <= 2) {
                llSwitch.setVisibility(View.GONE);

            } else {
                llSwitch.setVisibility(View.VISIBLE);
            }

            llSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandableLayout.toggle();

                }
            });

            headerView.findViewById(R.id.classify_header_divider).setVisibility(View.VISIBLE);

            title.setVisibility(View.VISIBLE);
            title.setText(tab.getTitle());
        }

        return new RecyclerView.ViewHolder(headerView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == headerViewType) {
            return;
        }

        // Adapter position 3 maps to wrapped position 2 because the header occupies position 0.
        wrappedAdapter.onBindViewHolder(holder, position - 1);
    }

    @Override
    public int getItemCount() {
        // Example: 5 wrapped items give 6 rows, while 0 items give 0 rather than a lone header.
        return wrappedAdapter.getItemCount() > 0 ? wrappedAdapter.getItemCount() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? headerViewType : wrappedAdapter.getItemViewType(position - 1);
    }



}
