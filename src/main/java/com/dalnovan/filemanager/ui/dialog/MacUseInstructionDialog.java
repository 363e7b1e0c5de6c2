package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;

import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.ex.file.explorer.file.manager.fileexplorer.R;

/** How to share a Mac's folders over SMB; from says which dialog opened it ("server", "device"). */
public class MacUseInstructionDialog {
    private final Context context;
    private final String from;

    public MacUseInstructionDialog(Context context, String from) {
        this.context = context;
        this.from = from;
    }

    public void showDialog() {
        StatisticsManager.getInstance().reportEvent("SMB2_machelp_show", from);
        new BaseDialog.AlertDialogBuilder(context).setTitle(R.string.mac_use_instruction_title)
                .setMessage(R.string.g_mac_use_instruction).setSingleButton(R.string.confirm_ok, null).show();
    }
}
