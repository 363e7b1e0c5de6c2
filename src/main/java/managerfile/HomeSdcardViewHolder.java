/*
 * Hosts a HomeDeviceManager's storage tiles in the device layout and receives its usage results.
 * On the first result for primary storage, it sets the red dot if usage is at least 80 percent and
 * the dot has expired. Every result then reapplies the header background and the primary bar
 * colour from the red dot state.
 */
package managerfile;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.view.FileExplorerActivity;
import com.dalnovan.filemanager.statistics.StatisticsManager;

public class HomeSdcardViewHolder extends BaseHomeViewHolder implements HomeDeviceManager.StorageUsageListener {
    private HomeDeviceManager homeManager;
    private LinearLayout deviceLayout;
    private LinearLayout topViewLayout;
    private boolean firstLoad = true;  // 打开activity首次加载，用于上报统计
    public HomeSdcardViewHolder(Context context) {
        super(context, R.layout.home_sdcard);
    }

    @Override
    protected void bindItemView(View itemView) {

    }

    /**
     * Must run before bind. It registers this holder as the usage listener and gives the manager
     * the device layout as its container.
     */
    public void bindManager(HomeDeviceManager manager){
        this.homeManager = manager;
        homeManager.setListener(this);
        deviceLayout = (LinearLayout) itemView.findViewById(R.id.device);
        topViewLayout = (LinearLayout) itemView.findViewById(R.id.home_page_top_view);
        manager.bindContainer(deviceLayout);
    }

    /**
     * obj is ignored; every bind rebuilds the tiles through show.
     */
    public void bind(Object obj){
        homeManager.show();
    }

    @Override
    public void onUsageUpdated(boolean current, HomeDeviceManager.StorageUsage usage) {
        // Acts once per holder, on the first result for the primary storage.
        if (firstLoad && current && usage != null){
            boolean reddotFlag = false;
            firstLoad = false;

            // For example, used 85 of total 100 gives 85.0, which is at least 80.
            float phoneSpaceUsedRatio = (float) 100 * usage.used / usage.total;
            boolean redDotStatus = phoneSpaceUsedRatio >= 80;
            if (RedDotHelper.isRedDotExpired() && redDotStatus){
                StatisticsManager.getInstance().logEvent("hp_header_red","red");
                reddotFlag = true;
            }
            // Called even when the flag is false, so the red dot is cleared when space is fine or
            // the dot has not expired.
            RedDotHelper.setRedDot(reddotFlag);
        }

        updateBackground();
    }

    /**
     * The red dot state picks both the header background and the primary bar colour; the activity
     * is then asked to update its status bar.
     */
    private void updateBackground(){
        int bgId;
        int progressColor;
        if (RedDotHelper.isRedDot()){
            bgId = R.drawable.home_block_sd_change_bg;
            progressColor = R.color.c_es_actionbar_insufficient_space_bg;
        } else {
            bgId = R.drawable.home_block_sd_bg;
            progressColor = R.color.window_line_color_o2;
        }
        if (topViewLayout != null){
            topViewLayout.setBackgroundResource(bgId);
        }
        if (homeManager != null){
            homeManager.updateCurrentProgress(context.getResources().getColor(progressColor));
        }

        if (context instanceof FileExplorerActivity){
            ((FileExplorerActivity) context).updateStatusBar(true);
        }
    }
}
