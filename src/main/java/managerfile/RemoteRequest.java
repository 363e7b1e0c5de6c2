package managerfile;

import android.text.TextUtils;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.dalnovan.filemanager.util.BackgroundExecutor;
import com.dalnovan.filemanager.util.Logger;
import com.manager.fs.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One remote config: fetched from ApiConfig.getUrl(api), kept in a cache file when cached, and
 * falling back to the cache, then to getDefaultConfig(). Subclasses parse the text.
 */
public abstract class RemoteRequest {
    private static final String TAG = "RemoteRequest";
    protected final String api;
    private final boolean cached;
    private JsonModel config;

    protected RemoteRequest(String api, boolean cached) {
        this.api = api;
        this.cached = cached;
    }

    protected abstract JsonModel parseResponse(String response, int cmsId, boolean fromCache);

    /** Loads in the background. */
    public void execute() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    /** Loads now, on the calling thread, and returns the parsed config (may be null). */
    public synchronized JsonModel load() {
        String text = fetch();
        boolean fromCache = false;
        if (text != null && cached) {
            writeCache(text);
        } else if (text == null) {
            fromCache = true;
            text = cached ? readCache() : null;
            if (text == null) {
                text = refresh();
            }
        }
        return setConfig(TextUtils.isEmpty(text) ? null : parseResponse(text, 0, fromCache));
    }

    /** Fetches the reply from the server, or null when it cannot be reached. */
    protected String fetch() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(ApiConfig.getUrl(api)).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            return IoUtils.readStream(conn.getInputStream(), "UTF-8");
        } catch (Exception e) {
            Logger.e(TAG, api + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The text to use when neither the server nor the cache has one. */
    protected String refresh() {
        return getDefaultConfig();
    }

    protected String getDefaultConfig() {
        return null;
    }

    protected JsonModel setConfig(JsonModel config) {
        this.config = config;
        return config;
    }

    protected JsonModel getConfig() {
        return config;
    }

    public void reset() {
        config = null;
    }

    protected void handleError(Exception e) {
        Logger.e(TAG, api + " parse error: " + e);
    }

    private File cacheFile() {
        return new File(FileExplorerApplication.getInstance().getCacheDir(), "remote_" + api + ".json");
    }

    private String readCache() {
        File file = cacheFile();
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return IoUtils.readStream(in, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private void writeCache(String text) {
        try (FileOutputStream out = new FileOutputStream(cacheFile())) {
            out.write(text.getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.e(TAG, "cache write failed: " + e);
        }
    }
}
