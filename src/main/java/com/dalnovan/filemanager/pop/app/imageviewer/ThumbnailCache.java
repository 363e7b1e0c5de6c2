/*
 * Keeps a fixed number of slots, each holding an item and a soft reference to its CachedImage, and
 * looks items up by reference identity. put reuses a free slot or else evicts the slot whose item
 * is farthest in list index from the new item. Clearing a slot recycles an image that is still
 * reachable, so an image returned earlier by get can be recycled when its slot is evicted or
 * removed. Public methods synchronize on the cache instance.
 */
package com.dalnovan.filemanager.pop.app.imageviewer;

import java.lang.ref.SoftReference;

import managerfile.ItemList;
import managerfile.ListItem;

public class ThumbnailCache {
    public static class CacheSlot {
        ListItem item;
        /**
         * Being soft, the image may be cleared by the garbage collector under memory pressure,
         * after which get returns null.
         */
        SoftReference <CachedImage> ref;

        public CacheSlot() {
            clear();
        }

        public CachedImage get() {

            if (ref == null) {
                return null;
            }

            CachedImage ir = ref.get();

            if (ir == null) {
                return null;
            }

            return ir;
        }

        /**
         * A slot is valid only while its image is still reachable and not recycled.
         */
        public boolean isValid() {
            CachedImage ir = get();
            return ir != null && !ir.isRecycled();
        }

        public void clear() {
            item = null;

            if (ref != null) {
                CachedImage ir = ref.get();

                if (ir != null) {
                    ir.recycle();
                }
            }

            ref = null;
        }
    }

    private final CacheSlot[] slots;
    private final ItemList items;

    public ThumbnailCache(ItemList items, int capacity) {
        this.items = items;

        slots = new CacheSlot[capacity];

        for (int i = 0; i < slots.length; i++) {
            slots[i] = new CacheSlot();
        }
    }

    /**
     * Compares with != rather than equals and stops at the first slot holding the item; if that
     * slot is stale, it is cleared and null is returned.
     */
    private CacheSlot findSlot(ListItem item) {
        if (item == null) {
            return null;
        }

        for (CacheSlot slot : slots) {
            if (item != slot.item) {
                continue;
            }

            if (slot.isValid()) {
                return slot;
            }


            slot.clear();
            break;
        }

        return null;
    }

    public synchronized CachedImage get(ListItem item) {
        CacheSlot slot = findSlot(item);

        if (slot != null) {
            CachedImage ir = slot.get();

            if (ir != null) {
                return ir;
            }

            slot.clear();
        }

        return null;
    }

    /**
     * If the item already has a valid slot, the new reference is ignored and the current image is
     * kept.
     */
    public void put(ListItem item, SoftReference <CachedImage> ref) {
        synchronized (this) {
            if (findSlot(item) != null) {
                return;
            }

            // Use a free slot, otherwise evict the one farthest from the new item's position
            CacheSlot discard = null;
            int maxDistance = -1;

            // If the new item has index 10 and the slots hold items at 2, 7 and 30, the distances
            // are 8, 3 and 20, so the slot with 30 is evicted; ties keep the first slot because
            // the test is strictly greater.
            int position = items.indexOf(item);

            for (CacheSlot slot : slots) {
                // A free slot is taken at once and ends the scan, so nothing is evicted while any
                // slot is empty.
                if (slot.item == null) {
                    discard = slot;
                    break;
                }

                int distance = Math.abs(position - items.indexOf(slot.item));

                if (distance > maxDistance) {
                    discard = slot;
                    maxDistance = distance;
                }
            }

            discard.clear();
            discard.item = item;
            discard.ref = ref;
        }
    }

    public synchronized void remove(ListItem item) {
        CacheSlot slot = findSlot(item);

        if (slot == null) {
            return;
        }

        slot.clear();
    }

    public void clear() {
        synchronized (this) {
            for (CacheSlot slot : slots) {
                slot.clear();
            }
        }
    }
}
