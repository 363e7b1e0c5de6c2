/*
 * Represents a file or directory on an SMB share as a BaseFileEntry. It is built either from a
 * path and a directory flag, or from listing info whose attributes give the type, size and
 * modification time. exists() asks the share through SmbFileSystem using the inherited smbUrl and
 * sharePath.
 */
package managerfile;

import com.hierynomus.msfscc.FileAttributes;
import com.manager.fs.BaseFileEntry;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemPath;

import java.util.EnumSet;

class SmbFileEntry extends BaseFileEntry{
    
    protected boolean visible = true;
    protected boolean readable = true;
    
    public SmbFileEntry(String filepath,boolean filetype) {
        super(filepath);
        if(filetype){
            fileType = FileSystemPath.DIRECTORY;
        }else{
            fileType = FileSystemPath.FILE;
        }
    }
    
    /**
     * If the attribute conversion throws, the name keeps any trailing slash, and size, time and
     * type stay as the base class left them.
     */
    public SmbFileEntry(SmbFileInfo fileInfo,String filepath) {
        super(filepath);
        String name = fileInfo.getFileName();
        try {
			EnumSet<FileAttributes> attrs = EnumFlags.Converter.toEnumSet(fileInfo.getFileAttributes(), FileAttributes.class);
			if(attrs.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)){
				if(name.endsWith("/"))name = name.substring(0, name.length() - 1);
			}
			size = fileInfo.getFileSize();
			modifiedTime = fileInfo.getLastWriteTime();
			if(attrs.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)){
			    fileType = FileSystemPath.DIRECTORY;
			}else{
			    fileType = FileSystemPath.FILE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        setName(name);
    }
    
    @Override
    public void setPath(String path) {
    	// Checked before super.setPath replaces the path, so the trailing slash is added only when
    	// the entry already had a parent, for example turning "dir" into "dir/".
    	boolean hadParent = getParentPath() != null;
    	super.setPath(path);
    	if(hadParent && fileType.isDirectory()){
    		if(!this.path.endsWith("/"))this.path += "/";
    		if(!smbUrl.endsWith("/"))smbUrl += "/";
    	}
    }
    
    @Override
    public boolean exists() throws FileSystemException{
		try {
			SmbShare share = SmbFileSystem.getShare(smbUrl);
	        if(fileType == FileSystemPath.DIRECTORY){
	        	return share.folderExists(sharePath);
	        }else{
	            return share.fileExists(sharePath);
	        }
		} catch (Exception e) {
			throw new FileSystemException(e);
		}
    }
    
    @Override
    protected boolean isReadable(){
        return readable;
    }
    
    @Override
    protected boolean isWritable(){
        // Writable and removable both follow the visible flag rather than share permissions.
        return visible;
    }
    
    @Override
    protected boolean isRemovable(){
        return isWritable();
    }
}
