/*
 * Host abstraction that gives scene code a task poster, string lookup and a Context.
 */
package managerfile;

import android.content.Context;

public interface HostContext {

    void post(Runnable task);

    String getString(int resId);

    Context getHostContext();

}
