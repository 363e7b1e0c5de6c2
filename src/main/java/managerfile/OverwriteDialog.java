/*
 * Shows a two-button overwrite-or-skip prompt. Each button sets overwriteConfirmed and dismisses.
 * The overridden dismiss() then reports that flag and the apply-to-all checkbox state to the
 * OverwriteCallback.
 */
package managerfile;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;

public class OverwriteDialog extends BaseDialog{
	/**
	 * Stays false unless the overwrite button is pressed, so any other dismissal reports skip.
	 */
	private boolean overwriteConfirmed = false;
	private View contentView;
	private OverwriteCallback callback = null;
	private CheckBox applyToAllCheckBox;
	
	public OverwriteDialog(Context context, OverwriteCallback callback, boolean showApplyToAll){
		super(context);
		this.callback = callback;
		LayoutInflater myInflater = ThemedLayoutInflater.wrap(context);
        contentView =myInflater.inflate(R.layout.file_overwrite_option, null);
        setContentView(contentView);
        // The checkbox is only hidden, not removed, so dismiss() can still read its state.
        applyToAllCheckBox = (CheckBox)contentView.findViewById(R.id.cbxApplyToAll);
        if(!showApplyToAll){
        	applyToAllCheckBox.setVisibility(View.GONE);
        }
        setConfirmButton(context.getText(R.string.message_overwrite), new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				overwriteConfirmed = true;
				OverwriteDialog.this.dismiss();
			}
		});
        setCancelButton(context.getText(R.string.confirm_skip), new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				overwriteConfirmed = false;
				OverwriteDialog.this.dismiss();
			}
		});
        this.setCancelable(false);
	}
	/**
	 * The callback runs after super.dismiss(), so the dialog is already closing when the decision
	 * is delivered.
	 */
	@Override
	public void dismiss()
	{
		super.dismiss();
		callback.onDecision(overwriteConfirmed,applyToAllCheckBox.isChecked());
		
	}
	public interface OverwriteCallback{
		public void onDecision(boolean overwrite, boolean applyToAll);
	}
}
