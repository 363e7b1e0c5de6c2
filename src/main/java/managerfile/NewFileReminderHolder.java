/*
 * Plain holder that caches the icon, text and checkbox views of a new-file reminder row for an
 * adapter to fill.
 */
package managerfile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;

public class NewFileReminderHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView text;
    public CheckBox checkBox;

    /**
     * A view lacking any of the three ids leaves that field null.
     */
    public NewFileReminderHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.log_new_file_reminder_icon);
        text = (TextView) view.findViewById(R.id.log_new_file_reminder_text);
        checkBox = (CheckBox) view.findViewById(R.id.log_new_file_reminder_icon_iv);
    }
}
