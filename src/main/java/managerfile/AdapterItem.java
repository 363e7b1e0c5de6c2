/*
 * Holds one row of the home list as a view type plus optional data, with equality and hash both
 * built from type and data so that equal items hash alike.
 */
package managerfile;

public class AdapterItem {
    public int type;
    public Object data;

    public AdapterItem(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;

        AdapterItem item = (AdapterItem) o;
        boolean result = type == item.type;
        if (result) {
            if (data == null && item.data == null) {
                result = true;
            } else if (data == null || item.data == null) {
                result = false;
            } else {
                result = data.equals(item.data);
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Example: type 5 with null data hashes to 31 * 5 + 0 = 155.
        return 31 * type + (data == null ? 0 : data.hashCode());
    }
}
