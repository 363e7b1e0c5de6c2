package managerfile;

import android.content.Context;

import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.ex.file.explorer.file.manager.fileexplorer.R;

/** Shown once on the first auto-backup page: backups first scan the chosen folders. */
public class AutoBackupScanDialog extends BaseDialog {

    public AutoBackupScanDialog(Context context) {
        super(context);
        setTitle(getString(R.string.auto_backup_txt));
        setMessage(getString(R.string.auto_backup_state_scanning));
        setSingleButton(getString(R.string.confirm_ok), (dialog, which) -> dismiss());
    }
}
