/*
 * A dialog that lists file types for new-file reminders and saves the user's choice through
 * LogFileTypeHelper. The view is inflated first, then initListener wires the optional fast
 * scroller and the two buttons, since both steps use the found views. Both buttons store the
 * "don't remind" checkbox as a settings flag. Cancel and a first back press restore the adapter's
 * earlier selection. OK with at least one type saves the selected type values and shows a
 * confirmation toast, and show() sizes the window against the display height.
 */
package com.dalnovan.filemanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.app.log.LogChooseFileTypeItem;
import com.dalnovan.filemanager.pop.app.log.LogFileTypeHelper;
import com.dalnovan.filemanager.pop.app.log.WrapContentLinearLayoutManager;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.dalnovan.filemanager.ui.view.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import managerfile.FileTypeReminderAdapter;

public class FileTypeReminderDialog extends Dialog {
    private RecyclerView reminderRecycleView;
    private Button reminderOkBtn;
    private Button reminderCancelBtn;
    private CheckBox reminderCb;
    private FileTypeReminderAdapter adapter;
    private List<LogChooseFileTypeItem> fileTypeItemList;
    /**
     * Can be null when the layout has no fast_scroller view, which initListener checks.
     */
    protected VerticalRecyclerViewFastScroller fastScroller;
    private  Context context;
    /**
     * Undoes pending changes on the first back event only. It returns false so the dialog still
     * cancels.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                if (adapter != null) {
                    adapter.restoreSelection();
                }
            }
            return false;
        }
    };
    public FileTypeReminderDialog(Context context, List<LogChooseFileTypeItem> fileTypeItemList){
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.fileTypeItemList = fileTypeItemList;
        init();
    }

    private void init() {
        // Outside touches do not close the dialog, but back does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        intView();
        initListener();
    }

    private void intView(){
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.log_set_file_type_reminder, null);
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        reminderRecycleView = (RecyclerView) view.findViewById(R.id.log_new_file_reminder_recycle_view);

        reminderRecycleView.setLayoutManager(new WrapContentLinearLayoutManager(this.context));
        adapter = new FileTypeReminderAdapter(this.context, fileTypeItemList);
        reminderRecycleView.setAdapter(adapter);

        reminderOkBtn = (Button) view.findViewById(R.id.log_new_file_reminder_choose_ok);
        reminderCancelBtn = (Button) view.findViewById(R.id.log_new_file_reminder_choose_cancel);
        reminderCb = (CheckBox) view.findViewById(R.id.log_set_new_file_reminder_cb);
        fastScroller = (VerticalRecyclerViewFastScroller)view.findViewById(R.id.fast_scroller);
    }

    private void initListener(){
        if (fastScroller != null) {
            fastScroller.setRecyclerView(reminderRecycleView);
            // Below API 14 the fast scroller is hidden and the native scrollbar is used. Otherwise
            // the scroller follows the list's scrolling, starts invisible while keeping its space,
            // and the native scrollbar is turned off so that only one indicator shows.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                fastScroller.setVisibility(View.GONE);
                reminderRecycleView.setVerticalScrollBarEnabled(true);
            } else {
                reminderRecycleView.addOnScrollListener(fastScroller.getOnScrollListener());
                fastScroller.setVisibility(View.INVISIBLE);
                reminderRecycleView.setVerticalScrollBarEnabled(false);
            }
        }
        reminderCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops unconfirmed toggles before the dialog closes.
                adapter.restoreSelection();
                StatisticsManager.getInstance().logEvent("filetype_newfile_dialog_cancel","cancel");
                if (reminderCb.isChecked()) {
                    AppSettings2.getInstance().putBoolean("key_log_set_new_file_reminder_alert", true);
                    StatisticsManager.getInstance().logEvent("filetype_newfile_dialog_noremind","noremind");
                }
                dismiss();
            }
        });

        reminderOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().logEvent("filetype_newfile_dialog_click","click");
                // The flag is stored before confirm(), so it is kept even if an empty selection
                // leaves the dialog open.
                if (reminderCb.isChecked()) {
                    AppSettings2.getInstance().putBoolean("key_log_set_new_file_reminder_alert", true);
                    StatisticsManager.getInstance().logEvent("filetype_newfile_dialog_noremind","noremind");
                }
                confirm();
            }
        });
    }

    private void confirm(){
        ArrayList<LogChooseFileTypeItem> fileTypeList = new ArrayList<LogChooseFileTypeItem>();

        List<LogChooseFileTypeItem> selectFileTypeList = adapter.getSelectedItems();
        for(LogChooseFileTypeItem item: selectFileTypeList){
            fileTypeList.add(item);
        }

        int size = fileTypeList.size();
        // With nothing selected, a toast is shown and the dialog stays open.
        if(size == 0){
            ToastUtils.showToast(this.context, this.context.getString(R.string.log_choose_file_type_toast), Toast.LENGTH_LONG);
        }else {
            saveSelection(fileTypeList);
        }
    }

    private void saveSelection(ArrayList<LogChooseFileTypeItem> fileTypeList) {
        // Dismisses before saving, so the dialog is closed by the time the toast appears.
        dismiss();

        HashMap<Integer,Integer> selectedFileTypes = new HashMap<>();
        // Type values are used as both key and value, so two items of the same type produce one
        // entry.
        for(LogChooseFileTypeItem info:fileTypeList){
            selectedFileTypes.put(info.getType(), info.getType());
        }
        LogFileTypeHelper.saveReminderFileTypes(this.context, selectedFileTypes);
        ToastUtils.showToast(this.context, this.context.getString(R.string.log_set_reminder_open_success_toast), Toast.LENGTH_LONG);
    }

    @Override
    public void show(){
        // resizeWindow only acts while showing, so it must follow super.show().
        super.show();
        resizeWindow();
    }

    /**
     * Changes only the height, and only while showing. A large screen gets 60% of the display
     * height, otherwise landscape gets 80% and portrait 90%. For example, 1080 pixels in landscape
     * gives 864.
     */
    public void resizeWindow(){
        if(isShowing()){
            Window window = getWindow();
            window.getAttributes();
            WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            boolean landcape = ScreenUtils.isLandscape(this.context);
            if(ScreenUtils.isLargeScreen(this.context)){
                p.height = (int) (d.getHeight() * 0.6);
            }else if(landcape){
                p.height = (int) (d.getHeight() * 0.8);
            }else{
                p.height = (int) (d.getHeight() * 0.9);
            }
            window.setAttributes(p);     //设置生效
        }

    }
}
