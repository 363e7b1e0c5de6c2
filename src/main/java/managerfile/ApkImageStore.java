package managerfile;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pages bundled in the app's assets.
 */
public class ApkImageStore {
    /** Whether the privacy statement ships with the app (assets/es_privacy_content.html). */
    public static boolean useLocalPrivacy(Context context) {
        try (InputStream in = context.getAssets().open("es_privacy_content.html")) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
