/*
 * Pop view whose addFullScreen places the given view in the inherited container, stretched to
 * match the container's width and height.
 */
package managerfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class FullScreenPopView extends BasePopView {

    public FullScreenPopView(Context context, boolean b) {
        super(context, b);
    }

    public void addFullScreen(View view) {
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
