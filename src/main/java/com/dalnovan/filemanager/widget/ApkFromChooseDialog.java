package com.dalnovan.filemanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.log.LogChooseFileTypeItem;
import com.dalnovan.filemanager.pop.app.log.LogFileTypeHelper;
import com.dalnovan.filemanager.pop.app.log.WrapContentLinearLayoutManager;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.view.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import managerfile.FileTypeChooseAdapter;

/**
 * Lets the user pick the folders whose APKs the log shows. The first time (no filter active)
 * every source of the log is offered, all ticked.
 */
public class ApkFromChooseDialog extends Dialog {
    private final Context context;
    private final ApkFromChooseCallback callback;
    private final ArrayList<LogChooseFileTypeItem> allItems = new ArrayList<>();
    private FileTypeChooseAdapter adapter;

    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                adapter.restoreSelection();
            }
            return false;
        }
    };

    /** selected and unselected are the two lists the previous confirm handed back. */
    public ApkFromChooseDialog(Context context, ApkFromChooseCallback callback, boolean active,
                               ArrayList<LogChooseFileTypeItem> selected, ArrayList<LogChooseFileTypeItem> unselected) {
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.callback = callback;
        if (active) {
            allItems.addAll(selected);
            allItems.addAll(unselected);
        } else {
            allItems.addAll(LogFileTypeHelper.getApkSourceItems());
            for (LogChooseFileTypeItem item : allItems) {
                item.isChecked = true;
            }
        }
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.log_choose_file_type_dialog, null);
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) view.findViewById(R.id.file_type_title)).setText(R.string.log_choose_all_apks_type);
        view.findViewById(R.id.log_file_type_check_box).setVisibility(View.GONE);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.log_file_type_recycle_view);
        list.setLayoutManager(new WrapContentLinearLayoutManager(context));
        adapter = new FileTypeChooseAdapter(context, allItems, null);
        list.setAdapter(adapter);
        ((Button) view.findViewById(R.id.log_file_type_choose_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.restoreSelection();
                dismiss();
            }
        });
        ((Button) view.findViewById(R.id.log_file_type_choose_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        List<LogChooseFileTypeItem> chosen = adapter.getSelectedItems();
        if (chosen.isEmpty()) {
            ToastUtils.showToast(context, context.getString(R.string.log_choose_apks_type_toast), Toast.LENGTH_LONG);
            return;
        }
        dismiss();
        ArrayList<LogChooseFileTypeItem> selected = new ArrayList<>();
        ArrayList<LogChooseFileTypeItem> unselected = new ArrayList<>();
        ArrayList<String> sources = new ArrayList<>();
        for (LogChooseFileTypeItem item : allItems) {
            item.isChecked = chosen.contains(item);
            if (item.isChecked) {
                selected.add(item);
                sources.add(item.packageName);
            } else {
                unselected.add(item);
            }
        }
        String label = unselected.isEmpty() ? context.getString(R.string.log_choose_all_apks_type)
                : selected.size() == 1 ? selected.get(0).textId
                : selected.get(0).textId + "," + context.getString(R.string.log_choose_file_type_multi);
        callback.onConfirm(label, sources, selected, unselected);
    }

    @Override
    public void show() {
        super.show();
        resizeWindow();
    }

    /** At most 80% of the screen height. */
    public void resizeWindow() {
        if (isShowing()) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.8);
            getWindow().setAttributes(p);
        }
    }

    /** selectedItems and items (the unticked ones) are ArrayLists. */
    public interface ApkFromChooseCallback {
        void onConfirm(String label, ArrayList<String> selection, List<LogChooseFileTypeItem> selectedItems, List<LogChooseFileTypeItem> items);
    }
}
