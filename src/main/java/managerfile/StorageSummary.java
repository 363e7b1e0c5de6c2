/*
 * Carries one daily analysis to the UI: used and total byte counts, chart percentages and the
 * grouped items, with helpers that format them.
 */
package managerfile;

import com.manager.fs.util.FileSizeFormatter;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class StorageSummary {

    private static final DecimalFormat percentFormat = new DecimalFormat("#.##%");
    public long usedSize;
    public long totalSize;
    public boolean hasGroups;
    public float[] percentages;
    private List<DailyAppItem> groups;

    public String getUsagePercent() {
        // The cast to double avoids integer division: 1 of 8 bytes gives 0.125, printed as
        // "12.5%".
        return percentFormat.format(usedSize / (double) totalSize);
    }

    public String getSizeText() {
        return FileSizeFormatter.formatSize(usedSize);
    }

    public void setGroups(List<DailyAppItem> groups) {
        this.groups = groups;
    }

    public List<DailyAppItem> getGroups() {
        if (groups == null) {
            return Collections.emptyList();
        }
        return groups;
    }
}
