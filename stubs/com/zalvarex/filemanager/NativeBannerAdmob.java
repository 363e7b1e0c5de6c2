// Stand-in for the AdMob native banner loader, which is not rebuilt: it loads no ad.
package com.zalvarex.filemanager;

import android.app.Activity;
import android.widget.RelativeLayout;

public class NativeBannerAdmob {
	public static void loadNativeAdmob(Activity activity, RelativeLayout container) {
	}
}
