package managerfile;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.ui.theme.ThemeManager;

/**
 * Content of a popup: a frame that subclasses fill, with the menu background when asked.
 */
public class BasePopView {
    protected final Context context;
    protected final FrameLayout container;

    public BasePopView(Context context, boolean hasBackground) {
        this.context = context;
        container = new FrameLayout(context);
        if (hasBackground) {
            container.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.toolbar_edit_more_bg));
        }
    }

    public View getView() {
        return container;
    }
}
