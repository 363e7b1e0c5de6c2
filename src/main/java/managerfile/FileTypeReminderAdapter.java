package managerfile;

import android.content.Context;

import com.dalnovan.filemanager.pop.app.log.LogChooseFileTypeItem;

import java.util.List;

/**
 * The types offered by the new-file reminder, ticked as chosen in the log filter.
 */
public class FileTypeReminderAdapter extends FileTypeChooseAdapter {
    public FileTypeReminderAdapter(Context context, List<LogChooseFileTypeItem> items) {
        super(context, items, null);
    }
}
