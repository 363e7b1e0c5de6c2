/*
 * Dialog that searches for DLNA devices while it is open and casts the given file to whichever
 * device the user taps. Construction builds the views first, then creates a DeviceSearcher and
 * starts the search, so the adapter, spinner and empty label exist before any listener callback
 * arrives. Dismissing the dialog stops the search. Search start shows the spinner, each found
 * device is added to the adapter, and search stop hides the spinner and shows the empty label only
 * when no device was found.
 */
package com.dalnovan.filemanager.ui.dlna.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.dlna.DlnaManager;
import com.dalnovan.filemanager.pop.app.log.WrapContentLinearLayoutManager;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.manager.fs.FileEntry2;

import managerfile.CastCallback;
import managerfile.DlnaDeviceAdapter;
import managerfile.DeviceSearcher;
import managerfile.DisplayUtils;
import managerfile.DlnaDevice;

public class ChooseDevicesDialog extends BaseDialog {
    private CastCallback castTarget;
    private FileEntry2 storage;
    private DeviceSearcher deviceManager;
    private DeviceSearcher.Listener listener;
    private DlnaDeviceAdapter adapter;
    private ProgressBar progressBar;
    private TextView emptyText;

    /**
     * storage is the file to cast, and castTarget is passed through unchanged to
     * DlnaManager.castFile; with a null storage, taps do nothing.
     */
    public ChooseDevicesDialog(Context context, FileEntry2 storage, CastCallback castTarget) {
        super(context);
        this.storage = storage;
        this.castTarget = castTarget;
        init(context);
    }

    private void init(Context context) {
        setupView(context);

        // Outside touches do not close the dialog, but back does. Both back and the close icon end
        // in the dismiss listener below.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Guarded because the dismiss listener is registered before initDeviceListener
                // creates the searcher.
                if(deviceManager != null) {
                    deviceManager.stopSearch();
                }
            }
        });

        initDeviceListener();
    }

    private void setupView(Context context) {
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_choose_devices, null);
        setTitle(null);
        setContentView(view);
        ImageView moreView = (ImageView) findViewById(R.id.dialog_choose_device_more);
        // The icon is tinted before use. Tapping it opens DeviceRecommendDialog on top of this
        // dialog without closing it.
        moreView.setImageDrawable(DisplayUtils.tintDrawable(mContext.getResources().getDrawable(R.drawable.toolbar_property), mContext.getResources().getColor(R.color.c_2274e6)));
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceRecommendDialog recommendDialog = new DeviceRecommendDialog(mContext);
                recommendDialog.show();
            }
        });
        ImageView close = (ImageView) findViewById(R.id.dialog_choose_device_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.progress_device);
        emptyText = (TextView) findViewById(R.id.no_device);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_choose_devices);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        adapter = new DlnaDeviceAdapter(mContext,0);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new DlnaDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap casts only when both the file and the device at that position exist. The
                // dialog stays open after casting, so another device can be tapped.
                DlnaDevice dlnaDevice = adapter.getDevice(position);
                if(storage != null && dlnaDevice != null) {
                    DlnaManager.getInstance().castFile(dlnaDevice, storage, castTarget);
                }
            }
        });
    }

    private void initDeviceListener() {
        listener = new DeviceSearcher.Listener() {
            @Override
            public void onDeviceFound(DlnaDevice deviceInfo) {
                addDevice(deviceInfo);
                hideEmpty();
            }

            @Override
            public void onSearchStart() {
                showProgress();
                // Keeps the empty label hidden while the spinner shows.
                hideEmpty();
            }

            @Override
            public void onSearchStop() {
                hideProgress();
                if(adapter != null) {
                    // Counting under the same lock as addDevice means the empty check never reads
                    // the adapter in the middle of an add made through this dialog.
                    synchronized (adapter) {
                        int itemCount = adapter.getItemCount();
                        if (itemCount == 0) {
                            // The label shows only after a search ends with zero devices; while
                            // searching it stays hidden.
                            showEmpty();
                        } else {
                            hideEmpty();
                        }
                    }
                }
            }
        };

        deviceManager = new DeviceSearcher(listener);
        deviceManager.startSearch();
    }

    private void showProgress() {
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showEmpty() {
        if(emptyText != null) {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmpty() {
        if(emptyText != null) {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Locks the adapter so an add cannot interleave with the count in onSearchStop; devices appear
     * in the order the searcher reports them.
     */
    private void addDevice(DlnaDevice info) {
        if(adapter != null) {
            synchronized (adapter) {
                adapter.addDevice(info);
            }
        }
    }
}
