/*
 * Dialog that shows entries for one DLNA device through DeviceListAdapter and marks that device as
 * remembered in AppSettings2 when it closes. Every way of closing passes through dismiss and so
 * through the remember step, whether the back key or an adapter action reported through onAction.
 * Each construction also records a statistics event for the dialog being shown.
 */
package com.dalnovan.filemanager.ui.dlna.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.app.log.WrapContentLinearLayoutManager;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;

import managerfile.DeviceListAdapter;
import managerfile.DlnaDevice;

public class HomeDeviceDetailDialog extends BaseDialog implements DeviceListAdapter.DeviceActionListener{
    private DlnaDevice device;

    public HomeDeviceDetailDialog(Context context, DlnaDevice device) {
        super(context);
        this.device = device;
        init(context);
    }

    private void init(Context context) {
        setupView(context);

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Writes only when the device object reports it is not yet remembered, keying the
                // setting by its device id.
                if(!device.isRemembered()){
                    AppSettings2.getInstance().setDeviceRemembered(device.getDeviceId(), true);
                }
            }
        });
        StatisticsManager.getInstance().onEvent("connect_device_dialog_show");
    }

    private void setupView(Context context) {
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_home_device_detail, null);
        setTitle(null);
        setContentView(view);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_home_device_detail);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        // The adapter gets this dialog as its action listener, so any action it reports closes the
        // dialog.
        DeviceListAdapter adapter = new DeviceListAdapter(mContext, this, device);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAction() {
        dismiss();
    }
}
