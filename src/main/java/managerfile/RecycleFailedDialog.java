/*
 * Shows the path, size and modification time of a file that could not be recycled and asks how to
 * proceed. The stop button stores 3 in choice and the resume-labelled button stores 2. The
 * overridden dismiss() forwards whatever choice holds, together with the apply-to-all checkbox
 * state, to the DecisionCallback.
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
import com.manager.fs.FileEntry2;
import com.manager.fs.util.FileSizeFormatter;

import java.text.DateFormat;

public class RecycleFailedDialog extends BaseDialog {
	FileEntry2 sourceFile;
	DecisionCallback callback;
	/**
	 * Stays 0 when the dialog is dismissed without a button press, so callers can receive 0 as
	 * well as 2 or 3.
	 */
	int choice = 0;
	CheckBox applyToAllCheckBox;

	public RecycleFailedDialog(Context context, FileEntry2 source, DecisionCallback callback) {
		super(context);
		this.sourceFile = source;
		this.callback = callback;
		
		LayoutInflater myInflater = ThemedLayoutInflater.wrap(context);
        View contentView =myInflater.inflate(R.layout.recycle_file_failed_decision_dialog, null);
        setContentView(contentView);
		// Both titles are set; setTextIfView skips either one if the layout lacks its id.
		setTextIfView(contentView.findViewById(R.id.source_title), context.getString(R.string.source_file_title) + context.getString(R.string.colon));
		setTextIfView(contentView.findViewById(R.id.dest_title), context.getString(R.string.dest_file_title) + context.getString(R.string.colon));
        applyToAllCheckBox = (CheckBox)contentView.findViewById(R.id.cbxApplyToAll);
        this.setCancelButton(context.getText(R.string.action_stop),
        		new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						choice = 3;
						RecycleFailedDialog.this.dismiss();
					}
        });
        this.setConfirmButton(context.getText(R.string.overwrite_resume_title),
        		new DialogInterface.OnClickListener()
        {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				choice = 2;
				RecycleFailedDialog.this.dismiss();
			}
        	
        });
        
        setTitle(context.getString(R.string.recycle_title));
        setTextIfView(contentView.findViewById(R.id.message),
        		context.getString(R.string.recycle_file_failed_message));
        this.populateFileDetails(contentView, sourceFile);
        // Neither the back key nor a touch outside closes it, so dismissal goes through a button
        // or an explicit dismiss() call.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
	}
	
	public static void setTextIfView(View v, String text)
	{
		if(v == null)
			return;
		if(v instanceof TextView)
		{
			((TextView)v).setText(text);
		}
	}
	
	/**
	 * Shows the full path rather than a shortened name. The size is formatted by FileSizeFormatter
	 * and the time by the app's configured date format.
	 */
	public void populateFileDetails(View contentView, FileEntry2 file)
	{
		DateFormat df = AppSettings.getInstance().getDateFormat();
        String path = file.getPath();
        setTextIfView(contentView.findViewById(R.id.source_path), path);
        
        setTextIfView(contentView.findViewById(R.id.source_size), FileSizeFormatter.formatSize(file.getSize()));
        setTextIfView(contentView.findViewById(R.id.source_last_modified), df.format(file.getModifiedTime()));
	}

	
	/**
	 * Reports before super.dismiss(), so the callback sees the choice before the base dialog
	 * closes.
	 */
	@Override
	public void dismiss() {
		callback.onDecision(choice, applyToAllCheckBox.isChecked());
		super.dismiss();
	}
	public interface DecisionCallback
	{
		public void onDecision(int choice, boolean applyToAll);
	}

}
