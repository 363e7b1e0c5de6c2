package com.dalnovan.filemanager.pop.app.premium.newui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import java.util.ArrayList;
import java.util.List;

/** The features a premium user has. */
public class PremiumDetailFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        List<PremiumBannerView.BannerItem> items = new ArrayList<>();
        items.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_autobackup, R.string.title_autoback, R.string.msg_autoback));
        items.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_smb2, R.string.title_smb, R.string.msg_smb));
        items.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_hidefile, R.string.title_systemhidefile, R.string.msg_systemhidefile));
        items.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_noad, R.string.title_noad, R.string.msg_noad));
        items.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_theme, R.string.title_freetheme, R.string.msg_freetheme));
        items.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_editor, R.string.title_noteeditor, R.string.msg_noteeditor));
        list.setAdapter(new PremiumFeatureAdapter(items));
        return list;
    }
}
