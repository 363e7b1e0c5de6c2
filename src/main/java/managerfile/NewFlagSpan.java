package managerfile;

import android.content.Context;
import android.text.style.ImageSpan;

/** The "new" badge drawn after a title. */
public class NewFlagSpan extends ImageSpan {
    public NewFlagSpan(Context context, int drawableRes) {
        super(context, drawableRes, ImageSpan.ALIGN_BASELINE);
    }
}
