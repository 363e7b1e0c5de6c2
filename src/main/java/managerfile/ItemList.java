/*
 * Index-based collection of list items with URI lookup, removal by position and a read-only flag.
 */
package managerfile;

import android.net.Uri;

public interface ItemList {
    void clear();

    ListItem findByUri(Uri uri);

    ListItem getItem(int i);

    int indexOf(ListItem listItem);

    boolean isReadOnly();

    boolean removeAt(int i);

    int size();
}
