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
            pathType = FileSystemPath.DIRECTORY;
        }else{
            pathType = FileSystemPath.FILE;
        }
    }
    
    public SmbFileEntry(SmbFileInfo fileInfo,String filepath) {
        super(filepath);
        String name = fileInfo.getName();
        try {
			EnumSet<FileAttributes> attrs = EnumWithMask.ATTRIBUTES.toEnumSet(fileInfo.getAttributes(), FileAttributes.class);
			if(attrs.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)){
				if(name.endsWith("/"))name = name.substring(0, name.length() - 1);
			}
			size = fileInfo.getSize();
			if(attrs.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)){
			    pathType = FileSystemPath.DIRECTORY;
			}else{
			    pathType = FileSystemPath.FILE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        setPath(name);
    }
    
    @Override
    public void setPath(String path) {
    	boolean hadParent = parent != null;
    	super.setPath(path);
    	if(hadParent && getRoot().isDirectoryRoot()){
    		if(!sharePath.endsWith("/"))sharePath += "/";
    		if(!smbUrl.endsWith("/"))smbUrl += "/";
    	}
    }
    
    @Override
    public boolean exists() throws FileSystemException{
		try {
			SmbShare share = SmbManager.getShare(smbUrl);
	        if(pathType == FileSystemPath.DIRECTORY){
	        	return share.isDirectory(sharePath);
	        }else{
	            return share.exists(sharePath);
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
        return visible;
    }
    
    @Override
    protected boolean isRemovable(){
        return isWritable();
    }
}
