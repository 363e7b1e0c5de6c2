/*
 * Video flavour of the auto-backup settings fragment, binding its switch to the video auto-backup
 * setting.
 */
package managerfile;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;

public class VideoBackupItem extends AutoBackupSettingFragment {

    @Override
    protected void loadContent(){
        super.loadContent();
        headImage.setImageResource(R.drawable.ic_video_backup_b);
        watchText.setText(R.string.watch_backup_video);
        if(!isVip()){
            AppSettings2.getInstance().setVideoAutoBackup(false);
        }
        switchBox.setChecked(AppSettings2.getInstance().isVideoAutoBackup());
    }

    @Override
    protected boolean toggleSwitch(){
        // Flips the stored setting and the switch together and returns the new state: stored true
        // becomes false, unchecked, returning false.
        boolean isSwitchOn = isSwitchOn();
        AppSettings2.getInstance().setVideoAutoBackup(!isSwitchOn);
        switchBox.setChecked(!isSwitchOn);
        return !isSwitchOn;
    }

    @Override
    protected boolean isSwitchOn(){
        return AppSettings2.getInstance().isVideoAutoBackup();
    }

    @Override
    protected int getTitleRes(){
        return R.string.auto_backup_video_text;
    }

    /**
     * Returns this item's fixed picker code; getBackupType likewise returns its fixed backup-type
     * code.
     */
    @Override
    protected int openAccountPicker(){
        return 4;
    }

    @Override
    protected long getLastBackupTime(){
        return AppSettings2.getInstance().getVideoLastBackupTime();
    }

    @Override
    public int getBackupType(){
        return 2;
    }

}
