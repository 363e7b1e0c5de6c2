/*
 * Routes SMB file operations by host: hosts in the device set go to SmbFileSystem, and hosts in
 * the server set go to DefaultFileSystem. Host membership lives in static sets shared by all
 * callers. restoreHosts fills them from saved SMB sites, and probeSmbHost adds to them; it tries a
 * jcifs listing first and an isSmb2 check second. Every routed operation first calls
 * ensureAuthorized, which probes a host unknown to both sets and throws if the probe fails; it
 * then checks the device set before the server set. requestUnlock sends device hosts through the
 * lock_SMB2 unlock flow.
 */
package managerfile;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.app.unlock.LockStateHelper;
import com.dalnovan.filemanager.pop.app.unlock.UnlockManager;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.TraceRoute;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PathUtils;
import com.hierynomus.ntlm.NtlmException;
import com.manager.fs.FileDetails;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileFilter;
import com.manager.fs.FileSystemException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import lombok.SneakyThrows;

public class SmbFileSystemRouter {
	/**
	 * Read once from AppSettings when the class loads; volatile so a write from one thread is seen
	 * by others.
	 */
	public static volatile boolean autoUnlock = AppSettings.getInstance().isAutoUnlockEnabled();
	/**
	 * While true, requestUnlock returns false at once without showing anything.
	 */
	public static volatile boolean suspended;

	/**
	 * Hosts whose jcifs SmbFile listing succeeded, or whose saved type is not 2; operations on
	 * them go to DefaultFileSystem.
	 */
	private static Set<String> serverHosts = new HashSet<>();
	/**
	 * Hosts with saved type 2 or detected by isSmb2; operations on them go to SmbFileSystem, and
	 * routing checks this set first.
	 */
	private static Set<String> deviceHosts = new HashSet<>();
	/**
	 * Mode per device host: 1 when addHost gets isSmb2 true, 2 otherwise, or the getHostMode value
	 * on restore; requestUnlock reads it to pick the trace source.
	 */
	private static HashMap<String, Integer> hostTypes = new HashMap<>();

