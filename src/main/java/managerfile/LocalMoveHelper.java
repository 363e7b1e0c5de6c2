package managerfile;

import com.manager.fs.FileFilter;

/** Listing filter of a batch item for a local move; it takes every entry of the folder. */
public class LocalMoveHelper extends FileFilter.FileOperationParams {
}
