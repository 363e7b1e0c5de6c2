/*
 * Main auto-backup screen showing the four backup types with their enabled state, the selected
 * account, and a spinning flag while a type's backup status is 12. On resume it registers as the
 * backup manager's listener for each type enabled in AppSettings2, pushing the current status
 * first so the flag is right at once. On pause it unregisters exactly those types. Status
 * callbacks are posted to the main thread before touching views. Tapping a type row opens its
 * settings page through the host AutoBackupActivity, and the account row starts the base class's
 * account flow.
 */
package managerfile;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings;
import com.dalnovan.filemanager.pop.AppSettings2;
import com.dalnovan.filemanager.ui.autobackup.activity.AutoBackupActivity;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.manager.fs.FileEntry2;

import java.util.ArrayList;

public class AutoBackupMainFragment extends AutoBackupBaseFragment implements View.OnClickListener, BackupSessionListener {
    private TextView imgPathView;
    private TextView videoPathView;
    private TextView filePathView;
    private TextView musicPathView;
    private TextView accountNameView;
    private TextView accountFlagView;
    private ImageView imgFlagView;
    private ImageView videoFlagView;
    private ImageView fileFlagView;
    private ImageView musicFlagView;
    /**
     * Running rotation for each type's flag. It is kept so it can be cancelled before a new one
     * starts or when the status changes.
     */
    private Animator imgAnimator;
    private Animator videoAnimator;
    private Animator musicAnimator;
    private Animator fileAnimator;
    /**
     * Set when onResume registered a listener for that type. onPause unregisters only flagged
     * types and clears the flags, so each resume/pause pair stays balanced.
     */
    private boolean imgEnabled;
    private boolean musicEnabled;
    private boolean videoEnabled;
    private boolean fileEnabled;

    @Override
    public void onResume() {
        super.onResume();

        // Settings are read on every resume, so a type switched on in a sub-page starts being
        // tracked on return to this screen.
        AppSettings2 appSettings = AppSettings2.getInstance();
        // backup types: 1 images, 2 videos, 3 music, 4 files
        if (appSettings.isFileBackupOn()) {
            fileEnabled = true;
            registerStatus(4);
        }
        if (appSettings.isImageAutoBackup()) {
            imgEnabled = true;
            registerStatus(1);
        }
        if (appSettings.isMusicAutoBackup()) {
            musicEnabled = true;
            registerStatus(3);
        }
        if (appSettings.isVideoAutoBackup()) {
            videoEnabled = true;
            registerStatus(2);
        }
    }

    private void registerStatus(int type) {
        // The current status is delivered first, with 9 as the category, so the flag reflects a
        // backup already in progress before any change event arrives.
        onAutoBackupStatus(type, 9, AutoBackupManager.getInstance().getStatus(type));
        AutoBackupManager.getInstance().registerListener(type, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (imgEnabled) {
            AutoBackupManager.getInstance().unregisterListener(1);
            imgEnabled = false;
        }
        if (musicEnabled) {
            AutoBackupManager.getInstance().unregisterListener(3);
            musicEnabled = false;
        }
        if (videoEnabled) {
            AutoBackupManager.getInstance().unregisterListener(2);
            videoEnabled = false;
        }
        if (fileEnabled) {
            AutoBackupManager.getInstance().unregisterListener(4);
            fileEnabled = false;
        }
    }

    @Override
    protected void bindViews(View root) {
        root.findViewById(R.id.img_backup_layout).setOnClickListener(this);
        root.findViewById(R.id.video_backup_layout).setOnClickListener(this);
        root.findViewById(R.id.file_backup_layout).setOnClickListener(this);
        root.findViewById(R.id.music_backup_layout).setOnClickListener(this);
        root.findViewById(R.id.account_setting_layout).setOnClickListener(this);
        imgPathView = (TextView) root.findViewById(R.id.img_path_tv);
        videoPathView = (TextView) root.findViewById(R.id.video_path_tv);
        filePathView = (TextView) root.findViewById(R.id.file_path_tv);
        musicPathView = (TextView) root.findViewById(R.id.music_path_tv);
        accountNameView = (TextView) root.findViewById(R.id.account_name_tv);
        accountFlagView = (TextView) root.findViewById(R.id.account_flag_tv);
        imgFlagView = (ImageView) root.findViewById(R.id.img_ab_flag);
        videoFlagView = (ImageView) root.findViewById(R.id.video_ab_flag);
        fileFlagView = (ImageView) root.findViewById(R.id.file_ab_flag);
        musicFlagView = (ImageView) root.findViewById(R.id.music_ab_flag);
    }

    @Override
    protected void loadContent() {
        AppSettings2 appSettings = AppSettings2.getInstance();
        // Each path row shows enabled or disabled text and colour from its stored switch. This
        // runs from onActivityCreated, not from onResume.
        applyEnabledState(appSettings.isImageAutoBackup(), imgPathView);
        applyEnabledState(appSettings.isVideoAutoBackup(), videoPathView);
        applyEnabledState(appSettings.isFileBackupOn(), filePathView);
        applyEnabledState(appSettings.isMusicAutoBackup(), musicPathView);
        updateAccountView();
        trackEvent("AbakMain", from, "show");
    }

    private void applyEnabledState(boolean enabled, TextView tv) {
        tv.setText(enabled ? R.string.auto_backup_enabled : R.string.auto_backup_unabled);
        tv.setTextColor(getResources().getColor(enabled ? R.color.c_4467b2 : R.color.c_66000000));
    }

    @Override
    protected void onAccountChanged(String selectedAccount) {
        // Only the account row needs updating here; the base class calls refreshStatuses right
        // after.
        updateAccountView();
    }

    public void updateAccountView() {
        // With no stored account, the name is hidden and the setup tip is shown. Otherwise the
        // name is shown with the switch-account prompt.
        FileEntry2 selectedAccount = AppSettings.getInstance().getSelectedAccount(getActivity());
        if (selectedAccount == null) {
            accountNameView.setVisibility(View.GONE);
            accountFlagView.setText(R.string.auto_backup_setting_gdrive_tips);
        } else {
            accountNameView.setVisibility(View.VISIBLE);
            accountNameView.setText(selectedAccount.getName());
            accountFlagView.setText(R.string.auto_backup_switch_account);
        }
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.img_backup_layout:
                fragment = new ImageBackupItem();
                break;
            case R.id.video_backup_layout:
                fragment = new VideoBackupItem();
                break;
            case R.id.file_backup_layout:
                fragment = new FileBackupFragment();
                break;
            case R.id.music_backup_layout:
                fragment = new MusicBackupItem();
                break;
            case R.id.account_setting_layout:
                // The account row opens no page, so it returns before the fragment launch below.
                chooseAccount();
                trackEvent("AbakMain", from, "swclk");
                return;
        }
        if (fragment != null) {
            // Sub-pages receive "AbakMain" as their origin, which their base class reads into from
            // for tracking. The cast below needs the host to be AutoBackupActivity.
            Bundle args = new Bundle();
            args.putString("from", "AbakMain");
            fragment.setArguments(args);
            ((AutoBackupActivity) getActivity()).showFragment(fragment);
        }
    }

