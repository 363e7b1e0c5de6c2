package managerfile;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the open result pages that files were cleaned so they read their lists again. */
public class FileChangeNotifier {
    public interface Listener {
        void onCleared();

        void onListChanged(List<FileItem2> filelist);

        void onSetChanged(Set<FileItem2> set);
    }

    private static FileChangeNotifier instance;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized FileChangeNotifier getInstance() {
        if (instance == null) {
            instance = new FileChangeNotifier();
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Called by CacheCleaner after an app's caches were deleted. */
    public void notifyCleared() {
        for (Listener listener : listeners) {
            listener.onCleared();
        }
    }
}
