package managerfile;

import android.os.Bundle;
import android.view.Window;

import com.dalnovan.filemanager.pop.esclasses.ESActivity;
import com.ex.file.explorer.file.manager.fileexplorer.R;

/**
 * Themed activity hosting fragments. A screen that brings its own toolbar (useCustomToolbar) gets
 * a window without the theme's action bar, so it can set its toolbar as the action bar.
 */
public abstract class BaseFragmentActivity extends ESActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (useCustomToolbar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
    }

    protected boolean useCustomToolbar() {
        return false;
    }

    protected int getBackDrawable() {
        return R.drawable.toolbar_return;
    }
}
