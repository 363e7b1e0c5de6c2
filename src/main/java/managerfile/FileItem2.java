/*
 * File result entry with item type 0 whose path is the given file URL. The constructor copies the
 * type, tree-visibility and group flags into inherited fields, and the title is resolved from a
 * string resource id on every getTitle call.
 */
package managerfile;

import com.dalnovan.filemanager.pop.FileExplorerApplication;

public class FileItem2 extends AnalysisResult2 {	
	public int fileType;
	public long fileSize;
	public String mimeType;
	public long modifiedTime;
    public long duration;
	public String thumbnailUrl;
	public String extension;
    public String filePath;

    int titleResId;
	public FileItem2(String name,int titleResId,int primaryType,int secondaryType,boolean visibleInTree,boolean selectedGroup,String fileUrl) {
        super("file",name);
        setPath(fileUrl);
        setItemType(0);
        this.titleResId = titleResId;
        this.primaryType = primaryType;
        this.secondaryType = secondaryType;	
        this.visibleInTree = visibleInTree;
        this.selectedGroup = selectedGroup;
    }

    @Override
    public String getTitle() {
        return FileExplorerApplication.getInstance().getString(titleResId);
    }	
}
