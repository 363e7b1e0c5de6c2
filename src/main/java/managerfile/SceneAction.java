package managerfile;

import android.os.Bundle;

/**
 * One prompt a scene can show (its doType), with a priority (higher first) and the extras the
 * scene's event put on it. start asks canShow and the guard, shows the prompt and answers the
 * callback; a shown prompt counts against the daily cap. This base shows nothing.
 */
public class SceneAction {
    protected int sceneType;
    private final int doType;
    private final int priority;
    protected final Bundle extras = new Bundle();
    private SceneCallback2 callback;

    public SceneAction(int sceneType, int doType, int priority) {
        this.sceneType = sceneType;
        this.doType = doType;
        this.priority = priority;
    }

    public int getDoType() {
        return doType;
    }

    public int getActionType() {
        return doType;
    }

    public int getPriority() {
        return priority;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public SceneCallback2 getCallback() {
        return callback;
    }

    public void setCallback(SceneCallback2 callback) {
        this.callback = callback;
    }

    public void putExtra(String key, Object value) {
        if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else {
            extras.putString(key, value == null ? null : value.toString());
        }
    }

    public void start(boolean inApp) {
        boolean shown = canShow() && SceneManager.getInstance().canShow() && show(inApp);
        if (shown) {
            ScenePrefs.incTotalTimesPerDay();
            ScenePrefs.setLastSceneType(doType);
            ScenePrefs.setSceneLastDate();
            SceneManager.getInstance().notifyListeners(sceneType, doType, true);
        }
        if (callback != null) {
            callback.onResult(shown);
        }
    }

    public boolean canShow() {
        return true;
    }

    /** Puts up the prompt; true when it was shown. */
    protected boolean show(boolean inApp) {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SceneAction && ((SceneAction) o).sceneType == sceneType && ((SceneAction) o).doType == doType;
    }

    @Override
    public int hashCode() {
        return sceneType * 31 + doType;
    }
}
