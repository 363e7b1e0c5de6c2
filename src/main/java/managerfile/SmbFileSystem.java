package managerfile;

import android.content.Context;
import android.text.TextUtils;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PathUtils;
import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mserref.NtStatus;
import com.hierynomus.msfscc.FileAttributes;
import com.hierynomus.ntlm.NtlmException;
import com.hierynomus.smbj.auth.AuthenticationContext;
import com.hierynomus.smbj.common.SMBApiException;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.transport.TransportException;
import com.manager.fs.FileDetails;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FileSystemException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jcifs.smb.FileEntry;
import jcifs.smb.SmbException;

/**
 * Represent the whole SMB file system. A smb file system may contain multiple shares.
 * That's to say, we should find a way to figure out which "share" a specific file belongs to.
 * Path to this dir can be like below:<br/>
 * "smb://username:pwd@ip/(share name)/"<br/>
 * share string would be "" if we didn't find a share name in the path.
 * In such case, if we were called to list files, we would list shares first.
 */
public class SmbFileSystem {


    /**
     * Session cache to make sure we can reuse a session.
     * Key is in the form of smb://(user):(pwd)@(ip)/, without sharename included.
     */
    private static Map<String, SmbSession> sessionCache = new HashMap<String, SmbSession>();

    /**
     * This method makes sure no matter which form of path we got, we will always get {@code smb://user:pwd@ip/} back
     * @param path can be in the form of smb://user:pwd@ip/(sharename)/ or any of its subfolders
     * @return passed in {@code path} if it's empty
     */
    public static String buildSmbUrl(String path) {
        String url = path;
        if (TextUtils.isEmpty(path)) {
            return url;
        }

        String user = PathUtils.getUser(path);
        String pwd = PathUtils.getPassword(path);
        String domain = PathUtils.getDomain(path);
        String ip = PathUtils.getHost(path);

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("smb://");
        // The domain goes before the user, separated by ';'. It is left out entirely when
        // PathUtils finds none.
        if (null != domain) {
        	stringBuilder.append(domain);
        	stringBuilder.append(';');
        }
        stringBuilder.append(user);
        stringBuilder.append(':');
        stringBuilder.append(PathUtils.encodeCredential(pwd));
        stringBuilder.append('@');
        stringBuilder.append(ip);
        stringBuilder.append('/');
        return stringBuilder.toString();
    }

    /**
     * Get the share name out from a path.
     * @return name of the share (which is shared for other people to access), empty string if no share name found.
     */
    private static String getShareName(String path) {
        StringBuilder sb = new StringBuilder(path);
        int shareEndIndex = sb.indexOf("/",6);
        String shareNodePart = null;
        if(shareEndIndex != -1){
        	shareNodePart = sb.substring(shareEndIndex);
        }
        if(TextUtils.isEmpty(shareNodePart) || shareNodePart.equals("/"))
        {
        	Logger.e("SMB", "no find the share name!");
        	return "";
        }
        // The part starts with '/', so split yields a leading empty element. "/docs/a" gives ["",
        // "docs", "a"], and the loop below returns "docs".
        String[] shares = shareNodePart.split("/");
        // A part made only of slashes, such as "//", splits to an empty array.
        if(shares.length == 0)
        {
        	Logger.e("SMB", "no find the share name!");
        	return "";
        }
        for(int i=0; i < shares.length; ++i)
        {
        	if(!TextUtils.isEmpty(shares[i]))
        	{
        		Logger.e("SMB", "find the share name:" + shares[i]);
        		return shares[i];
        	}
        }
        Logger.e("SMB", "no find the share name!");
        return "";
    }

