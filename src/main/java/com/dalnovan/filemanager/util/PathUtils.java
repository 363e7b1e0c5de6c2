package com.dalnovan.filemanager.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.dalnovan.filemanager.pop.AppConfig2;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.pop.StorageRoots;
import com.dalnovan.filemanager.pop.utils.AppUtils;
import com.manager.fs.util.FileSizeFormatter;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import managerfile.RecycleBinHelper;

/**
 * Rules for the paths the app shows and opens.
 * <ul>
 * <li>Local paths are absolute file paths: "/storage/emulated/0/DCIM".</li>
 * <li>Other locations are URLs "scheme://[domain;][user[:password]@]host[:port]/path", such as
 * "smb://bob:pw@192.168.1.2/share/docs" or "gdrive://bob@gdrive/photos". Credentials are
 * percent-encoded in the URL and decoded by getUser/getPassword/getDomain.</li>
 * <li>Network schemes are smb, ftp, ftps, sftp, webdav, webdavs, adb, http, https, plus "net://"
 * and "remote://" (the lists of places); cloud schemes are the drives (gdrive, dropbox, pcs...)
 * and "netdisk://" (their list).</li>
 * <li>Everything else with a scheme is a virtual page of the app: categories ("pic://",
 * "music://", "video://", "book://", "apk://", "cmpn://", "encrypt://", "gallery://"), apps
 * ("app://", "app://user"), "log://", "analysis://", "search://", "usb://" ... and the home page
 * marker "#home_page#".</li>
 * <li>Inside an archive, '*' separates the archive file from the entry:
 * "/sdcard/a.zip*&#47;docs/b.txt". "archive://" followed by a local path also names an
 * archive.</li>
 * </ul>
 * Normalized paths have no duplicate slashes, no "." or ".." segments and no trailing slash,
 * except at a root: "/", "smb://host/", "pic://".
 */
public class PathUtils {

    private static final String HOME_PAGE = "#home_page#";
    private static final char ARCHIVE_SEPARATOR = '*';
    private static final String FILE_SCHEME = "file://";

    private static final Set<String> NETWORK_SCHEMES = new HashSet<>(Arrays.asList(
            "smb", "ftp", "ftps", "sftp", "webdav", "webdavs", "adb", "http", "https", "net", "remote"));
    private static final Set<String> CLOUD_SCHEMES = new HashSet<>(Arrays.asList(
            "netdisk", "pcs", "gdrive", "googledrive", "dropbox", "onedrive", "box", "s3", "mega",
            "megacloud", "yandex", "sugarsync", "mediafire", "vdisk"));
    /** Virtual pages whose content comes from the media and file index. */
    private static final Set<String> ANALYZABLE_SCHEMES = new HashSet<>(Arrays.asList(
            "pic", "gallery", "music", "video", "book", "apk", "cmpn", "encrypt"));
    /** Lists of servers where the page itself adds a new one. */
    private static final Set<String> ADDABLE_ROOTS = new HashSet<>(Arrays.asList(
            "remote", "ftp", "ftps", "sftp", "webdav", "webdavs", "adb"));
    /** Folders the system keeps private to each app since Android 11. */
    private static final String[] RESTRICTED_DIRS = {"Android/data", "Android/obb"};
    /** Well-known links to the primary storage; a search walks through each only once. */
    private static final String[] STORAGE_LINKS = {"/sdcard", "/mnt/sdcard", "/storage/sdcard0", "/storage/self/primary"};
    private static final int MAX_DISPLAY_NAME = 64;

    private static volatile List<String> storageRoots;
    private static volatile boolean mountsChanged = true;

    // ---------------------------------------------------------------- scheme and URL parts

    /**
     * The scheme in lower case ("smb" for "SMB://host/"), or null for local paths and markers.
     */
    public static String getScheme(String path) {
        if (path == null) {
            return null;
        }
        int sep = path.indexOf("://");
        if (sep <= 0 || !isSchemeName(path.substring(0, sep))) {
            return null;
        }
        return path.substring(0, sep).toLowerCase(Locale.US);
    }

    public static boolean hasUrlScheme(String path) {
        return getScheme(path) != null;
    }

    /**
     * The user of a URL, decoded; "" when there is none.
     */
    public static String getUser(String path) {
        String userInfo = getUserInfo(path);
        if (userInfo == null) {
            return "";
        }
        int semicolon = userInfo.indexOf(';');
        if (semicolon >= 0) {
            userInfo = userInfo.substring(semicolon + 1);
        }
        int colon = userInfo.indexOf(':');
        return Uri.decode(colon < 0 ? userInfo : userInfo.substring(0, colon));
    }

    /**
     * The password of a URL, decoded; "" when there is none.
     */
    public static String getPassword(String path) {
        String userInfo = getUserInfo(path);
        if (userInfo == null) {
            return "";
        }
        int colon = userInfo.indexOf(':');
        return colon < 0 ? "" : Uri.decode(userInfo.substring(colon + 1));
    }

    /**
     * The SMB domain written before ';' in the user part, decoded; null when there is none.
     */
    public static String getDomain(String path) {
        String userInfo = getUserInfo(path);
        if (userInfo == null) {
            return null;
        }
        int semicolon = userInfo.indexOf(';');
        return semicolon < 0 ? null : Uri.decode(userInfo.substring(0, semicolon));
    }

    /**
     * The host and port without credentials: "192.168.1.2" for "smb://u:p@192.168.1.2/share".
     * A path without scheme is read from its start ("host/share" gives "host"); local paths give
     * "".
     */
    public static String getHost(String path) {
        String authority = getAuthority(path);
        if (authority == null) {
            return "";
        }
        int at = authority.lastIndexOf('@');
        return at < 0 ? authority : authority.substring(at + 1);
    }

    /**
     * The name the user gave the server, else its host.
     */
    public static String getServerName(String path) {
        String root = getRootPath(path);
        String name = root == null ? null : AppSettings.getInstance().getDisplayName(root);
        return TextUtils.isEmpty(name) ? getHost(path) : name;
    }

