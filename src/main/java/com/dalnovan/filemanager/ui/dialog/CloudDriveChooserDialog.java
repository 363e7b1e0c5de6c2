/*
 * Shows a grid of cloud-drive types and, on a tap, starts the flow for adding that kind of drive.
 * The constructor inflates the grid, wires the click handler and builds the dialog, which show
 * then displays. Each click first sends a statistics report for the chosen type string, then
 * routes by that type: a login-method choice or web login for "pcs", an upgrade dialog, an OAuth
 * activity, the CloudAuthManager flow, or CloudAccountDialog for any other type. The chooser
 * dismisses itself after starting any route.
 */
package com.dalnovan.filemanager.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.esclasses.ThemedLayoutInflater;
import com.dalnovan.filemanager.pop.utils.DeviceUtils;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.statistics.StatisticsReporter;
import com.dalnovan.filemanager.ui.adapter.ChoiceListAdapter;
import com.dalnovan.filemanager.ui.adapter.NetworkTypeAdapter;
import com.dalnovan.filemanager.ui.pcs.WebLoginDialog;
import com.dalnovan.filemanager.ui.view.CreateOAuthNetDisk;
import com.dalnovan.filemanager.ui.view.PcsThirdPartOAuth;
import com.dalnovan.filemanager.util.CommonUtils;
import com.dalnovan.filemanager.util.PathUtils;

import java.util.Map;