    /**
     * Parse the detailed connection information out.
     * @param path:smb path
     */
    private static ConnectionInfo parseConnectionInfo(String path) {
        
        String user = PathUtils.getUser(path);
        String pwd = PathUtils.getPassword(path);
        String domain = PathUtils.getDomain(path);
        String ip = PathUtils.getHost(path);
        StringBuilder sb = new StringBuilder(path);
        int shareEndIndex = sb.indexOf("/",6);
        String shareNodePart = null;
        if(shareEndIndex != -1){
        	shareNodePart = sb.substring(shareEndIndex);
        }
        

        ConnectionInfo connInfo = new ConnectionInfo();
        connInfo.host = ip;
        // Keeps the leading '/' and everything after the host, for example "/docs/a".
        connInfo.path = shareNodePart;
        // "?" stands in when the path names no domain.
        connInfo.domain = domain == null? "?": domain;
        connInfo.user = user;
        connInfo.password = pwd;
        return connInfo;
    }

    private static String toBackslashPath(String smbPath) {
        return smbPath.replace('/', '\\');
    }

    /**
     * Hides the user and password part of an smb path so that it can be logged.
     */
    private static String maskCredentials(String path) {
        if (path == null) {
            return null;
        }
        int at = path.indexOf('@');
        return at == -1 ? path : "smb://***" + path.substring(at);
    }

    /**
     * Get a session from sessionCache, or create one and cache it.
     * As one session is assumed to represent only one user, calling this method needs exception handling.
     * @return the cached session or a newly created one
     */
    private static synchronized SmbSession getSession(String path) {
        /**
         * We are connecting to the same SMB server with the same user name and password that
         * we have already connected for path. <br/>
         * Use the previous session as we can.
         */
        SmbSession session = null;
    	// Normalizing first lets any path under the same server and user reuse the same cached
    	// session.
    	String smbPath = buildSmbUrl(path);
        ConnectionInfo connInfo = parseConnectionInfo(smbPath);
        SmbSession prevSession = sessionCache.get(smbPath);

    	if(prevSession != null){
    		// A cached session is reused only while this check on its connection passes. Otherwise
    		// a new session is built and replaces the cache entry.
    		if(!prevSession.getConnection().isConnected()){
                Logger.e("SMB", "close session due to connection exception");

    			prevSession = null;
    		}
    	}
        if (prevSession == null)
        {
            Logger.e("SMB", "new create session");
            SmbConnector smbConnector = new SmbConnector();

            com.hierynomus.smbj.connection.Connection conn = null;
            IOException exe = null;
            int cnt = 0;
            // Up to 3 connect attempts. Only the last IOException is kept, and it is rethrown if
            // all of them fail.
            while(cnt < 3)
            {
                try {
                	conn = smbConnector.connect(connInfo.host);
                	break;
                } catch (IOException e) {
                    e.printStackTrace();
                    exe = new IOException(e);
                    Logger.e("SMB", "\u91cd\u8fde\u63a5...:" + cnt);
                }
                ++cnt;
            }


            if(conn == null)
                throw sneakyThrow(exe);
            Logger.e("SMB", "\u6210\u529f\u8fde\u63a5\u534f\u5546\uff01\uff01\uff01");
            String authPwd = connInfo.password == null ?  "" : connInfo.password;
            AuthenticationContext auth = new AuthenticationContext(connInfo.user,  authPwd.toCharArray(), connInfo.domain);

            try {
	            // The session is cached only after authentication returns. On NtlmException
	            // nothing is cached and no success event is reported.
	            session = new SmbSession(conn.authenticate(auth));
	        	sessionCache.put(smbPath, session);
            } catch (NtlmException e) {
                Logger.e("SMB", "\u4f46\u662f\u767b\u5f55\u5931\u8d25\uff01\uff01\uff01");
				throw e;
			}
            StatisticsManager.getInstance().reportEvent("SMB2", "success");
            Logger.e("smb2", "reportEvent");
        }
        else
        {
        	session = prevSession;
            Logger.e("SMB", "get cached session");
        }
        return session;
    }



