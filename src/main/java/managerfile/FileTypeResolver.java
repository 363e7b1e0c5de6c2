/*
 * Maps a path string to an integer type code through one ordered chain of PathUtils tests. The
 * first test that matches decides the code, and a path that matches none gets 0. remapType then
 * turns a few of those codes into other values and leaves every other code unchanged. Both methods
 * are static and share no state.
 */
package managerfile;

import com.dalnovan.filemanager.util.PathUtils;

public class FileTypeResolver {
    public static int getFileType(String path) {
        int fileType;
        if ("#home_page#".equals(path)) {
            fileType = 25;
        } else if ("filesend://".equals(path)) {
            fileType = 38;
        } else if ((PathUtils.isImagePath(path) || PathUtils.isGalleryPath(path)) && PathUtils.isPrimaryLocation(path)) {
            fileType = 2;
        } else if (PathUtils.isMusicPath(path) && PathUtils.isPrimaryLocation(path)) {
            fileType = 1;
        } else if (PathUtils.isVideoPath(path) && PathUtils.isPrimaryLocation(path)) {
            fileType = 3;
        } else if (PathUtils.isAppPath(path)) {
            fileType = 6;
        } else if (PathUtils.isApkPath(path)) {
            fileType = 7;
        } else if (PathUtils.isDocumentPath(path)) {
            fileType = 5;
        } else if (PathUtils.isEncryptPath(path)) {
            fileType = 8;
        } else if (PathUtils.isCompressedPath(path)) {
            fileType = 4;
        } else if (PathUtils.isSmbPath(path) || PathUtils.isNetPath(path)) {
            fileType = 9;
        } else if (PathUtils.isFtpPath(path)) {
            fileType = 14;
        } else if (PathUtils.isSftpPath(path)) {
            fileType = 15;
        } else if (path == null || path.equals("New")) {
            fileType = -1;
        } else if (PathUtils.isCloudPath(path) && !PathUtils.isNetPath(path)) {
            // A cloud path that isNetDiskPath accepts gives 24; any other gives 16.
            fileType = PathUtils.isNetDiskPath(path) ? 24 : 16;
        } else if (PathUtils.isBtPath(path)) {
            fileType = 17;
        } else if (PathUtils.isAdbPath(path)) {
            fileType = 37;
        } else if (PathUtils.isWebDavPath(path)) {
            fileType = 18;
        } else if (PathUtils.isPcsPath(path) || path.contains("PCS_DRIVE_Js1a7M5e_9yAcTvFX")) {
            fileType = 20;
        } else if (PathUtils.isSearchPath(path)) {
            fileType = 21;
        } else if (PathUtils.isLogPath(path)) {
            fileType = 22;
        } else if (PathUtils.isAnalysisPath(path) || PathUtils.isCleanPath(path)) {
            fileType = 23;
        } else if (PathUtils.isArchivePathOrFile(path) || (PathUtils.isWrappedPath(path) && PathUtils.isArchivePathOrFile(PathUtils.getPhysicalRoot(path)))) {
            fileType = 26;
        } else if (PathUtils.isRecycleBinPath(path)) {
            fileType = 27;
        } else if (PathUtils.isSdcardPath(path)) {
            // Primary location gives 28; otherwise USB storage gives 30; otherwise a local path
            // gives 0, the same code as the default; anything else gives 31.
            fileType = PathUtils.isPrimaryLocation(path) ? 28 : PathUtils.isUsbStoragePath(path) ? 30 : PathUtils.isLocalPath(path) ? 0 : 31;
        } else if (PathUtils.isHttpPath(path)) {
            fileType = 32;
        } else if (PathUtils.isUsbPath(path)) {
            fileType = 33;
        } else if (PathUtils.isDlnaDevicePath(path)) {
            fileType = 34;
        } else if (PathUtils.isFinderPath(path)) {
            fileType = 35;
        } else if (PathUtils.isDownloadPath(path)) {
            fileType = 36;
        } else if (PathUtils.isAppFolderPath(path) || PathUtils.isRemoteScheme(path)) {
            fileType = 39;
        } else {
            fileType = 0;
        }
        return fileType;
    }

    /**
     * Only 1, 2, 3, 4 and 28 change, becoming 10, 11, 12, 13 and 29. For example, remapType(28) is
     * 29 and remapType(5) stays 5.
     */
    public static final int remapType(int fileType) {
        int remapFileType;
        switch (fileType) {
            case 1:
                remapFileType = 10;
                break;
            case 2:
                remapFileType = 11;
                break;
            case 3:
                remapFileType = 12;
                break;
            case 4:
                remapFileType = 13;
                break;
            case 28:
                remapFileType = 29;
                break;
            default:
                return fileType;
        }
        return remapFileType;
    }
}
