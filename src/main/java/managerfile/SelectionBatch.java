/*
 * A BaseTask built with the fixed value 1 as its second argument, carrying a label and an id list.
 * getIds returns null until setIds stores a list.
 */
package managerfile;

import java.util.List;

public class SelectionBatch extends BaseTask {

    private final String label;
    private List<Long> ids;


    public SelectionBatch(int type, String title, String label) {
        super(type, 1, title);
        this.label = label;
    }

    public final List<Long> getIds() {
        return ids;
    }

    public final void setIds(List<Long> ids) {
        this.ids = ids;
    }

    public final String getLabel() {
        return label;
    }
}
