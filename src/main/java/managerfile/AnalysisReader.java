/*
 * Answers storage-analysis questions about local files (big, recently modified, long unmodified,
 * empty, .tmp/.log, empty folders, grouped by app category) by querying a shared file database.
 * buildQuery turns a path into a FileQuery holding type codes and a root path, and most public
 * methods add a size, time or suffix filter to it. They then hand it to getOverviewResult, which
 * keeps the first two files, or getDetailListResult, which keeps them all. Both go through
 * runQuery, then queryFilesInRange, then collectFromTable once per type code, and rows whose file
 * no longer exists on disk are dropped. The constructor opens the database and close() releases it
 * once, so every query must come between the two.
 */
package managerfile;

import android.database.Cursor;
import android.text.TextUtils;

import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.FilePointer;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AnalysisReader {

	/**
	 * Lower size bound passed to setSizeRange by the big-file queries; 10485760 bytes is 10 * 1024
	 * * 1024.
	 */
	private static final long BIG_FILE_SIZE_THRESHOLD = 10485760; // 10M
	// 最近一周新建文件(根据lastmodified判断)
	private static final long NEW_FILE_TIME_THRESHOLD = 3600000 * 24 * 7;
	// 超过3个月未修改的文件
	private static final long UNMODIFIED_FILE_TIME_THRESHOLD = 3600000L * 24 * 90;

	/**
	 * 简要统计
	 * 
	 * @see getOverviewResult
	 */
	private static final int SIZE_TYPE_OVERVIEW = 0;
	/**
	 * 文件条目详细列表
	 * 
	 * @see getDetailListResult
	 */
	private static final int SIZE_TYPE_DETAILED = 1;

	// 文件类型 -> 数据库视图名
	@SuppressWarnings("rawtypes")
	private final HashMap<Integer, String> viewTypeNames;
	/**
	 * Released together with the database in close(), at most once.
	 */
	private final ResultCache sideCache;

	/**
	 * Shared instance from FileDatabase.getInstance(), opened in the constructor and closed in
	 * close(); every query in this class goes through it.
	 */
	private final FileDatabase database;
	/**
	 * Guards close() so that database.close() and sideCache.release() run only on the first call,
	 * even if several threads call close().
	 */
	private final AtomicBoolean closed;

	/**
	 * 按照文件大小倒序（文件越大越靠前）
	 */
	private final Comparator<FileEntry2> sizeComparator;
	/**
	 * 按照文件更新时间倒序（文件越新越靠前）
	 */
	private final Comparator<FileEntry2> timeComparator;

	/**
	 * Builds both descending comparators, opens the database and fills the type-code-to-view map
	 * before any query can run.
	 */
	@SuppressWarnings("rawtypes")
	public AnalysisReader() {
		sizeComparator = new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareEntries((FileEntry2) o1, (FileEntry2) o2);
			}

			public int compareEntries(FileEntry2 entry1, FileEntry2 entry2) {
				// Returns only the sign of the long difference rather than casting it to int, so a
				// large gap cannot wrap around. Example: entry1 is 5 MB and entry2 is 20 MB, so d
				// > 0, the method returns 1, and the larger entry2 sorts first.
				final long d = entry2.getSize() - entry1.getSize();
				if (d == 0)
					return 0;
				return d < 0 ? -1 : 1;
			}
		};
		timeComparator = new Comparator() {
			public int compare(Object o1, Object o2) {
				return compareEntries((FileEntry2) o1, (FileEntry2) o2);
			}

			public int compareEntries(FileEntry2 entry1, FileEntry2 entry2) {
				// Same sign-only rule as the size comparator, applied to modification times, so
				// the newer file sorts first.
				final long d = entry2.getModifiedTime() - entry1.getModifiedTime();
				if (d == 0)
					return 0;
				return d < 0 ? -1 : 1;
			}
		};

		database = FileDatabase.getInstance();
		database.open();

		closed = new AtomicBoolean(false);

		sideCache = new ResultCache();
		// Keys are the type codes that buildQuery adds and getFileTypeCode returns;
		// collectFromTable silently skips any code that is missing here.
		viewTypeNames = new HashMap<Integer, String>();
		viewTypeNames.put(6, "apkview");
		viewTypeNames.put(1, "imageview");
		viewTypeNames.put(2, "audioview");
		viewTypeNames.put(3, "videoview");
		viewTypeNames.put(4, "textview");
		viewTypeNames.put(5, "zipview");
		viewTypeNames.put(7, "encryptview");
		viewTypeNames.put(100, "genericview");
	}

	public void close() {
		if (closed.compareAndSet(false, true)) {
			database.close();
			sideCache.release();
		}
	}

	private FileQuery buildQuery(String path) {
		path = PathUtils.normalizePath(path);
		List<String> roots = LocalPathUtils.getRoots();
		FileQuery query = new FileQuery();
		// Only file rows are wanted; directories are excluded.
		query.setIncludeDirectories(false);

		boolean isroot = false;
		// The roots list holds entries ending in "/", so a local path is compared after appending
		// one. Example: "/sdcard" is a root if the list contains "/sdcard/". A path that already
		// ends in "/" is not looked up.
		if (!PathUtils.isLocalPath(path) || path.endsWith("/")) {
			isroot = false;
		} else {
			isroot = roots.contains(path + "/");
		}

		if (isroot || PathUtils.isRootPath(path)
				|| path.startsWith("file://") || PathUtils.isLocalPath(path)) {
			query.addType(1);
			query.addType(2);
			query.addType(3);
			query.addType(4);
			query.addType(6);
			query.addType(5);
			query.addType(7);
			query.addType(100);

			if (isroot) {
				query.setRootPath(path);
			} else if(PathUtils.isLocalPath(path)){
				query.setRootPath(path);
			} else if (path.startsWith("file://")) {
				query.setRootPath(PathUtils.toLocalPath(path));
			}
		} else if (PathUtils.isImagePath(path) || PathUtils.isGalleryPath(path)) {
			query.addType(1);
		} else if (PathUtils.isMusicPath(path)) {
			query.addType(2);
		} else if (PathUtils.isVideoPath(path)) {
			query.addType(3);
		} else if (PathUtils.isDocumentPath(path)) {
			query.addType(4);
		} else if (PathUtils.isCompressedPath(path)) {
			query.addType(5);
		} else if (PathUtils.isEncryptPath(path)) {
			query.addType(7);
		} else if (PathUtils.isApkPath(path)) {
			query.addType(6);
		}
		return query;
	}

	/**
	 * Sorting in memory is needed only when more than one type view was read, because the per-view
	 * lists are simply appended one after another. A null comparator keeps the rows in the order
	 * they were appended.
	 */
	private AnalysisResult runQuery(int sizeType, FileQuery query,
			Comparator<FileEntry2> orderComparator) {
		final List<Integer> viewTypes = query.getTypes();
		if (viewTypes.isEmpty()) {
			return new AnalysisResult();
		}

		final List<FileEntry2> fullList = queryFiles(query);
		if (fullList.isEmpty()) {
			return new AnalysisResult();
		}

		if (orderComparator != null && viewTypes.size() > 1) {
			Collections.sort(fullList, orderComparator);
		}

		long totalSize = 0;
		List<FileEntry2> outList;
		switch (sizeType) {
		// Sums every size but keeps only the first two entries. Example: sorted sizes of 30, 20,
		// 15, 12 and 11 MB give the 30 and 20 MB entries, a total of 88 MB, and a count of 5.
		case SIZE_TYPE_OVERVIEW: {
			outList = new ArrayList<FileEntry2>(2);

			for (FileEntry2 entry : fullList) {
				totalSize += entry.getSize();
				if (outList.size() < 2) {
					outList.add(entry);
				}
			}

			break;
		}
		case SIZE_TYPE_DETAILED: {
			for (FileEntry2 entry : fullList) {
				totalSize += entry.getSize();
			}
			outList = fullList;
			break;
		}
		default:
			totalSize = 0;
			outList = Collections.emptyList();
		}
		// File results pass 0 in the second count slot and the full match count in the third; the
		// empty-folder methods fill the second slot instead.
		return new AnalysisResult(outList, 0, fullList.size(), totalSize);
	}

	/**
	 * 简要汇总列表，只返回最前面不超过2个结果
	 * 
	 * @return if no result, return empty
	 */
	private AnalysisResult getOverviewResult(FileQuery query,
			Comparator<FileEntry2> orderComparator) {
		long start = System.currentTimeMillis();
		AnalysisResult rn = runQuery(SIZE_TYPE_OVERVIEW, query, orderComparator);
		long end = System.currentTimeMillis();
		Logger.e("AnalysisReader", "getOverviewResult: ["
				+ query.getSelection() + "], duraion: " + (end - start) + " ms");
		return rn;
	}

	/**
	 * 详细列表(完整)
	 * 
	 * @return if no result, return empty
	 */
	private AnalysisResult getDetailListResult(FileQuery query,
			Comparator<FileEntry2> orderComparator) {
		long start = System.currentTimeMillis();
		AnalysisResult rn = runQuery(SIZE_TYPE_DETAILED, query, orderComparator);
		long end = System.currentTimeMillis();
		Logger.e("AnalysisReader", "getDetailListResult: ["
				+ query.getSelection() + "], duraion: " + (end - start) + " ms");
		return rn;
	}

	/**
	 * 10M以上的文件列表(简要，顶部2个)
	 */
	public AnalysisResult getBigFilesQuickly(String root) {
		Logger.e("AnalysisReader", "getBigFilesQuickly:" + root);
		FileQuery query = buildQuery(root);
		// Order code 1 is always paired with sizeComparator in this class, and 2 with
		// timeComparator.
		query.setSizeRange(BIG_FILE_SIZE_THRESHOLD, null);
		query.setOrder(1);
		return getOverviewResult(query, sizeComparator);
	}

	public AnalysisResult getBigFileList(String root) {
		Logger.e("AnalysisReader", "getBigFileList:" + root);
		FileQuery query = buildQuery(root);
		query.setSizeRange(BIG_FILE_SIZE_THRESHOLD, null);
		query.setOrder(1);
		return getDetailListResult(query, sizeComparator);
	}

	/**
	 * 一周内新建文件，返回前2条
	 */
	public AnalysisResult getNewFilesQuickly(String root) {
		Logger.e("AnalysisReader", "getNewFilesQuickly:" + root);
		// Lower time bound of now minus 604,800,000 ms (seven days); only files modified after it
		// match.
		final long timeThreshold = System.currentTimeMillis()
				- NEW_FILE_TIME_THRESHOLD;
		FileQuery query = buildQuery(root);
		query.setTimeRange(timeThreshold, null);
		query.setOrder(2);
		return getOverviewResult(query, timeComparator);
	}

	public AnalysisResult getNewCreatedFileList(String root) {
		Logger.e("AnalysisReader", "getNewCreatedFileList:" + root);
		final long timeThreshold = System.currentTimeMillis()
				- NEW_FILE_TIME_THRESHOLD;
		FileQuery query = buildQuery(root);
		query.setTimeRange(timeThreshold, null);
		query.setOrder(2);
		return getDetailListResult(query, timeComparator);
	}

	/**
	 * 超过3个月没修改文件列表，返回前2条
	 */
	public AnalysisResult getUnmodifiedFilesQuickly(String root) {
		Logger.e("AnalysisReader", "getUnmodifiedFilesQuickly:" + root);
		FileQuery query = buildQuery(root);
		final long timeThreshold = System.currentTimeMillis()
				- UNMODIFIED_FILE_TIME_THRESHOLD;
		// Upper bound only: files last modified before now minus 7,776,000,000 ms (90 days). The
		// constant needs long arithmetic because this value exceeds the int range.
		query.setTimeRange(null, timeThreshold);
		query.setOrder(2);
		return getOverviewResult(query, timeComparator);
	}

	public AnalysisResult getUnmodifiedFileList(String root) {
		Logger.e("AnalysisReader", "getUnmodifiedFileList:" + root);
		FileQuery query = buildQuery(root);
		final long timeThreshold = System.currentTimeMillis()
				- UNMODIFIED_FILE_TIME_THRESHOLD;
		query.setTimeRange(null, timeThreshold);
		query.setOrder(2);
		return getDetailListResult(query, timeComparator);
	}

	/**
	 * 空文件列表，返回前2条
	 */
	public AnalysisResult getEmptyFilesQuickly(String root) {
		Logger.e("AnalysisReader", "getEmptyFilesQuickly:" + root);
		FileQuery query = buildQuery(root);
		// Passes no comparator, so with several types the rows stay grouped per view in database
		// order.
		query.setSizeRange(0L, 1L);
		return getOverviewResult(query, null);
	}

	public AnalysisResult getEmptyFiles(String root) {
		Logger.e("AnalysisReader", "getEmptyFiles:" + root);
		FileQuery query = buildQuery(root);
		query.setSizeRange(0L, 1L);
		return getDetailListResult(query, null);
	}

	/**
	 * 冗余垃圾文件, 目前只统计TEMP和LOG
	 */
	public AnalysisResult getRedundantFilesQuickly(String root) {
		Logger.e("AnalysisReader", "getRedundantilesQuickly:" + root);
		FileQuery query = buildQuery(root);
		query.addSuffix(".tmp");
		query.addSuffix(".log");
		query.setOrder(1);
		return getOverviewResult(query, sizeComparator);
	}

	/**
	 * Takes a single caller-given suffix, unlike the quick variant, which always uses .tmp and
	 * .log.
	 */
	public AnalysisResult getRedundantFileList(String root, String suffix) {
		Logger.e("AnalysisReader", "getRedundantFileList:" + root);
		FileQuery query = buildQuery(root);
		query.addSuffix(suffix);
		query.setOrder(1);
		return getDetailListResult(query, sizeComparator);
	}

	/**
	 * Returns false for a null or empty path without touching the file system.
	 */
	private boolean fileExists(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File f = new File(path);
		return f.exists();
	}

	// The values for the ten path conditions of buildEmptyFolderSql(root).
	private String[] emptyFolderArgs(String root) {
		List<String> args = new ArrayList<String>();
		for (int i = 0; !TextUtils.isEmpty(root) && i < 10; i++) {
			args.addAll(java.util.Arrays.asList(FileDatabase.pathArgs(root)));
		}
		return args.toArray(new String[0]);
	}

	/**
	 * The argument is the root path. A folder counts as empty when no row in any table or view
	 * uses its _id as pid. With a root, both the subqueries and the outer select are restricted by
	 * the same path condition.
	 */
	private String buildEmptyFolderSql(String selectSql) {
		final String sql;
		if (TextUtils.isEmpty(selectSql)) {
			sql = "select a.path from directory as a where a._id not in "
					+ "(select distinct pid from directory "
					+ "union select distinct pid from generic "
					+ "union select distinct pid from image "
					+ "union select distinct pid from apk "
					+ "union select distinct pid from audio "
					+ "union select distinct pid from text "
					+ "union select distinct pid from video "
					+ "union select distinct pid from encrypt "
					+ "union select distinct pid from zip)";
		} else {
			String selectCondition = FileDatabase.buildPathCondition(selectSql);
			sql = "select a.path from directory as a where a._id not in "
					+ "(select distinct pid from directory where "
					+ selectCondition
					+ " union select distinct pid from " + "genericview where "
					+ selectCondition + " union select distinct pid from "
					+ "imageview where "
					+ selectCondition + " union select distinct pid from "
					+ "apkview where "
					+ selectCondition + " union select distinct pid from "
					+ "audioview where "
					+ selectCondition + " union select distinct pid from "
					+ "textview where "
					+ selectCondition + " union select distinct pid from "
					+ "videoview where "
					+ selectCondition + " union select distinct pid from "
					+ "encryptview where "
					+ selectCondition + " union select distinct pid from "
					+ "zipview where "
					+ selectCondition + ") AND " + selectCondition;
		}
		return sql;
	}

	/**
	 * 空文件夹，不递归子目录的文件数. 返回前2条
	 */
	public AnalysisResult getEmptyFoldersQuickly(String root) {
		Logger.e("AnalysisReader", "getEmptyFoldersQuickly");
		final long start = System.currentTimeMillis();
		// The list holds at most two existing folders, whatever count rawQuery returns.
		final List folders = new ArrayList<FilePointer>(2);
		final FileDatabase.CursorCallback task = new FileDatabase.CursorCallback() {

			@Override
			public void onRow(Cursor cursor) {
				// The cap is checked before fileExists, so once two folders are found the
				// remaining rows cost no file-system access.
				if (folders.size() < 2) {
					String path = cursor.getString(0);
					if (!fileExists(path)) {
						return;
					}
					FilePointer entry = new FilePointer(path);
					folders.add(entry);
				}
			}

			@Override
			public void onFinish(Cursor cursor) {
			}
		};
		String sql = buildEmptyFolderSql(root);
		// The argument array must line up with the placeholders of the SQL built just above.
		int counter = database.rawQuery(task, sql, emptyFolderArgs(root));
		Logger.e("AnalysisReader", "empty folder top 2, number:"
				+ counter + "|"
				+ (System.currentTimeMillis() - start));
		return new AnalysisResult(folders, counter, 0, 0);
	}

	/**
	 * 空文件夹统计，不递归子目录. 返回所有结果
	 */
	@Deprecated
	public AnalysisResult getEmptyFolders(String root) {
		Logger.e("AnalysisReader", "getEmptyFolders");
		final long start = System.currentTimeMillis();
		// Same as the quick variant but without the two-folder cap: every existing folder is
		// listed.
		final List folders = new ArrayList<FilePointer>();
		final FileDatabase.CursorCallback task = new FileDatabase.CursorCallback() {

			@Override
			public void onRow(Cursor cursor) {
				String path = cursor.getString(0);
				if (!fileExists(path)) {
					return;
				}
				FilePointer entry = new FilePointer(path);
				folders.add(entry);
			}

			@Override
			public void onFinish(Cursor cursor) {
			}
		};
		String sql = buildEmptyFolderSql(root);
		int counter = database.rawQuery(task, sql, emptyFolderArgs(root));
		Logger.e("AnalysisReader", "all empty folders number:"
				+ counter + "|"
				+ (System.currentTimeMillis() - start));
		return new AnalysisResult(folders, counter, 0, 0);
	}

	/**
	 * Groups the files under the given root by app category
	 */
	public final Map<AppCategory, List<FileEntry2>> getFilesInApp(
			String fullPathRoot) {
		Logger.e("AnalysisReader",
				"getFilesInApp:" + fullPathRoot);
		HashMap<AppCategory, List<FileEntry2>> outList = new HashMap<AppCategory, List<FileEntry2>>();
		if (PathUtils.isAnalyzablePath(fullPathRoot)) {
			FileQuery query = buildQuery(fullPathRoot);
			query.setIncludeHidden(true);
			final AnalysisResult result = getDetailListResult(query, null);
			Map<AppCategory, List<String>> apps = AppSignatures.getAppPathPatterns();
			for (FileEntry2 entry : result.getFiles()) {
				String fullPath = entry.getPath();
				if (TextUtils.isEmpty(fullPath)) {
					continue;
				}

				boolean match = false;
				for (Map.Entry<AppCategory, List<String>> signature : apps
						.entrySet()) {
					AppCategory category = signature.getKey();
					List<String> patterns = signature.getValue();
					if (patterns != null && category != null) {

						for (String pattern : patterns) {
							if (PathUtils.pathMatches(pattern, fullPath)) {
								List<FileEntry2> child = outList
										.get(category);
								if (child == null) {
									child = new ArrayList<FileEntry2>();
									outList.put(category, child);
								}
								child.add(entry);
								match = true;
								break;
							}
						}
					}
					// Stops scanning the remaining categories, so a file is listed under at most
					// one category.
					if (match) {
						break;
					}
				}
			}
		}
		return outList;
	}

	public final AnalysisResult getAllFilesQuickly(String fullPathRoot) {
		Logger.e("AnalysisReader",
				"getAllFilesQuickly:" + fullPathRoot);
		// Ranks the first two files by size and totals all of them; returns an empty result for a
		// non-analyzable path.
		if (PathUtils.isAnalyzablePath(fullPathRoot)) {
			FileQuery query = buildQuery(fullPathRoot);
			query.setOrder(1);
			final AnalysisResult rn = getOverviewResult(query,
					sizeComparator);
			return rn;
		}
		return new AnalysisResult();
	}

	public final AnalysisResult getAllFiles(String fullPathRoot) {
		Logger.e("AnalysisReader", "getAllFiles:" + fullPathRoot);
		if (PathUtils.isAnalyzablePath(fullPathRoot)) {
			FileQuery query = buildQuery(fullPathRoot);
			query.setOrder(1);
			final AnalysisResult rn = getDetailListResult(query,
					sizeComparator);
			return rn;
		}
		return new AnalysisResult();
	}

	private List<FileEntry2> queryFiles(FileQuery query) {
		// An offset and limit of 0 mean no LIMIT clause, so all matching rows are read.
		return queryFilesInRange(query, 0, 0);
	}

	private List<FileEntry2> queryFilesInRange(FileQuery query,
			int offset, int limit) {
		// Negative bounds or a null query give an immutable empty list, and runQuery then returns
		// an empty result.
		if (offset < 0 || limit < 0 || query == null) {
			return Collections.emptyList();
		}
		long start = System.currentTimeMillis();
		String[] projection = new String[] { "path", "name", "filetype",
				"size", "lastmodified" };
		String selection = query.getSelection();
		Logger.e("AnalysisReader", "search where: " + selection);
		String order = query.getOrderBy();
		// Example: offset 20 and limit 10 become "20, 10", which means skip 20 rows and take 10.
		String limitation = offset == 0 && limit == 0 ? null : offset + ", " + limit;
		String extraSelection = query.getExtraSelection();
		List<FileEntry2> outList = new LinkedList<FileEntry2>();
		// Each type view is queried separately with the same selection, order and limit, so the
		// limit applies per view and not to the combined list.
		for (int type : query.getTypes()) {
			collectFromTable(type, projection, selection, query.getSelectionArgs(), order, limitation,
					extraSelection, outList);
		}
		Logger.e("AnalysisReader", "search: "
				+ (System.currentTimeMillis() - start) + " ms"
				+ "/" + outList.size());

		return outList;
	}

	private void collectFromTable(int viewType, String[] projection,
			String where, String[] whereArgs, String order, String limit, String extraWhere,
			final List<FileEntry2> outList) {
		String tableName = viewTypeNames.get(viewType);
		if (tableName == null) {
			return;
		}

		FileDatabase.CursorCallback task = new FileDatabase.CursorCallback() {
			@Override
			public void onRow(Cursor cursor) {
				// The full path is the path column followed directly by the name column, with no
				// separator added.
				final String fullPath = cursor.getString(0)
						+ cursor.getString(1);
				if (LocalPathUtils.isThumbnailDir(fullPath)) {
					return;
				}

				File file = new File(fullPath);
				if (!file.exists()) {
					Logger.e("AnalysisReader", "物理文件已经被删除:"
							+ fullPath);
					return;
				}

				// 记录大小为0但实际文件已非空时跳过
				if (cursor.getLong(3) == 0L
						&& file.length() > 0L) {
					return;
				}

				// The entry is built from the File on disk, so the comparators see its size and
				// time rather than the row's columns.
				final LocalFileEntry entry = new LocalFileEntry(file);
				outList.add(entry);
			}

			@Override
			public void onFinish(Cursor cursor) {
			}
		};
		database.query(task, tableName, projection, where, whereArgs, extraWhere,
				order, limit);
	}

	/**
	 * Checks the category predicates in the same order as buildQuery, so a path matching several
	 * of them gets the first code. Anything unmatched gets the generic code 100.
	 */
	public int getFileTypeCode(String path) {
		if (PathUtils.isImagePath(path) || PathUtils.isGalleryPath(path)) {
			return 1;
		} else if (PathUtils.isMusicPath(path)) {
			return 2;
		} else if (PathUtils.isVideoPath(path)) {
			return 3;
		} else if (PathUtils.isDocumentPath(path)) {
			return 4;
		} else if (PathUtils.isCompressedPath(path)) {
			return 5;
		} else if (PathUtils.isEncryptPath(path)) {
			return 7;
		} else if (PathUtils.isApkPath(path)) {
			return 6;
		} else {
			return 100;
		}
	}

	/**
	 * Reads one type view with no filter and no order; an unknown type or no rows gives an empty
	 * list. Each file becomes its own FileGroup with no tags and one FileInfo, and the group's
	 * size equals the file size.
	 */
	public List<FileGroup> getTopFileItems(int type, int offset, int limit) {
		String[] projection = new String[] { "path", "name", "filetype", "size", "lastmodified" };
		// As in queryFilesInRange, offset and limit both 0 mean no limit.
		String limitation = offset == 0 && limit == 0 ? null : offset + ", " + limit;
		List<FileEntry2> outList = new LinkedList<FileEntry2>();
		collectFromTable(type, projection, null, null, null, limitation, null, outList);
		if (outList.isEmpty()) {
			return Collections.emptyList();
		}
		
		List<FileGroup> items = new ArrayList<FileGroup>(outList.size());
		for (FileEntry2 entry : outList) {
			FileInfo groupEntry = new FileInfo(entry.getName(),
					entry.getSize(), entry.getModifiedTime());
			FileGroup group = new FileGroup(null, new FileTag[0],
					new FileInfo[] { groupEntry }, entry.getSize());
			items.add(group);
		}
		
		return items;
	}
}
