package managerfile;

import java.util.ArrayList;
import java.util.List;

/**
 * A scene action's config: its items and the title its full-screen page uses.
 */
public class ActionSceneConfig extends UserStyle {
    public final List<SceneItem> items = new ArrayList<>();
    public String fullScreenConfig;
}
