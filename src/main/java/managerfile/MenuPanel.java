package managerfile;

import android.view.View;

import java.util.List;

/**
 * Menu panels that show a list of items in their own view.
 */
public class MenuPanel {

    public interface ItemsListener {
        void setItems(List<MenuItem2> items);

        View getView();
    }
}
