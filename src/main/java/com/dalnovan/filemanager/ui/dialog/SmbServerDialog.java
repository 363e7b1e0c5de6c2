package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;

import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.app.unlock.LockStateHelper;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;

import managerfile.AnalyticsTracker;
import managerfile.ProgressHelper;
import managerfile.SmbFileSystemRouter;

import org.json.JSONException;
import org.json.JSONObject;

public class SmbServerDialog {

   OnServerAddedListener listener;

   public interface OnServerAddedListener {
      public void onServerAdded(String location);
   }

   private Context context;
   private View dialogView;
   private BaseDialog dialog;
   /**
    * The path the dialog was opened with, null for a new server; in edit mode its stored name and
    * server type are carried over to the new path.
    */
   private String originalPath;

   private EditText domainField = null;
   private EditText locationField = null;
   private EditText usernameField = null;
   private EditText passwordField = null;
   private EditText displayNameField = null;
   private TextView macUseSettingView = null;

   private CheckBox anonymousCheck = null;
   /**
    * Set by fillFields only for a non-null path, and it selects the replace branch in onConfirm.
    */
   private boolean editing = false;

   public SmbServerDialog(Context context) {
      this.context = context;
      initViews();
      buildDialog();
   }

   public SmbServerDialog(Context context, String path, String displayName) {
      this.context = context;
      initViews();
      fillFields(path, displayName);
      buildDialog();
   }

   public boolean isDialogShowing() {
      // Returns false before buildDialog has run as well as when the dialog is hidden.
      if (dialog == null) {
         return false;
      }
      return dialog.isShowing();
   }

   private void initViews() {
      dialogView = ThemedLayoutInflater
            .wrap(context)
            .inflate(R.layout.new_smb_server, null);

      domainField = dialogView.findViewById(R.id.network_domain);
      locationField = dialogView.findViewById(R.id.location);
      usernameField = dialogView.findViewById(R.id.label_username);
      passwordField = dialogView.findViewById(R.id.password);
      anonymousCheck = dialogView.findViewById(R.id.use_anonymous);
      displayNameField = dialogView.findViewById(R.id.display);
      macUseSettingView = dialogView.findViewById(R.id.tv_mac_use_setting);
      String helpTitle = context.getResources().getString(R.string.mac_use_instruction_title);
      macUseSettingView.setText(createHelpLinkText(helpTitle));
      macUseSettingView.setMovementMethod(LinkMovementMethod.getInstance());
      // The listener is attached before fillFields runs, so a state change made there also enables
      // or disables the credential fields.
      anonymousCheck.setOnCheckedChangeListener(anonymousChangeListener);
      anonymousCheck.setChecked(false);
      locationField.requestFocus();

      updateMacUseVisibility();
   }

   private void updateMacUseVisibility() {
      // The help link about Mac use is shown only while the lock_SMB2 lock is not enabled.
      if (LockStateHelper.findLock("lock_SMB2").isEnabled()) {
         macUseSettingView.setVisibility(View.GONE);
      } else {
         macUseSettingView.setVisibility(View.VISIBLE);
      }
   }

