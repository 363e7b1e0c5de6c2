/*
 * Asks the user how to handle a destination file that already exists, showing the name, size and
 * modification time of both files. The constructor picks which buttons to show from its flags.
 * Each button records an ACTION_ value, sets choiceMade and dismisses. The overridden dismiss()
 * then reports that action and the apply-to-all checkbox state to the ActionCallback. Any
 * dismissal without a button press reports ACTION_NONE.
 */
package managerfile;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileEntry2;
import com.manager.fs.util.FileSizeFormatter;

import java.text.DateFormat;

public class OverwriteConflictDialog extends BaseDialog{
	public static int ACTION_OVERWRITE = 1;
	public static int ACTION_SKIP = 2;
	public static int ACTION_RENAME = 3;
	public static int ACTION_NONE = 0;
	public static int ACTION_RESUME = 4;

	/**
	 * Starts as overwrite, but dismiss() replaces it with ACTION_NONE unless a button set
	 * choiceMade.
	 */
	private int action = ACTION_OVERWRITE;
	private View contentView;
	private ActionCallback callback = null;
	private CheckBox applyToAllCheckBox;
	private boolean choiceMade = false;
	
	/**
	 * With showRename, three buttons appear: overwrite on the right, skip on the left, and in the
	 * middle resume when canResume is true or rename otherwise. Without showRename only overwrite
	 * and skip appear, and canResume is ignored.
	 */
	public OverwriteConflictDialog(Context context, FileEntry2 source, FileEntry2 dest, ActionCallback callback, boolean showApplyToAll, boolean showRename, boolean canResume){
		super(context);
		this.callback = callback;
		LayoutInflater myInflater = ThemedLayoutInflater.wrap(context);
		contentView =myInflater.inflate(R.layout.file_overwrite_option_2, null);
		setContentView(contentView);

		setTextIfView(contentView.findViewById(R.id.source_title),
				context.getString(R.string.source_file_title)
						+ context.getString(R.string.colon));
		setTextIfView(contentView.findViewById(R.id.dest_title),
				context.getString(R.string.dest_file_title)
						+ context.getString(R.string.colon));

        applyToAllCheckBox = (CheckBox)contentView.findViewById(R.id.cbxApplyToAll);

        if(!showApplyToAll){
        	applyToAllCheckBox.setVisibility(View.GONE);
        }

		if (showRename) {
			setRightButton(context.getText(R.string.message_overwrite), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					action = ACTION_OVERWRITE;
					choiceMade = true;
					OverwriteConflictDialog.this.dismiss();
				}
			});

			if (canResume) {
				setMiddleButton(context.getText(R.string.overwrite_resume_title), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						action = ACTION_RESUME;
						choiceMade = true;
						OverwriteConflictDialog.this.dismiss();
					}
				});
			} else {
				setMiddleButton(context.getText(R.string.action_rename), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						action = ACTION_RENAME;
						choiceMade = true;
						OverwriteConflictDialog.this.dismiss();
					}
				});
			}

			setLeftButton(context.getText(R.string.confirm_skip), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					action = ACTION_SKIP;
					choiceMade = true;
					OverwriteConflictDialog.this.dismiss();
				}
			});
		} else {
			setConfirmButton(context.getText(R.string.message_overwrite), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					action = ACTION_OVERWRITE;
					choiceMade = true;
					OverwriteConflictDialog.this.dismiss();
				}
			});
			setCancelButton(context.getText(R.string.confirm_skip), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					action = ACTION_SKIP;
					choiceMade = true;
					OverwriteConflictDialog.this.dismiss();
				}
			});
		}
		populateFileDetails(source, dest);
        // Not cancelable, so the back key cannot dismiss it without a choice.
        this.setCancelable(false);
	}
	
	/**
	 * Can be called again to show another pair of files; it resets action to overwrite but leaves
	 * choiceMade as it is. Each name comes from getRemoteName or getLocalName depending on whether
	 * its path is remote, while the message uses source.getName().
	 */
	public void populateFileDetails(FileEntry2 source, FileEntry2 dest){
		action = ACTION_OVERWRITE;
		long result = source.getModifiedTime() - dest.getModifiedTime();
		DateFormat df = AppSettings.getInstance().getDateFormat();
		String sourcePath = source.getPath();
		String destPath = dest.getPath();
		String sourceName = PathUtils.isRemotePath(sourcePath) ? PathUtils
				.getRemoteName(sourcePath) : PathUtils.getLocalName(sourcePath);
		String destName = PathUtils.isRemotePath(destPath) ? PathUtils
				.getRemoteName(destPath) : PathUtils.getLocalName(destPath);
		String message = mContext.getString(R.string.file_exists_overwrite_prompt_message, source.getName());
		setTextIfView(contentView.findViewById(R.id.message), message);
		setTextIfView(contentView.findViewById(R.id.source_path), sourceName);
		setTextIfView(contentView.findViewById(R.id.source_size), FileSizeFormatter.formatSize(source.getSize()));
		setTextIfView(contentView.findViewById(R.id.dest_path), destName);
		setTextIfView(contentView.findViewById(R.id.dest_size), FileSizeFormatter.formatSize(dest.getSize()));
		// The newer file gets a "newer" suffix. For example, source time 2000 and dest 1000 give
		// result 1000, so only the source is tagged. Equal times tag neither.
		if(result > 0 ){
			setTextIfView(contentView.findViewById(R.id.source_last_modified), df.format(source.getModifiedTime())+"("+ mContext.getString(R.string.fileobject_newer)+")" );
			setTextIfView(contentView.findViewById(R.id.dest_last_modified), df.format(dest.getModifiedTime()));
		}else if(result < 0){
			setTextIfView(contentView.findViewById(R.id.source_last_modified), df.format(source.getModifiedTime()));
			setTextIfView(contentView.findViewById(R.id.dest_last_modified), df.format(dest.getModifiedTime())+"("+ mContext.getString(R.string.fileobject_newer)+")");
		}else {
			setTextIfView(contentView.findViewById(R.id.source_last_modified), df.format(source.getModifiedTime()));
			// Times are equal in this branch, so formatting the source time shows the same value
			// for both files.
			setTextIfView(contentView.findViewById(R.id.dest_last_modified), df.format(source.getModifiedTime()));
		}
	}

	/**
	 * Puts the text into this layout's message view, the same view populateFileDetails fills.
	 */
	@Override
	public void setMessage(CharSequence s) {
		setTextIfView(contentView.findViewById(R.id.message), s.toString());
	}

	@Override
	public void dismiss() {
		// This runs on every dismissal path, so the callback sees ACTION_NONE when no button was
		// pressed. It is called before super.dismiss().
		if (!choiceMade) {
			action = ACTION_NONE;
		}
		callback.onDecision(action, applyToAllCheckBox.isChecked());
		super.dismiss();
	}

	/**
	 * Ignores ids missing from the layout and views that are not TextViews.
	 */
	public static void setTextIfView(View v, String text) {
		if (v == null) {
			return;
		}
		if (v instanceof TextView) {
			((TextView) v).setText(text);
		}
	}

	/**
	 * Receives one ACTION_ value and whether apply-to-all was checked. The checkbox is read even
	 * when it is hidden.
	 */
	public interface ActionCallback{
		public void onDecision(int action, boolean applyToAll);
	}
}
