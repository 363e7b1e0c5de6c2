/*
 * Music flavour of the auto-backup settings fragment, binding its switch to the music auto-backup
 * setting.
 */
package managerfile;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;

public class MusicBackupItem extends AutoBackupSettingFragment {
    @Override
    protected void loadContent(){
        super.loadContent();
        headImage.setImageResource(R.drawable.ic_backup_music_b);
        watchText.setText(R.string.watch_backup_music);
        if(!isVip()){
            AppSettings2.getInstance().setMusicAutoBackup(false);
        }
        switchBox.setChecked(AppSettings2.getInstance().isMusicAutoBackup());
    }

    @Override
    protected boolean toggleSwitch(){
        // Flips the stored setting and the switch together and returns the new state: stored false
        // becomes true, checked, returning true.
        boolean isSwitchOn = isSwitchOn();
        AppSettings2.getInstance().setMusicAutoBackup(!isSwitchOn);
        switchBox.setChecked(!isSwitchOn);
        return !isSwitchOn;
    }

    @Override
    protected boolean isSwitchOn(){
        return AppSettings2.getInstance().isMusicAutoBackup();
    }

    @Override
    protected int getTitleRes(){
        return R.string.auto_backup_music_text;
    }

    /**
     * Returns this item's fixed picker code; getBackupType likewise returns its fixed backup-type
     * code.
     */
    @Override
    protected int openAccountPicker(){
        return 5;
    }

    @Override
    protected long getLastBackupTime(){
        return AppSettings2.getInstance().getMusicLastBackupTime();
    }

    @Override
    public int getBackupType(){
        return 3;
    }
}
