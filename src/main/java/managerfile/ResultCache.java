package managerfile;

import java.util.HashMap;
import java.util.Map;

/** Results an AnalysisReader keeps beside the database until it is closed. */
public class ResultCache {
    private final Map<String, AnalysisResult> results = new HashMap<>();

    public synchronized void release() {
        results.clear();
    }
}
