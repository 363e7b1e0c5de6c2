/*
 * Creates a PropertyView for one file when constructed, and on request shows that view inside a
 * titled dialog whose only button, cancel, dismisses it.
 */
package managerfile;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.manager.fs.FileEntry2;

public class PropertyDialogHelper {

    private PropertyView propertyView = null;

    public PropertyDialogHelper(Activity activity, FileEntry2 file){
        propertyView = new PropertyView(activity, file);
    }

    public void showPropertyDialog(){
        View view = this.propertyView.getRootView();

        BaseDialog.AlertDialogBuilder builder = new BaseDialog.AlertDialogBuilder(view.getContext()).setTitle(R.string.property_title);
        builder.setView(view);
        builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        BaseDialog dialog = builder.create();
        // The view gets the dialog before it is shown, so it can use it from the start.
        this.propertyView.dialog = dialog;
        dialog.show();
    }

}
