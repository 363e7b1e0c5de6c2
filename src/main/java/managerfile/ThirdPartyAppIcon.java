/*
 * Holds a remotely configured icon that points to another app. fetch() returns an instance at once
 * and starts a ConfigRequest that parses the server JSON into this instance's
 * ResultHolder<AppConfig>. canShow() gates display on a successful parse, install state, device
 * rules, a Play Store check for gpOnly entries and the icon already being in the image loader's
 * disk cache. A click launches the app when it is installed, or otherwise opens a download URL or
 * store listing, and each step logs a statistics event keyed by the package name.
 */
package managerfile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.dalnovan.filemanager.pop.DeviceInfo;
import com.dalnovan.filemanager.pop.utils.AppUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import managerfile.ImageLoader;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ThirdPartyAppIcon {
	/**
	 * Starts with an empty AppConfig whose strings are null; ConfigRequest parses into this same
	 * holder.
	 */
	private ResultHolder<AppConfig> configHolder = new ResultHolder<>(new AppConfig());

	public String getIconUrl() {
		return configHolder.value.icon;
	}

	/**
	 * The instance is returned right after execute(), and canShow() stays false until the holder
	 * reports success.
	 */
	public static ThirdPartyAppIcon fetch() {
		ThirdPartyAppIcon appIcon = new ThirdPartyAppIcon();
		new ConfigRequest(appIcon).execute();
		return appIcon;
	}

	/**
	 * Shown only after a successful load. The target app must not be installed unless it is a
	 * function module, and the device must pass isDeviceSupported().
	 */
	public boolean canShow() {
		if(configHolder.success == false || configHolder.value == null) {
			return false;
		}

		if(!configHolder.value.isFunctionModule && AppUtils.isAppInstalled(configHolder.value.pkgName)) {
			return false;
		}

		if(!isDeviceSupported()) {
			return false;
		}

		// gpOnly entries need the Play Store app; the check is cached in a static field for the
		// rest of the process.
		if(configHolder.value.gpOnly) {
			if(playStoreState == -1) {
				playStoreState = AppUtils.isAppInstalled("com.android.vending") ? 1 : 0;
			}
			if(playStoreState == 0) {
				return false;
			}
		}

		// The icon must already be in the disk cache. A cache entry whose file is gone is removed
		// and the icon is hidden, and a missing cache also hides it.
		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		if(cache != null) {
			File file = cache.get(configHolder.value.icon);
			if(file == null || !file.exists()) {
				ImageLoader.getInstance().getDiskCache().remove(configHolder.value.icon);
				return false;
			}

			return true;
		}

		return false;
	}

	// Cached result of the Play Store check: -1 unknown, 0 missing, 1 installed.
	private static int playStoreState = -1;
	/**
	 * Only one package has extra rules: it needs SDK 21 or higher and excludes a fixed list of
	 * device codes. Every other package passes.
	 */
	private boolean isDeviceSupported() {
	    if("com.duapps.recorder".equals(configHolder.value.pkgName)) {
	        int sdkInt = DeviceInfo.getSdkVersion();
            if(sdkInt < 21) {
                return false;
            }
            String[] excludeDevices = new String[]{"HWY560-L", "HWY560-U", "hwSCLU-Q", "hwSCC-Q", "hwSCL-Q", "AQ5001"};
            for(String device : excludeDevices) {
                if(Build.DEVICE.equals(device)) {
                    return false;
                }
            }
        }

	    return true;
	}

	public String getAppName() {
		return configHolder.value.appName;
	}

	/**
	 * The click event is logged whichever branch runs.
	 */
	public void onIconClick(Context context) {
		if(!AppUtils.isAppInstalled(configHolder.value.pkgName)) {
			openDownloadPage(context);
		} else {
			launchApp(context);
		}
		reportEvent("thirdapp_icon_click");
	}

	private void launchApp(Context context) {
		PackageManager pm = context.getPackageManager();
		// With no launch intent nothing is started and no start event is logged.
		Intent intent = pm.getLaunchIntentForPackage(configHolder.value.pkgName);
		if(intent == null) {
			return;
		}
		// NEW_TASK allows starting from a non-Activity context, and CLEAR_TOP with SINGLE_TOP
		// reuse an instance already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
		reportEvent("thirdapp_icon_start");
	}

	private void openDownloadPage(Context context) {
		try {
			String url = configHolder.value.downloadUrl;
			// An empty downloadUrl opens the store listing with the referrer URL-encoded;
			// otherwise the URL itself is opened. Any exception is printed, and the dialog event
			// is still logged.
			if(url == null || url.length() <= 0) {
				AppUtils.openMarket(context, configHolder.value.pkgName, "pname", URLEncoder.encode(configHolder.value.referrer), null, true, true);
				reportEvent("thirdapp_icon_gomarekt");
			} else {
				AppUtils.openUrl(context, url);
				reportEvent("thirdapp_icon_download");
			}


		} catch(Exception e) {
			e.printStackTrace();
		}

		reportEvent("thirdapp_icon_dialog");
	}

	public void onIconShown() {
		reportEvent("thirdapp_icon_show");
	}

	void reportEvent(String event) {
	    StatisticsManager.getInstance().logEvent(event, configHolder.value.pkgName);
	}

	/**
	 * Parses into the linked icon's holder, or into a throwaway one when built with the
	 * no-argument constructor; in that case a successful parse evicts that config's icon from the
	 * disk cache. It returns null on every path.
	 */
	public static class ConfigRequest extends RemoteRequest {

		ThirdPartyAppIcon configResult;
		public ConfigRequest() {
			super(ApiConfig.THIRD_APP_ICON, false);
		}

		ConfigRequest(ThirdPartyAppIcon res) {
			super(ApiConfig.THIRD_APP_ICON, false);
			configResult = res;
		}
		@Override protected JsonModel parseResponse(String response, int cachedVersion, boolean networkEnabled) {
			ResultHolder<AppConfig> result = configResult == null ? new ResultHolder<>(new AppConfig()) : configResult.configHolder;
			try {
				result.parse(response);
			} catch(Exception e) {
				// A failed parse clears success, so canShow() returns false.
				handleError(e);
				result.success = false;
			}

			if(result.success && result.value != null) {
				if(configResult == null) {
					try {
						ImageLoader.getInstance().getDiskCache().remove(result.value.icon);
					} catch(Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				return null;
			}
			return null;
		}



	}

	/**
	 * Config read from the server JSON; its int flags count as true only when they equal 1.
	 */
	static class AppConfig extends JsonModel {
		String icon;

		String appName;

		String pkgName;

		String downloadUrl;

		boolean gpOnly;

		String installMessage;

		String referrer;

		boolean isFunctionModule;

		/**
		 * Every key is required. A missing key or a wrong type throws, and sneakyThrow rethrows
		 * the same exception unchanged.
		 */
		@Override public void parseJson(JSONObject json) {
			try {
				super.parseJson(json);
				icon = json.getString("icon").trim();
				appName = json.getString("appName").trim();
				pkgName = json.getString("pkgName").trim();
				downloadUrl = json.getString("downloadUrl").trim();
				gpOnly = json.getInt("gpOnly") == 1;
				installMessage = json.getString("installMessage");
				referrer = json.getString("referrer").trim();
				isFunctionModule = json.getInt("isFunctionModule") == 1;
			} catch(Throwable t) {
				throw sneakyThrow(t);
			}
		}

		// Rethrows checked JSON exceptions without declaring them.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
