// Stand-in for the ad network's "more apps" screen, which is not rebuilt: there is nothing to show.
package com.zalvarex.filemanager.more;

import android.app.Activity;

public class RemotesMoreApp {
	public static void showMoreApp(Activity activity) {
	}
}
