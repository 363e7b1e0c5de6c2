/*
 * Release-notes card: parse reads feature and bug-fix texts, titles, version names and a version
 * code. isNewerThanCurrent compares that version code with the running app's version code.
 */
package managerfile;

import com.dalnovan.filemanager.pop.view.AppInfo;

import org.json.JSONObject;

public class VersionInfo extends CmsCard {
	
	public String featuresTitle;
	public String featuresDetail;
	public String bugFixedTitle;
	public String bugFixedDetail;
	
	public String title;
	public String titleOld;		

	public String versionName;
	public int versionCode;
	
	//旧版本名
	public String versionNameOld;
	
	public VersionInfo(String source,JSONObject json) {
		super(source,json);		
		
	}
	
	/**
	 * Uses >=, so a version code equal to the installed one also counts as newer; a missing v_code
	 * parses as 0.
	 */
	public boolean isNewerThanCurrent() {
		return versionCode >= AppInfo.getVersionCode();
	}
	
	@Override
	protected void parse(JSONObject json) {		
		if(json==null) {
			return;
		}
		
		// optString without a fallback returns an empty string for a missing key, so none of these
		// fields end up null after parsing.
		this.featuresDetail = json.optString("features_detail");
		this.featuresTitle = json.optString("features_title");
		this.bugFixedDetail = json.optString("bug_fixed_detail");
		this.bugFixedTitle = json.optString("bug_fixed_title");
		this.title = json.optString("title");
		this.titleOld = json.optString("title_old");
		this.versionName = json.optString("v_name");
		this.versionNameOld = json.optString("v_name_old");
		this.versionCode = json.optInt("v_code", 0);
		
		setParsed(true);
	}
}
