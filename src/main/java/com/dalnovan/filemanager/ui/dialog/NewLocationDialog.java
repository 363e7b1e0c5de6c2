/*
 * Collects a new location as a protocol type plus a typed path, rewrites the path to fit that
 * type, and hands both to a listener. The constructor builds a LocationInputView, whose button
 * opens a ProtocolTypeSelector that writes the chosen type back into the view. The OK handler
 * reads the type and path, validates and rewrites the path for that type, then calls
 * OnLocationChosenListener.onLocationChosen and dismisses. setListener must be called before OK is
 * pressed, because the handler calls the listener directly.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.dalnovan.filemanager.view.BaseView;
import com.manager.fs.FileEntry2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewLocationDialog {

   OnLocationChosenListener listener;

   public interface OnLocationChosenListener {
      /**
       * Receives the numeric type code (1 http, 2 local file, 3 https, 4 samba) and the rewritten
       * path.
       */
      public void onLocationChosen(int type, String location);
   }

   private Context context;
   private BaseDialog dialog;

   public NewLocationDialog(Context context) {
      this.context = context;
      // The context is cast to Activity because the input view is built from one, so a context
      // that is not an Activity throws ClassCastException here.
      buildDialog(new LocationInputView((Activity) context));
   }

   private void buildDialog(final LocationInputView inputView) {
      dialog = new BaseDialog.AlertDialogBuilder(context)
            .setView(inputView.getRootView())
            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface dialg, int arg1) {
                  String path = inputView.getPath();
                  // A null or empty path shows a toast and returns before the listener is called.
                  if (path == null || "".equals(path)) {
                     ToastUtils.showToast(context, context.getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                     return;
                  }

                  // Backslashes become forward slashes before any branch runs, so each branch sees
                  // one separator style; for example \\server\share turns into //server/share
                  // here.
                  path = path.replace("\\", "/");
                  // 1: http, 3: https
                  if (1 == inputView.getType() || 3 == inputView.getType()) {
                     if (!PathUtils.hasUrlScheme(path)) {
                        // Without a scheme, the input must contain a dot that is neither first nor
                        // last: example.com has its first dot at 7 of 11 characters and passes,
                        // while localhost (-1), .com (0) and example. (the last index) are
                        // rejected.
                        int idx = path.indexOf(".");
                        if (idx <= 0 || idx >= path.length() - 1) {
                           ToastUtils.showToast(context, context.getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                           return;
                        } else {
                           if (1 == inputView.getType()) {
                              path = "http://" + path;
                           } else {
                              path = "https://" + path;
                           }
                        }
                     }

                  } else if (2 == inputView.getType()) {
                     // local file
                     if (!PathUtils.isValidLocalPath(path)) {
                        ToastUtils.showToast(context, context.getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                        return;
                     }
                     // Local paths must pass two checks: first on the string, then a File-based
                     // check that also receives the context.
                     File dialogFile = new File(path);
                     if (PathUtils.isInvalidLocalPath(context, dialogFile)) {
                        ToastUtils.showToast(context, context.getText(R.string.message_invalid_path), Toast.LENGTH_LONG);
                        return;
                     }
                  } else if (4 == inputView.getType()) {
                     // samba
                     if (path.startsWith("//")) {
                        path = path.substring(2);
                     }
                     if (!PathUtils.isSmbPath(path)) {
                        path = "smb://" + path;
                     }
                     if (!path.endsWith("/")) {
                        path += "/";
                     }

                     path = completeUrl(path);
                  }

                  // Type 2 reaches this point with the path changed only by the slash replacement.
                  listener.onLocationChosen(inputView.getType(), path);
                  dialg.dismiss();
               }
            })
            .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
               }
            })
            .create();

      dialog.setTitle(R.string.action_new);
   }

   /**
    * Fills in missing SMB credentials from saved settings, trying these in order: keep the path if
    * it already has both a user and a password; use a credential stored for this user and host;
    * otherwise take the user and password from the first saved host whose host matches, ignoring
    * case. Any exception falls back to the path as entered.
    */
   private String completeUrl(String path) {
      try {
         String pass = PathUtils.getPassword(path);
         String host = PathUtils.getHost(path);
         String user = PathUtils.getUser(path);
         if (pass != null && pass.length() > 0 && user != null && user.length() > 0) {
            return path;
         }
         // tail is everything after the host, reused so that the rebuilt URL keeps the share and
         // folder.
         String tail = PathUtils.getPathAfterHost(path, 1);
         if (user != null && user.length() > 0) {
            String cachedPass = AppSettings.getInstance().findCredential(
                  user, host, 1, null);
            if (cachedPass != null && cachedPass.length() > 0) {
               return "smb://"
                     + user + ":" + cachedPass + "@" + host + tail;
            }
         }

         // then, look for a saved server with the same host
         List<FileEntry2> servers = new ArrayList<FileEntry2>();
         // loadHosts fills the list that is passed in; an empty list skips straight to returning
         // the path unchanged.
         AppSettings.getInstance().loadHosts(servers);
         if (servers.size() > 0) {
            for (FileEntry2 serverTarget : servers) {
               String curPath = serverTarget.getPath();
               String curPass = PathUtils.getPassword(curPath);
               String curHost = PathUtils.getHost(curPath);
               String curUser = PathUtils.getUser(curPath);
               // The first matching host wins; later saved entries for the same host are not
               // checked.
               if (curHost.equalsIgnoreCase(host)) {
                  return "smb://"
                        + curUser + ":" + curPass + "@" + host + tail;
               }
            }
         }
      } catch (Exception e) {
         // fall back to the path as entered
      }
      return path;
   }

   public void show() {
      dialog.show();
   }

   /**
    * Returns this so the call can be chained, as in new
    * NewLocationDialog(ctx).setListener(l).show().
    */
   public NewLocationDialog setListener(OnLocationChosenListener listener) {
      this.listener = listener;
      return this;
   }

   /**
    * Input form inflated from R.layout.new_window. It holds the selected type code, which starts
    * at 1 (http), and reads the typed path only when asked.
    */
   class LocationInputView extends BaseView {

      Button typeButton;
      ProtocolTypeSelector typeSelector;
      private int selectedType = 1;

      public LocationInputView(Activity activity) {
         super(activity);
         setupViews(activity);
      }

      public void setupViews(Activity activity) {
         // The selector is created before the button text is set because the label comes from it;
         // its callback keeps selectedType and the button text in step.
         typeSelector = new ProtocolTypeSelector(
               activity, selectedType, new ProtocolTypeSelector.OnTypeSelectedListener() {
                  @Override
                  public void onTypeSelected(int newType, String newLabel) {
                     selectedType = newType;
                     typeButton.setText(newLabel);
                  }
               });

         typeButton = (Button) findView(R.id.settype);
         typeButton.setText(typeSelector.labelForType(selectedType));
         typeButton.setOnClickListener(typeClickListener);

      }

      private View.OnClickListener typeClickListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            typeSelector.showDialog();
         }
      };

      protected String getPath() {
         // The field is read fresh on each call, so the OK handler sees the latest text.
         return ((EditText) findView(R.id.edit_path)).getText().toString();
      }

      protected int getType() {
         return selectedType;
      }

      @Override
      protected int layoutId() {
         return R.layout.new_window;
      }
   }

}
