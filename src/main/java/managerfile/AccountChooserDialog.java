package managerfile;

import android.content.Context;

import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.FileEntry2;

import java.util.List;

/** Lists the saved cloud accounts by name; a tap picks one, cancelling tells the listener. */
public class AccountChooserDialog extends BaseDialog {

    public interface Listener {
        void onAccountPicked(int index, String name);

        void onCancelled();
    }

    private Listener listener;

    public AccountChooserDialog(Context context, final List<FileEntry2> accounts) {
        super(context);
        setTitle(getString(R.string.auto_backup_switch_account));
        CharSequence[] names = new CharSequence[accounts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = accounts.get(i).getName();
        }
        setItems(names, -1, (dialog, which) -> {
            dismiss();
            if (listener != null) {
                listener.onAccountPicked(which, accounts.get(which).getName());
            }
        });
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onCancelled();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
