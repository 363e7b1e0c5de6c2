package com.dalnovan.filemanager.pop.app.premium.newui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.List;

/** The list of premium features: icon, title and description of each. */
public class PremiumFeatureAdapter extends RecyclerView.Adapter<PremiumFeatureAdapter.Holder> {
    private final List<PremiumBannerView.BannerItem> items;

    public PremiumFeatureAdapter(List<PremiumBannerView.BannerItem> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.premium_feature_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PremiumBannerView.BannerItem item = items.get(position);
        holder.icon.setImageResource(item.imageRes);
        holder.title.setText(item.titleRes);
        holder.desc.setText(item.descRes);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView desc;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.tv_title);
            desc = view.findViewById(R.id.tv_desc);
        }
    }
}
