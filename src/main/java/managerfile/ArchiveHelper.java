package managerfile;

import com.manager.fs.FileFilter;

/** Listing filter of a batch item for an archive; it takes every entry of the folder. */
public class ArchiveHelper extends FileFilter.FileOperationParams {
}
