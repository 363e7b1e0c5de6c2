package com.zalvarex.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value lives in one private SharedPreferences file named after the package. Setters use
 * apply(), so the disk write is asynchronous, but a read right afterwards already sees the new
 * value.
 */
public class ConfigFlurry {
	static public  int config_purchase;
	static public String TAG = "LeoVirgo";
	private static boolean isLoad =false;
	/**
	 * The literal "REWARDED_ADS" equals the REWARDED_ADS constant below. Keep the two in step, or
	 * reads and writes go to different keys.
	 */
	public static void setDataRewardedAds(Activity context, String data) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("REWARDED_ADS", data);
		editor.apply();
	}
	/**
	 * The literal "DIALOG_EXIT" equals the DIALOG_EXIT constant. Getters for string keys return ""
	 * when nothing was stored.
	 */
	public static void setdataConfigsDialogExit(Activity context,String data){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("DIALOG_EXIT", data);
		editor.apply();
	}
	public static String getDataRewardedAds(Activity context) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		return pref.getString("REWARDED_ADS", "");
	}
	public static String getDataConfigsDialogExit(Activity context) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		return pref.getString("DIALOG_EXIT", "");
	}
	
	
	public static void setOnOFPurchase(Activity context, int onofPurchase){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(ON_OF_PURCHASE, onofPurchase);
		editor.apply();
	}
	public static int getOnOFPurchase(Activity context){
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
		// Returns 2 when no value was ever stored.
		return pref.getInt(ON_OF_PURCHASE, 2);
	}
	
	
	
	
	
	
	
	
	/**
	 * Keys for the ad type and the banner and native ids. Renaming one orphans values already
	 * saved under the old name.
	 */
	static public final String	TYPE_ADS					= "TYPE_ADS";
	public static void setSharePreTypeAds(Activity context, String type) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(TYPE_ADS, type);
		editor.apply();
	}
	
	static public final String	ID_BANNER_ADS					= "ID_BANNER_ADS";
	public static void setSharePreIdBanner(Activity context, String id) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ID_BANNER_ADS, id);
		editor.apply();
	}
	static public final String	ID_NATIVE_ADS					= "ID_NATIVE_ADS";
	public static void setSharePreIdNative(Activity context, String id) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ID_NATIVE_ADS, id);
		editor.apply();
	}
	
	
	
	
	
	

	
	public static String getTypeAds(Activity context){
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return pref.getString(TYPE_ADS, "");
	}
	public static String getIdBanner(Activity context){
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return pref.getString(ID_BANNER_ADS, "");
	}
	public static String getIdNative(Activity context){
		SharedPreferences pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return pref.getString(ID_NATIVE_ADS, "");
	}
	
	
	
	// notifi
	static public final String NOTIFI = "NOTIFI";
	static public final String HOUR = "HOUR";
	static public final String MINUTE = "MINUTE";
	static public final String CONTENT_NOTIFI_TITLE = "CONTENT_NOTIFI_TITLE";
	static public final String CONTENT_NOTIFI_TEXT = "CONTENT_NOTIFI_TEXT";
	static public final String SIZE_LIST = "SIZE_LIST";
	static public final String ON_OF_PURCHASE = "ON_OF_PURCHASE";
	static public final String REWARDED_ADS					= "REWARDED_ADS";
	static public final String DIALOG_EXIT  = "DIALOG_EXIT";
	/**
	 * NOTIFI defaults to false, HOUR to 12, MINUTE to 0 and SIZE_LIST to 0.
	 */
	public static void setOpenNotifi(Activity context, boolean set) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(NOTIFI, set);
		editor.apply();
	}
	public static boolean isOpenNotifi(Activity context) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		return pref.getBoolean(NOTIFI, false);
	}
	public static void setHour(Activity context, int hour) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(HOUR, hour);
		editor.apply();
	}
	public static int getHour(Activity context) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		return pref.getInt(HOUR, 12);
	}
	/**
	 * The value is stored under SIZE_LIST despite the parameter name.
	 */
	public static void setSizeListContentNotifi(Activity context, int minute) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(SIZE_LIST, minute);
		editor.apply();
	}
	
	public static int getSizeListContentNotifi(Context context) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		return pref.getInt(SIZE_LIST, 0);
	}

	public static void setMinute(Activity context, int minute) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(MINUTE, minute);
		editor.apply();
	}

	public static int getMinute(Activity context) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		return pref.getInt(MINUTE, 0);
	}
	
	/**
	 * Stores a comma-joined list as one string, so an item that itself contains a comma will come
	 * back as two items.
	 */
	public static void saveListContentNotifiTitle(Activity context, String listContent) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();  
       	editor.putString(CONTENT_NOTIFI_TITLE, listContent);
        editor.apply();	
	}
	public static void saveListContentNotifiText(Activity context, String listContent) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();  
       	editor.putString(CONTENT_NOTIFI_TEXT, listContent);
        editor.apply();	
	}
	
	/**
	 * "a,b" gives ["a","b"]. An unset value gives [""], length 1, not an empty array. Trailing
	 * empties are dropped, so "a,b," gives 2 items.
	 */
	public static String[] getListContentNotifiTitle(Context context){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		String listContent = pref.getString(CONTENT_NOTIFI_TITLE, "");
		return listContent.split(",");
	}
	
	/**
	 * Same splitting rules as the title list, so the two arrays line up only if both were saved
	 * with the same count.
	 */
	public static String[] getListContentNotifiText(Context context){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		String listContent = pref.getString(CONTENT_NOTIFI_TEXT, "");
		return listContent.split(",");
	}
	static public final String ID_BANNER_ADMOB = "ID_BANNER_ADMOB";
	static public void setIdBannerAdmob(Activity context, String id){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ID_BANNER_ADMOB, id);
		editor.apply();		
	}
	static public String getIdBannerAdmob(Context context){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		return pref.getString(ID_BANNER_ADMOB, "");
	}
	static public final String ID_NATIVE_ADMOB = "ID_NATIVE_ADMOB";
	static public void setIdNativeAdmob(Activity context, String id){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ID_NATIVE_ADMOB, id);
		editor.apply();		
	}
	static public String getIdNativeAdmob(Context context){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		return pref.getString(ID_NATIVE_ADMOB, "");
	}
	static public final String ID_BANNER_FB = "ID_BANNER_FB";
	static public void setIdBannerFb(Activity context, String id){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ID_BANNER_FB, id);
		editor.apply();		
	}
	static public String getIdBannerFb(Context context){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		return pref.getString(ID_BANNER_FB, "");
	}
	static public final String ID_NATIVE_FB = "ID_NATIVE_FB";
	static public void setIdNativeFb(Activity context, String id){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(ID_NATIVE_FB, id);
		editor.apply();		
	}
	static public String getIdNativeFb(Context context){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		return pref.getString(ID_NATIVE_FB, "");
	}

	
	/**
	 * Unlike the rest of the class, this pair is instance methods and needs a ConfigFlurry object.
	 * The read defaults to 0.
	 */
	public void setOpenPurchaseActivity(Activity context,int number) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("SET_OPEN_PURCHASE_ACTIVITY",number);
		editor.apply();
	}

	public int isOpenPurchaseActivity(Activity context) {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		return pref.getInt("SET_OPEN_PURCHASE_ACTIVITY", 0);
	}
	
	/** check update */
	public static void setVersionNow(Activity context,String version){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("version_now",version);
		editor.apply();
	}

	public static String getVersionNow(Activity context){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		return pref.getString("version_now","");
	}
	
	/**
	 * Stored under "control_flurry_update_dialog", which isOpenDialogUpdate reads with a default
	 * of false.
	 */
	public static void setControlDialogUpdate(Activity context,boolean control){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("control_flurry_update_dialog",control);
		editor.apply();
	}
	public static boolean isOpenDialogUpdate(Activity context){
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Activity.MODE_PRIVATE);
		return pref.getBoolean("control_flurry_update_dialog", false);
		
	}
}
