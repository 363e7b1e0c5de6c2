/*
 * Extends HostContext for hosts backed by an activity. It adds activity-result requests and
 * registration of the listeners that receive those results.
 */
package managerfile;

import android.app.Activity;
import android.content.Intent;

import com.dalnovan.filemanager.pop.esclasses.BaseActivity;

public interface SceneHost extends HostContext {

    void startActivityForResult(Intent intent, int requestCode);

    Activity getActivity();

    void addListener(BaseActivity.ActivityResultListener listener);

    void removeListener(BaseActivity.ActivityResultListener listener);
}
