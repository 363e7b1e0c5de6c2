/*
 * Resolves a text for a key in two stages: a key-to-string-resource map is tried first, then a
 * JSON object. In the JSON, a plain string is used directly, while a nested object is read as a
 * map from language code to text.
 */
package managerfile;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class LocalizedText extends AnalysisResult2 {
	JSONObject json;
	HashMap<String,Integer> resourceIds;
	
	@Override
	public String getPrimaryText() {
		return primaryText;
	}
	
	@Override
	public String getSecondaryText() {
		return secondaryText;
	}
	
	public JSONObject getJson() {
		return json;
	}
	
	public String getText(String key) {
		return lookup(key,null);
	}
	
	/**
	 * Example: for json {"name":{"en":"Files","fr":""}} and language "fr", optString gives "", so
	 * the "en" entry supplies "Files". A number or other value type leaves result null and returns
	 * defaultValue.
	 */
	public String lookup(String key,String defaultValue) {		
		//先从资源中查找
		if(this.resourceIds!=null) {
			Integer resourceId = resourceIds.get(key);
			if(resourceId!=null) {
				String result = FileExplorerApplication.getInstance().getString(resourceId);
				
				if(result!=null) {
					return result;
				}
			}
		}
		
		//如果不存在，按规则获取
		if(this.json==null) {
			return defaultValue;
		}
		
		Object obj = json.opt(key);
		if(obj==null) {
			return defaultValue;
		}
		
		String result = null;
		if(obj instanceof String) {
			result = (String)obj;				
		}		
		else if(obj instanceof JSONObject) {
			String language = null;
			// The language set in LocaleHelper takes precedence, and the system default locale is
			// used only when it is null.
			if(com.dalnovan.filemanager.pop.esclasses.LocaleHelper.currentLanguage==null) {
				language= Locale.getDefault().getLanguage();	
			}
			else {
				language = com.dalnovan.filemanager.pop.esclasses.LocaleHelper.currentLanguage;				
			}
			
			JSONObject nameMap = (JSONObject)obj;
			result = nameMap.optString(language);
			
			if(result==null || result.length()==0) {
				if(!"en".equals(language))
					result = nameMap.optString("en");
			}
		}
		
		// Surrounding whitespace is trimmed, so a blank text counts as missing and yields
		// defaultValue.
		result = result == null ? null : result.trim();
		if(result==null || result.length()==0) {
			return defaultValue;			
		}
		else {
			return result;
		}
		
	}	
	
	protected LocalizedText() {
		super(null,null);
	}
}