    /**
     * Get share by name, reuse connection, session or disk share.<br/>
     * Create a share instance if nothing found.
     * @param path can be in the form of smb://user:pwd@ip/(sharename)/ or any of its subfolders
     * @return a share of the give share name
     */
    public synchronized static SmbShare getShare(String path) {
    	// May be "" when the path names no share. That empty name is still passed to connectShare.
    	String share = getShareName(path);
    	// Synchronized, so concurrent callers of getShare do not build the session in parallel.
    	return (SmbShare) getSession(path).connectShare(share);
    }

    /**
     * judge if support the smb2 protocol!
     * return true/false
     * */
    public static boolean isSmb2(String path)
    {
    	if(TextUtils.isEmpty(path)){
    		return false;
    	}


    	SmbSession session = null;
    	String url = path;
        try {
            Logger.e("SMB", "judge smb2 for:" + maskCredentials(url));
            // NtlmException is logged and rethrown. Other failures from getSession also propagate
            // rather than yielding false.
            session = getSession(url);
        } catch (NtlmException e2) {
            Logger.e("SMB", FileExplorerApplication.getInstance().getResources().getString(R.string.auth_failed));
            throw e2;
        }
    	boolean result = false;
        // Any session obtained counts as SMB2 support. No other protocol check is made.
        if (session != null) {
            result = true;
        }
    	if(result){
    		Logger.e("SMB", "\u652f\u6301SMB2\uff01\uff01\uff01");
    	}
        return result;
    }

