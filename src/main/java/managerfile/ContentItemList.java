/*
 * Builds a sorted list of media items, either from one content URI or from the rows of a media
 * query, and lets callers look up, fetch and delete them. The constructor loads and then sorts
 * once, so the order is fixed at creation. deleteItem and removeAt drop an entry only after its
 * file has been deleted from disk.
 */
package managerfile;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ContentItemList implements ItemList {
    private List<ListItem> items;
    private final Collator collator;

    public ContentItemList(ContentResolver contentResolver, Uri targetUri, int sortMode) {
        items = new LinkedList<>();
        collator = Collator.getInstance();
        loadItems(contentResolver, targetUri);
        Collections.sort(items, createComparator(sortMode));
    }

    private void loadItems(ContentResolver contentResolver, Uri targetUri) {
        // A content URI becomes a single item that keeps the resolver. Any other scheme is queried
        // as a media table ordered by bucket display name, and each row's _data path becomes a
        // file item.
        if (targetUri.getScheme().equals("content")) {
            this.items.add(new UriItem(this, contentResolver, targetUri));
        } else {
            Cursor query = contentResolver.query(targetUri, null, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            if (query != null) {
                while (query.moveToNext()) {
                    File file = new File(query.getString(query.getColumnIndexOrThrow("_data")));
                    // Rows whose file no longer exists on disk are skipped, so the list can be
                    // shorter than the cursor.
                    if (file.exists()) {
                        this.items.add(new UriItem(this, null, Uri.fromFile(file), file.lastModified()));
                    }
                }
                query.close();
            }
        }
    }

    private Comparator<ListItem> createComparator(final int sortMode) {
        return new Comparator() {
            @Override
            public int compare(Object left, Object right) {
                return compareItems((ListItem) left, (ListItem) right);
            }

            public int compareItems(ListItem first, ListItem second) {
                // Mode 1 sorts names ascending by locale collation; any other value swaps the
                // arguments for descending order. For example, names a and b come out as a, b for
                // mode 1 and as b, a otherwise.
                if (sortMode == 1) {
                    return ContentItemList.this.collator.compare(first.getName(), second.getName());
                }
                return ContentItemList.this.collator.compare(second.getName(), first.getName());
            }
        };
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public int indexOf(ListItem listItem) {
        return this.items.indexOf(listItem);
    }

    @Override
    public ListItem getItem(int i) {
        if (i <= -1 || i >= this.items.size()) {
            return null;
        }
        return this.items.get(i);
    }

    public boolean deleteItem(ListItem listItem) {
        File file = new File(((UriItem) listItem).getPath());
        // The file is deleted before the entry is removed, so a missing file or a failed delete
        // leaves the list unchanged and returns false.
        if (!file.exists() || !file.delete()) {
            return false;
        }
        this.items.remove(listItem);
        return true;
    }

    @Override
    public boolean removeAt(int i) {
        return deleteItem(getItem(i));
    }

    @Override
    public ListItem findByUri(Uri uri) {
        for (ListItem next : this.items) {
            // Matching is case-insensitive on the path and returns the first item found.
            if (uri.getPath().equalsIgnoreCase(next.getPath())) {
                return next;
            }
        }
        return null;
    }

    @Override
    public void clear() {
        this.items.clear();
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }
}
