package com.dalnovan.filemanager.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.app.log.LogChooseFileTypeItem;
import com.dalnovan.filemanager.pop.app.log.LogFileTypeHelper;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Picks the folders whose new APKs raise the floating window ("new_file_apk_from_setting"; none
 * saved means every folder). Saved when the dialog closes; with none checked, the saved choice stays.
 */
public class FloatWindowDialog extends BaseDialog {
    private final Context context;

    public FloatWindowDialog(Context context) {
        super(context);
        this.context = context;
        setTitle(context.getString(R.string.log_choose_all_apks_type));
        setSelectable(true);
        final List<LogChooseFileTypeItem> sources = LogFileTypeHelper.getApkSourceItems();
        Set<String> saved = AppSettings2.getInstance().getStringSet("new_file_apk_from_setting");
        String[] labels = new String[sources.size()];
        final boolean[] checked = new boolean[sources.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = sources.get(i).textId;
            checked[i] = saved == null || saved.isEmpty() || saved.contains(sources.get(i).packageName);
        }
        setItems(null, labels, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                checked[which] = !checked[which];
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Set<String> chosen = new HashSet<>();
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        chosen.add(sources.get(i).packageName);
                    }
                }
                // No folder chosen keeps the saved choice, as an empty set would mean every folder.
                if (chosen.isEmpty()) {
                    ToastUtils.showToast(context, context.getString(R.string.log_choose_apks_type_toast), Toast.LENGTH_LONG);
                    return;
                }
                AppSettings2.getInstance().putStringSet("new_file_apk_from_setting", chosen.size() == checked.length ? null : chosen);
            }
        });
    }

    /** After a rotation: 90% of the new screen width. */
    public void updateLayout() {
        if (isShowing()) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
            getWindow().setAttributes(p);
        }
    }
}
