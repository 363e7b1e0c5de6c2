package managerfile;

import com.manager.fs.FileFilter;

/** Listing filter of a batch item for a local copy; it takes every entry of the folder. */
public class LocalCopyHelper extends FileFilter.FileOperationParams {
}