    /**
     * Remote kind: 1 smb, 2 ftp/ftps, 3 sftp, 4 cloud drive, 5 webdav, 6 adb, 7 http; 0 for
     * anything else.
     */
    public static int getRemoteType(String path) {
        String scheme = getScheme(path);
        if (scheme == null) {
            return 0;
        }
        switch (scheme) {
            case "smb":
                return 1;
            case "ftp":
            case "ftps":
                return 2;
            case "sftp":
                return 3;
            case "webdav":
            case "webdavs":
                return 5;
            case "adb":
                return 6;
            case "http":
            case "https":
                return 7;
            default:
                return CLOUD_SCHEMES.contains(scheme) ? 4 : 0;
        }
    }

    /**
     * The part after the host, starting with "/" ("/" at the server root); null when the path is
     * not of the given remote type (see getRemoteType).
     */
    public static String getPathAfterHost(String path, int remoteType) {
        if (path == null || getRemoteType(path) != remoteType) {
            return null;
        }
        String rest = path.substring(path.indexOf("://") + 3);
        int slash = rest.indexOf('/');
        return slash < 0 ? "/" : rest.substring(slash);
    }

    /**
     * Percent-encodes a user, password or domain for the user part of a URL; null gives "".
     */
    public static String encodeCredential(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Puts the credentials into a URL that has none: ("ftp://host/", "bob", "pw") gives
     * "ftp://bob:pw@host/". An empty password leaves out ":password".
     */
    public static String buildUrl(String url, String user, String password) {
        String scheme = getScheme(url);
        if (scheme == null || TextUtils.isEmpty(user)) {
            return url;
        }
        String plain = getDisplayName(url);
        int start = plain.indexOf("://") + 3;
        String credentials = encodeCredential(user)
                + (TextUtils.isEmpty(password) ? "" : ":" + encodeCredential(password)) + "@";
        return plain.substring(0, start) + credentials + plain.substring(start);
    }

    /**
     * "scheme://credential@host" + path; a credential "user:secret" keeps its ':' and has both
     * parts encoded.
     */
    public static String buildPath(String scheme, String credential, String host, String path) {
        StringBuilder sb = new StringBuilder(scheme).append("://");
        if (!TextUtils.isEmpty(credential)) {
            int colon = credential.indexOf(':');
            if (colon < 0) {
                sb.append(encodeCredential(credential));
            } else {
                sb.append(encodeCredential(credential.substring(0, colon))).append(':')
                        .append(encodeCredential(credential.substring(colon + 1)));
            }
            sb.append('@');
        }
        sb.append(host);
        if (path == null || !path.startsWith("/")) {
            sb.append('/');
        }
        if (path != null) {
            sb.append(path);
        }
        return sb.toString();
    }

    /**
     * A typed user name or password without surrounding blanks and line breaks.
     */
    public static String normalizeName(String name) {
        if (name == null) {
            return null;
        }
        return name.replace("\r", "").replace("\n", "").trim();
    }

    /**
     * The value saved for a server URL: its password, "" when it has none.
     */
    public static String toStorageKey(String url) {
        return getPassword(url);
    }

    /**
     * An SMB URL that already carries credentials, such as "smb://bob:pw@host/share/".
     */
    public static boolean isFullSmbUrl(String url) {
        String authority = isSmbPath(url) ? getAuthority(url) : null;
        return authority != null && authority.indexOf('@') > 0;
    }

    /**
     * The name a new server gets when the user gives none: its host.
     */
    public static String getDefaultName(String url) {
        return getHost(url);
    }

    // ---------------------------------------------------------------- names and parents

    /**
     * Normalizes as described in the class comment; the scheme is lower-cased, blanks around the
     * path are removed, null stays null.
     */
    public static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String p = path.trim();
        if (p.isEmpty() || p.startsWith("#")) {
            return p;
        }
        String scheme = getScheme(p);
        if (scheme == null) {
            return p.startsWith("/") ? normalizeLocal(p) : trimTrailingSlashes(p);
        }
        String prefix = scheme + "://";
        String rest = p.substring(p.indexOf("://") + 3);
        if (rest.isEmpty()) {
            return prefix;
        }
        if (rest.startsWith("/")) {
            return prefix + normalizeLocal(rest);
        }
        if (!isRemotePath(p)) {
            return prefix + normalizeLocal("/" + rest).substring(1);
        }
        int slash = rest.indexOf('/');
        if (slash < 0) {
            return prefix + rest;
        }
        String tail = normalizeLocal(rest.substring(slash));
        return prefix + rest.substring(0, slash) + tail;
    }

    public static boolean isSamePath(String path1, String path2) {
        if (path1 == null || path2 == null) {
            return path1 == path2;
        }
        return normalizePath(path1).equals(normalizePath(path2));
    }

    /**
     * child is parent itself or lies below it; "/a/bc" is not below "/a/b".
     */
    public static boolean isSubPath(String parent, String child) {
        if (parent == null || child == null) {
            return false;
        }
        String p = normalizePath(parent);
        String c = normalizePath(child);
        if (c.equals(p)) {
            return true;
        }
        return c.startsWith(p.endsWith("/") ? p : p + "/");
    }

    /**
     * A transfer onto itself: the target is the source or lies inside it.
     */
    public static boolean isSameTarget(String source, String target) {
        return isSubPath(source, target);
    }

