package managerfile;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

public class AppItem  extends AnalysisResult2{
	public String versionName;
	public int versionCode;
	public long installTime;
	public long fileSize;
	public int type;
	public String installPath;
	public String packageName;
	public String iconUrl;
	
	public int clickCount=0;
	public int selectedCount =0;
	
	    int titleResId;
	    public AppItem(String name,int titleResId,String packageName) {
	        super("app",name);
	        this.titleResId = titleResId;
	        setPath("app://");
	        setItemType(2);
	        appPackage = packageName;
	    }

	    @Override
	    public String getTitle() {
	        return FileExplorerApplication.getInstance().getString(titleResId);
	    }
	
}
