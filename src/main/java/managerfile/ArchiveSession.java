package managerfile;

import com.manager.io.model.ArchiveEntryFile;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveInputStream;
import org.apache.commons.compress.archivers.ArchiveStreamFactory;
import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.archivers.sevenz.SevenZMethod;
import org.apache.commons.compress.archivers.sevenz.SevenZMethodConfiguration;
import org.apache.commons.compress.compressors.CompressorStreamFactory;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * An opened archive: zip (and apk/jar, also with a ZipCrypto or AES password) read with zip4j;
 * 7z (also with an AES password) and tar with or without gz/bz2/xz with commons-compress.
 * load() reads the listing into a tree of ArchiveEntryFile; extract writes entries under the
 * callback's output path, keeping their inner paths. A wrong password fails with "WRONG PASSWORD".
 */
public class ArchiveSession {

    private final String path;
    private final String encoding;
    private final boolean sevenZip;
    private String password;
    private ArchiveEntryFile root;
    private boolean encrypted;
    private volatile boolean running;
    private volatile boolean stopped;

    ArchiveSession(String path, String encoding, String engine) {
        this.path = path;
        this.encoding = encoding;
        this.sevenZip = ArchiveConstants.SEVEN_ZIP_ENGINE.equals(engine) || path.toLowerCase().endsWith(".7z");
    }

