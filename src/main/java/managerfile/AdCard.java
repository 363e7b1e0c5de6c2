/*
 * Parses an ad card: on top of the common CmsCard fields, it reads a required pid, ad delay and
 * daily limit, and it accepts only two styles. The getString and getInt calls throw when a key is
 * missing. The exception is rethrown unchecked, so the CmsCard constructor catches it, clears the
 * parsed flag and logs it.
 */
package managerfile;

import org.json.JSONObject;

public class AdCard extends CmsCard {
	private String pid;
	private int adDelay;
	private int adDayLimit;
	public boolean displayed=false;
	
	public AdCard(String source,JSONObject json) {
		super(source,json);
	}
	
	@Override
	protected void parse(JSONObject json) {
		if(json==null) {
			return;
		}
		
		try {
			this.pid = json.getString("pid");
			this.adDelay = json.getInt("ad_delay");
			this.adDayLimit = json.getInt("ad_day_limit");
			
			// The style is already set by the CmsCard constructor before parse runs, defaulting to
			// "default", so it is not null here; any style other than s011 or s012 leaves the card
			// unparsed.
			if(!getStyle().equals("s011") && !getStyle().equals("s012")) {
				logParseError("style error");
				return;
			}
			
			setParsed(true);
		}
		catch(Throwable ex) {
			throw sneakyThrow(ex);
		}
	}
	
	
	public String getPid() {
		return pid;
	}
	
	// 不声明受检异常地重新抛出，由 CmsCard 构造函数统一处理
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
