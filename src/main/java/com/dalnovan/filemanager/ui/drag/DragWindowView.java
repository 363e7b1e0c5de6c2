/*
 * Shows one tab of a tab list as a drop target, displaying the tab's thumbnail and path, and
 * copies dragged files into that tab's folder. position indexes the TabList, which is taken from
 * the activity, or from the context if it is a FileExplorerActivity, or is otherwise a new
 * TabList. On drag enter, the thumbnail background shows whether the tab's path accepts drops, and
 * a copy label appears when that path differs from the current tab's path. A drop asks for
 * confirmation in a TransferConfirmDialog and then starts FileOperationUtils.transfer. When the
 * task reports status 4, open list views showing the target folder are reloaded or marked stale.
 */
package com.dalnovan.filemanager.ui.drag;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.utils.FileOperationUtils;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.ui.dialog.TransferConfirmDialog;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.FileListView;
import com.manager.fs.FileEntry2;
import com.manager.fs.FileSystemManager;

import java.util.List;

import managerfile.TabInfo;
import managerfile.TabList;
import managerfile.Task;
import managerfile.TaskStatusListener;

public class DragWindowView extends LinearLayout implements DragTarget
{

	/**
	 * Index of the tab this view represents in the TabList from getWindowListManager.
	 */
	private int position;
	private Context context;
	private TextView copyFlag;
	private ImageView image;
	private TextView pathText;
	/**
	 * Must be set for thumbnails to load and for the post-transfer refresh, which calls methods on
	 * it directly.
	 */
	private FileExplorerActivity activity;

	public DragWindowView(Context context, AttributeSet attrs)
	{
		this(context, attrs, -1);
	}

