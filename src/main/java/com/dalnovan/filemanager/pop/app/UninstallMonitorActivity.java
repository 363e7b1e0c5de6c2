/*
 * Shows the folders an uninstalled app left behind; it is launched through start() with package
 * and app name extras. onCreate reports an event and, unless the config skips the monitor, handles
 * the intent. A disabled setting, missing intent or missing extra leaves finishOnResume true, so
 * onResume closes the activity. Remnant groups go into one static dialog shared by every instance:
 * the first activity creates and owns it, and later ones add their groups to it and finish at
 * once. The dialog's dismiss listener clears the static field, and the owner dismisses a
 * still-showing dialog in onDestroy.
 */
package com.dalnovan.filemanager.pop.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.dalnovan.filemanager.pop.AppConfig2;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.app.analysis.RemnantAnalyzer;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.dialog.ClearRemnantFoldersDialog;
import com.dalnovan.filemanager.util.Logger;

import java.util.ArrayList;

import managerfile.AssociateManager;

public class UninstallMonitorActivity extends BaseActivity {
	private StatisticsManager statsTracker = null;
	static ClearRemnantFoldersDialog remnantDialog;
	/**
	 * Starts true, so when nothing is shown the activity closes on its first resume.
	 */
	boolean finishOnResume = true;
	/**
	 * True when this activity created the shared dialog, so only it dismisses the dialog.
	 */
	private boolean ownsRemnantDialog = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		statsTracker = StatisticsManager.getInstance();
		statsTracker.reportEvent("act4", "uninstall");
		if (!AppConfig2.skipUninstallMonitor) {
			finishOnResume = false;
			handleIntent(getIntent());
		}
		FileExplorerActivity.setLaunchedFromMonitor(true);
	}

	private void handleIntent(Intent intent) {
		if (!AppSettings.getInstance().isUninstallMonitorEnabled()) {
			finishOnResume = true;
			return;
		}
		if (intent == null) {
			finishOnResume = true;
			return;
		}
		final String packageName = intent.getStringExtra("packageName");
		final String appName = intent.getStringExtra("appName");
		if (packageName == null || appName == null) {
			finishOnResume = true;
		}
		else {
			showRemnants(packageName, appName);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (finishOnResume) {
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public static void start(Context context, String packageName, String appName) {
		Intent it = new Intent(context, UninstallMonitorActivity.class);
		// A new task is needed when starting from a non-activity context, and the activity is kept
		// out of recents.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		it.putExtra("packageName", packageName);
		it.putExtra("appName", appName);
		context.startActivity(it);
	}

	private void showRemnants(String packageName, String appName) {
		ArrayList<AssociateManager.Entry> result = RemnantAnalyzer.getInstance().getRemnantGroups(packageName);
		// The analyzer's record for the package is cleared after reading, whether or not groups
		// were found.
		RemnantAnalyzer.getInstance().clearPackage(packageName);
		if (result == null || result.isEmpty()) {
			Logger.log("uninstallApp", "no remnant folders!");
			finish();
		}
		else {
			this.showRemnantDialog(packageName, appName, result);
		}
	}

	private void showRemnantDialog(String packageName, String appName,
			ArrayList<AssociateManager.Entry> groups) {
		if (remnantDialog == null) {
			ownsRemnantDialog = true;
			remnantDialog = new ClearRemnantFoldersDialog(this, appName, packageName, groups,
					new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(final DialogInterface dialog) {
							// Clearing the shared field lets the next uninstall create a fresh
							// dialog.
							UninstallMonitorActivity.remnantDialog = null;
						}
					});
		}
		else {
			remnantDialog.addGroup(appName, packageName, groups);
			// The earlier activity's dialog shows the added groups, so this one closes.
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		if (ownsRemnantDialog && remnantDialog != null && remnantDialog.dialog != null && remnantDialog.dialog.isShowing()) {
			remnantDialog.dialog.dismiss();
		}
		super.onDestroy();
	}
}