    /**
     * Lists the shares of the host through a share enumeration request.
     * @return null if the enumeration failed
     */
    private static List<FileEntry2> listShareRoot(String path) {
    	if(TextUtils.isEmpty(path)){
    		// Empty path gives an empty list, while a failed enumeration gives null. Callers must
    		// handle both.
    		return Collections.emptyList();
    	}
        RpcHandle delegate = null;
        try {
        	SmbSession session= getSession(path);
        	String domainIp = PathUtils.getHost(path);
    		ShareEnumRequest entryReq= new ShareEnumRequest(domainIp);
    		delegate = new SmbRpcHandle(domainIp, session);
    		try {
				delegate.sendRequest(entryReq);
	            if (entryReq.retval != 0) {
	                throw new SmbException(entryReq.retval, true);
	            }
	            FileEntry[] entries = entryReq.getEntries();
	            List<FileEntry2> files = new ArrayList<FileEntry2>();
	            Logger.e("SMB", "entry num:" + entries.length);
	            for(FileEntry entry:entries){
	                Logger.e("SMB", "entry:" + entry.getType());
	                Logger.e("SMB", "entry:" + entry.getName());
	                Logger.e("SMB", "entry:" + entry);
	                // 8 is the share entry type
	            	if(entry.getType() == 8){
		                // Share paths are path plus the share name, so path is expected to end
		                // with '/'. buildSmbUrl output always does.
		                String sharePath = path + entry.getName();
		            	files.add(new SmbFileEntry(sharePath, true));
	            	}
	            }
	            return files;
			} catch(NtlmException md){
				throw md;
			}catch (Exception e1) {
				e1.printStackTrace();
			}finally {
	            // The RPC handle is closed on every exit path. Errors while closing are only
	            // printed.
	            if (delegate != null) {
	                try {
	                	delegate.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
	            }
	        }
		} catch(NtlmException e){
			throw e;
		}catch (Exception t) {
		    t.printStackTrace();
        }
		return null;
    }

    /**
     * Lists the entries at the root of the share the given path points to.
     */
    private static List<FileEntry2> listShares(String path) {
		if(TextUtils.isEmpty(path)){
			return Collections.emptyList();
		}
		SmbShare ipcShare = getShare(path);
        // A null path lists the root of the share that path names.
        List<SmbFileInfo> shareInfos = ipcShare.list((String) null);//service infos
        List<FileEntry2> shares = new ArrayList<FileEntry2>(shareInfos.size());
        for (SmbFileInfo shareInfo : shareInfos) {
            // path equals the share path here and ends with '/', so appending the name gives a
            // valid child path.
            String sharePath = path + shareInfo.getFileName();
            shares.add(new SmbFileEntry(shareInfo, sharePath));
        }
        return shares;
	}



	/**
	 * List all the files and folders for the given smb file instance.
	 * <p>
	 * Return empty list if specified file is not a directory, null if the current task was cancelled.
	 */
	public static List<FileEntry2> listFiles(String path, FileFilter filter) {
		// Order matters: server root, then missing share name, then share root, then a folder
		// inside a share. Each earlier case would break the substring arithmetic used later.
		if(TextUtils.isEmpty(path)){
			return Collections.emptyList();
		}

		Logger.e("SMB2", "call listFiles");

		String smbUrl = buildSmbUrl(path);


		List<FileEntry2> result = new LinkedList<FileEntry2>();
		try {
			// Exact string match only. A server URL that renders differently, such as with an
			// unencoded password, is caught by the empty share name check below.
			if (path.equals(smbUrl)) {
				return listShareRoot(smbUrl);
			}

		    String shareName = getShareName(path);

			if (TextUtils.isEmpty(shareName)) {
				return listShareRoot(smbUrl);
			}
		    String sharePath = smbUrl + shareName+"/";

		    Logger.e("SMB", "path:" + maskCredentials(path) + ", sharePath:" + maskCredentials(sharePath));
		    if (path.equals(sharePath) || (path + "/").equals(sharePath)) {
			    return listShares(sharePath);
		    }

		    String realPath = toBackslashPath(path.substring(sharePath.length()));
		    if (realPath.endsWith("\\"))
		    		realPath = realPath.substring(0, realPath.length() - 1);

			Logger.e("SMB", "path:" + maskCredentials(path) + ", real path:" + realPath);


		    SmbShare share = getShare(path);
		    SmbFileInfo dirInfo = share.getFileInformation(realPath);
	        Logger.e("SMB", "\u5c5e\u6027\uff01" + dirInfo);

		    EnumSet<FileAttributes> attrs = EnumFlags.Converter.toEnumSet(dirInfo.getFileAttributes(), FileAttributes.class);

		    // A file path yields an empty list, not an error.
		    if (!attrs.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {
		        Logger.e("SMB", "\u4e0d\u662f\u76ee\u5f55\uff01" + realPath);
				// not a directory
				return Collections.emptyList();
			}


		    SmbDirectory directory = share.openDirectory(realPath,
				    EnumSet.of(AccessMask.FILE_LIST_DIRECTORY, AccessMask.FILE_READ_ATTRIBUTES),
				    EnumSet.of(SMB2ShareAccess.FILE_SHARE_DELETE, SMB2ShareAccess.FILE_SHARE_WRITE, SMB2ShareAccess.FILE_SHARE_READ),
				    SMB2CreateDisposition.FILE_OPEN);
		    List<SmbFileInfo> fileInfos;
		    try {
		        fileInfos = directory.list();
		    } finally {
		        directory.close();
		    }

			// Cancellation is checked once per entry. A cancelled task gets null instead of a
			// partial list.
			Task task = Task.getCurrent();
			if (fileInfos != null) {
		    for(SmbFileInfo f: fileInfos){
				if(task != null && task.isCancelled()){
					return null;
				}

	            if(f == null){
	                continue;
	            }

				// Child paths are path plus the file name, so a directory path is expected to end
				// with '/'.
				SmbFileEntry file = new SmbFileEntry(f, path + f.getFileName());
				// filter is called for every non-null entry, so it must be non-null whenever the
				// folder has entries.
				if(filter.accept(file)){
					result.add(file);

				}

			}
			}

		}catch(NtlmException e1){
			throw e1;
		} catch (Throwable t) {
			throw sneakyThrow(new FileSystemException(t));
		}
		return result;
	}

    private static String getRelativePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String smbUrl = buildSmbUrl(path);
        if (TextUtils.isEmpty(smbUrl)) {
            return null;
        }
        String shareName = getShareName(path);
        if (TextUtils.isEmpty(shareName)) {
            return null;
        }
        String sharePath = smbUrl + shareName+"/";
        String slashedPath = path.endsWith("/") ? path : path + "/";
        if (slashedPath.equals(sharePath)) {
            Logger.e("SMB2", "no relative path!!");
            return null;
        }

        String realPath = toBackslashPath(path.substring(sharePath.length()));
        if (realPath.endsWith("\\"))
            realPath = realPath.substring(0, realPath.length() - 1);
        Logger.e("SMB2", "path:" + maskCredentials(path) + ", sharePath:" + maskCredentials(sharePath) + ", realPath:" + realPath);
        return realPath;
    }

    /**
     * Create an unexisting file with specified name.
     * @param isDir:true to indicate it's a new dir or file
     * @return true if created a new one with the given name, false if it already exists.
     */
    public static boolean createFileOrDir(String path, boolean isDir) {
        Logger.e("SMB2", "call createFile");

        try {
        	String relPath = getRelativePath(path);

	        SmbShare share = getShare(path);
	        if (isDir) {
	            // Returns false without touching the server entry when it already exists. Every
	            // exception is rethrown as FileSystemException.
	            if (!share.folderExists(relPath)) {
	                share.mkdir(relPath);
	                return true;
	            }
	            Logger.e("SMB", "\u76ee\u5f55\u5df2\u7ecf\u5b58\u5728\uff1a" + relPath);



	        } else {
	            if (!share.fileExists(relPath)) {
	                share.createFile(relPath);
		            return true;
	            }
	            Logger.e("SMB", "\u6587\u4ef6\u5df2\u7ecf\u5b58\u5728\uff1a" + relPath);

	        }
        }catch(MalformedURLException e){
        	throw sneakyThrow(new FileSystemException(e));
        }catch(TransportException te){
        	throw sneakyThrow(new FileSystemException(te));
        }catch(Exception e){
        	throw sneakyThrow(new FileSystemException(e));
        }

        return false;
    }

    /**
     * Showing this one exists or not
     * @return true if exists, false if not or the server reports an error
     */
    public static boolean exists(String path) {
        Logger.e("SMB2", "call exists");
        try {
        	String relPath = getRelativePath(path);

            SmbShare share = getShare(path);
            SmbFileInfo entryInfo = share.getFileInformation(relPath);
            // The directory attribute decides whether folderExists or fileExists is asked.
            EnumSet<FileAttributes> attrs = EnumFlags.Converter.toEnumSet(entryInfo.getFileAttributes(), FileAttributes.class);
            if (attrs.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {
                return share.folderExists(relPath);
            } else {
                return share.fileExists(relPath);
            }
        } catch (SMBApiException smbApiException) {
            NtStatus status = smbApiException.getStatus();
            // Only "name not found" and "path not found" map to false. Other server statuses also
            // end in the false return below, while non-SMB errors are thrown.
            if (status.getValue() == NtStatus.STATUS_OBJECT_NAME_NOT_FOUND.getValue()
                    || status.getValue() == NtStatus.STATUS_OBJECT_PATH_NOT_FOUND.getValue()) {
                return false;
            }
        }catch(TransportException e){
        	throw sneakyThrow(new FileSystemException(e));
        }catch(Exception e){
        	throw sneakyThrow(new FileSystemException(e));
        }
        return false;

    }


    /**
     * Delete the file or directory (with its content) at this path <br/>
     * @return false if it doesn't exist or the server reports an error
     */
    public static boolean deleteFile(Context context, String path) {
        Logger.e("SMB2", "call deleteFile");

        try
        {
        	String relPath = getRelativePath(path);

            SmbShare share = getShare(path);
            SmbFileInfo entryInfo = share.getFileInformation(relPath);
            EnumSet<FileAttributes> attrs = EnumFlags.Converter.toEnumSet(entryInfo.getFileAttributes(), FileAttributes.class);
	        if (attrs.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {
				if (!share.folderExists(relPath)) {
					Logger.e("SMB", "\u6587\u4ef6\u5939\u4e0d\u5b58\u5728\uff1a" + maskCredentials(path));
					return false;
				}
	        	// Recursive removal, so the folder's contents are deleted too.
	        	share.rmdir(relPath, true);
	        }
	        else
	        {
	        	if (!share.fileExists(relPath)) {
					Logger.e("SMB", "\u6587\u4ef6\u4e0d\u5b58\u5728\uff1a" + relPath);
					return false;
				}
	            share.rm(relPath);
	        }
	
	        return true;
        } catch(SMBApiException smbApiException){
            NtStatus status = smbApiException.getStatus();
            if(status.getValue() == NtStatus.STATUS_OBJECT_NAME_NOT_FOUND.getValue()
                    || status.getValue() == NtStatus.STATUS_OBJECT_PATH_NOT_FOUND.getValue()){
                return false;
            }
        }catch(TransportException te){
        	throw sneakyThrow(new FileSystemException(te));
        }catch(Exception e){
        	throw sneakyThrow(new FileSystemException(e));
        }
        return false;

    }

    /**
     * Rename the current file to the given one<br/>
     * @throws FileSystemException with cause to inform the real error happened.
     */
    public static boolean renameFile(String path, String newPath) {
        Logger.e("SMB2", "call renameFile");

        try {
        	String relPath = getRelativePath(path);
        	// Both relative paths are used on the share of path, so newPath is expected to be on
        	// the same share.
        	String newRelPath = getRelativePath(newPath);

            SmbShare share = getShare(path);
            SmbFileInfo entryInfo = share.getFileInformation(relPath);
            if (EnumFlags.Converter.toEnumSet(entryInfo.getFileAttributes(), FileAttributes.class).contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)) {
	            if (!share.folderExists(relPath)) {
		            Logger.e("SMB", "\u6587\u4ef6\u5939\u4e0d\u5b58\u5728\uff1a" + maskCredentials(path));
		            // This FileSystemException is caught by the generic catch below and wrapped in
		            // another FileSystemException.
		            throw new FileSystemException(new FileNotFoundException(path));
	            }
            } else if (!share.fileExists(relPath)) {
                Logger.e("SMB", "\u6587\u4ef6\u4e0d\u5b58\u5728\uff1a" + maskCredentials(path));
                throw new FileSystemException(new FileNotFoundException(path));
            }

	        share.rename(relPath, newRelPath);

        }catch(MalformedURLException e){
        	throw sneakyThrow(new FileSystemException(e));
        }catch(Exception e){
        	throw sneakyThrow(new FileSystemException(e));
        }
        return true;
    }

    /**
     * Make the directory if it doesn't exist yet.<br/>
     * @return true; errors are thrown as FileSystemException.
     */
    public static boolean mkDirs(String path) {
        Logger.e("SMB2", "call mkDirs");

        try {
        	String relPath = getRelativePath(path);

            SmbShare share = getShare(path);
            if (!share.folderExists(relPath)) {
                share.mkdir(relPath);
	        }
	        return true;
        }catch(TransportException te){
        	throw sneakyThrow(new FileSystemException(te));
        }catch(MalformedURLException e){
        	throw sneakyThrow(new FileSystemException(e));
        }catch(Exception e){
        	throw sneakyThrow(new FileSystemException(e));
        }
    }

    /**
     * Get the content size of this one.<br/>
     * @return 0 if no such file or this is a directory.
     */
    public static long getFileLength(String path) {
        Logger.e("SMB2", "call getFileLength");
        try
        {
        	String relPath = getRelativePath(path);

            SmbShare share = getShare(path);

            SmbFileInfo entryInfo = share.getFileInformation(relPath);
            // Directories report 0 rather than a size.
            if(EnumFlags.Converter.toEnumSet(entryInfo.getFileAttributes(), FileAttributes.class).contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY)){
                return 0;
            }
	        if (!share.fileExists(relPath)) {
	            return 0;
	        }
	
	        {
	            return entryInfo.getFileSize();
	        }        
        }catch(TransportException te){
        	throw sneakyThrow(new FileSystemException(te));
        }catch(MalformedURLException e){
        	throw sneakyThrow(new FileSystemException(e));
        }catch(Exception e){
        	throw sneakyThrow(new FileSystemException(e));
        }
    }

    /**
     * Check if current instance is a directory.<br/>
     */
    public static boolean isDir(String path)
    {
        Logger.e("SMB2", "call isDir");
        try
        {
        	String relPath = getRelativePath(path);
        	SmbShare share = getShare(path);
        return EnumFlags.Converter.toEnumSet(share.getFileInformation(relPath).getFileAttributes(), FileAttributes.class).contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY);        
        }catch(TransportException te){
        	throw sneakyThrow(new FileSystemException(te));
        }catch(Exception e){
        	throw sneakyThrow(new FileSystemException(e));
        }
    }
    
