package com.zalvarex.filemanager;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class BackAdsUtils {

	/**
	 * Shows ln_back_ads if it exists, then ends the whole process with System.exit(0) after 1500
	 * ms. Any exception exits at once. Runs on the UI thread because it touches views.
	 */
	public static void funBackBoosterToMain(final Activity activity) {

		Log.d("AAAAAAA", "XXXXXXXXXXX");

		try {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					try {
						LinearLayout lnAdsView = (LinearLayout) activity
								.findViewById(ToolsAll.findViewId(activity,
										"ln_back_ads"));
						if (lnAdsView != null) {
							Log.d("AAAAAAA", "BBBBBBBB");
							lnAdsView.setVisibility(View.VISIBLE);
						}

						new CountDownTimer(1500, 500) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								System.exit(0);
							}
						}.start();

					} catch (Exception e) {
						e.printStackTrace();
						System.exit(0);
						Log.e("Exception", e.getMessage());
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(0);
			Log.e("Exception", e.getMessage());
		}

	}

}