	public DragWindowView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		this.context = context;
		initViews();
	}

	private void initViews()
	{
		// Inflates with a themed wrapper of the constructor context; drag_window_grid must contain
		// drag_copy_flag, drag_image and drag_path.
		LayoutInflater inflater =  ThemedLayoutInflater.wrap(context);
		View view = inflater.inflate(R.layout.drag_window_grid,null);
		this.addView(view);
		copyFlag = (TextView) view.findViewById(R.id.drag_copy_flag);
		copyFlag.setText(R.string.action_copy);
		image = (ImageView) view.findViewById(R.id.drag_image);
		pathText = (TextView)view.findViewById(R.id.drag_path);
	}

	public void setPosition(int pos)
	{
		position = pos;
	}

	public void setActivity(FileExplorerActivity activity)
	{
		this.activity = activity;
	}

	public void updateDragInfo()
	{
		int count = getWindowListManager().getCount();
		// Leaves the view unchanged when position is past the last tab, for example after tabs
		// have been closed.
		if (position >= count)
		{
			return;
		}
		TabInfo tab = getWindowListManager().getTab(position);

		copyFlag.setVisibility(View.INVISIBLE);
		
		if (activity != null)
		{
			// When no thumbnail exists, the previous image stays in place.
			Bitmap bitmap = activity.getThumbnail(position);
			if (bitmap != null)
			{
				image.setImageBitmap(bitmap);
			}
		}
		
		/* adjust padding, because its changed when changing the background
		 */		
		int paddingTop = image.getPaddingTop();
		int paddingBottom = image.getPaddingBottom();
		int paddingLeft = image.getPaddingLeft();
		int paddingRight = image.getPaddingRight();
		// Clears any highlight left over from a drag.
		image.setBackgroundDrawable(null);
		image.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		
		pathText.setText(tab.getPath(context));
	}

	@Override
	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragOptions dragInfo,final Object info)
	{
		// The source path is the current tab's path; a null path ends the drop silently.
		String path = getWindowListManager().getCurrentTab().getPath();
		if(path == null)
			return;
		TabInfo tab = getWindowListManager().getTab(position);

		final String targetPath = tab.getPath();

		// Dropping onto a tab that shows the same folder does nothing.
		if (path.equals(tab.getPath()))
			return;

		final FileEntry2 dest = FileSystemManager.getInstance().getFile(tab.getPath());

		// info is cast to a list of FileEntry2, so drag sources must pass that type.
		TransferConfirmDialog confirm = new TransferConfirmDialog(getContext(), (List< FileEntry2 >)info, dest, true);
		confirm.setConfirmButton(getContext().getString(R.string.confirm_ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				// The dialog is closed before the transfer starts.
				transfer(info, dest, targetPath);
			}
		});
		confirm.setCancelButton(getContext().getString(R.string.confirm_cancel), null);
		confirm.show();
	}

	private void transfer(Object info, FileEntry2 dest, final String targetPath)
	{
		FileOperationUtils.transfer((Activity)getContext(), (List< FileEntry2 >)info, dest, true, true, new TaskStatusListener()
		{
			@Override
			public void onTaskStatusChange(Task task, int jobPosition, int status)
			{

				// Only status value 4 causes a refresh; every other status is ignored here.
				if (status == 4)
				{
					// List views are touched only on the UI thread.
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							try
							{
								// Locks the shared fileListViews list while it is scanned.
								synchronized (activity.fileListViews)
								{
									List<FileListView> listviews = activity.fileListViews;
									for (int i = 0; i < listviews.size(); i++) {
										FileListView x = listviews.get(i);

										if (targetPath.equals(x.getPath()))
										{
											// Only the list in the current tab reloads at once;
											// lists in other tabs on the same folder are only
											// marked with markStale.
											if (i == getWindowListManager().getCurrentIndex())						
												x.reload();
											else
												x.markStale(true);
										}
									}

									// Transfers into an sdcard path also refresh the drawer.
									if (PathUtils.isSdcardPath(targetPath))
										FileExplorerActivity.refreshDrawer(true);

								}

							}catch(Exception e)
							{e.printStackTrace();}
						}
					});
				}

			}
		}, true);
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragOptions dragInfo, Object info)
	{
		/* get currentInfo of this Drag Target */
		TabInfo tab = getWindowListManager().getTab(position);

		/* adjust padding, because its changed when changing the background
		 */		
		int paddingTop = image.getPaddingTop();
		int paddingBottom = image.getPaddingBottom();
		int paddingLeft = image.getPaddingLeft();
		int paddingRight = image.getPaddingRight();
		
		// Only the background changes here; the copy label is never shown for a tab that refuses
		// drops.
		if (!isDropAllowed(tab))	{
			image.setBackgroundResource(R.drawable.drag_multiwindow_unavailable_bg);
			image.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		} else {
			image.setBackgroundResource(R.drawable.multiwindow_current_bg);	
			image.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			
			String currentPath = getWindowListManager().getCurrentTab().getPath();
			if (currentPath == null)
				return;
			
			// The copy label appears only when the target folder differs from the current one; if
			// the current path is null, the highlight stays but no label is shown.
			if(!currentPath.equals(tab.getPath()))
			{
				copyFlag.setVisibility(View.VISIBLE);
			}		
		}

	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragOptions dragInfo, Object info)
	{
		/* adjust padding, because its changed when changing the background
		 */		
		int paddingTop = image.getPaddingTop();
		int paddingBottom = image.getPaddingBottom();
		int paddingLeft = image.getPaddingLeft();
		int paddingRight = image.getPaddingRight();
		// Undoes both the highlight and the copy label set in onDragEnter.
		image.setBackgroundDrawable(null);
		image.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		
		copyFlag.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragOptions dragInfo, Object info)
	{
	}

	@Override
	public boolean canAcceptDrop(DragSource source, int x, int y, int xOffset,int yOffset, DragOptions dragInfo, Object info)
	{
        // Uses the same rule as the highlight in onDragEnter, so what is drawn matches what is
        // accepted.
        return isDropAllowed(getWindowListManager().getTab(position));		
	}
	
	private boolean isDropAllowed (TabInfo tab)
	{
		String path = tab.getPath();
		
		if (path == null)
			return false;

		// Accepted: any sdcard path, SMB paths that are not read-only, and other supported paths
		// that resolvePath can resolve; null paths were rejected above.
		return (PathUtils.isSdcardPath(path)) ||
				(PathUtils.isSmbPath(path) && !PathUtils.isReadOnly(path)) ||
				(PathUtils.isSupportedPath(path) && PathUtils.resolvePath(path) != null);
	}	

	public TabList getWindowListManager()
	{
		if (activity != null)
			return activity.getTabList();
		else if(context instanceof FileExplorerActivity)
		{
			return ((FileExplorerActivity)context).getTabList();
		}
		// Falls back to a new TabList with whatever state its constructor gives, so callers always
		// get a non-null list.
		return new TabList();
	}


}
