package managerfile;

/**
 * Listeners of the log's type choosers.
 */
public class FileTypeItemListener {
    public interface ItemCheckListener {
        /** Called after a row was ticked or unticked, with the number of ticked rows. */
        void onItemChecked(int checkedCount);
    }
}
