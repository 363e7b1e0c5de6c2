package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.util.TypedMap;

import java.util.ArrayList;
import java.util.List;

import managerfile.PathHelper;

/**
 * Asks which storage to analyse and opens the analysis page on it.
 */
public class DiskAnalyzerLauncher {

    public void openDiskAnalyzer(final Activity activity) {
        if (!(activity instanceof FileExplorerActivity)) {
            return;
        }
        final List<String> roots = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Object root : PathUtils.getStorageRoots()) {
            roots.add(root.toString());
            names.add(PathHelper.getStorageName(activity, root.toString()));
        }
        new BaseDialog.AlertDialogBuilder(activity)
                .setTitle(R.string.disk_analysis)
                .setItems(names.toArray(new CharSequence[names.size()]), -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        TypedMap args = new TypedMap();
                        args.put("path", roots.get(which));
                        args.put("openFrom", "main_tab");
                        ((FileExplorerActivity) activity).openPath("analysis://", args);
                    }
                })
                .show();
    }
}