   private void buildDialog() {
      dialog = new BaseDialog.AlertDialogBuilder(context)
            .setView(dialogView)
            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

               @Override
               public void onClick(DialogInterface arg0, int arg1) {
                  onConfirm();
               }

            })
            .setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
               }
            })
            .setTitle(R.string.new_server_ftp_server)
            .create();

   }

   public void show() {
      dialog.show();
   }

   /**
    * Prefills the fields from an existing SMB path; a null path leaves the dialog in create mode.
    */
   private void fillFields(String path, String displayName) {
      originalPath = path;
      if (path == null) {
         return;
      }

      String location = null;
      if (path != null) {
         editing = true;
         if (PathUtils.isSmbPath(path)) {
            String smbUrl = PathUtils.getDisplayName(path);
            if (smbUrl.charAt(smbUrl.length() - 1) == '/') {
               int end = smbUrl.length() - 1;
               location = smbUrl.substring(6, end);
            } else {
               int start = 6;
               location = smbUrl.substring(start);
            }
         }

         String domain = PathUtils.getDomain(path);
         if (domain != null) {
            domainField.setText(domain);
         }

         locationField.setText(location);
         String username = PathUtils.getUser(path);
         String password = PathUtils.getPassword(path);
         // No user name means the entry is anonymous, so the checkbox is ticked, which through the
         // listener disables the user, password and domain fields.
         if (username != null && username.length() > 0) {
            usernameField.setText(username);
            anonymousCheck.setChecked(false);
         } else {
            anonymousCheck.setChecked(true);
         }

         if (password != null && password.length() > 0) {
            passwordField.setText(password);
         }

         if (displayName != null && displayName.length() > 0) {
            displayNameField.setText(displayName);
         }

         // When a display name is already stored for this path, the location and display name
         // fields are greyed and locked, while the credentials stay editable.
         if (CommonUtils.isNotEmpty(AppSettings.getInstance().getDisplayName(path))) {
            int color = context.getResources().getColor(R.color.grey_text_diskusage_item_size);
            displayNameField.setTextColor(color);
            displayNameField.setEnabled(false);
            locationField.setTextColor(color);
            locationField.setEnabled(false);
         }
      }
   }

   /**
    * Runs two checks in order: a user name when the entry is not anonymous, then a non-null URL
    * from buildSmbPath. Either failure shows a toast and stops before the progress indicator
    * starts.
    */
   private void onConfirm() {
      AnalyticsTracker.getInstance().trackEvent("", "create", false);

      // if use anonymous is unchecked, user name must not be empty.
      if (!anonymousCheck.isChecked()) {
         String username = usernameField.getText().toString().trim();
         if (username == null || username.length() == 0) {
            ToastUtils.showToast(context, context.getResources()
                  .getString(R.string.username_empty), Toast.LENGTH_LONG);
            return;
         }
      }

      // if location is null, return
      String smbPath = buildSmbPath();
      if (smbPath == null) {
         ToastUtils.showToast(context, context.getResources()
               .getString(R.string.network_location_null), Toast.LENGTH_LONG);
         return;
      }

      // The progress indicator is hidden on every exit of the worker: after either probe failure
      // and after saving.
      ProgressHelper.show(context, R.string.add_server_title,
            R.string.add_server);
      new Thread(new Runnable() {
         @Override
         public void run() {
            // check network path is exist
            int probeResult = SmbFileSystemRouter.probeSmbHost(smbPath);
            if (probeResult == -1) {
               ((Activity) context).runOnUiThread(new Runnable() {
                  public void run() {
                     ToastUtils.showToast(context, context.getResources()
                           .getString(R.string.smb_file_not_exist), Toast.LENGTH_LONG);
                  }
               });
               ProgressHelper.hide();
               return;
            }
            if (probeResult == -2) {
               ((Activity) context).runOnUiThread(new Runnable() {

                  @Override
                  public void run() {
                     ToastUtils.showToast(context, context.getResources()
                           .getString(R.string.auth_failed), Toast.LENGTH_LONG);
                  }
               });
               ProgressHelper.hide();
               return;
            }

            ((Activity) context).runOnUiThread(new Runnable() {

               @Override
               public void run() {
                  // Posted to the UI thread without waiting, so the saving below goes on alongside
                  // it.
                  SmbFileSystemRouter.requestUnlock(smbPath);
               }
            });

            String serverDisplayName = displayNameField.getText().toString().trim();
            // An empty display name is replaced by a default name that PathUtils derives from the
            // URL.
            if (serverDisplayName.length() == 0) {
               // if no custom name, generate a default name.
               serverDisplayName = PathUtils.getDefaultName(smbPath);
            }

            // A new server only gets its display name stored. An edit removes the name stored
            // under originalPath, saves the server under the new URL with the old server type, and
            // then stores the earlier name for the new URL when one existed.
            if (!editing) {
               AppSettings.getInstance().setDisplayName(smbPath, serverDisplayName);
            } else {
               String lastName = AppSettings.getInstance().getDisplayName(originalPath);
               AppSettings.getInstance().removeDisplayName(originalPath);
               AppSettings.getInstance().saveServer(smbPath, serverDisplayName,
                     AppSettings.getInstance().getServerType(originalPath));
               if (CommonUtils.isNotEmpty(lastName)) {
                  AppSettings.getInstance().setDisplayName(smbPath, lastName);
               }
            }

            ProgressHelper.hide();

            StatisticsManager.getInstance().logEvent("ensmbli");

            ((Activity) context).runOnUiThread(new Runnable() {

               @Override
               public void run() {
                  // The listener, when set, receives the built URL, including any credentials that
                  // were entered.
                  if (SmbServerDialog.this.listener != null) {
                     SmbServerDialog.this.listener.onServerAdded(smbPath);
                  }
                  // The server list on screen shows the new server.
                  FileExplorerActivity main = FileExplorerActivity.getCurrentActivity();
                  if (main != null) {
                     main.refresh();
                  }
                  dialog.dismiss();
               }
            });
         }
      }).start();

   }

   private String buildSmbPath() {
      // remove / in the head
      String location = locationField.getText().toString().trim();
      // Only leading separators are removed: \\host\share and //host/share lose their first two
      // characters, while inner separators stay.
      while (location.startsWith("/") || location.startsWith("\\")) {
         location = location.substring(1);
      }

      if (location.length() == 0) {
         return null;
      }

      // domain
      String domain = domainField.getText().toString().trim();
      // A blank domain becomes null, so the plain user:password@ form is used instead of
      // domain;user:password@.
      if (domain == null || domain.length() == 0) {
         domain = null;
      }

      String str = "smb://";
      str += location;

      // A URL accepted here is returned before any credentials from the fields are added.
      if (PathUtils.isFullSmbUrl(str)) {
         return str;
      }

      // must end with /
      if (str.charAt(str.length() - 1) != '/') {
         str += "/";
      }

      StringBuffer provisionalPath = new StringBuffer(str);
      // append username and password
      if (!anonymousCheck.isChecked()) {
         String username = usernameField.getText().toString().trim();
         String password = passwordField.getText().toString();
         if (username == null || username.length() == 0) {
            ToastUtils.showToast(context, context.getResources()
                  .getString(R.string.username_empty), Toast.LENGTH_LONG);
            return null;
         }
         if (domain == null) {

            provisionalPath.insert(6, PathUtils.encodeCredential(username) + ":"
                  + PathUtils.encodeCredential(password) + "@");
         } else {
            provisionalPath.insert(6, PathUtils.encodeCredential(domain) + ";"
                  + PathUtils.encodeCredential(username) + ":"
                  + PathUtils.encodeCredential(password) + "@");
         }
      }

      return provisionalPath.toString();
   }

   /**
    * Keeps the user, password and domain fields enabled only while the anonymous box is unchecked;
    * their text stays, but buildSmbPath ignores it for anonymous entries.
    */
   private CompoundButton.OnCheckedChangeListener anonymousChangeListener =
         new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checkState) {
               if (anonymousCheck.isChecked()) {
                  usernameField.setEnabled(false);
                  passwordField.setEnabled(false);
                  domainField.setEnabled(false);
               } else {
                  usernameField.setEnabled(true);
                  passwordField.setEnabled(true);
                  domainField.setEnabled(true);
               }
            }
         };

   /**
    * The whole title is underlined and clickable; the LinkMovementMethod set in initViews is what
    * routes taps to HelpLinkSpan.
    */
   private SpannableString createHelpLinkText(String title) {
      SpannableString spannable = new SpannableString(title);
      spannable.setSpan(new UnderlineSpan(), 0, title.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannable.setSpan(new HelpLinkSpan(), 0, title.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return spannable;
   }

   /**
    * A tap opens the Mac use instruction dialog tagged with the source server and logs a
    * statistics event carrying the same tag.
    */
   private class HelpLinkSpan extends ClickableSpan implements View.OnClickListener {

      @Override
      public void onClick(View view) {
         new MacUseInstructionDialog(context, "server").showDialog();
         sendHelpStatistics();
      }

      private void sendHelpStatistics() {
         JSONObject params = new JSONObject();
         try {
            params.put("from", "server");
         } catch (JSONException e) {
            e.printStackTrace();
         }
         StatisticsManager.getInstance().logEvent("SMB2_machelp_click", params);
      }
   }
}
