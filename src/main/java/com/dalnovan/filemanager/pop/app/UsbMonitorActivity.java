/*
 * Reports a statistics action and forwards to FileExplorerActivity with a custom USB-attached
 * action and the new-task and clear-top flags. It then finishes at once, so only the explorer
 * stays on screen.
 */
package com.dalnovan.filemanager.pop.app;

import android.content.Intent;
import android.os.Bundle;

import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;

public class UsbMonitorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatisticsManager.getInstance().reportAction("act1");
		Intent intent = new Intent("com.creativemobile.nnt.action.USB_DEVICE_ATTACHED");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, FileExplorerActivity.class);
		startActivity(intent);
		finish();
	}
}
