/*
 * A dialog in which the user sorts APKs into a selected and an unselected group and then stores
 * the chosen package names as a filter for new-file reminders. The constructor builds the view,
 * then wraps the two caller lists as the two groups of an expandable list adapter and expands
 * both. Cancel and a first back press undo pending changes through the adapter. OK turns the
 * adapter's selection into a package-name setting, reloads the notifier's types and enables its
 * floating window. Both buttons first store the "don't remind" checkbox as a settings flag, and
 * show() sizes the window against the display height.
 */
package com.dalnovan.filemanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.pop.app.log.LogChooseApkGroupInfo;
import com.dalnovan.filemanager.pop.app.log.LogChooseFileTypeItem;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import managerfile.ApkGroupAdapter;
import managerfile.NewFileNotifyManager;

public class ApkReminderDialog extends Dialog {
    private CheckBox apkCb;
    private Button apkOkBtn;
    private Button apkCancelBtn;
    private ExpandableListView apkListView;
    private ApkGroupAdapter adapter;
    /**
     * The two lists become the group children by a cast to ArrayList, so the caller must pass
     * ArrayList instances. Their combined size is what saveSelection treats as "every APK".
     */
    private List<LogChooseFileTypeItem> selectedApkList;
    private List<LogChooseFileTypeItem> unSelectedApkList;
    private  Context context;
    /**
     * Acts only on the first back event, not on repeats, and undoes the adapter's pending
     * selection. It returns false, so the dialog still handles the key and is cancelled as usual.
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
    public ApkReminderDialog(Context context, List<LogChooseFileTypeItem> selectedApkList, List<LogChooseFileTypeItem> unSelectedApkList){
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.selectedApkList = selectedApkList;
        this.unSelectedApkList = unSelectedApkList;
        init();
    }

    private void init(){
        // Touches outside the dialog are ignored, but back still cancels it, which is why the key
        // listener restores the selection.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // The view must be built first, because initExpandableListAdapter attaches the adapter to
        // apkListView.
        intView();
        initExpandableListAdapter();
    }


    /**
     * Builds exactly two groups, selected first and unselected second. Each count is the list size
     * at build time.
     */
    private List<LogChooseApkGroupInfo> initExpandableList(){
        List<LogChooseApkGroupInfo> groupsList = new ArrayList<LogChooseApkGroupInfo>();
        LogChooseApkGroupInfo choose = new LogChooseApkGroupInfo();
        choose.name = context.getString(R.string.log_choose_apk_selected);
        choose.count = selectedApkList.size();
        // The group holds the caller's list object itself, not a copy.
        choose.children = (ArrayList) selectedApkList;

        LogChooseApkGroupInfo nochooseInfo = new LogChooseApkGroupInfo();
        nochooseInfo.name = context.getString(R.string.log_choose_apk_unselected);
        nochooseInfo.children = (ArrayList) unSelectedApkList;
        nochooseInfo.count = unSelectedApkList.size();

        groupsList.add(choose);
        groupsList.add(nochooseInfo);
        return  groupsList;
    }

    private void intView(){
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.log_set_apk_from_reminder, null);

        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        apkOkBtn = (Button) view.findViewById(R.id.log_apk_from_reminder_choose_ok);
        apkCb = (CheckBox) view.findViewById(R.id.log_set_apk_from_reminder_cb);
        apkCancelBtn = (Button) view.findViewById(R.id.log_apk_from_reminder_choose_cancel);

        apkListView = (ExpandableListView) view.findViewById(R.id.log_choose_apk_reminder_list);