import managerfile.CloudAuthManager;
import managerfile.FileSizeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDriveChooserDialog {

    /**
     * Must be an Activity if the first item of the login choice is picked, because startQqLogin
     * casts it to one.
     */
    private Context context;


    private View contentView;


    /**
     * Public and built last in the constructor. The grid's click handler dismisses it, which is
     * safe because clicks only arrive after construction has finished.
     */
    public BaseDialog dialog;


    public CloudDriveChooserDialog(Context context) {

        this.context = context;
        this.contentView = (LinearLayout) ThemedLayoutInflater
                .wrap(this.context).inflate(R.layout.window_new_network_chose, null);
        GridView cloudTypeList = (GridView) this.contentView.findViewById(R.id.gridview_window_newnetwork_chose);
        cloudTypeList.setAdapter(new NetworkTypeAdapter(this.context));
        // Reads title, icon id and type from the adapter at the clicked position; all later steps
        // depend only on these three values.
        cloudTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                NetworkTypeAdapter adapter = (NetworkTypeAdapter) parent.getAdapter();
                final String title = adapter.getTitle(position);
                final int id2 = adapter.getIconId(position);
                final String type = adapter.getType(position);

                // Each type string matches at most one branch below, so the JSON carries a single
                // "cloud" key per click. Types with no branch send no "cloud" report.
                JSONObject json = new JSONObject();
                if (type.equals("onedrive")){

                    try {
                        json.put("cloud", "one");
                        StatisticsManager.getInstance().report("cloud", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                if (type.equals("megacloud")){
                    try {
                        json.put("cloud", "mega");
                        StatisticsManager.getInstance().report("cloud", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (type.equals("gdrive")){
                    try {
                        json.put("cloud", "G");
                        StatisticsManager.getInstance().report("cloud", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (type.equals("yandex")){
                    try {
                        json.put("cloud", "Yan");
                        StatisticsManager.getInstance().report("cloud", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (type.equals("dropbox")){
                    try {
                        json.put("cloud", "Drop");
                        StatisticsManager.getInstance().report("cloud", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (type.equals("s3")){
                    try {
                        json.put("cloud", "amazon");
                        StatisticsManager.getInstance().report("cloud", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (type.equals("box")){
                    try {
                        json.put("cloud", "box");
                        StatisticsManager.getInstance().report("cloud", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (type.equals("sugarsync")){
                    try {
                        json.put("cloud", "sugarsync");
                        StatisticsManager.getInstance().report("cloud", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (type.equals("pcs")){
                    try {
                        json.put("cloud", "baidunet");
                        StatisticsManager.getInstance().report("cloud", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (type.equals("mediafire")){
                    try {
                        json.put("cloud", "mediafire");
                        StatisticsManager.getInstance().report("cloud", json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // For "pcs" the route depends on locale and region. Outside a Chinese locale, with
                // a region other than TW or HK, the user picks a login method; otherwise the web
                // login opens directly. For example, region "US" with a non-Chinese locale shows
                // the choice, while region "HK" goes straight to the web login.
                if (type.equals("pcs")) {
                    String region = DeviceUtils.getCountryCode();
                    if (!DeviceUtils.isChineseLocale() && !"TW".equalsIgnoreCase(region) && !"HK".equalsIgnoreCase(region)) {
                        showBaiduLoginChoice(id2,title);
                    } else {
                        startPcsTask(id2,title);
                    }

                } else if (type.equals("megacloud")){
                    ProUpgradeDialog proUpgradeDialog = new ProUpgradeDialog(context);
                    proUpgradeDialog.show();

                    try {
                        StatisticsManager.getInstance().report("cloud_mega");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (type.equals("box") || type.equals("onedrive") || type.equals("dropbox")
                        || type.equals("megacloud")||type.equals("vdisk")) { // oauth
                    // Passes the type under "nettype" so CreateOAuthNetDisk knows which drive to
                    // set up.
                    Intent intent = new Intent(context, CreateOAuthNetDisk.class);
                    intent.putExtra("nettype", type);
                    context.startActivity(intent);

                } else if (type.equals("gdrive")||type.equals("googledrive")) {
                    // Starts authentication against the top activity rather than the stored
                    // context, passing the value 2 as given.
                    CloudAuthManager.getInstance().startAuth(BaseActivity.getTopActivity(), 2);
                } else {
                    // Any type not matched above opens an account dialog carrying the title and
                    // type.
                    new CloudAccountDialog(context).setAccountInfo(title, type).show();
                }
                // Runs in every branch, after the next screen or dialog has been started.
                dialog.dismiss();
            }
        });
        this.dialog = new BaseDialog.AlertDialogBuilder(context)
                .setTitle(R.string.add_my_cloud_drive)
                .setView(contentView)
                .create();
    }


    /**
     * Shows the choice dialog first, then fills its list with two login options. Item 0 starts
     * startQqLogin and any other item starts the web login; the choice dialog closes in both
     * cases.
     */
    private void showBaiduLoginChoice(final int id2, final String title) {
        final View dialogLayout = ThemedLayoutInflater.wrap(context).inflate(R.layout.foreign_baidu_netdisk, null);

        final BaseDialog choiceDialog = new BaseDialog.AlertDialogBuilder(context)
                .setTitle(title)
                .setView(dialogLayout)
                .show();

        ListView lv = (ListView) dialogLayout.findViewById(R.id.listview);
        String[] loginList = new String[] {context.getString(R.string.baidu_login_qq),context.getString(R.string.baidu_login_baidu)};
        ChoiceListAdapter choiceAdapter = new ChoiceListAdapter(context, null, loginList, 0, false);
        lv.setAdapter(choiceAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                if (pos == 0) {
                    startQqLogin();
                } else {
                    startPcsTask(id2, title);
                }
                choiceDialog.dismiss();
            }
        });
    }

    /**
     * Opens the web login dialog titled with the chosen icon and title. Its callback only reports
     * "suc" or "fail" under "pcs".
     */
    private void startPcsTask(int id2,String title) {
        WebLoginDialog.ResultCallback c = new WebLoginDialog.ResultCallback() {
            @Override
            public void onResult(boolean success, String serverId, String msg) {
                // 统计登录结果
                String result= success ? "suc" : "fail";
                StatisticsReporter.report("pcs", result);
            }
        };

        WebLoginDialog loginDialog = new WebLoginDialog(context, true, null,true);
        loginDialog.setListener(c);
        loginDialog.updateTitle(id2, title);
        loginDialog.onLoginVisible(true);
    }

    private void startQqLogin(){
        // Starts PcsThirdPartOAuth with "pcs" and "qq" extras and editServer true. Its result
        // returns to the context activity's onActivityResult, identified by request code 4125.
        Intent pcsOAuth = new Intent(context, PcsThirdPartOAuth.class);
        Bundle bundle = new Bundle();
        bundle.putString("nettype", "pcs");
        bundle.putString("ostype", "qq");
        bundle.putBoolean("editServer", true);
        pcsOAuth.putExtras(bundle);
        ((Activity)context).startActivityForResult(pcsOAuth,4125);
    }

    /**
     * Null-checked because the field is public and could be reassigned.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {

        dialog.show();
    }

}
