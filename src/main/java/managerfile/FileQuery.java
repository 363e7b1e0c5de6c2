package managerfile;

import java.util.ArrayList;
import java.util.List;

/**
 * A search over the file index: which type views to read (AnalysisReader's codes), a folder to stay
 * under, size and time ranges (lower bound inclusive, upper bound exclusive; null = open), name
 * suffixes, and the order (1 size, 2 modified time, both newest/largest first).
 */
public class FileQuery {
    private final List<Integer> types = new ArrayList<>();
    private final List<String> suffixes = new ArrayList<>();
    private String rootPath;
    private Long minSize, maxSize, minTime, maxTime;
    private boolean includeHidden;
    private boolean includeDirectories;
    private int order;

    public void addType(int type) {
        types.add(type);
    }

    public List<Integer> getTypes() {
        return types;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setIncludeDirectories(boolean includeDirectories) {
        this.includeDirectories = includeDirectories;
    }

    public void setIncludeHidden(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    public void setSizeRange(Long min, Long max) {
        minSize = min;
        maxSize = max;
    }

    public void setTimeRange(Long min, Long max) {
        minTime = min;
        maxTime = max;
    }

    public void addSuffix(String suffix) {
        suffixes.add(suffix);
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /** The where clause on path, size, time and suffix, with ? for each of getSelectionArgs(); null when nothing limits the search. */
    public String getSelection() {
        List<String> parts = new ArrayList<>();
        if (rootPath != null) {
            parts.add(FileDatabase.buildPathCondition(rootPath));
        }
        if (minSize != null) parts.add("size>=?");
        if (maxSize != null) parts.add("size<?");
        if (minTime != null) parts.add("lastmodified>=?");
        if (maxTime != null) parts.add("lastmodified<?");
        if (!suffixes.isEmpty()) {
            StringBuilder or = new StringBuilder("(");
            for (int i = 0; i < suffixes.size(); i++) {
                if (i > 0) or.append(" OR ");
                or.append("name LIKE ?");
            }
            parts.add(or.append(")").toString());
        }
        return parts.isEmpty() ? null : android.text.TextUtils.join(" AND ", parts);
    }

    /** The values for the ? of getSelection(), in the same order; null when there are none. */
    public String[] getSelectionArgs() {
        List<String> args = new ArrayList<>();
        if (rootPath != null) {
            args.addAll(java.util.Arrays.asList(FileDatabase.pathArgs(rootPath)));
        }
        for (Long value : new Long[]{minSize, maxSize, minTime, maxTime}) {
            if (value != null) args.add(String.valueOf(value));
        }
        for (String suffix : suffixes) {
            args.add("%" + suffix);
        }
        return args.isEmpty() ? null : args.toArray(new String[0]);
    }

    /** Hidden files (under a dot folder or dot-named) are left out unless asked for. */
    public String getExtraSelection() {
        return includeHidden ? null : "hidden=0";
    }

    public String getOrderBy() {
        switch (order) {
            case 1:
                return "size DESC";
            case 2:
                return "lastmodified DESC";
            default:
                return null;
        }
    }
}