    /**
     * Progress and visibility events are unused on this screen; only status changes drive its
     * views.
     */
    @Override
    public void onBackupProgress(final TaskStatus.BackupProgress backupProgress) {

    }

    @Override
    public void onBackupStateChanged(boolean visible) {

    }

    @Override
    protected void refreshStatuses() {
        // Walks all four types after an account change. Any type whose stored backup state is 12
        // is passed to startBackup.
        ArrayList<Integer> types = new ArrayList<>();
        types.add(1);
        types.add(2);
        types.add(3);
        types.add(4);

        for (int i = 0; i < types.size(); i++) {
            Integer type = types.get(i);
            int state = AppSettings2.getInstance().getBackupState(type);
            if (state == 12) {
                AutoBackupManager.getInstance().startBackup(type);
            }
        }
    }

    @Override
    public void onAutoBackupStatus(final int type, int category, final int newStatus) {
        // Listener callbacks may come from another thread, so the icon update is posted to the
        // main thread.
        BackgroundExecutor.executeOnMainThread(() -> updateStatusIcon(type, newStatus));
    }

    private void updateStatusIcon(int type, int newStatus) {
        // A hidden or detached fragment skips the update. The next onResume pushes the current
        // status again.
        if (!this.isVisible()) {
            return;
        }
        switch (type) {
            case 1: {
                // Status 12 shows the flag and restarts its rotation, cancelling the old animator
                // first so two rotations never run on one view. Any other status hides the flag
                // and stops the rotation.
                if (newStatus == 12) {
                    imgFlagView.setVisibility(View.VISIBLE);
                    stopAnimation(imgAnimator);
                    imgAnimator = startRotation(imgFlagView);
                } else {
                    imgFlagView.setVisibility(View.GONE);
                    stopAnimation(imgAnimator);
                }
                break;
            }

            case 2: {
                // Same handling as images, for the video flag and animator.
                if (newStatus == 12) {
                    videoFlagView.setVisibility(View.VISIBLE);
                    stopAnimation(videoAnimator);
                    videoAnimator = startRotation(videoFlagView);
                } else {
                    videoFlagView.setVisibility(View.GONE);
                    stopAnimation(videoAnimator);
                }
                break;
            }
            case 3: {
                // Same handling as images, for the music flag and animator.
                if (newStatus == 12) {
                    musicFlagView.setVisibility(View.VISIBLE);
                    stopAnimation(musicAnimator);
                    musicAnimator = startRotation(musicFlagView);
                } else {
                    musicFlagView.setVisibility(View.GONE);
                    stopAnimation(musicAnimator);
                }
                break;
            }
            case 4: {
                // Same handling as images, for the file flag and animator; as the last case it
                // needs no break.
                if (newStatus == 12) {
                    fileFlagView.setVisibility(View.VISIBLE);
                    stopAnimation(fileAnimator);
                    fileAnimator = startRotation(fileFlagView);
                } else {
                    fileFlagView.setVisibility(View.GONE);
                    stopAnimation(fileAnimator);
                }
            }
        }
    }

    private void stopAnimation(Animator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    private Animator startRotation(View target) {
        // One full turn every 900 ms at constant speed, repeated until cancelled. The returned
        // animator is the handle used to cancel it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f).setDuration(900);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }

    @Override
    protected int getTitleRes() {
        return R.string.auto_backup_txt;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_autobackup_main;
    }
}
