/*
 * A dialog for choosing which file types to include, with a select-all checkbox that shows none,
 * all or some selected. The adapter reports check changes back through updateSelectAllCheck, and
 * toggling the checkbox checks or clears every item. OK gathers the selected items and records
 * their positions in the full list in checkedFilesType. It derives mTypeIndex and the summary text
 * types, then builds a fresh item list from LogFileTypeHelper with those positions checked and
 * passes everything to the callback. These fields are written in confirm and summaryFileType and
 * read in saveSelection, so that order of calls matters. Cancel and back restore the adapter's
 * previous selection.
 */
package com.dalnovan.filemanager.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.app.log.LogChooseFileTypeItem;
import com.dalnovan.filemanager.pop.app.log.LogFileTypeHelper;
import com.dalnovan.filemanager.pop.app.log.WrapContentLinearLayoutManager;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.utils.ScreenUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import managerfile.FileTypeChooseAdapter;
import managerfile.FileTypeItemListener;

public class FileTypeChooseDialog extends Dialog {
    private RecyclerView fileTypeRecycleView;
    private Button fileTypeOkBtn;
    private Button fileTypeCancelBtn;
    private CheckBox fileTypeCb;
    private FileTypeChooseAdapter adapter;
    private List<LogChooseFileTypeItem> fileTypeItemList;
    private TextView fileTypeChooseTitle;
    /**
     * Called only from saveSelection, that is, only after OK with at least one type selected.
     */
    private FileTypeChooseCallback callback;
    /**
     * Positions in fileTypeItemList of the selected items, in the adapter's selection order. It is
     * rebuilt on each confirm.
     */
    private int[] checkedFilesType;
    private  Context context;
    /**
     * Result of LogFileTypeHelper.getTypeIndex for the selected positions, used as an index into
     * the label array. It is 0 until the first confirm.
     */
    private int mTypeIndex;
    /**
     * Summary label passed to the callback. It stays null until summaryFileType sets it for a
     * non-empty selection.
     */
    private String types;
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
    public FileTypeChooseDialog(Context context, FileTypeChooseCallback callback, List<LogChooseFileTypeItem> fileTypeItemList){
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.callback = callback;
        this.fileTypeItemList = fileTypeItemList;
        init();
    }
    private void init() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        intView();
    }

    private void intView(){
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.log_choose_file_type_dialog, null);
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        fileTypeRecycleView = (RecyclerView) view.findViewById(R.id.log_file_type_recycle_view);
        fileTypeOkBtn = (Button) view.findViewById(R.id.log_file_type_choose_ok);
        fileTypeCancelBtn = (Button) view.findViewById(R.id.log_file_type_choose_cancel);
        fileTypeCb = (CheckBox) view.findViewById(R.id.log_file_type_check_box);
        fileTypeChooseTitle = (TextView) view.findViewById(R.id.file_type_title);
        fileTypeCb.setVisibility(View.VISIBLE);
        // Runs after fileTypeCb is found but before the adapter and the checked-change listener
        // exist. Its setChecked calls therefore only set the initial look and do not call
        // setAllChecked.
        checkFileTypeSelectState();
        fileTypeChooseTitle.setText(this.context.getString(R.string.log_choose_file_type_dialog_title));

        fileTypeRecycleView.setLayoutManager(new WrapContentLinearLayoutManager(this.context));
        // The value the adapter reports is forwarded to updateSelectAllCheck, which reads it as
        // the number of checked items.
        adapter = new FileTypeChooseAdapter(this.context, fileTypeItemList, new FileTypeItemListener.ItemCheckListener() {
            @Override
            public void onItemChecked(int checkedType) {
                updateSelectAllCheck(checkedType);
            }

        });
        fileTypeRecycleView.setAdapter(adapter);
        // Any change to the checkbox state, including setChecked from updateSelectAllCheck, checks
        // or clears every item and refreshes the list. A partial selection only swaps the
        // drawable, so it never triggers this.
        fileTypeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    fileTypeCb.setBackgroundResource(R.drawable.log_choose_checkbox_on);
                }else{
                    fileTypeCb.setBackgroundResource(R.drawable.log_choose_checkbox_off);
                }
                adapter.setAllChecked(isChecked);
                adapter.notifyDataSetChanged();
            }
        });

        fileTypeCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes unconfirmed toggles before dismissing.
                adapter.restoreSelection();
                StatisticsManager.getInstance().logEvent("filetype_select_click","click");
                dismiss();
            }
        });

        fileTypeOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().logEvent("filetype_select_cancel","cancel");
                confirm();
            }
        });
    }

    /**
     * Counts the items that start checked, so the select-all box opens in the matching none, all
     * or partial state.
     */
    private void checkFileTypeSelectState() {
        int selectNum = 0;
        for(LogChooseFileTypeItem bean: fileTypeItemList) {
            if(bean.isChecked){
                selectNum++;
            }
        }
        updateSelectAllCheck(selectNum);
    }

    private void confirm(){
        ArrayList<LogChooseFileTypeItem> fileTypeList = new ArrayList<LogChooseFileTypeItem>();

        List<LogChooseFileTypeItem> selectFileTypeList = adapter.getSelectedItems();
        for(LogChooseFileTypeItem item: selectFileTypeList){
            // Marks the selected item objects themselves as checked, not copies.
            item.isChecked = true;
            fileTypeList.add(item);
        }

        // Position of each selected item in the full file type list
        checkedFilesType = new int[selectFileTypeList.size()];
        // For each full-list position i, the first selected item with the same textId gets
        // checkedFilesType[j] = i. For example, a full list [A, B, C, D] with selection [C, A]
        // gives [2, 0]. A selected item whose textId is not found keeps the default 0.
        for(int i=0;i<fileTypeItemList.size();i++){
            String string=fileTypeItemList.get(i).textId;
            for(int j=0;j<selectFileTypeList.size();j++){
                if(string.equals(selectFileTypeList.get(j).textId)){
                    checkedFilesType[j]=i;
                    break;
                }
            }
        }
        int size = fileTypeList.size();
        if(size == 0){
            ToastUtils.showToast(this.context, this.context.getString(R.string.log_choose_file_type_toast), Toast.LENGTH_LONG);
        }else {
            // This holds whenever size is non-zero, because both arrays come from the same
            // selected list.
            if(checkedFilesType.length>0){
                mTypeIndex=LogFileTypeHelper.getTypeIndex(checkedFilesType);
            }
            saveSelection(size, fileTypeList);
        }
    }

    /**
     * Dismisses, computes the summary, then builds the result. The map keys are the selected type
     * values, so duplicate types collapse.
     */
    private void saveSelection(int size,ArrayList<LogChooseFileTypeItem> fileTypeList) {
        dismiss();
        summaryFileType(size);
        HashMap<Integer,Integer> selectedPackageNames = new HashMap<>();
        for(LogChooseFileTypeItem info:fileTypeList){
            selectedPackageNames.put(info.getType(), info.getType());
        }

        List<LogChooseFileTypeItem> list= LogFileTypeHelper.getFileTypeItems(this.context);

        // Clears every item, then checks only the recorded positions. Those positions come from
        // fileTypeItemList, so this relies on the helper's list having the same order.
        for(LogChooseFileTypeItem bean:list){
            bean.isChecked=false;
        }
        for(int i:checkedFilesType){
            list.get(i).isChecked=true;
        }
        callback.onConfirm(types,selectedPackageNames,list);
    }

    // Builds the summary text for the chosen file types
    private void summaryFileType(int size){
        // The total number of types is taken from the adapter's full item list.
        List<LogChooseFileTypeItem> originalList = adapter.getAllItems();
        boolean isMultiFileType =false;
        // Example with 5 types in all: selecting 1 gives just its label, 3 gives the label plus
        // the "multi" text, and 5 gives the "all types" text and returns early.
        if(size>1&&size<originalList.size()){
            isMultiFileType=true;
        }else if(size==originalList.size()){
            types=this.context.getString(R.string.log_choose_all_file_type);
        }
        // Leaves types as just set when all are selected, or unchanged when the selection is
        // empty.
        if(size<1||size>=originalList.size()||size==0){
            return;
        }
        // The label array must have an entry at mTypeIndex.
        String imgs[] = this.context.getResources().getStringArray(R.array.new_file_type_labels);
        for(int i=0;i<originalList.size();i++){
            if(isMultiFileType){
                types=imgs[mTypeIndex]+","+this.context.getString(R.string.log_choose_file_type_multi);
            }else{
                types=imgs[mTypeIndex];
            }
        }

    }
    @Override
    public void show(){
        super.show();
        resizeWindow();
    }
    /**
     * A large screen takes priority over orientation and gets 60% of the display height. Otherwise
     * landscape gets 68.3% and portrait 80%. For example, a 2000-pixel-tall large-screen display
     * gives 1200.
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
                p.height = (int) (d.getHeight() * 0.683);
            }else{
                p.height = (int) (d.getHeight() * 0.8);
            }
            window.setAttributes(p);     //设置生效
        }

    }

    /**
     * Maps a count to the three looks: 0 means unchecked, the full list size means checked, and
     * anything else is partial. Only the first two call setChecked, so a partial state keeps the
     * previous checked flag.
     */
    public void updateSelectAllCheck(int selectNum) {
        if(selectNum == 0){
            fileTypeCb.setBackgroundResource(R.drawable.log_choose_checkbox_off);
            fileTypeCb.setChecked(false);
        }else if(selectNum == fileTypeItemList.size()){
            fileTypeCb.setBackgroundResource(R.drawable.log_choose_checkbox_on);
            fileTypeCb.setChecked(true);
        }else{
            fileTypeCb.setBackgroundResource(R.drawable.log_choose_checkbox_other);
        }

    }

    /**
     * Receives the summary label, the selected type values as both keys and values, and a fresh
     * item list with the chosen positions checked.
     */
    public interface FileTypeChooseCallback {
        void onConfirm(String types, HashMap<Integer, Integer> listFileTypes, List<LogChooseFileTypeItem> fileTypeList);
    }
}
