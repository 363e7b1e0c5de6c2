/*
 * Implements SyncService by forwarding calls to the shared ScanController and the current
 * connection account. init must be called first, because it stores the callback that syncNow later
 * passes to the controller. It also registers that callback with the controller and pushes the
 * account's remote info to it.
 */
package com.dalnovan.filemanager.pop.view;

import com.dalnovan.filemanager.pop.app.service.SyncCallback;
import com.dalnovan.filemanager.pop.app.service.SyncService;
import com.dalnovan.filemanager.util.ConnectionUtils;

import java.util.ArrayList;
import java.util.Map;

import managerfile.ScanController;
import managerfile.SyncItem;

public class SyncBridge implements SyncService {
	private SyncCallback callback;

	/**
	 * 直接sync
	 *
	 * @param items 文件列表
	 */
	@Override
	public void syncNow(ArrayList<SyncItem> items) {
		// Skips the sync silently when there is no connection.
		if (ConnectionUtils.isConnected()) {
			ScanController.getInstance().startSync(ConnectionUtils.getCurrentAccount(), callback, items, true);
		}
	}

	/**
	 * sync
	 */
	@Override
	public boolean sync(ArrayList<SyncItem> items) {
		return ScanController.getInstance().syncItems(items);
	}

	/**
	 * 初始化callback
	 *
	 * @param syncCallback sync回调
	 */
	@Override
	public void init(SyncCallback syncCallback) {
		this.callback = syncCallback;
		ScanController scanController = ScanController.getInstance();
		scanController.setCallback(syncCallback);
		// When remote info exists, the callback first receives an update with both arguments null.
		// It then always receives one carrying the map, which may be null.
		Map<String, String> remoteInfos = scanController.getRemoteInfos(ConnectionUtils.getCurrentAccount());
        if (remoteInfos != null && !remoteInfos.isEmpty()) {
            callback.onUpdate(null, null);
        }

		syncCallback.onUpdate(null, remoteInfos);
	}

	/**
	 * 停止sync
	 */
	@Override
	public void stop() {
		ScanController.getInstance().stop();
	}

}
