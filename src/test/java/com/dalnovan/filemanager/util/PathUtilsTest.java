package com.dalnovan.filemanager.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalnovan.filemanager.pop.StorageRoots;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PathUtilsTest {

    @Test
    public void normalizeCollapsesSlashesAndDotsButKeepsRoots() {
        assertEquals("/a/b", PathUtils.normalizePath(" /a//b/./c/../ "));
        assertEquals("/", PathUtils.normalizePath("/.."));
        assertEquals("smb://h/s", PathUtils.normalizePath("SMB://h//s/"));
        assertEquals("smb://h/", PathUtils.normalizePath("smb://h/"));
        assertEquals("pic://", PathUtils.normalizePath("pic://"));
        assertEquals("app://user", PathUtils.normalizePath("app://user/"));
        assertEquals("#home_page#", PathUtils.normalizePath("#home_page#"));
        assertTrue(PathUtils.isSamePath("/a/b/", "/a/b"));
        assertFalse(PathUtils.isSubPath("/a/b", "/a/bc"));
        assertTrue(PathUtils.isSubPath("/", "/x"));
        assertTrue(PathUtils.isSameTarget("/a", "/a/b"));
    }

    @Test
    public void fileNameIsTheLastNameOfAnyKindOfPath() {
        assertEquals("b", PathUtils.getFileName("/a/b/"));
        assertEquals("/", PathUtils.getFileName("/"));
        assertEquals("host", PathUtils.getFileName("smb://u:p@host/"));
        assertEquals("pic", PathUtils.getFileName("pic://"));
        assertEquals("c.txt", PathUtils.getFileName("/s/a.zip*/d/c.txt"));
        assertEquals("a b.mp3", PathUtils.getFileName("http://x.com/a%20b.mp3?x=1#t"));
    }

    @Test
    public void parentStopsAtTheRootOfEachKindOfPath() {
        assertEquals("/a", PathUtils.getParentPath("/a/b/"));
        assertEquals("/", PathUtils.getParentPath("/a"));
        assertNull(PathUtils.getParentPath("/"));
        assertEquals("smb://h/share", PathUtils.getParentPath("smb://h/share/dir"));
        assertEquals("smb://h/", PathUtils.getParentPath("smb://h/share"));
        assertNull(PathUtils.getParentPath("smb://h/"));
        assertEquals("app://", PathUtils.getParentPath("app://user"));
        assertEquals("/x.zip", PathUtils.getParentPath("/x.zip*/d"));
        assertEquals("/x.zip*/d", PathUtils.getParentPath("/x.zip*/d/e"));
    }

    @Test
    public void extensionKeepsItsDotAndHiddenNamesHaveNone() {
        assertEquals(".jpg", PathUtils.getExtension("a.jpg"));
        assertEquals("", PathUtils.getExtension(".nomedia"));
        assertEquals("", PathUtils.getExtension("a"));
        assertEquals("a.tar", PathUtils.removeExtension("a.tar.gz"));
        assertEquals(".nomedia", PathUtils.removeExtension(".nomedia"));
    }

    @Test
    public void credentialsAreReadDecodedAndStrippedForDisplay() {
        String url = "smb://WORK;bob:p%40ss@10.0.0.2/share/";
        assertEquals("bob", PathUtils.getUser(url));
        assertEquals("p@ss", PathUtils.getPassword(url));
        assertEquals("WORK", PathUtils.getDomain(url));
        assertEquals("10.0.0.2", PathUtils.getHost(url));
        assertEquals("smb://10.0.0.2/share/", PathUtils.getDisplayName(url));
        assertTrue(PathUtils.isFullSmbUrl(url));

        assertEquals("", PathUtils.getUser("smb://host/"));
        assertNull(PathUtils.getDomain("smb://host/"));
        assertFalse(PathUtils.isFullSmbUrl("smb://host/"));
        assertEquals("ftp://bob:a%20b@host/dir", PathUtils.buildUrl("ftp://host/dir", "bob", "a b"));
        assertEquals("ftp://bob@host/", PathUtils.buildUrl("ftp://host/", "bob", ""));
    }

    @Test
    public void schemesSortPathsIntoLocalRemoteAndVirtual() {
        assertTrue(PathUtils.isLocalPath("/x"));
        assertFalse(PathUtils.isLocalPath("file:///x"));
        assertEquals("/sdcard/a b", PathUtils.toLocalPath("file:///sdcard/a%20b"));

        assertTrue(PathUtils.isRemotePath("smb://h/"));
        assertTrue(PathUtils.isCloudPath("gdrive://bob@gdrive/"));
        assertFalse(PathUtils.isRemotePath("pic://"));

        assertTrue(PathUtils.isVirtualPath("pic://"));
        assertTrue(PathUtils.isVirtualPath("#home_page#"));
        assertTrue(PathUtils.isVirtualPath("usb://1/"));
        assertFalse(PathUtils.isVirtualPath("smb://h/"));
        assertFalse(PathUtils.isVirtualPath("/sdcard"));

        assertEquals(1, PathUtils.getRemoteType("smb://h/"));
        assertEquals(4, PathUtils.getRemoteType("dropbox://a@dropbox/"));
        assertEquals(0, PathUtils.getRemoteType("/sdcard"));
        assertEquals("/s/d", PathUtils.getPathAfterHost("smb://u:p@h/s/d", 1));
        assertNull(PathUtils.getPathAfterHost("ftp://h/s", 1));
        assertTrue(PathUtils.isInvalidPath("smb://"));
        assertEquals("smb", PathUtils.toStatPath("smb://u:p@h/"));
    }

    @Test
    public void rootAndTopLevelChecks() {
        assertTrue(PathUtils.isRootPath("/"));
        assertFalse(PathUtils.isRootPath("/a"));
        assertTrue(PathUtils.isRootPath("smb://h/"));
        assertFalse(PathUtils.isRootPath("smb://h/s"));
        assertTrue(PathUtils.isRootPath("pic://"));
        assertTrue(PathUtils.isRootPath("/a.zip*/"));
        assertFalse(PathUtils.isRootPath("/a.zip*/d"));
        assertTrue(PathUtils.isTopLevelPath("app://user"));
        assertFalse(PathUtils.isTopLevelPath("app://user/com.a"));
        assertTrue(PathUtils.isAddablePath("ftp://"));
        assertFalse(PathUtils.isAddablePath("ftp://h/"));
        assertTrue(PathUtils.isReadOnly("smb://h/"));
    }

    @Test
    public void archivePathsSplitAtTheStar() {
        assertEquals("/s/a.zip", PathUtils.stripInnerPath("archive:///s/a.zip*/d"));
        assertEquals("/d", PathUtils.getInnerPath("/s/a.zip*/d/"));
        assertEquals("/", PathUtils.getInnerPath("/s/a.zip"));
        assertEquals("/s/a.zip/d", PathUtils.getDisplayPath("/s/a.zip*/d"));
        assertTrue(PathUtils.isArchivePath("/s/a.zip*/d"));
        assertFalse(PathUtils.isArchivePath("/s/a.txt*/d"));
    }

    @Test
    public void appPagesAreSplitBySection() {
        assertTrue(PathUtils.isAppRootPath("app://"));
        assertTrue(PathUtils.isUserAppRootPath("app://user"));
        assertFalse(PathUtils.isUserAppPath("app://user"));
        assertTrue(PathUtils.isUserAppPath("app://user/com.a"));
        assertTrue(PathUtils.isSystemAppPath("app://system/com.b"));
        assertFalse(PathUtils.isSystemAppPath("app://systemx"));
    }

    @Test
    public void storageFoldersAreFoundBelowTheStorageRoot() {
        // The roots are cached per process; each test has its own storage folder.
        PathUtils.setMountsChanged(true);
        String root = PathUtils.normalizePath(StorageRoots.getPrimaryStoragePath());
        assertEquals(root, PathUtils.getStorageRootPath(root + "/DCIM/a.jpg"));
        assertTrue(PathUtils.isSdcardPath(root + "/Music"));
        assertTrue(PathUtils.isStorageVolume(root + "/"));
        assertTrue(PathUtils.isDownloadPath(root + "/Download/x.apk"));
        assertTrue(PathUtils.isPhotoPath(root + "/DCIM/Camera"));
        assertTrue(PathUtils.isRestrictedPath(root + "/Android/data/com.a"));
        assertFalse(PathUtils.isRestrictedPath(root + "/Android"));
        assertTrue(PathUtils.isSpecialDirectory(root + "/Pictures/"));
        assertTrue(PathUtils.isSystemPath("/system"));
        assertTrue(PathUtils.isAllStoragePath("/"));
        assertTrue(PathUtils.pathMatches("tencent/*", root + "/tencent/MicroMsg/a.jpg"));
        assertFalse(PathUtils.pathMatches("tencent/*", root + "/other/a.jpg"));
    }
}
