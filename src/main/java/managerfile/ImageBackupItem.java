/*
 * Image flavour of the auto-backup settings fragment, binding its switch to the image auto-backup
 * setting.
 */
package managerfile;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.AppSettings2;

public class ImageBackupItem extends AutoBackupSettingFragment{
    @Override
    protected void loadContent(){
        super.loadContent();
        headImage.setImageResource(R.drawable.ic_img_backup_b);
        watchText.setText(R.string.watch_backup_img);
        if(!isVip()){
            AppSettings2.getInstance().setImageAutoBackup(false);
        }
        switchBox.setChecked(AppSettings2.getInstance().isImageAutoBackup());
    }

    @Override
    protected boolean toggleSwitch(){
        // Flips the stored setting and the switch together and returns the new state: stored true
        // becomes false, unchecked, returning false.
        boolean isSwitchOn = isSwitchOn();
        AppSettings2.getInstance().setImageAutoBackup(!isSwitchOn);
        switchBox.setChecked(!isSwitchOn);
        return !isSwitchOn;
    }

    @Override
    protected boolean isSwitchOn(){
        return AppSettings2.getInstance().isImageAutoBackup();
    }

    @Override
    protected int getTitleRes(){
        return R.string.auto_backup_image_text;
    }

    /**
     * Returns this item's fixed picker code; getBackupType likewise returns its fixed backup-type
     * code.
     */
    @Override
    protected int openAccountPicker(){
        return 3;
    }

    @Override
    protected long getLastBackupTime(){
        return AppSettings2.getInstance().getImageLastBackupTime();
    }

    @Override
    public int getBackupType(){
        return 1;
    }

}
