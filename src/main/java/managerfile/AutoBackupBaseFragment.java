/*
 * Shared base for the auto-backup settings screens. It inflates the subclass layout, lets the
 * subclass bind views, reads the "from" argument before loadContent, and sets the activity title
 * on each resume. It also drives account selection: chooseAccount opens the account picker when no
 * remote sites are listed, and otherwise shows a chooser dialog, asking for confirmation first if
 * an account is already stored. A picked name goes to AppSettings, and then onAccountChanged and
 * refreshStatuses let the subclass update. Analytics events are sent as small JSON objects through
 * StatisticsManager.
 */
package managerfile;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.statistics.StatisticsManager;
import com.dalnovan.filemanager.ui.dialog.BaseDialog;
import com.dalnovan.filemanager.ui.view.ToastUtils;
import com.manager.fs.FileEntry2;

import java.util.List;

import org.json.JSONObject;

public abstract class AutoBackupBaseFragment extends Fragment {


    /**
     * Origin tag sent with analytics events. It is filled from the "from" argument.
     */
    protected String from = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutRes(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here, before loadContent, so the subclass's tracking sees the origin.
        // If the Bundle has no "from" entry, getString yields null and from becomes null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String aFrom = arguments.getString("from");
            from = aFrom;
        }

        loadContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static picker callback set in openAccountPicker, so a later picker result
        // does not reach this destroyed fragment.
        AccountPicker.setCallback((AccountPicker.Callback) null);
    }

    @Override
    public void onResume() {
        super.onResume();
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The title is set again on every resume, so coming back from a sub-page restores this
            // screen's title.
            activity.setTitle(getTitleRes());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }

    public void chooseAccount() {
        final List<FileEntry2> files = RemoteSiteLister.load(getActivity());
        // With no remote sites listed there is nothing to choose from, so the picker for adding
        // one opens instead.
        if (files == null || files.size() == 0) {
            openAccountPicker();
            return;
        }

        // An empty stored name means no account has been chosen yet, so the chooser opens at once.
        // Otherwise the user must confirm the change first, and the show, OK and cancel actions
        // are each logged.
        if (TextUtils.isEmpty(AppSettings.getInstance().getSelectedAccountName())) {
            pickAccount(files);
        } else {
            new BaseDialog.AlertDialogBuilder(getActivity())
                    .setMessage(R.string.auto_back_change_account_message)
                    .setPositiveButton(R.string.confirm_ok
                            , (dialog, which) -> {
                                dialog.dismiss();
                                pickAccount(files);
                                trackAdEvent("okBclk");
                            })
                    .setNegativeButton(R.string.confirm_cancel
                            , (dialog, which) -> {
                                dialog.dismiss();
                                trackAdEvent("caclBclk");
                            }).show();
            trackAdEvent("show");
        }
    }

    /**
     * Shows the listed remote sites. Picking one stores its name, notifies the subclass and
     * refreshes statuses. Cancelling falls through to the account picker.
     */
    private void pickAccount(List<FileEntry2> data) {
        AccountChooserDialog dialog = new AccountChooserDialog(getActivity(), data);
        dialog.setListener(new AccountChooserDialog.Listener() {
            @Override
            public void onAccountPicked(int index, String name) {
                AppSettings.getInstance().setSelectedAccountName(name);
                onAccountChanged(name);
                refreshStatuses();
            }

            @Override
            public void onCancelled() {
                openAccountPicker();
            }
        });
        dialog.show();
    }

    protected abstract void bindViews(View view);

    protected abstract void loadContent();

    protected abstract int getTitleRes();

    protected abstract int getLayoutRes();

    protected abstract void refreshStatuses();

    protected abstract void onAccountChanged(String selectedAccount);

    private void openAccountPicker() {
        AccountPicker.getInstance()
                .start(getActivity(), 3);
        // When select is true, every listed site whose path matches the returned value, ignoring
        // case, is stored as selected, so with several matches the last one wins. Statuses refresh
        // and the toast shows even when no path matches.
        AccountPicker.setCallback((select, siteCategoryEntry) -> {
            if (select) {
                List<FileEntry2> files = RemoteSiteLister.load(getActivity());
                for (int i = 0; i < files.size(); i++) {
                    FileEntry2 entry2 = files.get(i);
                    if (entry2.getPath().equalsIgnoreCase(siteCategoryEntry)) {
                        AppSettings.getInstance()
                                .setSelectedAccountName(entry2.getName());
                        onAccountChanged(entry2.getName());
                    }
                }
                refreshStatuses();
                ToastUtils.showToast(R.string.auto_backup_account_selected);
            }
        });
    }

    // key : from , action , page
    protected void trackEvent(String page, String from, String action) {
        // Logged under the event name "abakMkey". Any exception while building or logging is
        // swallowed, so tracking never interrupts the caller.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("from", from);
            jsonObject.put("action", action);
            jsonObject.put("page", page);
            StatisticsManager.getInstance().logEvent("abakMkey", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Same pattern as trackEvent but with only an action, logged under "abakAD" for the
     * account-change dialog.
     */
    private void trackAdEvent(String action) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", action);
            StatisticsManager.getInstance().logEvent("abakAD", jsonObject);
        } catch (Exception e) {
        }
    }

}
