package com.manager.fs;

import java.util.ArrayList;
import java.util.List;

/**
 * Accepts an entry only when the base filter (if any) and every added filter accept it.
 */
public class FilterSet implements FileFilter {

	private final FileFilter baseFilter;
	private final List<FileFilter> filters = new ArrayList<FileFilter>();

	public FilterSet(FileFilter baseFilter) {
		this.baseFilter = baseFilter;
	}

	public void addFilter(FileFilter filter) {
		if (filter != null) {
			filters.add(filter);
		}
	}

	@Override
	public boolean accept(FileEntry2 entry) {
		if (baseFilter != null && !baseFilter.accept(entry)) {
			return false;
		}
		for (FileFilter filter : filters) {
			if (!filter.accept(entry)) {
				return false;
			}
		}
		return true;
	}
}
