package com.zalvarex.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adcenter.core.AdCenter;
import com.adcenter.core.NTBNListener;
import com.zalvarex.filemanager.dialog.DialogRemoveAds;
import com.zalvarex.filemanager.more.RemotesMoreApp;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;

/**
 * Static helpers that attach ad slots, remove-ads dialogs and delayed tasks to activities. Every
 * ad call goes through AdCenter with a placement name such as "start_app" or "native_ads".
 */
public class Action {
	
	
	/**
	 * Does nothing once the activity is finishing. If the back-exit ad is loaded, the ad is shown
	 * and this method does not finish the activity. Otherwise the activity finishes at once.
	 */
	public static void showBackAdsExit(final Activity activity){
		Log.d("FileManagerAds ", "aaa");
		if(!activity.isFinishing()){
			try {
				if(FileManagerAds.isLoadedBackExitAds){
					Log.d("FileManagerAds ", "bbbb");
					// The ad is shown on the instance from FileExplorerActivity.getInstance(), not
					// on the activity passed in.
					AdCenter.showAds(FileExplorerActivity.getInstance(), "back_ads_exit");
				}
				else{
					activity.finish();
				}
			} catch (Exception e) {
				Log.d("FileManagerAds: ", String.valueOf(e.getMessage()));
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Like loadAds and showAds below, this works on FileExplorerActivity.getInstance() rather than
	 * on any caller's activity.
	 */
	public static void loadAndShowAds(String ad){
		FileManagerAds.loadAndRunads(FileExplorerActivity.getInstance(), ad);
	}
	public static void loadAds(String ad){
		AdCenter.loadAds(FileExplorerActivity.getInstance(), ad);
	}
	public static void showAds(String ad){
		AdCenter.showAds(FileExplorerActivity.getInstance(), ad);
	}
	public static void myLogs(String text){
		Log.e("Office15", text);
	}
	/**
	 * Billing results are forwarded only while a billing process exists, and are dropped
	 * otherwise.
	 */
	public static void onActivityResultRemoveAds(int requestCode, int resultCode, Intent data){
		if(DialogRemoveAds.getBillingProcess() != null){
			DialogRemoveAds.getBillingProcess().handleActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 * No banner when isBuy(activity, "a") is true. Otherwise the banner goes into the ads_banner
	 * LinearLayout inside the given view. A failed lookup or cast is printed and swallowed.
	 */
	public static void setBanner(View view, final Activity activity){
		try {
			if(FileManagerAds.isBuy(activity, "a")){
				
			}
			else{
				LinearLayout banner = (LinearLayout) view.findViewById(ToolsAll.findViewId(activity, "ads_banner"));
				AdCenter.showBanner("iron_banner", activity, banner, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as above, but ads_banner is looked up in the activity's own layout, and each finish is
	 * logged.
	 */
	public static void setBanner(final Activity activity){
		try {
			if(FileManagerAds.isBuy(activity, "a")){
				
			}
			else{
				LinearLayout banner = (LinearLayout) activity.findViewById(ToolsAll.findViewId(activity, "ads_banner"));
				AdCenter.showBanner("iron_banner", activity, banner, new NTBNListener() {
					@Override
					public void onFinish(boolean isAdsReal, String name) {
						Log.e("LeoVirgo", isAdsReal + " " + name);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The no-argument Handler binds to the calling thread's Looper, so call this from a thread
	 * that has one. The banner is shown 5000 ms later, with no isBuy check.
	 */
	public static void setBannerDelay(final Activity activity) {
		Handler mHandlerPost2000 = new Handler();
		Runnable rPost2000 = new Runnable() {
			@Override
			public void run() {
				try {
						LinearLayout banner = (LinearLayout) activity.findViewById(ToolsAll.findViewId(activity, "ads_banner"));
						AdCenter.showBanner("iron_banner", activity, banner, new NTBNListener() {
							@Override
							public void onFinish(boolean isAdsReal, String name) {
								Log.e("LeoVirgo", isAdsReal + " " + name);
							}
						});
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		mHandlerPost2000.postDelayed(rPost2000, 5000);
	}
	/**
	 * After 8000 ms, calls AlarmNotifi on the FileExplorerActivity instance.
	 */
	public static void setAlarmNotifiDelay(final Activity activity) {
		Handler mHandlerPost2000 = new Handler();
		Runnable rPost2000 = new Runnable() {
			@Override
			public void run() {
				AdCenter.AlarmNotifi(FileExplorerActivity.getInstance());
			}
		};
		mHandlerPost2000.postDelayed(rPost2000, 8000);
	}
	/**
	 * No native ad when isBuy(activity, "a") is true.
	 */
	public static void setNativeAds(Activity activity){
		if(FileManagerAds.isBuy(activity, "a")){
			
		}
		else{
			RelativeLayout nativeAds = (RelativeLayout) activity.findViewById(ToolsAll.findViewId(activity, "native_ads"));
			AdCenter.showNative("native_ads", activity, nativeAds, new NTBNListener() {
				
				@Override
				public void onFinish(boolean isAdsReal, String name) {
					Log.e("LeoVirgo", isAdsReal + " " + name);
				}
			});
		}
	}
	public static void setNativeBannerAdmob(Activity activity){
		RelativeLayout lnNativeAdmob = (RelativeLayout) activity.findViewById(ToolsAll.findViewId(activity, "rlt_native_banner_ads"));
		NativeBannerAdmob.loadNativeAdmob(activity, lnNativeAdmob);
	}
		
	/**
	 * After 2500 ms, passes the activity to a on the FileExplorerActivity instance.
	 */
	public static void delayIntentMain(final Activity activity){
		Handler mRun2500 = new Handler();
		Runnable mR2500 = new Runnable() {
			@Override
			public void run() {
				AdCenter.a(activity);
			}
		};
		mRun2500.postDelayed(mR2500,2500);
	}
	
	/**
	 * Hides the remove-ads bottom-menu entry only for buyers, and never shows it again.
	 */
	public static void goneRemoveAds(Activity activity){
		if(FileManagerAds.isBuy(activity, "a")){
			activity.findViewById(ToolsAll.findViewId(activity, "ll_bottommenu_removeads")).setVisibility(View.GONE);
		}
	}
	/**
	 * The container is cleared before a new native ad is shown, so repeated calls replace the ad
	 * instead of stacking views.
	 */
	public static void setNativeAdsDelay(final Activity activity){
		Handler mHandlerPost5000 = new Handler();
		Runnable rPost5000 = new Runnable() {
			@Override
			public void run() {
				RelativeLayout nativeAds = (RelativeLayout) activity.findViewById(ToolsAll.findViewId(activity, "native_ads"));
				nativeAds.removeAllViews();
				AdCenter.showNative("native_ads", activity, nativeAds, new NTBNListener() {
					
					@Override
					public void onFinish(boolean isAdsReal, String name) {
						Log.e("ES_FILE", isAdsReal + " " + name);
					}
				});
			}
		};
		mHandlerPost5000.postDelayed(rPost5000, 5000);
	}
	
	/**
	 * The view's context is cast to Activity, which throws ClassCastException for any other
	 * context.
	 */
	public static void setNativeAds(View view){
		if(FileManagerAds.isBuy(view.getContext(), "a")){
			
		}
		else{
		RelativeLayout nativeAds = (RelativeLayout) view.findViewById(ToolsAll.findViewId(view.getContext(), "native_ads"));
		AdCenter.showNative("native_ads", (Activity) view.getContext(), nativeAds, new NTBNListener() {
			
			@Override
			public void onFinish(boolean isAdsReal, String name) {
				Log.e("LeoVirgo", isAdsReal + " " + name);
			}
		});
		}
	}	
	
	public static void clickBtnAdsMain(final Activity activity){
		activity.findViewById(ToolsAll.findViewId(activity, "imgAds")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FileManagerAds.loadAndRunads(activity, "start_app");
			}
		});
	}
	
	public static void clickBtnMain(RelativeLayout view){
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadAndShowAds("start_app");
			}
		});
	}
	/**
	 * Loads the "start_app" placement after 3000 ms; the click handlers above show it.
	 */
	public static void loadAdsDelay(){
		Handler mHandlerPost3000 = new Handler();
		Runnable rPost3000 = new Runnable() {
			@Override
			public void run() {
				loadAds("start_app");
			}
		};
		mHandlerPost3000.postDelayed(rPost3000, 3000);
	}
	/**
	 * Shows a dialog right away and also binds btn_remove_ads so that each click opens a new
	 * dialog. If the button is missing, the exception is printed and the first dialog stays open.
	 */
	public static void showDialogRemoveAds(final Activity activity){
		DialogRemoveAds dialog = new DialogRemoveAds(activity);
		dialog.show();
		try {
			Log.e("ES_FILE", "showDialogRemoveAds");
			activity.findViewById(ToolsAll.findViewId(activity, "btn_remove_ads")).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DialogRemoveAds(activity).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void showDialogMoreApp(final Activity activity){
		activity.findViewById(ToolsAll.findViewId(activity, "imgMoreapp")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RemotesMoreApp.showMoreApp(activity);
			}
		});
	}
	/**
	 * Same Activity cast on the view's context as setNativeAds(View).
	 */
	public static void clickBtnAdsMain(final View view){
		view.findViewById(ToolsAll.findViewId(view.getContext(), "imgAds")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FileManagerAds.loadAndRunads((Activity) view.getContext(), "start_app");
			}
		});
	}
}
