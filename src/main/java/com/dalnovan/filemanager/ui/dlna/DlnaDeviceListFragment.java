/*
 * Drives the home-screen DLNA device card, which holds a horizontal list of found devices, a
 * find-device layout, a more-devices arrow, a loading spinner and a promotional charge card.
 * bindItemView wires the views, builds the adapter and the charge card, then creates the discovery
 * manager, but discovery starts only on the first onShow call and stops in onDestroy. Discovery
 * callbacks add or remove devices in the adapter and call updateEmptyState, which chooses the
 * visible views from the device count. The charge card's show count lives in AppSettings2, so the
 * card appears at most a configured number of times across launches.
 */
package com.dalnovan.filemanager.ui.dlna;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.app.log.WrapContentLinearLayoutManager;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.dlna.dialog.HomeDeviceDetailDialog;
import com.dalnovan.filemanager.ui.dlna.dialog.PhoneInstallRecommendDialog;
import com.dalnovan.filemanager.ui.dlna.dialog.TvInstallRecommendDialog;
import com.dalnovan.filemanager.util.CommonUtils;

import managerfile.AppSwitchConfig;
import managerfile.BaseHomeViewHolder;
import managerfile.DeviceDiscoveryManager;
import managerfile.DlnaDevice;
import managerfile.DlnaDeviceAdapter;

public class DlnaDeviceListFragment extends BaseHomeViewHolder {

    private DlnaDeviceRecyclerView deviceList;
    private DeviceDiscoveryManager discoveryManager;
    private DlnaDeviceAdapter deviceAdapter;
    private RelativeLayout findDeviceLayout;
    private ImageView closeButton;
    private ImageView moreDevicesArrow;

    private ProgressBar loadingProgress;
    private DeviceDiscoveryManager.DiscoveryListener discoveryListener;

    private View chargeCard;

