package managerfile;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.ui.theme.ThemeManager;

/**
 * Gives an activity's action bar the theme's action bar colour and no shadow.
 */
public class ActionBarStyler {

    public static void apply(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setBackgroundDrawable(new ColorDrawable(ThemeManager.getInstance().getThemeColor(R.color.c_es_actionbar_bg)));
        actionBar.setElevation(0);
    }
}