    public String getPath() {
        return path;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public synchronized void load() throws IOException {
        final ArchiveEntryFile tree = new ArchiveEntryFile("/", true, 0, 0, false);
        encrypted = false;
        list(new EntryVisitor() {
            @Override
            public boolean visit(String name, boolean dir, long size, long time, boolean locked, InputStream in) {
                encrypted |= locked;
                addEntry(tree, name, dir, size, time, locked);
                return true;
            }
        }, false);
        root = tree;
    }

    public ArchiveEntryFile getRoot() {
        return root;
    }

    /** The entry at the inner path ("/" the root), or null. */
    public File findEntry(String innerPath) throws IOException {
        if (root == null) {
            load();
        }
        ArchiveEntryFile node = root;
        for (String part : innerPath.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            node = node == null ? null : node.getChild(part);
        }
        return node;
    }

    public boolean isEncrypted() {
        if (root == null) {
            try {
                load();
            } catch (IOException e) {
                return e.getMessage() != null && e.getMessage().contains("WRONG PASSWORD");
            }
        }
        return encrypted;
    }

    /** True when the password opens the archive's encrypted entries. */
    public boolean verifyPassword(String candidate) {
        if (!sevenZip) {
            try (ZipFile zip = openZip(candidate)) {
                FileHeader smallest = null;
                for (FileHeader header : zip.getFileHeaders()) {
                    if (header.isEncrypted() && !header.isDirectory()
                            && (smallest == null || header.getCompressedSize() < smallest.getCompressedSize())) {
                        smallest = header;
                    }
                }
                if (smallest != null) {
                    try (InputStream in = zip.getInputStream(smallest)) {
                        byte[] buffer = new byte[8192];
                        while (in.read(buffer) >= 0) {
                        }
                    }
                }
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        try (SevenZFile file = openSevenZ(candidate)) {
            SevenZArchiveEntry entry;
            byte[] buffer = new byte[1];
            while ((entry = file.getNextEntry()) != null) {
                if (!entry.isDirectory() && entry.hasStream()) {
                    file.read(buffer);
                    return true;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void extractAll(ExtractCallback callback) throws IOException {
        extract(null, callback);
    }

    /** Extracts the named entries (inner paths; a folder brings what is in it), all with null. */
    public void extract(final List<String> entries, final ExtractCallback callback) throws IOException {
        running = true;
        stopped = false;
        try {
            if (root == null) {
                load();
            }
            if (encrypted && password == null) {
                password = callback.requestPassword();
                if (password == null) {
                    callback.cancel();
                    return;
                }
            }
            final long[] totals = new long[2];
            final List<String> wanted = new ArrayList<String>();
            collect(root, entries, wanted, totals);
            callback.onStart((int) totals[0], totals[1]);
            final File outDir = new File(callback.getOutputPath());
            final long[] done = new long[2];
            list(new EntryVisitor() {
                @Override
                public boolean visit(String name, boolean dir, long size, long time, boolean locked, InputStream in)
                        throws IOException {
                    if (stopped || callback.isCancelled()) {
                        return false;
                    }
                    String inner = "/" + trim(name);
                    if (!wanted.contains(inner)) {
                        return true;
                    }
                    File target = new File(outDir, trim(name));
                    if (!target.getCanonicalFile().toPath().startsWith(outDir.getCanonicalFile().toPath())) {
                        throw new IOException("path_create_error " + name);
                    }
                    if (dir) {
                        if (!target.isDirectory() && !target.mkdirs()) {
                            throw new IOException("path_create_error " + target);
                        }
                        return true;
                    }
                    File parent = target.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("path_create_error " + parent);
                    }
                    if (target.exists() && !callback.confirmOverwrite(target.getPath())) {
                        done[0]++;
                        return !callback.isCancelled();
                    }
                    try (OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[64 * 1024];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            if (stopped || callback.isCancelled()) {
                                return false;
                            }
                            out.write(buffer, 0, n);
                            done[1] += n;
                        }
                    }
                    if (time > 0) {
                        target.setLastModified(time);
                    }
                    done[0]++;
                    callback.onProgress(trim(name), done[1], (int) done[0]);
                    return true;
                }
            }, true);
        } finally {
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        stopped = true;
    }

    /** Nothing is buffered for writing: archives are only read here. */
    public void flush() {
    }

    /** Drops the loaded listing; the next use reads the archive again. */
    public void release() {
        root = null;
    }

    public void close() {
        stop();
        release();
    }

    private interface EntryVisitor {
        /** in is open on the entry's data when data was asked for; false stops the walk. */
        boolean visit(String name, boolean dir, long size, long time, boolean locked, InputStream in) throws IOException;
    }

    private void list(EntryVisitor visitor, boolean withData) throws IOException {
        String lower = path.toLowerCase();
        if (sevenZip) {
            final boolean[] dataError = new boolean[1];
            try (SevenZFile file = openSevenZ(password)) {
                SevenZArchiveEntry entry;
                while ((entry = file.getNextEntry()) != null) {
                    final boolean aes = isAes(entry);
                    InputStream in = withData && entry.hasStream() ? new FilterInputStream(file.getInputStream(entry)) {
                        @Override
                        public int read(byte[] b, int off, int len) throws IOException {
                            try {
                                return super.read(b, off, len);
                            } catch (IOException e) {
                                dataError[0] = aes;
                                throw e;
                            }
                        }
                    } : null;
                    if (!visitor.visit(entry.getName(), entry.isDirectory(), entry.getSize(),
                            entry.getHasLastModifiedDate() ? entry.getLastModifiedDate().getTime() : 0,
                            aes, in)) {
                        return;
                    }
                }
            } catch (org.apache.commons.compress.PasswordRequiredException e) {
                encrypted = true;
                throw new IOException("WRONG PASSWORD", e);
            } catch (IOException e) {
                // With plain headers a wrong password shows only as a data error in an encrypted entry.
                if (!dataError[0] || password == null) {
                    throw e;
                }
                password = null;
                throw new IOException("WRONG PASSWORD", e);
            }
        } else if (lower.endsWith(".zip") || lower.endsWith(".apk") || lower.endsWith(".jar")) {
            try (ZipFile zip = openZip(password)) {
                for (FileHeader entry : zip.getFileHeaders()) {
                    InputStream in = withData && !entry.isDirectory() ? zip.getInputStream(entry) : null;
                    try {
                        if (!visitor.visit(entry.getFileName(), entry.isDirectory(), entry.getUncompressedSize(),
                                entry.getLastModifiedTimeEpoch(), entry.isEncrypted(), in)) {
                            return;
                        }
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                }
            } catch (ZipException e) {
                // A wrong ZipCrypto password can pass the one-byte check and show as a bad CRC.
                if (e.getType() != ZipException.Type.WRONG_PASSWORD
                        && (e.getType() != ZipException.Type.CHECKSUM_MISMATCH || password == null)) {
                    throw e;
                }
                password = null;
                throw new IOException("WRONG PASSWORD", e);
            }
        } else {
            try (InputStream raw = new BufferedInputStream(new FileInputStream(path));
                 InputStream plain = uncompressed(raw);
                 ArchiveInputStream<?> tar = new ArchiveStreamFactory().createArchiveInputStream(plain)) {
                ArchiveEntry entry;
                while ((entry = tar.getNextEntry()) != null) {
                    if (!visitor.visit(entry.getName(), entry.isDirectory(), entry.getSize(),
                            entry.getLastModifiedDate().getTime(), false, withData ? tar : null)) {
                        return;
                    }
                }
            } catch (org.apache.commons.compress.archivers.ArchiveException
                     | org.apache.commons.compress.compressors.CompressorException e) {
                throw new IOException(e.getMessage(), e);
            }
        }
    }

    private InputStream uncompressed(InputStream raw) throws org.apache.commons.compress.compressors.CompressorException {
        String lower = path.toLowerCase();
        if (lower.endsWith(".tar")) {
            return raw;
        }
        return new BufferedInputStream(new CompressorStreamFactory().createCompressorInputStream(raw));
    }

    private ZipFile openZip(String pass) {
        ZipFile zip = new ZipFile(path, pass == null ? null : pass.toCharArray());
        zip.setCharset(Charset.forName(encoding == null ? "UTF-8" : encoding));
        return zip;
    }

    private SevenZFile openSevenZ(String pass) throws IOException {
        SevenZFile.Builder builder = SevenZFile.builder().setFile(new File(path));
        if (pass != null) {
            builder.setPassword(pass.toCharArray());
        }
        return builder.get();
    }

    private static boolean isAes(SevenZArchiveEntry entry) {
        if (entry.getContentMethods() == null) {
            return false;
        }
        for (SevenZMethodConfiguration method : entry.getContentMethods()) {
            if (method.getMethod() == SevenZMethod.AES256SHA256) {
                return true;
            }
        }
        return false;
    }

    private static String trim(String name) {
        String n = name.replace('\\', '/');
        while (n.startsWith("/")) {
            n = n.substring(1);
        }
        while (n.endsWith("/")) {
            n = n.substring(0, n.length() - 1);
        }
        return n;
    }

    private static void addEntry(ArchiveEntryFile tree, String name, boolean dir, long size, long time, boolean locked) {
        String[] parts = trim(name).split("/");
        ArchiveEntryFile node = tree;
        StringBuilder inner = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].isEmpty()) {
                continue;
            }
            inner.append('/').append(parts[i]);
            boolean last = i == parts.length - 1;
            ArchiveEntryFile child = node.getChild(parts[i]);
            if (child == null) {
                child = last ? new ArchiveEntryFile(inner.toString(), dir, size, time, locked)
                        : new ArchiveEntryFile(inner.toString(), true, 0, 0, false);
                node.addChild(child);
            }
            node = child;
        }
    }

    /** Fills wanted with the inner paths under the chosen ones (all when chosen is empty). */
    private static void collect(ArchiveEntryFile node, List<String> chosen, List<String> wanted, long[] totals) {
        for (File f : node.listFiles()) {
            ArchiveEntryFile child = (ArchiveEntryFile) f;
            boolean in = chosen == null || chosen.isEmpty();
            if (!in) {
                for (String c : chosen) {
                    String p = c.startsWith("/") ? c : "/" + c;
                    if (child.getPath().equals(p) || child.getPath().startsWith(p + "/") || p.startsWith(child.getPath() + "/")) {
                        in = true;
                        break;
                    }
                }
            }
            if (!in) {
                continue;
            }
            boolean under = chosen == null || chosen.isEmpty();
            if (!under) {
                for (String c : chosen) {
                    String p = c.startsWith("/") ? c : "/" + c;
                    under |= child.getPath().equals(p) || child.getPath().startsWith(p + "/");
                }
            }
            wanted.add(child.getPath());
            if (under && !child.isDirectory()) {
                totals[0]++;
                totals[1] += Math.max(0, child.length());
            }
            if (child.isDirectory()) {
                collect(child, chosen, wanted, totals);
            }
        }
    }
}