    public static FileDetails getFileInfo(String path)
    {
        Logger.e("SMB2", "call getFileInfo");

        try {
        	String relPath = getRelativePath(path);
            FileDetails details = new FileDetails(path);

            SmbShare share = getShare(path);

            SmbFileInfo fileInfo = share.getFileInformation(relPath);
            EnumSet<FileAttributes> fileAttrs = EnumFlags.Converter.toEnumSet(fileInfo.getFileAttributes(), FileAttributes.class);

            details.modifiedTime = fileInfo.getLastWriteTime();                
            details.createdTime = fileInfo.getCreationTime();

            details.readOnly = fileAttrs.contains(FileAttributes.FILE_ATTRIBUTE_READONLY);
            details.writable = !details.readOnly;
            details.hidden = fileAttrs.contains(FileAttributes.FILE_ATTRIBUTE_HIDDEN);

            details.isDirectory = fileAttrs.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY);
        	if(details.isDirectory){
        		// Opened only to count children, and closed once counting is done.
        		SmbDirectory diskShareFile = share.openDirectory(relPath,
	                    EnumSet.of(AccessMask.FILE_LIST_DIRECTORY, AccessMask.FILE_READ_ATTRIBUTES),
	                    EnumSet.of(SMB2ShareAccess.FILE_SHARE_DELETE, SMB2ShareAccess.FILE_SHARE_WRITE, SMB2ShareAccess.FILE_SHARE_READ),
	                    SMB2CreateDisposition.FILE_OPEN);
        		try {
        		List<SmbFileInfo> files = diskShareFile.list();
        		for(SmbFileInfo file : files){
            		EnumSet<FileAttributes> attrs = EnumFlags.Converter.toEnumSet(file.getFileAttributes(), FileAttributes.class);
            		// Only entries with the ARCHIVE attribute count as files. Entries with neither
            		// flag are not counted.
            		if(attrs.contains(FileAttributes.FILE_ATTRIBUTE_DIRECTORY))
            			++details.folderCount;
            		else if(attrs.contains(FileAttributes.FILE_ATTRIBUTE_ARCHIVE))
            			++details.fileCount;

        		}
        		} finally {
        		diskShareFile.close();
        		}

	        } else {
	            // type and size are set only for files. For directories they keep their
	            // FileDetails defaults.
	            details.type = "File";
	            details.size = fileInfo.getFileSize();
	        }
	        return details;
        }catch(MalformedURLException e){
        	throw sneakyThrow(new FileSystemException(e));
        } catch(Exception e){
        	throw sneakyThrow(new FileSystemException(e));
        } 
    }

    /**
     * Gets the input stream of a file, open a new connection if necessary. Note that the input stream needs to be closed after use.
     *
     * @return null if the offset is beyond the file size, or on error
     */
    public static InputStream openInputStream(String path, long pos, long count) {
        Logger.e("SMB2", "call getFileInputStream, offset:" + pos);

        try
        {
        	String relPath = getRelativePath(path);

	        SmbShare share = getShare(path);
	
	        Task task = Task.getCurrent();
	        SmbFileInfo fileInfo = share.getFileInformation(relPath);
	        // pos equal to the file size is allowed. Only a larger offset reports error 10 to the
	        // current task and returns null.
	        if(pos > fileInfo.getFileSize()){
				if(task != null){
					task.postEvent(10, new TaskResult.Error("offset > filesize", null));
				}
	            return null;
	        } 
	        // -1 means the whole file size, not the bytes remaining after pos.
	        if( count == -1)
	        	count = fileInfo.getFileSize();
	
	        return new SmbFileInputStream(share, relPath, pos, count);
        }catch(Exception e){
        	// Every failure becomes a null return, unlike the output stream methods, which throw.
        	e.printStackTrace();
        	return null;
        } 
    }

    public static InputStream openInputStreamAt(String path, long offset) {
        Logger.e("SMB2", "call getFileInputStream, offset:" + offset);

    	return openInputStream(path, offset, -1);

    }

    /**
     * Gets the output stream of a file, offset with {@code offset}, open a new connection if necessary. Note that the output stream needs to be flushed and closed after use.<br/>
     *
     * @param offset starting offset in file
     */
    public static OutputStream openOutputStreamAt(String path, long offset) {
        Logger.e("SMB2", "call getFileOutputStream, offset:" + offset);

        try
        {
        	String relPath = getRelativePath(path);

	        SmbShare share = getShare(path);
	
	        return new SmbOutputStream(share, relPath, offset);
        }catch(Exception e){
        	throw sneakyThrow(new FileSystemException(e));
        }

    }

    /**
     * Gets the output stream of a file, open a new connection if necessary. Note that the output stream needs to be flushed and closed after use.
     *
     */
    public static OutputStream openOutputStream(String path) {

    	try
    	{
    		// Writing starts at offset 0.
    		return openOutputStreamAt(path, 0);
    	}catch(Exception e){
    		throw sneakyThrow(new FileSystemException(e));
    	}

    }

    public static FileEntry2 getFileObject(String path) {
        Logger.e("SMB2", "call getFileObject:" + maskCredentials(path));

    	try {
    		String relPath = getRelativePath(path);
    		// The server root and share roots have no relative path. They become directory entries
    		// without a server query.
    		if (relPath == null) {
    			return new SmbFileEntry(path, true);
    		}
            SmbShare share = getShare(path);
			SmbFileInfo info = share.getFileInformation(relPath);
			return new SmbFileEntry(info, path);
		} catch(MalformedURLException e){
			e.printStackTrace();
		} catch (TransportException e) {
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
        }
    	// Reached on any failure, so callers must handle null.
    	return null;
    }

    /**
     * Nothing to adjust for SMB2 besides logging the call.
     */
    public static void adjustDestFileProperties(String path, FileEntry2 entry) {
        Logger.e("SMB2", "call adjustDestFileProperites");
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at call sites, so checked exceptions escape
        // undeclared. The RuntimeException return type lets callers write "throw
        // sneakyThrow(...)", so the compiler sees the method end there. The method itself never
        // returns.
        throw (T) thrown;
    }

    /**
     * Container class representing the SMB connection details parsed from an smb path:
     * host, domain, user, password and the path after the host.
     */
    private static class ConnectionInfo {
    	/**
    	 * All fields stay null until parseConnectionInfo fills them, except domain, which is never
    	 * null after parsing.
    	 */
    	public String host = null;
        public String domain = null;
        public String user = null;
        public String password = null;
        public String path = null;
    }
}
