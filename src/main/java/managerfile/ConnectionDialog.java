/*
 * Prompts for the username and password of a network location and hands them to a ResultListener.
 * The constructor inflates the form and wires the anonymous checkbox to enable or disable the
 * credential fields. It also adds an underlined help link whose click opens a
 * MacUseInstructionDialog and logs an event. On OK, confirmListener checks the input and
 * normalizes the credentials. It may move a stored entry in AppSettings from the original URL key
 * to a key that includes the credentials, then calls the listener and dismisses. setResultListener
 * has to be called before OK is pressed for the result to reach anyone.
 */
package managerfile;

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
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.app.unlock.LockStateHelper;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.dialog.MacUseInstructionDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.impl.adb.AdbInstaller;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionDialog extends BaseDialog {
	Context context;
	String connectionUrl = null;
	String hostAddress = null;

	private String title = null;
	private TextView descriptionView = null;
	private TextView macHelpView = null;
	private EditText usernameField = null;
	private EditText passwordField = null;
	private CheckBox anonymousCheckBox = null;
	private CheckBox saveCheckBox = null;
	protected ResultListener resultListener;
	/**
	 * Greys out both credential fields while anonymous is checked. Their text is kept but ignored
	 * on confirm, because anonymous forces an empty username and password.
	 */
	private OnCheckedChangeListener anonymousToggleListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (anonymousCheckBox.isChecked()) {
				usernameField.setEnabled(false);
				passwordField.setEnabled(false);
			} else {
				usernameField.setEnabled(true);
				passwordField.setEnabled(true);
			}
		}
	};

	public final static Map<Long, ConnectionDialog> instances = new HashMap<Long, ConnectionDialog>();

	/**
	 * Uses the connection URL as the host address too, so the title shows the display name of that
	 * same URL.
	 */
	public ConnectionDialog(Context context, String connectionUrl) {
		this(context, connectionUrl, connectionUrl);
	}

	/**
	 * connectionUrl is the value passed back to the listener and the key for finding stored
	 * credentials; hostAddress only feeds the title.
	 */
	public ConnectionDialog(Context context, String connectionUrl, String hostAddress) {
		super(context);
		this.context = context;
		this.connectionUrl = connectionUrl;
		this.hostAddress = hostAddress;
		String name = PathUtils.getDisplayName(hostAddress);
		this.setTitle(context.getText(R.string.progress_connecting_to) + " " + name);
		View dlgView = ThemedLayoutInflater.wrap(context).inflate(R.layout.new_username_pasword, null);
		setContentView(dlgView);
		usernameField = (EditText) dlgView.findViewById(R.id.username);
		passwordField = (EditText) dlgView.findViewById(R.id.password);
		anonymousCheckBox = (CheckBox) dlgView.findViewById(R.id.use_anonymous);
		saveCheckBox = (CheckBox) dlgView.findViewById(R.id.save_changed);
		descriptionView = (TextView) dlgView.findViewById(R.id.description);
		usernameField.setSingleLine();
		anonymousCheckBox.setOnCheckedChangeListener(anonymousToggleListener);
		macHelpView = (TextView) dlgView.findViewById(R.id.tv_mac_use_setting);
		macHelpView.setText(makeHelpLink(mContext.getResources().getString(R.string.mac_use_instruction_title)));
		// A ClickableSpan only receives taps when its TextView has LinkMovementMethod set.
		macHelpView.setMovementMethod(LinkMovementMethod.getInstance());
		setConfirmButton(context.getString(R.string.confirm_ok), confirmListener);
		setCancelButton(context.getString(R.string.confirm_cancel), null);
		updateHelpVisibility();
	}

	/**
	 * Hides the help link while the "lock_SMB2" lock reports locked and shows it otherwise. It
	 * runs only from the constructor, so a later lock change is not reflected.
	 */
	private void updateHelpVisibility(){
		if(LockStateHelper.findLock("lock_SMB2").isLocked()) {
			macHelpView.setVisibility(View.GONE);
		} else {
			macHelpView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes a View visibility constant such as View.GONE and applies it to opt_1 and opt_2. Either
	 * view is skipped if the layout has no view with that id.
	 */
	public void setOptionsVisibility(int visible) {
		View view1 = findViewById(R.id.opt_1);
		View view2 = findViewById(R.id.opt_2);
		if (view1 != null) {
			view1.setVisibility(visible);
		}
		if (null != view2) {
			view2.setVisibility(visible);
		}
	}

	public void setResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	/**
	 * A null description leaves the view's visibility as the layout set it. A non-null one shows
	 * the view with that text.
	 */
	public void setDescription(String description) {
		if (null != description) {
			descriptionView.setVisibility(View.VISIBLE);
			descriptionView.setText(description);
		}
	}

	DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int witch) {
			// An empty username is rejected unless anonymous is checked. The toast is shown and
			// the method returns before the listener is called or dismiss() runs.
			if (CommonUtils.isEmpty(usernameField.getText().toString())
					&& !anonymousCheckBox.isChecked()) {
				ToastUtils.showToast(context, context.getText(R.string.username_empty), Toast.LENGTH_LONG);
				return;
			}
			String username = anonymousCheckBox.isChecked() ? "" : usernameField.getText().toString().trim();
			String password = anonymousCheckBox.isChecked() ? "" : passwordField.getText().toString();
			if (username != null)
				username = PathUtils.normalizeName(username);
			if (password != null)
				password = PathUtils.normalizeName(password);

			String url = connectionUrl;
			// Save the password if necessary
			String deviceUrl = PathUtils.getDisplayName(url);
			String dest = deviceUrl;
			// Credentials are embedded in the destination only when a username exists. With
			// anonymous checked the username is "", so dest stays equal to deviceUrl.
			if(null != username && username.length() != 0){
				 dest = PathUtils.buildUrl(deviceUrl, username, password);
			}
			// Entries are moved when the save box is checked, or whenever dest is an FTP, SMB,
			// SFTP, WebDAV, cloud or ADB path. For those schemes other than ADB, the box only
			// decides which key is used below.
			if (saveCheckBox.isChecked()||PathUtils.isFtpPath(dest)||PathUtils.isSmbPath(dest)||PathUtils.isSftpPath(dest)||PathUtils.isWebDavPath(dest)||PathUtils.isCloudPath(dest)||PathUtils.isAdbPath(dest)) {
				String oldTempKey = url;
                String newTempKey = dest;
                // The keys are encoded so that ADB entries are stored and looked up in
                // AdbInstaller's encoded form.
                if (PathUtils.isAdbPath(dest)) {
					oldTempKey = AdbInstaller.encodePath(oldTempKey);
					newTempKey = AdbInstaller.encodePath(newTempKey);
					deviceUrl = AdbInstaller.encodePath(deviceUrl);

				}
				AppSettings settings = AppSettings.getInstance();
				// The value stored under the original URL is carried over; if there is none, one
				// is derived from the new key with toStorageKey. The old entry is then removed, so
				// only the new key holds it.
				String savedPassword = settings.getSavedPassword(oldTempKey);
				if(null == savedPassword) {
					savedPassword = PathUtils.toStorageKey(newTempKey);
				}
                settings.removeSavedPassword(oldTempKey);
				//adb时，一直保存密码
				if (PathUtils.isAdbPath(dest)) {
					settings.saveSavedPassword(newTempKey, savedPassword);
				} else if (saveCheckBox.isChecked()) {
					//选中save_changed时，按目标地址保存
                    settings.saveSavedPassword(newTempKey, savedPassword);
                } else {
					// 未选中save_changed时，按设备地址保存
					settings.saveSavedPassword(deviceUrl, savedPassword);
				}
			}
			// The listener gets the original connectionUrl, not dest, as its related data, along
			// with the normalized credentials.
			if (null != resultListener) {
				resultListener.onResult(username, password, url);
			}
			dismiss();
		}
	};

	public interface ResultListener {
		void onResult(String username, String password, Object relatedData);
	}

	/**
	 * Underlines the whole string and makes all of it one clickable span, so a tap anywhere on the
	 * text opens the help.
	 */
	private SpannableString makeHelpLink(String finalString) {
		SpannableString helpText = new SpannableString(finalString);
		helpText.setSpan(new UnderlineSpan(), 0, finalString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		helpText.setSpan(new HelpLinkSpan(), 0, finalString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return helpText;
	}

	/**
	 * Opens the instruction dialog with source "device" and logs "SMB2_machelp_click" with
	 * {"from":"device"} to StatisticsManager.
	 */
	private class HelpLinkSpan extends ClickableSpan implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			MacUseInstructionDialog dialog = new MacUseInstructionDialog(mContext, "device");
			dialog.showDialog();

			logHelpClick();
		}

		private void logHelpClick() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("from", "device");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			StatisticsManager.getInstance().logEvent("SMB2_machelp_click", jsonObject);
		}
	}

}
