/*
 * Base for home cards: bind stores the view in the protected field before calling onBindView, so
 * subclasses can use either the argument or the field.
 */
package managerfile;

import android.view.View;

import com.dalnovan.filemanager.pop.view.FileExplorerActivity;

public abstract class HomeBlock {
    protected View view;
    protected FileExplorerActivity activity;

    public HomeBlock(FileExplorerActivity activity) {
        this.activity = activity;
    }

    protected abstract void onBindView(View view);

    public void bind(View view) {
        this.view = view;
        onBindView(this.view);
    }
}
