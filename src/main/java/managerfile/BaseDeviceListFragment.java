/*
 * Base for fragments that list one DLNA device's content in a RecyclerView. The device must be set
 * through setDevice before initView runs, because initView hands it to the subclass's
 * createAdapter. initView then sets up a linear layout manager and a divider, and registers a
 * DeviceManager listener that refreshes the adapter whenever that same device changes.
 * onDestroyView removes the listener again, so the singleton manager never calls back into a
 * fragment whose view has been torn down.
 */
package managerfile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.R;

import com.dalnovan.filemanager.pop.app.log.WrapContentLinearLayoutManager;
import com.dalnovan.filemanager.ui.recycler.DividerDecoration;
import com.dalnovan.filemanager.ui.theme.ThemeManager;
import com.manager.dlna.core.DeviceManager;

public abstract class BaseDeviceListFragment extends BaseRecyclerFragment {
    /**
     * Read once, when initView builds the adapter; later setDevice calls change the listener's
     * comparison but not the device the adapter was created with.
     */
    protected DlnaDevice device;
    private DeviceStateListener deviceListener;

    public void setDevice(DlnaDevice device) {
        this.device = device;
    }

    @Override
    protected void initView(Bundle savedInstanceState, BaseRecyclerFragment.Callback callback) {
        // createAdapter is the subclass hook; it runs before the listener is registered, so any
        // change callback already finds a non-null adapter.
        this.adapter = this.createAdapter(getActivity(), device, callback);
        this.adapter.setOnItemClickListener(this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this.getActivity()));
        initDecoration();

        deviceListener = new DeviceStateListener() {
            @Override
            public void onDeviceChanged(DlnaDevice device) {
                // Events for other devices are ignored; if device was never set, equals against
                // null is false and nothing refreshes.
                if (adapter != null && device.equals(BaseDeviceListFragment.this.device)) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDeviceAdded(DlnaDevice newDevice) {

            }
        };
        // Registered on a process-wide singleton, which is why the removal in onDestroyView is
        // needed.
        DeviceManager.getInstance().addDeviceListener(deviceListener);
    }

    public abstract BaseRecyclerAdapter createAdapter(Activity activity, DlnaDevice device, BaseRecyclerFragment.Callback callback);

    protected void initDecoration() {
        DividerDecoration divider = new DividerDecoration(getActivity());
        divider.setDividerHeight(1);
        divider.setDividerColor(ThemeManager.getInstance().getThemeColor(R.drawable.abc_list_selector_holo_light));
        this.recyclerView.addItemDecoration(divider);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DeviceManager.getInstance().removeDeviceListener(deviceListener); // 当fragment销毁的时候，移除设备监听器
    }

    @Override
    public void onItemClick(View view, int position) {

    }
}
