// The remove-ads purchase dialog: ad billing is not rebuilt, so it opens the app's own premium
// page instead, and there is no billing process to forward results to.
package com.zalvarex.filemanager.dialog;

import android.app.Activity;
import android.content.Intent;

import com.dalnovan.filemanager.statistics.TraceRoute;

import managerfile.PremiumLauncher;

public class DialogRemoveAds {
	public interface BillingProcess {
		boolean handleActivityResult(int requestCode, int resultCode, Intent data);
	}

	private final Activity activity;

	public DialogRemoveAds(Activity activity) {
		this.activity = activity;
	}

	public static BillingProcess getBillingProcess() {
		return null;
	}

	public void show() {
		PremiumLauncher.startPremium(activity, 0, TraceRoute.create("RemoveAds"));
	}
}
