package com.dalnovan.filemanager.pop.app.log;

import android.content.Context;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;

import managerfile.NewFileNotifyManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The log's file type filter (types as ScanResult.getLogType gives them). The filter list follows the order of the
 * new_file_type_labels array: image, video, music, app, document, archive.
 */
public class LogFileTypeHelper {
    private static final int[] LIST_TYPES = {1, 3, 2, 6, 4, 5};
    private static final String[] TYPE_VALUES = {"img", "vid", "mus", "apk", "doc", "zip"};

    /** All types, all checked: the unfiltered state. */
    public static List<LogChooseFileTypeItem> createDefaultItems(Context context) {
        List<LogChooseFileTypeItem> items = getFileTypeItems(context);
        for (LogChooseFileTypeItem item : items) {
            item.isChecked = true;
        }
        return items;
    }

    public static List<LogChooseFileTypeItem> getFileTypeItems(Context context) {
        String[] labels = context.getResources().getStringArray(R.array.new_file_type_labels);
        List<LogChooseFileTypeItem> items = new ArrayList<>();
        for (int i = 0; i < LIST_TYPES.length; i++) {
            items.add(new LogChooseFileTypeItem(labels[i], LIST_TYPES[i], false));
        }
        return items;
    }

    /** One unchecked item per folder holding APKs of the log. */
    public static ArrayList<LogChooseFileTypeItem> getApkSourceItems() {
        Set<String> sources = new java.util.LinkedHashSet<>();
        for (LogFileItem item : LogListController.scanLog()) {
            if (item.logType == 6) {
                sources.add(LogListController.getSource(item));
            }
        }
        ArrayList<LogChooseFileTypeItem> items = new ArrayList<>();
        for (String source : sources) {
            LogChooseFileTypeItem item = new LogChooseFileTypeItem(source.isEmpty() ? "/" : source, 6, false);
            item.packageName = source;
            items.add(item);
        }
        return items;
    }

    /** Index in the label list of the first chosen position, used for the summary text. */
    public static int getTypeIndex(int[] checkedPositions) {
        return checkedPositions[0];
    }

    /**
     * The reminder turns the new-file notification on for the chosen types (keys as above).
     */
    public static void saveReminderFileTypes(Context context, Map<Integer, Integer> types) {
        Set<String> values = new HashSet<>();
        for (int i = 0; i < LIST_TYPES.length; i++) {
            if (types.containsKey(LIST_TYPES[i])) {
                values.add(TYPE_VALUES[i]);
            }
        }
        AppSettings2.getInstance().putNotifyBarTypes("new_file_notificationbar_setting", values);
        AppSettings2.getInstance().putBoolean("key_log_set_new_file_reminder_alert", true);
        NewFileNotifyManager.getInstance().loadNotifyTypes();
        NewFileNotifyManager.getInstance().enableNotifyBar(true);
    }
}
