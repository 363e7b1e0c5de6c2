package com.manager.fs.util;

import android.os.StatFs;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import managerfile.BookmarkUtils;
import managerfile.LocalPathUtils;

/**
 * Size texts and small file helpers. Sizes use 1024-based units: B, KB, MB, GB, TB, PB.
 */
public class FileSizeFormatter {

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};

    /**
     * Whole bytes below 1 KB ("1023 B"), otherwise the largest unit that fits with at most two
     * decimals ("1.5 KB", "1 MB", "1.18 MB"). Negative sizes count as 0.
     */
    public static String formatSize(long size) {
        if (size < 0) {
            size = 0;
        }
        long divisor = getUnitDivisor(size);
        if (divisor == 1) {
            return size + " B";
        }
        return new DecimalFormat("0.##").format((double) size / divisor) + " " + getUnitLabel(divisor);
    }

    /** The exact byte count with grouping, e.g. "1,234,567". */
    public static String formatByteCount(long size) {
        return NumberFormat.getIntegerInstance().format(size);
    }

    /** The largest power of 1024 not above size, at least 1 and at most one PB. */
    public static long getUnitDivisor(long size) {
        long divisor = 1;
        for (int i = 1; i < UNITS.length && size >= divisor * 1024; i++) {
            divisor *= 1024;
        }
        return divisor;
    }

    /** The unit of a divisor from getUnitDivisor: 1 gives "B", 1024 gives "KB". */
    public static String getUnitLabel(long divisor) {
        int i = 0;
        for (long d = 1024; i < UNITS.length - 1 && divisor >= d; d *= 1024) {
            i++;
        }
        return UNITS[i];
    }

    /**
     * The space a file of size bytes takes on a volume with this allocation unit: size rounded up
     * to a whole number of units. A unit of 0 or less leaves size unchanged.
     */
    public static long scaleSize(long size, long unit) {
        if (unit <= 0 || size <= 0) {
            return size;
        }
        return (size + unit - 1) / unit * unit;
    }

    /** The allocation unit (block size) of the volume holding path, for scaleSize; 0 if unknown. */
    public static long getTotalSize(String path) {
        try {
            return new StatFs(path).getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    /** {block count, available blocks, block size} of the volume holding path; zeros if unknown. */
    public static long[] getStorageBlocks(String path) {
        try {
            StatFs stat = new StatFs(path);
            return new long[]{stat.getBlockCountLong(), stat.getAvailableBlocksLong(), stat.getBlockSizeLong()};
        } catch (Exception e) {
            return new long[]{0, 0, 0};
        }
    }

    /** False for null, empty, or a name holding any of * " ? < > | \ / */
    public static boolean isValidFileName(String name) {
        return name != null && !name.isEmpty() && BookmarkUtils.isValidFileName(name);
    }

    /**
     * The part of path below its storage root, starting with '/': "/storage/emulated/0/DCIM/a.jpg"
     * gives "/DCIM/a.jpg". Null when path is under no storage root.
     */
    public static String getRelativePath(String path) {
        List<String> roots = LocalPathUtils.getRoots();
        for (String root : roots) {
            if (path.startsWith(root)) {
                return path.substring(root.length() - 1);
            }
            if (path.equals(root.substring(0, root.length() - 1))) {
                return "/";
            }
        }
        return null;
    }

    /** The file name without directory and without its last extension: "a/b.tar.gz" gives "b.tar". */
    public static String getBaseName(String fileName) {
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** A File for a local path or a "file://" URL. */
    public static File toFile(String path) {
        return new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
    }

    /** Creates dir and its parents when missing; true if it is a directory afterwards. */
    public static boolean ensureDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs() || dir.isDirectory();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }
}