        // Restores the selection before dismissing, so unconfirmed toggles are dropped. The
        // no-remind flag is stored even on cancel.
        apkCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.restoreSelection();
                }
                StatisticsManager.getInstance().logEvent("apk_newfile_dialog_cancel","cancel");
                if (apkCb.isChecked()) {
                    AppSettings2.getInstance().putBoolean("key_log_set_apk_from_reminder_alert", true);
                    StatisticsManager.getInstance().logEvent("apk_newfile_dialog_noremind","show");
                }
                dismiss();
            }
        });

        // The no-remind flag is written before confirm(), so it stays stored even when an empty
        // selection keeps the dialog open.
        apkOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().logEvent("apk_newfile_dialog_click","click");
                if (apkCb.isChecked()) {
                    AppSettings2.getInstance().putBoolean("key_log_set_apk_from_reminder_alert", true);
                    StatisticsManager.getInstance().logEvent("apk_newfile_dialog_noremind","show");
                }
                confirm();
            }
        });
    }

    private void initExpandableListAdapter(){
        List<LogChooseApkGroupInfo> groupsList = initExpandableList();
        adapter = new ApkGroupAdapter(this.context,groupsList);
        apkListView.setAdapter(adapter);
        // Expands every group so that both lists show without a tap.
        for (int i=0; i<adapter.getGroupCount(); i++) {
            apkListView.expandGroup(i);
        }

    }

    /**
     * With no adapter nothing happens. With zero selected items a toast is shown and the dialog
     * stays open. Otherwise the selection is saved.
     */
    private void confirm(){
        ArrayList<LogChooseFileTypeItem> apkList = new ArrayList<LogChooseFileTypeItem>();

        if(adapter != null){
            List<LogChooseFileTypeItem> selectApkList = adapter.getSelectedItems();
            for(LogChooseFileTypeItem item: selectApkList){
                apkList.add(item);
            }
            int size = apkList.size();
            if(size == 0){
                ToastUtils.showToast(this.context, this.context.getString(R.string.log_choose_apks_type_toast), Toast.LENGTH_LONG);
            }else {
                saveSelection(apkList);
            }
        }
    }

    /**
     * Dismisses first, then stores the filter, refreshes the notifier and confirms with a toast.
     */
    private void saveSelection(ArrayList<LogChooseFileTypeItem> apkList) {
        dismiss();

        Map<String,String> apkPackageNames= new HashMap<String,String>();
        // Using package names as map keys drops duplicates. For example, items with packages a, a
        // and b give the set {a, b}.
        for(LogChooseFileTypeItem info:apkList){
            apkPackageNames.put(info.packageName, info.packageName);
        }

        Set<String> mlogSetApkSelectedPackageNames = apkPackageNames.keySet();

        // When every apk is selected, no filter set is stored
        int totalNum = selectedApkList.size()+unSelectedApkList.size();
        // Example: 3 selected plus 2 unselected gives 5. If 5 distinct packages are chosen, null
        // is stored. If two items share a package name, the set is smaller than the item count, so
        // a full selection then stores an explicit set.
        if(mlogSetApkSelectedPackageNames.size() == totalNum){
            AppSettings2.getInstance().putStringSet("new_file_apk_from_setting",null);
        }else{
            AppSettings2.getInstance().putStringSet("new_file_apk_from_setting",mlogSetApkSelectedPackageNames);
        }

        // Runs after the setting is written and before the floating window is enabled.
        NewFileNotifyManager.getInstance().loadFloatTypes();

        NewFileNotifyManager.getInstance().enableFloatingWindow(true);
        ToastUtils.showToast(this.context, this.context.getString(R.string.log_set_reminder_open_success_toast), Toast.LENGTH_LONG);
    }

    @Override
    public void show(){
        // The window must be showing before resizeWindow does anything, so resizing follows
        // super.show().
        super.show();
        resizeWindow();
    }

    /**
     * Changes only the height, and only while the dialog is showing. The height is 80% of the
     * display height in landscape and 90% in portrait. For example, a 1920-pixel-tall portrait
     * display gives 1728.
     */
    public void resizeWindow(){
        if(isShowing()){
            Window window = getWindow();
            window.getAttributes();
            WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            if(ScreenUtils.isLandscape(this.context)){
                p.height = (int) (d.getHeight() * 0.8);
            }else{
                p.height = (int) (d.getHeight() * 0.9);
            }
            window.setAttributes(p);     //设置生效
        }

    }
}
