package managerfile;

import android.view.View;

import com.dalnovan.filemanager.ui.dialog.PermissionDialog;
import com.dalnovan.filemanager.util.PathUtils;

import java.util.ArrayList;
import java.util.List;

/** The page of the "sensitive_permission" card: each sensitive permission with the apps asking for it; an app opens its permissions. */
public class SensitivePermissionFragment extends BaseResultFragment {
    private SensitivePermissionAdapter permissionAdapter;
    private List<PermissionGroups.PermissionGroup> groups;

    @Override
    protected void initAdapter() {
        bottomBar.setVisibility(View.GONE);
        permissionAdapter = new SensitivePermissionAdapter(getActivity(), new SensitivePermissionAdapter.OnPermissionClickListener() {
            @Override
            public void onItemClick(FileGroupAdapterBase.ChildPosition position, AnalysisItems.AnalysisItem item) {
                new PermissionDialog(getActivity(), PathUtils.getFileName(item.file.getPath()), false, false).show();
            }
        });
        recyclerView.setAdapter(permissionAdapter);
    }

    @Override
    protected void loadResultItems() {
        groups = PermissionGroups.load(com.dalnovan.filemanager.pop.FileExplorerApplication.getInstance(), analysisCategory);
    }

    @Override
    protected void showResultItems() {
        List<List<AnalysisItems.AnalysisItem>> apps = new ArrayList<>();
        for (PermissionGroups.PermissionGroup group : groups) {
            apps.add(group.apps);
        }
        permissionAdapter.setData(groups, apps);
        setHasItems(!groups.isEmpty());
    }

    @Override
    public void addMenuItems(List<MenuItem2> list) {
    }
}