	/**
	 * Adds hosts without clearing the sets first. Null entries and paths with no host are skipped,
	 * and any exception ends the loop and is only printed.
	 */
	public synchronized static void restoreHosts() {
		try {
			List<FileEntry2> entries = RemoteSiteLister.list(FileExplorerApplication.getAppContext(), "smb://");
			for (FileEntry2 fileEntry : entries) {
				if (fileEntry == null) {
					continue;
				}
				String path = fileEntry.getPath();
				String host = PathUtils.getHost(path);
				Logger.log("", "get smb info from preferences:" + path);
				Logger.log("", "host info:" + host);
				if (TextUtils.isEmpty(host)) {
					continue;
				}
				int type = AppSettings.getInstance().getHostType(host);
				if (type == 2) {
					deviceHosts.add(host);
					Logger.log("", "" + deviceHosts);
					int resId = AppSettings.getInstance().getHostMode(host);
					hostTypes.put(host, resId);
				} else {
					serverHosts.add(host);
					Logger.log("", "" + serverHosts);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized static void addServerHost(String host) {
		if (TextUtils.isEmpty(host)) {
			return;
		}
		Logger.log("", "" + host);
		// Persists type 1 so restoreHosts puts the host back in serverHosts; it is not removed
		// from deviceHosts, which routing checks first.
		AppSettings.getInstance().setHostType(host, 1);
		serverHosts.add(host);
	}

	public synchronized static void addHost(String host, boolean isSmb2) {
		if (TextUtils.isEmpty(host)) {
			return;
		}
		Logger.log("", "" + host);
		AppSettings appSettings = AppSettings.getInstance();
		// Type 2 makes restoreHosts load this host as a device host; removing it from serverHosts
		// moves later routing to SmbFileSystem.
		appSettings.setHostType(host, 2);
		deviceHosts.add(host);
		serverHosts.remove(host);
		if (isSmb2) {
			hostTypes.put(host, 1);
			appSettings.saveHostType(host, 1);
		} else {
			hostTypes.put(host, 2);
			appSettings.saveHostType(host, 2);
		}
	}

	public synchronized static boolean isServerHost(String path) {
		// The host is taken from the full path, so any path on the same host matches.
		String host = PathUtils.getHost(path);
		return serverHosts.contains(host);
	}

	public synchronized static boolean isDeviceHost(String path) {
		String host = PathUtils.getHost(path);
		return deviceHosts.contains(host);
	}

	/**
	 * SMB 호스트에 접속을 시도하여 이 호스트를 처리할 파일시스템을 정한다.
	 * @param url 시도하려는 경로
	 * @return 0 접속 성공, -1 실패, -2 인증 실패 등, -3 SMB 경로가 아님
	 */
	public static int probeSmbHost(String url) {

		// Invalid and non-SMB paths both return -3 before any network access.
		if (PathUtils.isInvalidPath(url)) {
			return -3;
		}
		if (!PathUtils.isSmbPath(url)) {
			return -3;
		}
		// result starts at -2, so an NtlmException or RuntimeException from isSmb2 below yields
		// -2; status stays -1 unless the listing succeeds or an auth error sets -2.
		int result = -2;
		int status = -1;
		String host = PathUtils.getHost(url);
		try {
			String smbUrl = DefaultFileSystem.toSmbUrl(url);
			SmbFile smbFile = new SmbFile(smbUrl);
			// A null array from list leaves status at -1 and falls through to the SMB2 check.
			String[] files = smbFile.list();
			if (files != null) {
				status = 0;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Logger.log("", "MalformedURLException:" + e);
		} catch (SmbAuthException e) {
			status = -2;
			e.printStackTrace();
			Logger.log("", "SmbAuthException:" + e);
		} catch (SmbException e) {
			e.printStackTrace();
			Logger.log("", "SmbException:" + e);
		} catch (RuntimeException re) {
			re.printStackTrace();
			Logger.log("", "RuntimeException:" + re);
			status = -2;
			re.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("", "Exception:" + e);
		}

		// Example: listing succeeds, so the host joins serverHosts and 0 is returned. If listing
		// throws SmbAuthException (-2) but isSmb2 is true, the host joins deviceHosts and 0 is
		// returned; if isSmb2 is false, -2 is returned.
		if (status == 0) {
			addServerHost(host);
			return status;
		} else {
			try {
				boolean isSmb2 = SmbFileSystem.isSmb2(url);
				if (isSmb2) {
					addHost(host, true);
					result = 0;
				} else {
					result = status;
				}
			} catch (NtlmException e) {
				e.printStackTrace();
				Logger.log("", "NtlmException:" + e);
			} catch (RuntimeException re) {
				re.printStackTrace();
				Logger.log("", "RuntimeException:" + re);
				re.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("", "Exception:" + e);
				// Any other exception reports plain failure, -1.
				result = -1;
			}
		}
		return result;
	}

	private static void ensureAuthorized(String path) throws FileSystemException {
		String host = PathUtils.getHost(path);
		// Probes only a host in neither set, so the network check repeats until a probe places the
		// host. A nonzero result becomes a FileSystemException wrapping a logon-failure
		// NtlmException.
		if (!deviceHosts.contains(host) && !serverHosts.contains(host)) {
			Logger.log("", "first check smb version:" + path);
			int result = probeSmbHost(path);
			if (result != 0) {
				Logger.log("", "can not auth the smb server!");
				throw new FileSystemException(new NtlmException("Logon failure"));
			}
		}
	}

	/**
	 * @return true 잠금해제 안내 대화창을 표시한 경우
	 */
	private static boolean showUnlockDialog() {
		// The dialog appears only when isActiveLockById returns false for lock_SMB2; its single
		// button just dismisses it.
		if (!LockStateHelper.isActiveLockById("lock_SMB2", true)) {
			new BaseDialog.AlertDialogBuilder(FileExplorerActivity.getCurrentActivity())
					.setTitle(R.string.unlock).setMessage(R.string.smb2_unlock_desc)
					.setSingleButton(R.string.action_close, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.show();
			return true;
		} else {
			return false;
		}
	}

	public static boolean requestUnlock(String url) {
		FileExplorerActivity activity = FileExplorerActivity.getCurrentActivity();
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		if (suspended) {
			return false;
		}
		// Only device hosts go through the unlock flow; any other host returns false.
		if (isDeviceHost(url)) {
			// true here means the dialog was shown in place of an unlock request.
			if (showUnlockDialog()) {
				return true;
			}
			CardData card = LockStateHelper.findLock("lock_SMB2");
			// An enabled lock that is still locked ends the flow with false.
			if (card != null && card.isEnabled() && !card.isUnlocked()) {
				return false;
			}
			String host = PathUtils.getHost(url);
			// The trace source defaults to smbFromInit and becomes smbserver for mode 1 or
			// smbdevice for mode 2.
			String from = "smbFromInit";
			HashMap<String, Integer> map = hostTypes;
			if (map != null) {
				Integer hostType = map.get(host);
				if (hostType != null) {
					if (hostType == 1) {
						from = "smbserver";
					} else if (hostType == 2) {
						from = "smbdevice";
					}
				}
			}

			UnlockManager.UnlockRequest request = new UnlockManager.UnlockRequest<>();
			// The method returns true once the request is handed to UnlockManager, not when
			// unlocking finishes.
			request.setContext(activity)
					.setMode(4)
					.setLockId("lock_SMB2")
					.setTrace(TraceRoute.create(from, ""))
					.setFrom(from);
			UnlockManager.getInstance().request(request);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * SneakyThrows lets the checked FileSystemException leave this and each routed method below
	 * without a throws clause. Only this method calls SmbBootstrap.init, and it does so before
	 * ensureAuthorized, so any probe comes after it.
	 */
	@SneakyThrows
	public static List<FileEntry2> listFiles(String path, FileFilter filter) {
		SmbBootstrap.init();
		ensureAuthorized(path);
		String host = PathUtils.getHost(path);
		// deviceHosts is checked first, so a host present in both sets goes to SmbFileSystem.
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.listFiles(path, filter);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.listFiles(path, filter);
		} else {
			// Reached only if the host is still in neither set after ensureAuthorized returns.
			throw new FileSystemException("listFiles:No such FileSystem to handle:" + host);
		}
	}

	@SneakyThrows
	public static boolean createFile(String path, boolean dir) {
		ensureAuthorized(path);
		String host = PathUtils.getHost(path);
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.createFileOrDir(path, dir);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.createFile(path, dir);
		} else {
			throw new FileSystemException("createFile:No such FileSystem to handle:" + host);
		}
	}

	@SneakyThrows
	public static boolean exists(String path) {
		ensureAuthorized(path);
		String host = PathUtils.getHost(path);
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.exists(path);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.exists(path);
		} else {
			throw new FileSystemException("exists:No such FileSystem to handle:" + host);
		}
	}

	@SneakyThrows
	public static boolean deleteFile(Context context, String path) {
		ensureAuthorized(path);
		String host = PathUtils.getHost(path);
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.deleteFile(context, path);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.deleteFile(context, path);
		} else {
			throw new FileSystemException("deleteFile:No such FileSystem to handle:" + host);
		}
	}

	@SneakyThrows
	public static boolean renameFile(String target, String destination) {
		Logger.log("rename", "src:" + target + "|dest:" + destination);
		// Only the source host is authorized and used for routing; the destination is passed on
		// unchanged.
		ensureAuthorized(target);
		String host = PathUtils.getHost(target);
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.renameFile(target, destination);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.renameFile(target, destination);
		} else {
			throw new FileSystemException("renameFile:No such FileSystem to handle:" + host);
		}
	}

	@SneakyThrows
	public static boolean makeDirs(String path) {
		ensureAuthorized(path);
		String host = PathUtils.getHost(path);
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.mkDirs(path);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.makeDirs(path);
		} else {
			throw new FileSystemException("mkDirs:No such FileSystem to handle:" + host);
		}
	}

	@SneakyThrows
	public static long getFileLength(String path) {
		ensureAuthorized(path);
		String host = PathUtils.getHost(path);
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.getFileLength(path);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.getFileLength(path);
		} else {
			throw new FileSystemException("getFileLength:No such FileSystem to handle:" + host);
		}
	}

	@SneakyThrows
	public static boolean isDirectory(String path) {
		ensureAuthorized(path);
		String host = PathUtils.getHost(path);
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.isDir(path);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.isDirectory(path);
		} else {
			throw new FileSystemException("isDir:No such FileSystem to handle:" + host);
		}
	}

