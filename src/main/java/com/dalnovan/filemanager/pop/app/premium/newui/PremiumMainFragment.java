package com.dalnovan.filemanager.pop.app.premium.newui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ex.file.explorer.file.manager.fileexplorer.R;

/** The premium page of a user who already is premium; leads to the feature details. */
public class PremiumMainFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.premium_main_fragment, container, false);
        view.findViewById(R.id.tv_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewPremiumActivity) getActivity()).showBottomMenu();
            }
        });
        return view;
    }
}