    /**
     * The last name of the path: "b" for "/a/b/", "host" for "smb://u:p@host/", "pic" for "pic://",
     * "c.txt" for "/a.zip*&#47;b/c.txt". Query and fragment of web URLs are dropped and the name
     * decoded. "/" gives "/".
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String scheme = getScheme(path);
        String p = scheme == null ? path : getDisplayName(path);
        if ("http".equals(scheme) || "https".equals(scheme)) {
            p = stripQuery(p);
        }
        p = normalizePath(p);
        if (scheme != null) {
            String rest = p.substring(p.indexOf("://") + 3);
            if (rest.isEmpty()) {
                return scheme;
            }
        }
        while (p.length() > 1 && (p.charAt(p.length() - 1) == ARCHIVE_SEPARATOR || p.charAt(p.length() - 1) == '/')) {
            p = p.substring(0, p.length() - 1);
        }
        int cut = Math.max(p.lastIndexOf('/'), p.lastIndexOf(ARCHIVE_SEPARATOR));
        String name = cut < 0 ? p : p.substring(cut + 1);
        if (name.isEmpty()) {
            return p;
        }
        return scheme != null ? Uri.decode(name) : name;
    }

    /**
     * The parent without trailing slash, or null at a root: "/a" for "/a/b", "/" for "/a",
     * "smb://host/" for "smb://host/share", "/x.zip" for "/x.zip*&#47;docs".
     */
    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        String p = normalizePath(path);
        if (isArchiveScheme(p)) {
            return getParentPath(p.substring(p.indexOf("://") + 3));
        }
        int star = p.indexOf(ARCHIVE_SEPARATOR);
        if (star > 0 && getScheme(p) == null) {
            String archive = p.substring(0, star);
            String innerParent = getParentPath(getInnerPath(p));
            return innerParent == null || "/".equals(innerParent) ? archive : archive + ARCHIVE_SEPARATOR + innerParent;
        }
        String scheme = getScheme(p);
        if (scheme != null) {
            String root = getRootPath(p);
            if (p.equals(root) || (p + "/").equals(root)) {
                return null;
            }
            int slash = p.lastIndexOf('/');
            String parent = p.substring(0, slash);
            return parent.length() < root.length() ? root : parent;
        }
        if (!p.startsWith("/") || p.equals("/")) {
            return null;
        }
        int slash = p.lastIndexOf('/');
        return slash == 0 ? "/" : p.substring(0, slash);
    }

    /**
     * The extension with its dot, ".jpg" for "a.jpg"; "" for "a" and for hidden names like
     * ".nomedia".
     */
    public static String getExtension(String name) {
        int dot = extensionDot(name);
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String removeExtension(String name) {
        int dot = extensionDot(name);
        return dot < 0 ? name : name.substring(0, dot);
    }

    /**
     * The name for messages: the decoded last name, shortened in the middle with "..." when
     * longer than 64 characters.
     */
    public static String formatName(String path) {
        String name = getFileName(getDisplayName(path));
        if (name == null || name.length() <= MAX_DISPLAY_NAME) {
            return name;
        }
        int keep = (MAX_DISPLAY_NAME - 3) / 2;
        return name.substring(0, keep) + "..." + name.substring(name.length() - keep);
    }

    public static String formatSize(long size) {
        return FileSizeFormatter.formatSize(size);
    }

    /**
     * A URL without its credentials: "smb://host/share" for "smb://u:p@host/share". Other text
     * is returned as it is.
     */
    public static String getDisplayName(String url) {
        String authority = getAuthority(url);
        if (getScheme(url) == null || authority == null) {
            return url;
        }
        int at = authority.lastIndexOf('@');
        if (at < 0) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        return url.substring(0, start) + url.substring(start + at + 1);
    }

    /**
     * A path fit to show: no credentials, percent-escapes decoded, and the archive separator
     * shown as a folder ("/a.zip/docs").
     */
    public static String getDisplayPath(String path) {
        if (path == null) {
            return null;
        }
        String p = getDisplayName(path);
        if (getScheme(p) != null) {
            p = Uri.decode(p);
        }
        int star = p.indexOf(ARCHIVE_SEPARATOR);
        if (star > 0) {
            String inner = p.substring(star + 1);
            p = p.substring(0, star) + (inner.startsWith("/") ? inner : "/" + inner);
        }
        return p;
    }

    /**
     * A local path with its storage root replaced by the storage's label, such as "Internal
     * storage/DCIM/a.jpg".
     */
    public static String getLocalName(String path) {
        String root = getStorageRootPath(path);
        if (root == null) {
            return path;
        }
        String label = AppConfig2.getStorageName(root);
        if (TextUtils.isEmpty(label)) {
            return path;
        }
        return label + normalizePath(path).substring(root.length());
    }

    /**
     * A remote path as "host/path", without scheme and credentials, decoded.
     */
    public static String getRemoteName(String path) {
        String display = getDisplayPath(path);
        int sep = display == null ? -1 : display.indexOf("://");
        return sep < 0 ? display : display.substring(sep + 3);
    }

    /**
     * The name a shared file is announced with: its name without the extension.
     */
    public static String getShareName(String path) {
        String name = getFileName(path);
        return name == null ? null : removeExtension(name);
    }

    /**
     * Only letters, digits, '.', '-' and '_' are kept; any other character becomes '_'.
     */
    public static String toSafeName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean safe = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '-' || c == '_';
            sb.append(safe ? c : '_');
        }
        return sb.toString();
    }

    /**
     * Lower-case hex MD5 of the path, a stable key for caches.
     */
    public static String hash(String path) {
        return AppUtils.md5(String.valueOf(path).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The path holds percent-escapes such as "%20".
     */
    public static boolean isEncodedPath(String path) {
        return path != null && Pattern.compile("%[0-9a-fA-F]{2}").matcher(path).find();
    }

    public static String decodePath(String path) {
        return path == null ? null : Uri.decode(path);
    }

    /**
     * "file:///sdcard/a%20b" gives "/sdcard/a b"; any other path is returned unchanged.
     */
    public static String toLocalPath(String path) {
        if (path == null || !path.regionMatches(true, 0, FILE_SCHEME, 0, FILE_SCHEME.length())) {
            return path;
        }
        String local = Uri.decode(path.substring(FILE_SCHEME.length()));
        return local.startsWith("/") ? local : "/" + local;
    }

    /**
     * The location a shortcut points at: a file URI for local paths, the path itself otherwise.
     */
    public static String toTargetLocation(String location) {
        if (isLocalPath(location)) {
            return Uri.fromFile(new File(normalizePath(location))).toString();
        }
        return location;
    }

    /**
     * The real path behind an entry: a "file://" URI becomes the local path, and a scheme
     * wrapping a local path ("archive:///sdcard/a.zip") gives that path.
     */
    public static String convertEntryPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.regionMatches(true, 0, FILE_SCHEME, 0, FILE_SCHEME.length())) {
            return toLocalPath(path);
        }
        String wrapped = getPhysicalRoot(path);
        return wrapped != null ? wrapped : path;
    }

    /**
     * The local path a scheme wraps: "/sdcard/a.zip" for "archive:///sdcard/a.zip"; null for
     * other paths.
     */
    public static String getPhysicalRoot(String path) {
        String scheme = getScheme(path);
        if (scheme == null || "file".equals(scheme)) {
            return null;
        }
        String rest = path.substring(path.indexOf("://") + 3);
        return rest.startsWith("/") ? normalizePath(rest) : null;
    }

    /**
     * The location files can be written to for a path: local paths and "file://" URIs as local
     * paths, remote paths with a host as they are; null for pages of the app and server lists.
     */
    public static String resolvePath(String path) {
        if (path == null) {
            return null;
        }
        if (isLocalPath(path) || path.regionMatches(true, 0, FILE_SCHEME, 0, FILE_SCHEME.length())) {
            return normalizePath(toLocalPath(path));
        }
        if (isRemotePath(path) && !TextUtils.isEmpty(getHost(path))) {
            return normalizePath(path);
        }
        String wrapped = getPhysicalRoot(path);
        return wrapped != null && new File(wrapped).isDirectory() ? wrapped : null;
    }

    /**
     * A URL a player or cast device can load: web URLs as they are, local files as "file://"
     * URIs, escaped when encode is set.
     */
    public static String getStreamUrl(String path, boolean encode) {
        if (path == null || hasUrlScheme(path)) {
            return path;
        }
        return FILE_SCHEME + (encode ? Uri.encode(path, "/") : path);
    }

    /**
     * The entry path inside an archive, "/docs" for "/a.zip*&#47;docs"; "/" at the archive root.
     */
    public static String getInnerPath(String path) {
        int star = path == null ? -1 : path.indexOf(ARCHIVE_SEPARATOR);
        if (star < 0) {
            return "/";
        }
        String inner = path.substring(star + 1);
        return normalizeLocal(inner.startsWith("/") ? inner : "/" + inner);
    }

    /**
     * The archive file of an archive path: "/sdcard/a.zip" for "archive:///sdcard/a.zip*&#47;b".
     */
    public static String stripInnerPath(String path) {
        if (path == null) {
            return null;
        }
        String p = path;
        if (isArchiveScheme(p)) {
            p = p.substring(p.indexOf("://") + 3);
        }
        int star = p.indexOf(ARCHIVE_SEPARATOR);
        return star < 0 ? p : p.substring(0, star);
    }

    // ---------------------------------------------------------------- kinds of path

    /**
     * An absolute file path. "file://" URIs are not local paths (see toLocalPath).
     */
    public static boolean isLocalPath(String path) {
        return path != null && path.startsWith("/");
    }

    /**
     * A local path that can name a file: absolute, without NUL and without empty names.
     */
    public static boolean isValidLocalPath(String path) {
        if (!isLocalPath(path) || path.indexOf('\0') >= 0) {
            return false;
        }
        return !path.contains("//");
    }

    /**
     * The folder typed in does not exist or cannot be read.
     */
    public static boolean isInvalidLocalPath(Context context, File file) {
        return file == null || !file.exists() || !file.canRead();
    }

    /**
     * Blank, with control characters, or a URL without host.
     */
    public static boolean isInvalidPath(String path) {
        if (path == null || path.trim().isEmpty()) {
            return true;
        }
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) < 0x20) {
                return true;
            }
        }
        String scheme = getScheme(path);
        return scheme != null && (isNetworkPath(path) || isCloudPath(path)) && TextUtils.isEmpty(getHost(path));
    }

    public static boolean isHomePath(String path) {
        return HOME_PAGE.equals(path);
    }

    /**
     * A page of the app rather than a file system location: the home page and every scheme
     * other than the network, cloud and "file" ones.
     */
    public static boolean isVirtualPath(String path) {
        if (isHomePath(path)) {
            return true;
        }
        String scheme = getScheme(path);
        return scheme != null && !"file".equals(scheme) && !NETWORK_SCHEMES.contains(scheme)
                && !CLOUD_SCHEMES.contains(scheme);
    }

    public static boolean isNetworkPath(String path) {
        return NETWORK_SCHEMES.contains(getScheme(path));
    }

    public static boolean isCloudPath(String path) {
        return CLOUD_SCHEMES.contains(getScheme(path));
    }

    public static boolean isRemotePath(String path) {
        return isNetworkPath(path) || isCloudPath(path);
    }

    public static boolean isSmbPath(String path) {
        return hasScheme(path, "smb");
    }

    public static boolean isFtpPath(String path) {
        return hasScheme(path, "ftp") || hasScheme(path, "ftps");
    }

    public static boolean isSftpPath(String path) {
        return hasScheme(path, "sftp");
    }

    public static boolean isWebDavPath(String path) {
        return hasScheme(path, "webdav") || hasScheme(path, "webdavs");
    }

    public static boolean isAdbPath(String path) {
        return hasScheme(path, "adb");
    }

    public static boolean isPcsPath(String path) {
        return hasScheme(path, "pcs");
    }

    /**
     * USB storage opened through the app's own driver ("usb://"), not through a system mount.
     */
    public static boolean isUsbPath(String path) {
        return hasScheme(path, "usb");
    }

    /**
     * An archive location: "archive://..." or a local archive file followed by '*'.
     */
    public static boolean isArchivePath(String path) {
        if (isArchiveScheme(path)) {
            return true;
        }
        int star = path == null ? -1 : path.indexOf(ARCHIVE_SEPARATOR);
        return star > 0 && isLocalPath(path) && FileTypeUtils.isArchive(path.substring(0, star));
    }

    /** The category of compressed files, "cmpn://". */
    public static boolean isCompressedPath(String path) {
        return hasScheme(path, "cmpn");
    }

    public static boolean isEncryptPath(String path) {
        return hasScheme(path, "encrypt");
    }

    /** The category of apk files, "apk://". */
    public static boolean isApkPath(String path) {
        return hasScheme(path, "apk");
    }

    /** The pictures category, "pic://". */
    public static boolean isImagePath(String path) {
        return hasScheme(path, "pic");
    }

    /** The gallery of albums, "gallery://". */
    public static boolean isGalleryPath(String path) {
        return hasScheme(path, "gallery");
    }

    /** One album of the gallery, "gallery://Camera". */
    public static boolean isAlbumPath(String path) {
        return isGalleryPath(path) && path.substring(path.indexOf("://") + 3).replace("/", "").length() > 0;
    }

    /** The pictures category or the gallery. */
    public static boolean isImageFolder(String path) {
        return isImagePath(path) || isGalleryPath(path);
    }

    public static boolean isImageFile(String path) {
        return FileTypeUtils.isImageFile(path);
    }

    /** Camera pictures: the DCIM folder of a storage, and everything below it. */
    public static boolean isPhotoPath(String path) {
        String root = getStorageRootPath(path);
        return root != null && isSubPath(root + "/" + Environment.DIRECTORY_DCIM, path);
    }

    /** The music category, "music://". */
    public static boolean isMusicPath(String path) {
        return hasScheme(path, "music");
    }

    /** The videos category, "video://". */
    public static boolean isVideoPath(String path) {
        return hasScheme(path, "video");
    }

    /** The documents category, "book://". */
    public static boolean isDocumentPath(String path) {
        return hasScheme(path, "book");
    }

    /** Music or videos. */
    public static boolean isMediaPath(String path) {
        return isMusicPath(path) || isVideoPath(path);
    }

    /** The music category or a music file. */
    public static boolean isMusicFile(String path) {
        return isMusicPath(path) || FileTypeUtils.isAudio(path);
    }

    /** The videos category or a video file. */
    public static boolean isVideoFile(String path) {
        return isVideoPath(path) || FileTypeUtils.isVideo(path);
    }

    /** The documents category or a document file. */
    public static boolean isDocumentFile(String path) {
        return isDocumentPath(path) || FileTypeUtils.isDocumentPath(path);
    }

    /** The Download folder of a storage, and everything below it. */
    public static boolean isDownloadPath(String path) {
        String root = getStorageRootPath(path);
        return root != null && isSubPath(root + "/" + Environment.DIRECTORY_DOWNLOADS, path);
    }

    /** The app manager, "app://" and all its pages. */
    public static boolean isAppPath(String path) {
        return hasScheme(path, "app");
    }

    public static boolean isAppRootPath(String path) {
        return isAppPath(path) && appSection(path).isEmpty();
    }

    /** The list of user apps, "app://user". */
    public static boolean isUserAppRootPath(String path) {
        return isAppPath(path) && "user".equals(appSection(path));
    }

    /** A page below the user apps, "app://user/com.example". */
    public static boolean isUserAppPath(String path) {
        return isAppPath(path) && appSection(path).startsWith("user/");
    }

    public static boolean isSystemAppPath(String path) {
        return isAppSection(path, "system");
    }

    public static boolean isAppUpdatePath(String path) {
        return isAppSection(path, "update");
    }

    public static boolean isAppBackupPath(String path) {
        return isAppSection(path, "backup");
    }

    public static boolean isAppCachePath(String path) {
        return isAppSection(path, "cache");
    }

    /**
     * Nothing below the root of the path's file system: "/", "smb://host/", "pic://",
     * "app://", or an archive without entry path.
     */
    public static boolean isRootPath(String path) {
        if (path == null) {
            return false;
        }
        if (isArchivePath(path) || path.indexOf(ARCHIVE_SEPARATOR) > 0) {
            return "/".equals(getInnerPath(path));
        }
        String p = normalizePath(path);
        if (getScheme(p) != null) {
            return p.equals(getRootPath(p)) || (p + "/").equals(getRootPath(p));
        }
        return "/".equals(p);
    }

    /**
     * At most one name below the root: "/", "/sdcard", "app://", "app://user", "smb://host/".
     */
    public static boolean isTopLevelPath(String path) {
        if (path == null) {
            return false;
        }
        String p = normalizePath(path);
        if (getScheme(p) != null) {
            String rest = p.substring(p.indexOf("://") + 3);
            int slash = rest.indexOf('/');
            return slash < 0 || slash == rest.length() - 1;
        }
        return p.startsWith("/") && p.indexOf('/', 1) < 0;
    }

    /**
     * Lists of servers and albums, whose entries have no size or date to sort by.
     */
    public static boolean isLimitedSortPath(String path) {
        if (isAddablePath(path) || isGalleryPath(path)) {
            return true;
        }
        String scheme = getScheme(path);
        return scheme != null && (isNetworkPath(path) || isCloudPath(path)) && TextUtils.isEmpty(getHost(path));
    }

    /**
     * A list of servers whose page adds the new server itself: "remote://", "ftp://", "sftp://",
     * "webdav://", "adb://" without host.
     */
    public static boolean isAddablePath(String path) {
        String scheme = getScheme(path);
        return scheme != null && ADDABLE_ROOTS.contains(scheme) && TextUtils.isEmpty(getHost(path));
    }

    /**
     * No bookmark can point at the home page or at a page of the app.
     */
    public static boolean isBookmarkDisallowed(String path) {
        return path == null || isHomePath(path) || isVirtualPath(path);
    }

    /**
     * Locations the app writes to through its own file systems: network and cloud places and
     * USB storage.
     */
    public static boolean isSupportedPath(String path) {
        String scheme = getScheme(path);
        return scheme != null && !"http".equals(scheme) && !"https".equals(scheme)
                && (isRemotePath(path) || isUsbPath(path));
    }

    /**
     * Nothing can be added here: an SMB server without a share, an archive, a page of the app,
     * or a local folder without write permission.
     */
    public static boolean isReadOnly(String path) {
        if (path == null) {
            return true;
        }
        if (isSmbPath(path)) {
            String tail = getPathAfterHost(path, 1);
            return tail == null || "/".equals(tail);
        }
        if (isArchivePath(path) || isVirtualPath(path)) {
            return true;
        }
        if (isLocalPath(path)) {
            return !isWritable(path);
        }
        return false;
    }

    /**
     * A local file, or the folder it would be created in, can be written. Other paths count as
     * writable; their file systems report failures themselves.
     */
    public static boolean isWritable(String path) {
        if (!isLocalPath(path)) {
            return path != null;
        }
        File file = new File(path);
        if (file.exists()) {
            return file.canWrite();
        }
        File parent = file.getParentFile();
        return parent != null && parent.canWrite();
    }

    /** A file encrypted by the app, ending in ".eslock". */
    public static boolean isLocked(String path) {
        return path != null && path.toLowerCase(Locale.US).endsWith(".eslock");
    }

    public static boolean isAccessible(String path) {
        return isLocalPath(path) && new File(path).canRead();
    }

    /** An existing regular local file. */
    public static boolean isPlainFile(String path) {
        return isLocalPath(path) && new File(path).isFile();
    }

    /**
     * A display label instead of a path: empty, or neither a local path nor a URL.
     */
    public static boolean isPlaceholderName(String name) {
        return TextUtils.isEmpty(name) || (!isLocalPath(name) && !hasUrlScheme(name));
    }

    /** The size of the volume holding an existing local path can be read. */
    public static boolean supportsSizeQuery(String path) {
        return isLocalPath(path) && new File(path).exists();
    }

    /**
     * Reads can stop at an end offset: HTTP range requests (web, WebDAV and cloud drives), with
     * the end included.
     */
    public static boolean supportsEndOffset(String path) {
        String scheme = getScheme(path);
        return "http".equals(scheme) || "https".equals(scheme) || isWebDavPath(path) || isCloudPath(path);
    }

    /** Reads take an end offset that is not included (SMB and SFTP reads by length). */
    public static boolean hasExclusiveEnd(String path) {
        return isSmbPath(path) || isSftpPath(path);
    }

    /**
     * A file on shared storage outside hidden folders, which the media store should learn of.
     */
    public static boolean needsMediaUpdate(String path) {
        if (!isSdcardPath(path)) {
            return false;
        }
        String root = getStorageRootPath(path);
        for (String name : normalizePath(path).substring(root.length()).split("/")) {
            if (name.startsWith(".")) {
                return false;
            }
        }
        return true;
    }

    /** Android/data and Android/obb of any storage, and everything below them. */
    public static boolean isRestrictedPath(String path) {
        String root = getStorageRootPath(path);
        if (root == null) {
            return false;
        }
        for (String dir : RESTRICTED_DIRS) {
            if (isSubPath(root + "/" + dir, path)) {
                return true;
            }
        }
        return false;
    }

    /** The recycle bin folder ".recycle" in the app's home folder, or anything in it. */
    public static boolean isRecycleBinPath(String path) {
        return isLocalPath(path) && isSubPath(getRecycleBinDir(), path);
    }

    /** Something inside the recycle bin, not the bin itself. */
    public static boolean isRecycleBinItemPath(String path) {
        return isRecycleBinPath(path) && !isSamePath(getRecycleBinDir(), path);
    }

    /** The folder where received Bluetooth files go: "bluetooth" or "Download/Bluetooth". */
    public static boolean isBluetoothPath(String path) {
        String root = getStorageRootPath(path);
        if (root == null) {
            return false;
        }
        String rel = normalizePath(path).substring(root.length()).toLowerCase(Locale.US);
        return rel.equals("/bluetooth") || rel.startsWith("/bluetooth/")
                || rel.equals("/download/bluetooth") || rel.startsWith("/download/bluetooth/");
    }

    /** A storage root or one of the standard folders (DCIM, Download, Music...) right below it. */
    public static boolean isSpecialDirectory(String path) {
        String root = getStorageRootPath(path);
        if (root == null) {
            return false;
        }
        String p = normalizePath(path);
        if (p.equals(root)) {
            return true;
        }
        String[] standard = {Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_MUSIC,
                Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DOCUMENTS,
                Environment.DIRECTORY_RINGTONES, Environment.DIRECTORY_ALARMS, Environment.DIRECTORY_NOTIFICATIONS,
                Environment.DIRECTORY_PODCASTS};
        for (String dir : standard) {
            if (p.equals(root + "/" + dir)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- storage

    /**
     * The roots of the mounted storage volumes, the primary one first, as a new list each time.
     * The list is read once and again after setMountsChanged(true).
     */
    public static List<String> getStorageRoots() {
        List<String> roots = storageRoots;
        if (roots == null || mountsChanged) {
            roots = loadStorageRoots();
            storageRoots = roots;
            mountsChanged = false;
        }
        return new ArrayList<>(roots);
    }

    /** Makes the next getStorageRoots read the mounted volumes again. */
    public static void setMountsChanged(boolean changed) {
        mountsChanged = changed;
    }

    /**
     * The storage root holding a local path (the longest one when roots nest), or null.
     */
    public static String getStorageRootPath(String path) {
        if (!isLocalPath(path)) {
            return null;
        }
        String best = null;
        for (String root : getStorageRoots()) {
            if (isSubPath(root, path) && (best == null || root.length() > best.length())) {
                best = root;
            }
        }
        return best;
    }

    /** Where browsing starts: the primary storage. */
    public static String getRootPath() {
        return normalizePath(StorageRoots.getPrimaryStoragePath());
    }

    /**
     * The root a path belongs to: "scheme://authority/" for network and cloud URLs, "scheme://"
     * for the app's pages ("pic://", "app://"), the archive file for archive paths, the storage root for local paths on a storage, "/"
     * for other local paths.
     */
    public static String getRootPath(String path) {
        if (path == null) {
            return null;
        }
        String scheme = getScheme(path);
        if (scheme != null) {
            if (isArchiveScheme(path)) {
                return stripInnerPath(path);
            }
            String rest = path.substring(path.indexOf("://") + 3);
            if (!isRemotePath(path) || rest.startsWith("/")) {
                return scheme + "://";
            }
            int slash = rest.indexOf('/');
            return scheme + "://" + (slash < 0 ? rest : rest.substring(0, slash)) + "/";
        }
        if (path.indexOf(ARCHIVE_SEPARATOR) > 0) {
            return stripInnerPath(path);
        }
        String root = getStorageRootPath(path);
        if (root != null) {
            return root;
        }
        return isLocalPath(path) ? "/" : null;
    }

    /**
     * A folder outside the storage volumes that can still be browsed: other local folders, a
     * place on a server or cloud drive, USB storage.
     */
    public static boolean isFolderPath(String path) {
        if (isLocalPath(path)) {
            return !isSdcardPath(path);
        }
        return (isRemotePath(path) && !TextUtils.isEmpty(getHost(path))) || isUsbPath(path);
    }

    /** A local path on any storage volume. */
    public static boolean isSdcardPath(String path) {
        return getStorageRootPath(path) != null;
    }

    /** The root of a storage volume itself. */
    public static boolean isStorageVolume(String path) {
        if (!isLocalPath(path)) {
            return false;
        }
        for (String root : getStorageRoots()) {
            if (isSamePath(root, path)) {
                return true;
            }
        }
        return false;
    }

    /** On a storage that is neither the primary one nor a removable card, such as USB. */
    public static boolean isOtherPath(String path) {
        String root = getStorageRootPath(path);
        return root != null && !isSamePath(root, StorageRoots.getPrimaryStoragePath()) && !isRemovablePath(root);
    }

    /** A path of the removable card, where writes need the user's grant first. */
    public static boolean isRemovablePath(String path) {
        if (!isLocalPath(path)) {
            return false;
        }
        try {
            return Environment.isExternalStorageRemovable(new File(path));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** On a storage mounted from USB, recognised by "usb" or "otg" in the name of its root. */
    public static boolean isUsbStoragePath(String path) {
        String root = getStorageRootPath(path);
        if (root == null) {
            return false;
        }
        String name = getFileName(root).toLowerCase(Locale.US);
        return name.contains("usb") || name.contains("otg");
    }

    public static boolean isMounted(String path) {
        if (!isLocalPath(path)) {
            return false;
        }
        try {
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(path)));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** An existing readable local folder. */
    public static boolean isUsableDir(String path) {
        if (!isLocalPath(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() && dir.canRead();
    }

    /** The device root "/", which stands for all storages together. */
    public static boolean isAllStoragePath(String path) {
        return "/".equals(normalizePath(path));
    }

    /** A local path outside every storage volume, such as "/system". */
    public static boolean isSystemPath(String path) {
        return isLocalPath(path) && !isAllStoragePath(path) && !isSdcardPath(path);
    }

    /** The whole-storage analysis targets: each storage root and "/". */
    public static List<String> getSpecialPaths() {
        List<String> paths = getStorageRoots();
        paths.add("/");
        return paths;
    }

    /**
     * Covered by the file index: local paths on a storage, "/", "file://" URIs and the
     * categories (pictures, music, videos, documents, apks, compressed, encrypted files).
     */
    public static boolean isAnalyzablePath(String path) {
        if (path == null) {
            return false;
        }
        if (path.regionMatches(true, 0, FILE_SCHEME, 0, FILE_SCHEME.length())) {
            return isAnalyzablePath(toLocalPath(path));
        }
        return isSdcardPath(path) || isAllStoragePath(path) || ANALYZABLE_SCHEMES.contains(getScheme(path));
    }

    /** None of the analysis categories: apps, documents, media, downloads, pictures, videos. */
    public static boolean isUnknownPath(String path) {
        return !isAppPath(path) && !isDocumentPath(path) && !isMediaPath(path) && !isDownloadPath(path)
                && !isImagePath(path) && !isVideoPath(path);
    }

    /**
     * Whether a path is or lies in a folder matching the pattern. '*' matches within one name,
     * "**" across names, case is ignored. A pattern not starting with '/' is taken below every
     * storage root: "tencent/MicroMsg" matches "/storage/emulated/0/tencent/MicroMsg/a.jpg".
     */
    public static boolean pathMatches(String pattern, String path) {
        if (TextUtils.isEmpty(pattern) || path == null) {
            return false;
        }
        String p = normalizePath(path);
        List<String> candidates = new ArrayList<>();
        if (pattern.startsWith("/")) {
            candidates.add(normalizePath(pattern));
        } else {
            for (String root : getStorageRoots()) {
                candidates.add(normalizePath(root + "/" + pattern));
            }
        }
        for (String candidate : candidates) {
            Pattern regex = Pattern.compile(globToRegex(candidate) + "(/.*)?", Pattern.CASE_INSENSITIVE);
            if (regex.matcher(p).matches()) {
                return true;
            }
        }
        return false;
    }

    /** The links to the primary storage present on this device. */
    public static List<String> getExcludedPaths() {
        List<String> paths = new ArrayList<>();
        for (String link : STORAGE_LINKS) {
            if (new File(link).exists()) {
                paths.add(link);
            }
        }
        return paths;
    }

    /** The link name when the path is one of the links to the primary storage, else null. */
    public static String resolveSkipKey(String path) {
        String p = normalizePath(path);
        for (String link : STORAGE_LINKS) {
            if (link.equals(p)) {
                return link;
            }
        }
        return null;
    }

    /** Where a local symbolic link points, or null when the path is no link. */
    public static String findLinkTarget(String path) {
        if (!isLocalPath(path)) {
            return null;
        }
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            File unresolved = parent == null ? file : new File(parent.getCanonicalFile(), file.getName());
            String canonical = file.getCanonicalPath();
            return canonical.equals(unresolved.getAbsolutePath()) ? null : canonical;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A location for statistics, with nothing personal: "internal", "external" or "usb" for a
     * storage, "system" for other local paths, otherwise the scheme.
     */
    public static String toStatPath(String path) {
        if (path == null) {
            return "";
        }
        if (isLocalPath(path)) {
            String root = getStorageRootPath(path);
            if (root == null) {
                return "system";
            }
            if (isSamePath(root, StorageRoots.getPrimaryStoragePath())) {
                return "internal";
            }
            return isUsbStoragePath(root) ? "usb" : "external";
        }
        String scheme = getScheme(path);
        return scheme == null ? "" : scheme;
    }

    // ---------------------------------------------------------------- more kinds of path

    /*
     * BaseResultFragment.isPasteAllowed and FileTypeResolver call these. Each checks a single app
     * location by its scheme, a list of servers (a network scheme without host), or what a path
     * wraps or points at.
     */

    public static boolean isAppFolderPath(String path) {
        return hasScheme(path, "appfolder");
    }

    public static boolean isSearchPath(String path) {
        return hasScheme(path, "search");
    }

    public static boolean isLogPath(String path) {
        return hasScheme(path, "log");
    }

    public static boolean isAnalysisPath(String path) {
        return hasScheme(path, "analysis");
    }

    public static boolean isCleanPath(String path) {
        return hasScheme(path, "clean");
    }

    public static boolean isFinderPath(String path) {
        return hasScheme(path, "finder");
    }

    public static boolean isDlnaDevicePath(String path) {
        return hasScheme(path, "dlna_device");
    }

    public static boolean isFileSendPath(String path) {
        return hasScheme(path, "filesend");
    }

    public static boolean isNetPath(String path) {
        return hasScheme(path, "net");
    }

    public static boolean isNetDiskPath(String path) {
        return hasScheme(path, "netdisk");
    }

    public static boolean isBtPath(String path) {
        return hasScheme(path, "bt");
    }

    public static boolean isSmbServerListPath(String path) {
        return isSmbPath(path) && TextUtils.isEmpty(getHost(path));
    }

    public static boolean isFtpServerListPath(String path) {
        return isFtpPath(path) && TextUtils.isEmpty(getHost(path));
    }

    public static boolean isSftpServerListPath(String path) {
        return isSftpPath(path) && TextUtils.isEmpty(getHost(path));
    }

    public static boolean isWebDavServerListPath(String path) {
        return isWebDavPath(path) && TextUtils.isEmpty(getHost(path));
    }

    public static boolean isAdbServerListPath(String path) {
        return isAdbPath(path) && TextUtils.isEmpty(getHost(path));
    }

    public static boolean isEmptyFilePath(String path) {
        return hasScheme(path, "emptyfile");
    }

    public static boolean isEmptyFolderPath(String path) {
        return hasScheme(path, "emptyfolder");
    }

    public static boolean isTmpPath(String path) {
        return hasScheme(path, "tmp");
    }

    /**
     * Local paths: on the primary storage. Other paths: the root of their scheme, such as
     * "music://".
     */
    public static boolean isPrimaryLocation(String path) {
        if (isLocalPath(path)) {
            String root = getStorageRootPath(path);
            return root != null && isSamePath(root, StorageRoots.getPrimaryStoragePath());
        }
        String scheme = getScheme(path);
        return scheme != null && normalizePath(path).equals(scheme + "://");
    }

    /** A scheme wrapping a local path, such as "archive:///sdcard/a.zip". */
    public static boolean isWrappedPath(String path) {
        return getPhysicalRoot(path) != null;
    }

    /** An archive: an archive path or an archive file. */
    public static boolean isArchivePathOrFile(String path) {
        return isArchivePath(path) || (isLocalPath(path) && FileTypeUtils.isArchive(path));
    }

    public static boolean isHttpPath(String path) {
        String scheme = getScheme(path);
        return "http".equals(scheme) || "https".equals(scheme);
    }

    public static boolean isRemoteScheme(String path) {
        return hasScheme(path, "remote");
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isSchemeName(String name) {
        if (name.isEmpty() || !Character.isLetter(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.' && c != '_') {
                return false;
            }
        }
        return true;
    }

    private static boolean hasScheme(String path, String scheme) {
        return path != null && path.regionMatches(true, 0, scheme + "://", 0, scheme.length() + 3);
    }

    public static boolean isArchiveScheme(String path) {
        return hasScheme(path, "archive");
    }

    /**
     * The text between "://" and the next '/'; for a path without scheme the text before the
     * first '/'. Null for local paths and for URLs wrapping a local path.
     */
    private static String getAuthority(String path) {
        if (path == null || path.startsWith("/") || path.startsWith("#")) {
            return null;
        }
        int sep = path.indexOf("://");
        String rest = sep > 0 && isSchemeName(path.substring(0, sep)) ? path.substring(sep + 3) : path;
        if (rest.startsWith("/")) {
            return null;
        }
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    private static String getUserInfo(String path) {
        String authority = getAuthority(path);
        if (authority == null) {
            return null;
        }
        int at = authority.lastIndexOf('@');
        return at < 0 ? null : authority.substring(0, at);
    }

    /** The section of an app path: "user/com.a" for "app://user/com.a", "" for "app://". */
    private static String appSection(String path) {
        String rest = normalizePath(path).substring("app://".length());
        while (rest.startsWith("/")) {
            rest = rest.substring(1);
        }
        return rest;
    }

    private static boolean isAppSection(String path, String section) {
        if (!isAppPath(path)) {
            return false;
        }
        String s = appSection(path);
        return s.equals(section) || s.startsWith(section + "/");
    }

    private static String normalizeLocal(String path) {
        List<String> names = new ArrayList<>();
        for (String name : path.split("/")) {
            if (name.isEmpty() || name.equals(".")) {
                continue;
            }
            if (name.equals("..")) {
                if (!names.isEmpty()) {
                    names.remove(names.size() - 1);
                }
                continue;
            }
            names.add(name);
        }
        return "/" + TextUtils.join("/", names);
    }

    public static String trimTrailingSlashes(String path) {
        int end = path.length();
        while (end > 1 && path.charAt(end - 1) == '/') {
            end--;
        }
        return path.substring(0, end);
    }

    private static String stripQuery(String url) {
        int cut = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            cut = query;
        }
        if (fragment >= 0 && fragment < cut) {
            cut = fragment;
        }
        return url.substring(0, cut);
    }

    private static int extensionDot(String name) {
        if (name == null) {
            return -1;
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        return dot <= slash + 1 ? -1 : dot;
    }

    private static String globToRegex(String glob) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < glob.length(); i++) {
            char c = glob.charAt(i);
            if (c == '*') {
                if (i + 1 < glob.length() && glob.charAt(i + 1) == '*') {
                    sb.append(".*");
                    i++;
                } else {
                    sb.append("[^/]*");
                }
            } else {
                sb.append(Pattern.quote(String.valueOf(c)));
            }
        }
        return sb.toString();
    }

    private static String getRecycleBinDir() {
        return normalizePath(RecycleBinHelper.getRecycleBinDir().getPath());
    }

    private static List<String> loadStorageRoots() {
        LinkedHashSet<String> roots = new LinkedHashSet<>();
        roots.add(normalizePath(StorageRoots.getPrimaryStoragePath()));
        Context context = FileExplorerApplication.getAppContext();
        if (context != null) {
            File[] dirs = context.getExternalFilesDirs(null);
            if (dirs != null) {
                for (File dir : dirs) {
                    if (dir == null) {
                        continue;
                    }
                    String path = dir.getAbsolutePath();
                    int index = path.indexOf("/Android/data/");
                    if (index > 0) {
                        roots.add(normalizePath(path.substring(0, index)));
                    }
                }
            }
        }
        return Collections.unmodifiableList(new ArrayList<>(roots));
    }
}
