package com.manager.fs;

public interface FileFilter {

	/** Accepts every entry. */
	FileFilter ALL = entry -> true;

	/** No filter: listings return every entry unfiltered. */
	FileFilter NONE = null;

	boolean accept(FileEntry2 entry);

	/**
	 * Filter handed to listings made for a file operation. The base accepts every entry; operations
	 * that must skip entries extend it.
	 */
	class FileOperationParams implements FileFilter {
		@Override
		public boolean accept(FileEntry2 entry) {
			return true;
		}
	}
}
