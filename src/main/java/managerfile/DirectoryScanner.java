/*
 * Scans directory trees on a fixed pool of worker threads and reports each listed directory to the
 * listeners. startScan queues the root directories and submits the same worker task once per
 * thread. Each worker takes a directory from the shared queue, lists it, and queues its non-hidden
 * subdirectories. It then analyzes the directory's non-hidden files and hands one FileGroup to
 * every listener. A shared pending counter covers directories that are queued or still being
 * scanned. The first worker to find it at zero with an empty queue calls stop, which notifies
 * listeners and shuts the pool down.
 */
package managerfile;

import android.text.TextUtils;

import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DirectoryScanner extends Object
{
	private static final String logTag;
	private final FileAnalyzer analyzer;
	/**
	 * Replaced in the constructor; it sizes both the pool and the start barrier.
	 */
	private int threadCount = 10;
	private ExecutorService executor;
	private final BlockingQueue<File> pendingDirs;
	/**
	 * Raised before each put and lowered only after that directory's scan ends, so zero with an
	 * empty queue means no work remains.
	 */
	private final AtomicInteger pendingCount;
	/**
	 * Set by cancel or by an interrupted worker, so every worker stops listing entries on its next
	 * check.
	 */
	private volatile boolean cancelled;
	private volatile boolean scanning;
	
	private final List<DirectoryScanListener> listeners = new CopyOnWriteArrayList<DirectoryScanListener>();
    private final Runnable scanTask = new Runnable()
    {
		public void run()
		{
			try
			{
				// The barrier has threadCount parties, so no worker proceeds until all of them
				// have started.
				startBarrier.await();
			}
			catch(InterruptedException ie)
			{
				ie.printStackTrace();
			}
			catch(BrokenBarrierException bf)
			{
				bf.printStackTrace();
			}
			
			while(scanning)
			{
				try
				{
					// Checked before each take so a finished scan ends the loop; workers already
					// blocked in take are freed by the interrupt from shutdownNow.
					if(!checkFinished())
					{
						File dir = pendingDirs.take();
						try
						{
							scanDirectory(dir);
						}
						finally
						{
							// In finally so a directory whose scan throws still stops counting as
							// pending; otherwise checkFinished could never reach zero.
							pendingCount.decrementAndGet();
						}
					}
					else
					{
						break;
					}
				}
				catch(InterruptedException ie)
				{
					// 若线程被中断，则退出扫描任务
					scanning = false;
					ie.printStackTrace();

				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			
			Logger.debug(logTag, "exit the scanner task!");
		}
	};
	
	private final HiddenPathFilter ignoreFilter = new HiddenPathFilter();
	private long startTime;
	private final CyclicBarrier startBarrier;
	private final AtomicInteger fileCount;
	private final AtomicInteger dirCount;
	
	
	static
	{
		logTag = "gp";
	}
	
	
	/**
	 * The executor is created here, shut down in stop(), and recreated by startScan when needed.
	 */
	public DirectoryScanner(String path)
	{
		// 根据处理器个数确定线程池大小
		int threadCount = Runtime.getRuntime().availableProcessors();
		// 线程数取处理器个数的两倍，最多为10
		this.threadCount = 2*threadCount;
		// Example: 4 processors give 8 threads; 8 processors give 16, capped to 10.
		this.threadCount = (this.threadCount > 10) ? 10 : this.threadCount;
		this.pendingDirs = new LinkedBlockingQueue<File>();
		this.pendingCount = new AtomicInteger(0);
		this.startBarrier = new CyclicBarrier(this.threadCount);
		this.fileCount = new AtomicInteger(0);
		this.dirCount = new AtomicInteger(0);
		
		// 根据给定的分析路径，选择相应的分析器
		analyzer = createAnalyzer(path);
		
		this.executor = Executors.newFixedThreadPool(this.threadCount,
				new NamedThreadFactory("Disk Scanner"));
	}
	
	/**
	 * The first matching test wins, so a path that matches several tests gets the earlier
	 * analyzer.
	 */
	private FileAnalyzer createAnalyzer(String path)
	{
		FileAnalyzer fa = null;
		if(PathUtils.isSdcardPath(path))
		{
			fa = new SdcardAnalyzer();
		}
		else if(PathUtils.isArchivePath(path) || PathUtils.isCompressedPath(path))
		{
			fa = new ArchiveAnalyzer();
		}
		else if(PathUtils.isDocumentPath(path))
		{
			fa = new DocumentAnalyzer();
		}
		else if(PathUtils.isImagePath(path))
		{
			fa = new ImageAnalyzer();
		}
		else
		{
			fa = new GenericAnalyzer();
		}
		
		return fa;
	}

	
	public void stop()
	{
		// Clearing the queue drops directories not yet taken; startScan resets pendingCount before
		// the next scan.
		synchronized (this)
		{
			Logger.info(logTag, "目录分析正常结束...");
			scanning = false;
			pendingDirs.clear();
			// Listeners are told first: stop() may run on a worker, and once shutdownNow has
			// interrupted it, a listener's blocking put would fail.
			for(DirectoryScanListener listener:listeners)
			{
				listener.onScanStopped();
			}
			executor.shutdownNow();
		}
	}
	
	// 取消目录分析
	public void cancel()
	{
		Logger.info(logTag, "取消目录分析！！");
		// Set before stop so a worker still inside a directory breaks out of its entry loop.
		cancelled = true;
		stop();
	}
	
	public void addListener(DirectoryScanListener listener)
	{
		if(listener != null)
		{
			listeners.add(listener);
		}
	}
	
	
	public void removeListener(DirectoryScanListener listener)
	{
		if(listener != null)
		{
			listeners.remove(listener);
		}
	}
	
	
	// 若线程中断，则返回true
	private boolean checkInterrupted()
	{
		if(cancelled)
		{
			Logger.info(logTag, "收到线程中断！！");
			return true;
		}
		else 
		{
			if (Thread.currentThread().isInterrupted())
			{
				Logger.info(logTag, "收到线程中断！！");
				cancelled = true;
				return true;
			}
		}
		
		return false;
	}
	
	private void scanDirectory(File dir) throws InterruptedException
	{
		dirCount.incrementAndGet();
		// listFiles also gives null for a non-directory or an I/O error; such a directory is
		// counted but not reported.
		File[] files = dir.listFiles();
		
		// 无权限访问
		if(files == null)
		{
			return;
		}
		
		String path = dir.getPath() + "/";
		// 空目录仍然要报
		if(files.length == 0)
		{
			FileGroup group = new FileGroup(path);
			for(DirectoryScanListener listener:listeners)
			{
				listener.onResultFound(group);
			}
			// 空目录是最好分析的，剩下的步骤没必要进行
			return;
		}
		
		long size = 0;
		
		File[] subdirs = new File[files.length];
		int subdirIndex = 0;
		File[] subfiles = new File[files.length];
		int subfileIndex = 0;
		
		for(File file:files)
		{
			// On cancellation the entries collected so far are still reported below.
			if(checkInterrupted())
			{
				// 若收到了scanner线程中断，则不再执行
				break;
			}
			
			if(file.isDirectory())
			{
				if(ignoreFilter.isHiddenName(file.getName()))
				{
					Logger.info(logTag, "ignore: " + file.getPath());
				}
				else
				{
					subdirs[subdirIndex++] = file;
					// Counted before it is queued so pendingCount cannot read zero while the
					// directory waits.
					pendingCount.incrementAndGet();
					pendingDirs.put(file);
				}
			}
			else
			{
				// fileCount includes hidden files, but size sums only the non-hidden ones.
				fileCount.incrementAndGet();
				if(ignoreFilter.isHiddenName(file.getName()))
				{
					Logger.info(logTag, "ignore: " + file.getName());
				}
				else
				{
					subfiles[subfileIndex++] = file;
					size += file.length();
				}
			}
		}
		
		FileTag[] subdirEntries = new FileTag[subdirIndex];
		for(int i = 0;i < subdirIndex;i++)
		{
			subdirEntries[i] = new FileTag(subdirs[i].getPath() + "/");
		}
		
		FileInfo fileInfo;
		List<FileInfo> fileList = new ArrayList<FileInfo>(subfileIndex);
		for(int i = 0;i < subfileIndex;i++)
		{
			// Files the analyzer returns null for are dropped, so fileEntries can be shorter than
			// subfileIndex.
			fileInfo = analyzer.analyze(subfiles[i]);
			if(fileInfo != null)
			{
				fileList.add(fileInfo);
			}
		}
		FileInfo[] fileEntries = new FileInfo[fileList.size()];
		if(!fileList.isEmpty())
		{
			fileList.toArray(fileEntries);
		}
		
		FileGroup group = new FileGroup(path, subdirEntries, fileEntries, size);
		for(DirectoryScanListener listener:listeners)
		{
			listener.onResultFound(group);
		}
		
		
	}
	
	public void startScan(List<String> paths)
	{
		synchronized (this)
		{
			// prepareScan raises the reset counter once per root, and listeners hear onScanStarted
			// before any worker runs. If no path survives, nothing starts.
			startTime = System.currentTimeMillis();
			pendingCount.set(0);
			List<String> prepartedPaths;
			prepartedPaths = prepareScan(paths);

			if(!prepartedPaths.isEmpty())
			{
				analyzer.reset();
				analyzer.setPaths(prepartedPaths);
				for(DirectoryScanListener l:listeners)
				{
					l.onScanStarted(prepartedPaths);
				}

				Logger.info(logTag, "start scan...");
				cancelled = false;
				scanning = true;

				if(executor.isShutdown())
				{
					executor = Executors.newFixedThreadPool(threadCount,
							new NamedThreadFactory("Disk Scanner"));
				}
				for(int i = 0;i < threadCount;i++)
				{
					executor.execute(scanTask);
				}
			}
			else
			{
				Logger.debug(logTag, "fail to prepare for scanning...");
			}
		}
	}
	
	private boolean checkFinished()
	{
		// Inside the lock, only the first worker to see scanning still true clears it and calls
		// stop; later workers just return true. Example: for one root holding only files, its scan
		// drops pendingCount from 1 to 0, and that worker's next check calls stop.
		if(pendingCount.get() == 0 && pendingDirs.isEmpty())
		{
			Logger.info(logTag, "check the scanner finished!");
			synchronized(pendingDirs)
			{
				if(!scanning)
				{
					return true;
				}
				else
				{
					scanning = false;
				}
			}
			Logger.info(logTag, "finish scan...");
			long endTime = System.currentTimeMillis();
			Logger.info(logTag, "目录分析耗时Expired: " + (endTime - startTime) + " ms");
			stop();
			return true;
			
		}
		
		return false;
	}
	

	private List<String> prepareScan(List<String> paths)
	{
		Logger.debug(logTag, "prepare for scanning...");
		if(paths == null || paths.isEmpty())
		{
			return Collections.emptyList();
		}
		
		List<String> localPaths = new ArrayList<String>(paths.size());
		File rootDir;
		for(String path:paths)
		{
			// Empty and nonexistent paths are neither queued nor returned.
			if(TextUtils.isEmpty(path))
			{
				continue;
			}
			rootDir = new File(path);
			if(!rootDir.exists())
			{
				Logger.warn(logTag, "no exist path!: " + path);
				continue;
			}
			// Only the returned string gets the slash; rootDir keeps the path as given.
			if(!path.endsWith("/"))
			{
				path += "/";
			}
			
			// 将根目录放入待分析队列
			try
			{
				pendingCount.incrementAndGet();
				pendingDirs.put(rootDir);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			localPaths.add(path);
		}	
		
		return localPaths;
	}
}