	@SneakyThrows
	public static boolean moveFile(String source, String target) {
		ensureAuthorized(source);
		String host = PathUtils.getHost(source);
		// Device hosts move through SmbFileSystem.renameFile, while server hosts use
		// DefaultFileSystem.moveFile.
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.renameFile(source, target);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.moveFile(source, target);
		} else {
			throw new FileSystemException("moveFile:No such FileSystem to handle:" + host);
		}
	}

	@SneakyThrows
	public static FileDetails getFileInfo(String path) {
		ensureAuthorized(path);
		String host = PathUtils.getHost(path);
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.getFileInfo(path);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.getFileInfo(path);
		} else {
			throw new FileSystemException("getFileInfo:No such FileSystem to handle:" + host);
		}
	}

	@SneakyThrows
	public static InputStream getInputStream(String path, long offset) {
		ensureAuthorized(path);
		String host = PathUtils.getHost(path);
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.openInputStreamAt(path, offset);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.getInputStream(path, offset);
		} else {
			throw new FileSystemException("getFileInputStream:No such FileSystem to handle:" + host);
		}
	}

	@SneakyThrows
	public static OutputStream getOutputStreamAt(String path, long offset) {
		ensureAuthorized(path);
		String host = PathUtils.getHost(path);
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.openOutputStreamAt(path, offset);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.getOutputStreamAt(path, offset);
		} else {
			throw new FileSystemException("getFileOutputStream:No such FileSystem to handle:" + host);
		}
	}

	@SneakyThrows
	public static OutputStream getOutputStream(String path) {
		ensureAuthorized(path);
		String host = PathUtils.getHost(path);
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.openOutputStream(path);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.getOutputStream(path);
		} else {
			throw new FileSystemException("getFileOutputStream:No such FileSystem to handle:" + host);
		}
	}

	public static FileEntry2 getFileEntry(String path) {
		// Unlike the other routed methods, an authorization failure or an unroutable host yields
		// null instead of an exception.
		try {
			ensureAuthorized(path);
		} catch (FileSystemException e) {
			return null;
		}
		String host = PathUtils.getHost(path);
		if (deviceHosts.contains(host)) {
			return SmbFileSystem.getFileObject(path);
		} else if (serverHosts.contains(host)) {
			return DefaultFileSystem.getFileEntry(path);
		} else {
			return null;
		}
	}

	@SneakyThrows
	public static void adjustDestFileProperties(String path, FileEntry2 fileEntry) {
		ensureAuthorized(path);
		String host = PathUtils.getHost(path);
		if (deviceHosts.contains(host)) {
			SmbFileSystem.adjustDestFileProperties(path, fileEntry);
		} else if (serverHosts.contains(host)) {
			DefaultFileSystem.adjustDestFileProperties(path, fileEntry);
		} else {
			throw new FileSystemException("adjustDestFileProperites:No such FileSystem to handle:" + host);
		}
	}

}