    @Override
    protected void bindItemView(View view) {
        deviceList = (DlnaDeviceRecyclerView) view.findViewById(R.id.device_list_exlayout);
        loadingProgress = (ProgressBar) view.findViewById(R.id.main_load_device_progress);
        findDeviceLayout = (RelativeLayout) view.findViewById(R.id.find_device_rl);
        closeButton = (ImageView) view.findViewById(R.id.find_device_img_close);
        moreDevicesArrow = (ImageView) view.findViewById(R.id.more_devices_arrow);
        // Only inside FileExplorerActivity does the list stop the activity's content layout from
        // taking its touch gestures.
        if (context instanceof FileExplorerActivity) {
            deviceList.setInterceptParentView(((FileExplorerActivity)context).contentLayout);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideEmptyLayout();
            }
        });
        // Tapping anywhere on the card opens the DLNA device path in the explorer.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(context instanceof FileExplorerActivity){
                    ((FileExplorerActivity)context).openPath("dlna_device://");
                }
            }
        });
        // The adapter and charge card are built before the listener exists, because listener
        // callbacks update both.
        initDeviceList();
        initChargeCard(view);
        initDiscovery();
    }


    private void initDeviceList() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        deviceList.setLayoutManager(layoutManager);
        deviceAdapter = new DlnaDeviceAdapter(context, 1);
        deviceList.setAdapter(deviceAdapter);

        deviceAdapter.notifyDataSetChanged();


        deviceAdapter.setOnItemClickListener(new DlnaDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // On TV, device taps do nothing; no detail dialog is opened.
                if(CommonUtils.isOnTv()){
                    return;
                }
                if (deviceAdapter == null) {
                    return;
                }
                DlnaDevice device = deviceAdapter.getDevice(position);
                if (device ==null){
                    return;
                }
                new HomeDeviceDetailDialog(context,device).show();
            }
        });
    }


    private void initDiscovery() {
        discoveryListener = new DeviceDiscoveryManager.DiscoveryListener() {

            @Override
            public void onDeviceAdded(DlnaDevice device) {
                addDevice(device);
            }

            @Override
            public void onDeviceRemoved(DlnaDevice device) {
                super.onDeviceRemoved(device);
                removeDevice(device);
            }

            // A new search clears leftover state and shows only the spinner until results arrive.
            @Override
            public void onSearchStarted() {
                showLoading();
                hideEmptyLayout();
                hideCloseButton();
                hideChargeCard();
            }

            @Override
            public void onSearchFinished() {
                hideLoading();
                if (deviceAdapter == null) {
                    return;
                }
                // The final count, not each add or remove alone, sets the views once searching
                // ends.
                updateEmptyState(deviceAdapter.getItemCount());
            }
        };


        discoveryManager = new DeviceDiscoveryManager(discoveryListener);

    }

    /**
     * True until the first onShow, so discovery starts at most once per instance.
     */
    private boolean searchPending = true;

    public void onShow(Object todo) {
        if (searchPending) {
            searchPending = false;
            if (discoveryManager != null) {
                discoveryManager.startDiscovery();
            }
        }
    }

    public void onDestroy() {
        if (discoveryManager != null) {
            discoveryManager.stopDiscovery();
        }
    }

    private void addDevice(DlnaDevice device) {
        if (deviceAdapter == null) {
            return;
        }
        // Locking the adapter keeps the add and the count it reports together against other code
        // holding the same lock.
        synchronized(deviceAdapter){
            deviceAdapter.addDevice(device);
            updateEmptyState(deviceAdapter.getItemCount());
        }
    }


    private void removeDevice(DlnaDevice device) {
        if (deviceAdapter == null) {
            return;
        }
        synchronized(deviceAdapter){
            deviceAdapter.removeDevice(device);
            updateEmptyState(deviceAdapter.getItemCount());
        }
    }


    private void showCloseButton() {
        if (moreDevicesArrow != null) {
            moreDevicesArrow.setVisibility(View.VISIBLE);
        }
    }

    private void hideCloseButton() {
        if (moreDevicesArrow != null) {
            moreDevicesArrow.setVisibility(View.GONE);
        }
    }


    private void showLoading() {
        if (loadingProgress != null)
            loadingProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (loadingProgress != null)
            loadingProgress.setVisibility(View.GONE);
    }


    private void showEmptyLayout() {
        // Visibility is changed only when it actually differs.
        if (findDeviceLayout != null && findDeviceLayout.getVisibility() != View.VISIBLE) {
            findDeviceLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyLayout() {
        if (findDeviceLayout != null)
            findDeviceLayout.setVisibility(View.GONE);
    }

    /**
     * For example, 3 devices shows the find-device layout, hides the charge card and the arrow; 5
     * also shows the arrow; 0 hides both layouts and may show the charge card.
     */
    private void updateEmptyState(int deviceCount) {
        if (deviceCount > 0) {
            showEmptyLayout();
            hideChargeCard();
            if (deviceCount > 4) {
                showCloseButton();
            }else {
                hideCloseButton();
            }
        } else {
            hideCloseButton();
            hideEmptyLayout();
            showChargeCard();
        }

    }




    /**
     * 收费卡片
     */
    private void initChargeCard(View itemView) {
        chargeCard = itemView.findViewById(R.id.ll_charge);
        chargeCard.setVisibility(View.GONE);

        ImageView iconView = (ImageView) itemView.findViewById(R.id.imageView1);
        TextView cardTitle = (TextView) itemView.findViewById(R.id.textView1);
        TextView cardDesc = (TextView) itemView.findViewById(R.id.textView2);
        TextView cardAction = (TextView) itemView.findViewById(R.id.textView3);

        iconView.setImageResource(R.drawable.image_unlock_cast);
        cardTitle.setText(R.string.cast_screen_card_title);
        cardDesc.setText(R.string.dlna_device_recommend_desc_dialog);
        cardAction.setText(R.string.cast_screen_card_button);

        // On TV the card is made focusable with a focus background and opens the phone install
        // dialog; elsewhere it opens the TV install dialog and logs a click.
        if (CommonUtils.isOnTv()) {
            chargeCard.setFocusable(true);
            chargeCard.setClickable(true);
            chargeCard.setBackgroundResource(R.drawable.cast_screen_card_focus_selector);
            chargeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PhoneInstallRecommendDialog(context).show();
                }
            });
        } else {
            chargeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new TvInstallRecommendDialog(context).show();
                    StatisticsManager.getInstance().logEvent("cast_intro_card_click");
                }
            });
        }
    }

    private void showChargeCard() {
        if (chargeCard != null) {
            // Shown only when hidden and below the configured limit, and the stored count rises
            // only when it actually becomes visible.
            if(chargeCard.getVisibility() != View.VISIBLE
                    && getShowCount() < AppSwitchConfig.getInstance().getDlnaIntroCardShowLimit()){
                chargeCard.setVisibility(View.VISIBLE);
                incrementShowCount();
            }
            // The show event is logged on every call while the card exists, whether or not it
            // became visible.
            StatisticsManager.getInstance().logEvent("cast_intro_card_show");
        }
    }

    private void hideChargeCard() {
        if (chargeCard != null) {
            chargeCard.setVisibility(View.GONE);
        }
    }

    private int getShowCount(){
        // Starts at 0 when the key has never been written.
        return AppSettings2.getInstance().getInt("dlna_intro_card_show_count",0);
    }

    private void incrementShowCount(){
        int showCount = getShowCount();
        AppSettings2.getInstance().putInt("dlna_intro_card_show_count",showCount+1);
    }

    public DlnaDeviceListFragment(android.content.Context context) {
        // Binds this holder to the DLNA device card layout.
        super(context, R.layout.home_dlna_device_card);
    }
}
