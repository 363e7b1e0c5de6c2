/*
 * Collects a directory scan's results as a listener and keeps the groups that hold files.
 * onResultFound puts each group on a bounded queue. onScanStarted submits one shared consumer task
 * per worker slot. The consumers meet at a start barrier, then move groups into the result store
 * until the end marker from onScanStopped arrives. A done barrier then releases a latch, which
 * getFiles, getGroups and deleteFiles wait on before reading the store.
 */
package managerfile;

import com.dalnovan.filemanager.util.Logger;
import com.dalnovan.filemanager.util.PathUtils;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DuplicateFileAnalyzer extends Object implements DirectoryScanListener
{
	private static final String logTag;
	private volatile boolean running;
	private volatile ExecutorService executor;
	private final BlockingQueue<FileGroup> resultQueue;
	private final ResultStore resultStore = new ResultStore(0);
	/**
	 * Sizes the pool and both barriers, so every consumer must reach a barrier before its action
	 * runs.
	 */
	private final int workerCount = Runtime.getRuntime().availableProcessors() + 1;
	private final CyclicBarrier startBarrier;
	private final CyclicBarrier doneBarrier;
	private final CacheCleaner.ProgressCallback callback;
	private final String rootPath;
	private CountDownLatch analysisLatch;
	private List<String> paths;
	
	private final Runnable consumerTask = new Runnable()
	{
		// Shared by all consumers, since one Runnable instance is submitted workerCount times.
		private AtomicBoolean stopRequested = new AtomicBoolean(false);
		
		public void run()
		{
			// 等待所有工作线程就绪
			try
			{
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
			
			while(running)
			{
				FileGroup group;
				try
				{
					group = resultQueue.take();
				}
				catch(InterruptedException ie)
				{
					ie.printStackTrace();
					break;
				}
				
				// One marker is queued per stop, so one consumer ends here; the others are freed
				// by the interrupt from shutdownNow.
				if(group.isEndMarker())
				{
					// 标识文件分析终止
					stopRequested.set(true);
					break;
				}
				
				if(group.getFileCount() == 0)
				{
					// 跳过空的结果
					continue;
				}
				
				resultStore.add(group);
			}
			
			// Only the consumer that took the marker shuts the pool down, and the flag is reset
			// for the next scan.
			if(stopRequested.compareAndSet(true, false))
			{
				// 关闭线程池，但不等待剩余任务执行完成
				executor.shutdownNow();
				// 清除当前线程的中断标识
				Thread.interrupted();
			}
			
			try
			{
				// shutdownNow also interrupted this thread; clearing the flag first keeps this
				// await from throwing at once.
				doneBarrier.await();
			}
			catch(InterruptedException ie)
			{
				ie.printStackTrace();
			}
			catch(BrokenBarrierException bf)
			{
				bf.printStackTrace();
			}
			
			Logger.debug(logTag, "exit the duplicate analyze task!");
		}
	};
	
	
	static
	{
		logTag = "gq";
	}
	
	
	public DuplicateFileAnalyzer(String r, CacheCleaner.ProgressCallback callback)
	{
		this.rootPath = r;
		this.callback = callback;
		resultQueue = new LinkedBlockingQueue<FileGroup>(4096);
		
		startBarrier = new CyclicBarrier(workerCount, new Runnable()
		{
			public void run()
			{
				onStart();
			}
		});
		doneBarrier = new CyclicBarrier(workerCount, new Runnable()
		{
			public void run()
			{
				onDone();
			}
		});
		
		executor = Executors.newFixedThreadPool(workerCount, new NamedThreadFactory("DupFileAnalyzer"));
	}
	
	
	/**
	 * Tests rootPath rather than the argument, first match wins, and gives -1 when nothing
	 * matches.
	 */
	private int getType(String r)
	{
		int type = -1;
		if(PathUtils.isSdcardPath(rootPath))
		{
			type = 1;
		}
		else if(PathUtils.isArchivePath(rootPath) || PathUtils.isCompressedPath(rootPath))
		{
			type = 2;
		}
		else if(PathUtils.isDocumentPath(rootPath))
		{
			type = 3;
		}
		else if(PathUtils.isImagePath(rootPath))
		{
			type = 4;
		}
		else if(PathUtils.isMediaPath(rootPath))
		{
			type = 5;
		}
		
		return type;
	}
	
	
	/**
	 * Runs on the last consumer to reach doneBarrier; the latch opens only after finish, so
	 * waiting readers see a completed store.
	 */
	private void onDone()
	{
		resultStore.finish();
		analysisLatch.countDown();
		if(callback != null)
		{
			callback.onProgress(rootPath, 13, false);
		}
	}
	
	
	private void onStart()
	{
		resultStore.begin();
		int type = getType(rootPath);
		resultStore.setType(type);
		resultStore.setPaths(paths);
	}
	
	
	@Override
	public void onScanStarted(List<String> paths)
	{
		synchronized(this)
		{
			this.paths = paths;// 更新当前分析路径集合
			// A fresh latch and reset barriers let one analyzer serve repeated scans.
			analysisLatch = new CountDownLatch(1);
			
			// 重置栅栏
			doneBarrier.reset();
			startBarrier.reset();
			
			running = true;
			// Once the pool has been shut down, a new pool is created for this scan.
			if(executor.isShutdown())
			{
				executor = Executors.newFixedThreadPool(workerCount, new NamedThreadFactory("DupFileAnalyzer"));
			}
			
			for(int i = 0;i < workerCount;i++)
			{
				executor.execute(consumerTask);
			}
		}
	}

	
	@Override
	public synchronized void onScanStopped()
	{
		// Uses the same blocking put as results, so the marker lands behind every group already
		// queued.
		Logger.info(logTag, "结束重复文件分析...");
		// 向结果队列放入结束标记
		onResultFound(new FileGroup(true));
		
	}
	
	
	// 取消文件分析
	public synchronized void cancel()
	{
		Logger.info(logTag, "取消重复文件分析！！");
		// Does nothing once the pool is shut down.
		if(!executor.isShutdown())
		{
			running = false;
			
			resultStore.cancel();
			// 手动停止重复文件分析任务
			executor.shutdownNow();
		}
	}
	
	
	@Override
	public void onResultFound(FileGroup fileGroup)
	{
		try
		{
			// Blocks while 4096 groups are queued, slowing the scanner threads; an interrupted put
			// drops the group.
			resultQueue.put(fileGroup);
		}
		catch(InterruptedException ie)
		{
			ie.printStackTrace();
		}
	}
	
	
	public FileResult getFiles(String path)
	{
		try
		{
			// 等待文件分析完成
			analysisLatch.await();
		}
		catch(InterruptedException ie)
		{
			ie.printStackTrace();
		}
		
		return ResultFactory.toFileResult(resultStore);
	}
	
	
	public AnalysisResult getGroups(String path, int type)
	{
		try
		{
			analysisLatch.await();
		}
		catch(InterruptedException ie)
		{
			ie.printStackTrace();
		}
		
		return ResultFactory.toAnalysisResult(resultStore, type);
	}


	public boolean deleteFiles(List<FileItem2> fileList)
	{
		try
		{
			analysisLatch.await();
		}
		catch(InterruptedException ie)
		{
			ie.printStackTrace();
		}
		
		return resultStore.removeFiles(fileList);
	}
	

}
