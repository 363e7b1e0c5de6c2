package com.dalnovan.filemanager.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dalnovan.filemanager.pop.AppSettings;
import com.manager.fs.FileEntry2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * File type codes taken from file name extensions. A code is a family in the upper 16 bits and
 * a format in the lower 16 bits: 0x10010 is a JPEG image, 0x40032 an HTML page. Unknown
 * extensions give -1. FileIcons keys its icons by String.valueOf(code).
 */
public class FileTypeUtils {

    private static final int UNKNOWN = -1;

    private static final int FAMILY_MASK = 0xFFFF0000;
    private static final int IMAGE = 0x10000;
    private static final int AUDIO = 0x20000;
    private static final int VIDEO = 0x30000;
    private static final int DOCUMENT = 0x40000;
    private static final int ARCHIVE = 0x50000;
    private static final int INSTALL_PACKAGE = 0x60000;
    private static final int DISK_IMAGE = 0x70000;
    private static final int COMPRESSED = 0x80000;
    private static final int EXECUTABLE = 0x90000;

    /** Extension, code, mime type. */
    private static final Object[][] TYPES = {
            {"jpg", IMAGE | 0x10, "image/jpeg"}, {"jpeg", IMAGE | 0x10, "image/jpeg"},
            {"png", IMAGE | 0x11, "image/png"}, {"gif", IMAGE | 0x12, "image/gif"},
            {"bmp", IMAGE | 0x13, "image/bmp"}, {"webp", IMAGE | 0x14, "image/webp"},
            {"heic", IMAGE | 0x15, "image/heic"}, {"heif", IMAGE | 0x16, "image/heif"},
            {"ico", IMAGE | 0x17, "image/x-icon"}, {"svg", IMAGE | 0x18, "image/svg+xml"},
            {"tif", IMAGE | 0x19, "image/tiff"}, {"tiff", IMAGE | 0x19, "image/tiff"},
            {"wbmp", IMAGE | 0x1A, "image/vnd.wap.wbmp"},

            {"mp3", AUDIO | 0x10, "audio/mpeg"}, {"wav", AUDIO | 0x11, "audio/x-wav"},
            {"ogg", AUDIO | 0x12, "audio/ogg"}, {"aac", AUDIO | 0x13, "audio/aac"},
            {"m4a", AUDIO | 0x14, "audio/mp4"}, {"flac", AUDIO | 0x15, "audio/flac"},
            {"wma", AUDIO | 0x16, "audio/x-ms-wma"}, {"amr", AUDIO | 0x17, "audio/amr"},
            {"mid", AUDIO | 0x18, "audio/midi"}, {"midi", AUDIO | 0x18, "audio/midi"},
            {"ape", AUDIO | 0x19, "audio/x-ape"}, {"opus", AUDIO | 0x1A, "audio/opus"},
            {"m3u", AUDIO | 0x1B, "audio/x-mpegurl"},

            {"mp4", VIDEO | 0x10, "video/mp4"}, {"3gp", VIDEO | 0x11, "video/3gpp"},
            {"mkv", VIDEO | 0x12, "video/x-matroska"}, {"avi", VIDEO | 0x13, "video/x-msvideo"},
            {"mov", VIDEO | 0x14, "video/quicktime"}, {"wmv", VIDEO | 0x15, "video/x-ms-wmv"},
            {"flv", VIDEO | 0x16, "video/x-flv"}, {"webm", VIDEO | 0x17, "video/webm"},
            {"m4v", VIDEO | 0x18, "video/x-m4v"}, {"mpg", VIDEO | 0x19, "video/mpeg"},
            {"mpeg", VIDEO | 0x19, "video/mpeg"}, {"ts", VIDEO | 0x1A, "video/mp2t"},
            {"rm", VIDEO | 0x1B, "application/vnd.rn-realmedia"},
            {"rmvb", VIDEO | 0x1C, "application/vnd.rn-realmedia-vbr"},
            {"asf", VIDEO | 0x1D, "video/x-ms-asf"}, {"vob", VIDEO | 0x1E, "video/dvd"},
            {"f4v", VIDEO | 0x1F, "video/x-f4v"},

            {"txt", DOCUMENT | 0x10, "text/plain"}, {"pdf", DOCUMENT | 0x11, "application/pdf"},
            {"doc", DOCUMENT | 0x12, "application/msword"},
            {"docx", DOCUMENT | 0x13, "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"xls", DOCUMENT | 0x14, "application/vnd.ms-excel"},
            {"xlsx", DOCUMENT | 0x15, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"ppt", DOCUMENT | 0x16, "application/vnd.ms-powerpoint"},
            {"pptx", DOCUMENT | 0x17, "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"rtf", DOCUMENT | 0x18, "application/rtf"}, {"csv", DOCUMENT | 0x19, "text/csv"},
            {"xml", DOCUMENT | 0x1A, "text/xml"}, {"json", DOCUMENT | 0x1B, "application/json"},
            {"log", DOCUMENT | 0x1C, "text/plain"}, {"md", DOCUMENT | 0x1D, "text/markdown"},
            {"epub", DOCUMENT | 0x1E, "application/epub+zip"},
            {"mobi", DOCUMENT | 0x1F, "application/x-mobipocket-ebook"},
            {"chm", DOCUMENT | 0x20, "application/vnd.ms-htmlhelp"},
            {"odt", DOCUMENT | 0x21, "application/vnd.oasis.opendocument.text"},
            {"ods", DOCUMENT | 0x22, "application/vnd.oasis.opendocument.spreadsheet"},
            {"odp", DOCUMENT | 0x23, "application/vnd.oasis.opendocument.presentation"},
            {"wps", DOCUMENT | 0x24, "application/vnd.ms-works"},
            {"html", DOCUMENT | 0x32, "text/html"}, {"htm", DOCUMENT | 0x32, "text/html"},
            {"xhtml", DOCUMENT | 0x33, "application/xhtml+xml"}, {"mht", DOCUMENT | 0x34, "message/rfc822"},

            {"zip", ARCHIVE | 0x10, "application/zip"}, {"rar", ARCHIVE | 0x11, "application/x-rar-compressed"},
            {"7z", ARCHIVE | 0x12, "application/x-7z-compressed"}, {"tar", ARCHIVE | 0x13, "application/x-tar"},
            {"jar", ARCHIVE | 0x14, "application/java-archive"}, {"tgz", ARCHIVE | 0x15, "application/x-gtar"},

            {"apk", INSTALL_PACKAGE | 0x10, "application/vnd.android.package-archive"},
            {"xapk", INSTALL_PACKAGE | 0x11, "application/vnd.android.package-archive"},
            {"apks", INSTALL_PACKAGE | 0x12, "application/vnd.android.package-archive"},

            {"iso", DISK_IMAGE | 0x10, "application/x-iso9660-image"},
            {"img", DISK_IMAGE | 0x11, "application/octet-stream"},
            {"dmg", DISK_IMAGE | 0x12, "application/x-apple-diskimage"},

            {"gz", COMPRESSED | 0x10, "application/gzip"}, {"bz2", COMPRESSED | 0x11, "application/x-bzip2"},
            {"xz", COMPRESSED | 0x12, "application/x-xz"}, {"lzma", COMPRESSED | 0x13, "application/x-lzma"},
            {"z", COMPRESSED | 0x14, "application/x-compress"},

            {"exe", EXECUTABLE | 0x10, "application/x-msdownload"},
            {"msi", EXECUTABLE | 0x11, "application/x-msi"},
            {"sh", EXECUTABLE | 0x12, "application/x-sh"},
            {"bat", EXECUTABLE | 0x13, "application/x-bat"},
            {"bin", EXECUTABLE | 0x14, "application/octet-stream"},
    };

    /** Formats the platform media players cannot stream. */
    private static final String[] STREAMING_UNSUPPORTED = {"rm", "rmvb", "wmv", "wma", "asf", "flv", "f4v", "vob", "ape"};

    private static final Map<String, Integer> codesByExtension = new HashMap<>();
    private static final Map<Integer, String> mimesByCode = new HashMap<>();

    static {
        for (Object[] type : TYPES) {
            codesByExtension.put((String) type[0], (Integer) type[1]);
            if (!mimesByCode.containsKey(type[1])) {
                mimesByCode.put((Integer) type[1], (String) type[2]);
            }
        }
    }

    /**
     * The code of the name's extension ("/a/b.JPG" gives the JPEG code), -1 when unknown.
     */
    public static int getFileType(String path) {
        Integer code = codesByExtension.get(getExtension(path));
        return code == null ? UNKNOWN : code;
    }

    /**
     * The family of the file: the code with the format bits cleared, 0 when unknown.
     */
    public static int getCategory(String path) {
        int code = getFileType(path);
        return code == UNKNOWN ? 0 : code & FAMILY_MASK;
    }

    public static boolean isKnownType(int code) {
        return mimesByCode.containsKey(code);
    }

    public static String getMimeType(int code) {
        String mime = mimesByCode.get(code);
        return mime == null ? "*/*" : mime;
    }

    /**
     * The platform's mime type for the extension, else this table's, else the wildcard.
     */
    public static String getMimeType(String path) {
        String ext = getExtension(path);
        if (ext.length() > 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (mime != null) {
                return mime;
            }
        }
        return getMimeType(getFileType(path));
    }

    public static boolean isImage(int code) {
        return family(code) == IMAGE;
    }

    public static boolean isAudio(int code) {
        return family(code) == AUDIO;
    }

    public static boolean isVideo(int code) {
        return family(code) == VIDEO;
    }

    public static boolean isDocument(int code) {
        return family(code) == DOCUMENT;
    }

    public static boolean isArchive(int code) {
        return family(code) == ARCHIVE;
    }

    public static boolean isInstallPackage(int code) {
        return family(code) == INSTALL_PACKAGE;
    }

    public static boolean isDiskImage(int code) {
        return family(code) == DISK_IMAGE;
    }

    public static boolean isCompressed(int code) {
        return family(code) == COMPRESSED;
    }

    public static boolean isExecutable(int code) {
        return family(code) == EXECUTABLE;
    }

    public static boolean isImage(String path) {
        return isImage(getFileType(path));
    }

    public static boolean isAudio(String path) {
        return isAudio(getFileType(path));
    }

    public static boolean isVideo(String path) {
        return isVideo(getFileType(path));
    }

    /**
     * Archives that can be browsed: zip, rar, 7z, tar and the like, but also jar and apk files,
     * which are zip files.
     */
    public static boolean isArchive(String path) {
        int code = getFileType(path);
        return isArchive(code) || isInstallPackage(code) || isCompressed(code);
    }

    public static boolean isImageFile(String name) {
        return isImage(getFileType(name));
    }

    public static boolean isImageFile(FileEntry2 entry) {
        return entry != null && !entry.getFileType().isDirectory() && isImageFile(entry.getName());
    }

    /**
     * A document by its extension, counting the extensions the user added to the document
     * category.
     */
    public static boolean isDocumentPath(String path) {
        if (isDocument(getFileType(path))) {
            return true;
        }
        String ext = getExtension(path);
        if (ext.length() == 0) {
            return false;
        }
        List<String> extra = new ArrayList<>();
        AppSettings.getInstance().getDocumentExtensions(extra);
        for (String e : extra) {
            if (e != null && ext.equals(e.toLowerCase(Locale.US).replace(".", ""))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Android package files (apk, xapk, apks), which open with the installer.
     */
    public static boolean isPackageFile(String path) {
        return isInstallPackage(getFileType(path));
    }

    /**
     * An archive inside an archive cannot be opened in place.
     */
    public static boolean isNestedArchive(String name) {
        return isArchive(name);
    }

    public static boolean isStreamingUnsupported(String name) {
        String ext = getExtension(name);
        for (String unsupported : STREAMING_UNSUPPORTED) {
            if (unsupported.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats whose entries carry an encryption flag that can be checked before extracting.
     */
    public static boolean supportsPasswordCheck(String archivePath) {
        String ext = getExtension(archivePath);
        return "zip".equals(ext) || "rar".equals(ext) || "7z".equals(ext);
    }

    /**
     * Formats only the 7-Zip engine can read.
     */
    public static boolean requiresSevenZipPlugin(String archivePath) {
        String ext = getExtension(archivePath);
        return "7z".equals(ext) || "xz".equals(ext) || "lzma".equals(ext);
    }

    private static int family(int code) {
        return code == UNKNOWN ? 0 : code & FAMILY_MASK;
    }

    private static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash + 1 || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.US);
    }
}
