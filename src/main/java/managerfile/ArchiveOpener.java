package managerfile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;

/**
 * Opens archive sessions. Without reload an open session of the same archive is reused from
 * TaskCache; engine (ArchiveConstants) forces a reader, else the extension chooses.
 */
public class ArchiveOpener {

    public static ArchiveSession open(String path, String encoding, boolean reload) throws IOException {
        return open(path, encoding, reload, null);
    }

    public static ArchiveSession open(String path, String encoding, boolean reload, String engine) throws IOException {
        if (!new File(path).isFile()) {
            throw new FileNotFoundException(path);
        }
        String key = path + "|" + encoding + "|" + engine;
        ArchiveSession session = reload ? null : TaskCache.getTask(key);
        if (session == null) {
            session = new ArchiveSession(path, encoding, engine);
            TaskCache.putTask(key, session);
        }
        return session;
    }

    /** config: "charset_name", "reload" ("true"/"false") and "password" (may be null). */
    public static ArchiveSession openWithOptions(String path, Map<String, String> config, String engine) throws IOException {
        ArchiveSession session = open(path, config.get("charset_name"), "true".equals(config.get("reload")), engine);
        if (config.get("password") != null) {
            session.setPassword(config.get("password"));
        }
        return session;
    }
}
