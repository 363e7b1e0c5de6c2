/*
 * Shows details of one Wi-Fi access point and, when it is not connected and has a known signal
 * level, lets the user connect. onCreate inflates the layout, adds the info rows and picks the
 * buttons. The Connect click builds a WifiConfiguration from securityType and the password field
 * and passes it to wifiHelper.connect. For an unsupported type it shows a toast instead. The
 * dialog also listens for password text changes and show-password clicks, and can take
 * securityType from onItemSelected. Each of these updates the password fields' visibility or the
 * Connect button's enabled state.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.ex.file.explorer.file.manager.fileexplorer.R;

import managerfile.StringHelper;

public class WifiConfigDialog extends BaseDialog implements TextWatcher, View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    private View contentLayout;
    private TextView passwordField;
    /**
     * Stays null unless onCreate adds the Connect button; null means only a single Cancel button
     * is shown.
     */
    private Button confirmButton = null;;
    private ThemeManager theme = ThemeManager.getInstance();

    private StringHelper wifiHelper;
    /**
     * Starts as the access point's security. buildConfiguration supports only 0 (no key
     * management) and 2 (WPA-PSK).
     */
    private int securityType;
    private final StringHelper.AccessPoint accessPoint;

    public WifiConfigDialog(Context context, StringHelper wifiHelper,
            StringHelper.AccessPoint accessPoint) {
        super(context);
        this.wifiHelper = wifiHelper;
        this.accessPoint = accessPoint;
        this.securityType = accessPoint.getSecurity();
    }

    /**
     * Returns null for any security type other than 0 and 2. For type 2 with an empty password
     * field, preSharedKey is left unset.
     */
    private WifiConfiguration buildConfiguration() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = StringHelper.AccessPoint.convertToQuotedString(accessPoint.getSsid());
        switch (securityType) {
            case 0:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;

            case 2:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                if (passwordField.length() != 0) {
                    String password = passwordField.getText().toString();
                    // A 64-digit hex string is a raw key and is passed without quotes
                    if (password.matches("[0-9A-Fa-f]{64}")) {
                        config.preSharedKey = password;
                    } else {
                        // Any other password is quoted as a passphrase, e.g. secret becomes
                        // "secret" with the quotes included.
                        config.preSharedKey = '\"' + password + '\"';
                    }
                }
                break;
            default:
                return null;
        }
        return config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LayoutInflater inflater = ThemedLayoutInflater
                .wrap(mContext);
        contentLayout = inflater.inflate(R.layout.wifi_dialog, null);
        

        setContentView(contentLayout);
        Context context = getContext();
        Resources resource = context.getResources();
        // The title is the SSID with its double quotes removed.
        setTitle(StringHelper.removeDoubleQuotes(accessPoint.getSsid()));
        ViewGroup group = (ViewGroup) this.contentLayout.findViewById(R.id.info);
        NetworkInfo.DetailedState state = accessPoint.getState();
        if (state != null) {
            addInfoRow(group, R.string.wifi_status,
                    StringHelper.StateSummary.get(getContext(), state));
        }
        int security = accessPoint.getSecurity();
        // The security value indexes the wifi_security array directly, so it must lie within that
        // array's range.
        addInfoRow(group, R.string.wifi_security_level, 
                resource.getStringArray(R.array.wifi_security)[security]);
        int level = accessPoint.getLevel();
        // A level of -1 skips the signal row and also blocks the Connect button below.
        if (level != -1) {
            addInfoRow(group, R.string.wifi_signal_strength,
                    resource.getStringArray(R.array.wifi_signal)[level]);
        }
        WifiInfo info = accessPoint.getInfo();
        if (info != null) {
            addInfoRow(group, R.string.wifi_speed, info.getLinkSpeed() + "Mbps");
            int ip = info.getIpAddress();
            // An address of 0 is treated as not yet assigned and gets no row.
            if (ip != 0) {
                addInfoRow(group, R.string.wifi_ip_address, Formatter.formatIpAddress(ip));
            }
        }
        if (state != NetworkInfo.DetailedState.CONNECTED && level != -1) {
            // Called before the button is created, so for a password type the password field is
            // looked up and its listeners are attached before updateConfirmState reads it.
            updateFieldsVisibility();
            confirmButton = setConfirmButton(context.getString(R.string.action_connect), new DialogInterface.OnClickListener() {
                
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    WifiConfiguration config = buildConfiguration();
                    if (config == null) {
                        // The dialog closes in both cases, before the toast or the connect call.
                        WifiConfigDialog.this.dismiss();
                        ToastUtils.showToast(
                                WifiConfigDialog.this.mContext, R.string.wifi_ap_not_support, Toast.LENGTH_LONG);
                    } else {
                        WifiConfigDialog.this.dismiss();
                        WifiConfigDialog.this.wifiHelper.connect(config);
                    }
                }
            });
        }
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WifiConfigDialog.this.dismiss();
            }
        };
        // Without Connect, Cancel becomes the dialog's only button; otherwise it is paired with
        // Connect.
        if (confirmButton == null) {
            setSingleButton(context.getString(R.string.confirm_cancel), cancel);
        } else {
            setCancelButton(context.getString(R.string.confirm_cancel), cancel);
        }
        super.onCreate(savedInstanceState);
        if (confirmButton != null) {
            // Guarded because updateConfirmState dereferences confirmButton.
            updateConfirmState();
        }
    }
    
    private void addInfoRow(ViewGroup group, int labelRes, String value) {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(this.mContext);
        View row = inflater.inflate(R.layout.wifi_dialog_row, group, false);
        ((TextView)row.findViewById(R.id.name)).setText(labelRes);
        ((TextView)row.findViewById(R.id.value)).setText(value);
        group.addView(row);
    }
    
    // WPA passwords need at least 8 characters
    private void updateConfirmState()
    {
      // With type 2, a 7-character password disables the button and 8 characters enable it. Any
      // other type always enables it, and passwordField is not read then.
      if ((this.securityType == 2) && (this.passwordField.length() < 8))
      {
        this.confirmButton.setEnabled(false);
        return;
      }
      this.confirmButton.setEnabled(true);
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateConfirmState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onClick(View v) {
        // The check box switches the field between visible and hidden password input.
        passwordField
                .setInputType(((CheckBox) v).isChecked()
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected position is used directly as the security type, so the list order must
        // match the values buildConfiguration expects.
        this.securityType = position;
        updateFieldsVisibility();
        updateConfirmState();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    
    private void updateFieldsVisibility()
    {
        // Type 0 hides the password fields and leaves passwordField unset if it was never shown.
        if (this.securityType == 0)
        {
            View fields = this.contentLayout.findViewById(R.id.fields);
            fields.setVisibility(View.GONE);
            return;
        }
        this.contentLayout.findViewById(R.id.fields).setVisibility(View.VISIBLE);
        // The field is looked up once, and its text and check-box listeners are attached only the
        // first time a password type is shown.
        if (this.passwordField == null)
        {
            this.passwordField = ((TextView)this.contentLayout.findViewById(R.id.password));
            this.passwordField.addTextChangedListener(this);
            CheckBox viewer = (CheckBox)this.contentLayout.findViewById(R.id.show_password);
            viewer.setOnClickListener(this);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}
