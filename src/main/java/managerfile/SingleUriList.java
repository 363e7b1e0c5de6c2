/*
 * Wraps a single content URI as an ItemList whose only item sits at index 0 and is found only by
 * an equal URI. Size is fixed at 1 and removeAt never removes, while clear drops the item and URI
 * references.
 */
package managerfile;

import android.content.ContentResolver;
import android.net.Uri;

public class SingleUriList implements ItemList {
    private ListItem item;
    private Uri uri;

    public SingleUriList(ContentResolver contentResolver, Uri uri) {
        this.uri = uri;
        this.item = new UriItem(this, contentResolver, uri);
    }

    @Override
    public int indexOf(ListItem listItem) {
        // The comparison is by identity, so only the exact instance created here reports index 0.
        return listItem == this.item ? 0 : -1;
    }

    @Override
    public ListItem getItem(int i) {
        if (i == 0) {
            return this.item;
        }
        return null;
    }

    @Override
    public ListItem findByUri(Uri target) {
        if (target.equals(this.uri)) {
            return this.item;
        }
        return null;
    }

    @Override
    public void clear() {
        this.item = null;
        this.uri = null;
    }

    @Override
    public int size() {
        return 1;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean removeAt(int i) {
        return false;
    }
}
