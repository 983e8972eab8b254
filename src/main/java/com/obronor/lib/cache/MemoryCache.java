package com.obronor.lib.cache;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps kept in memory by url, least recently used first out once they pass a quarter of the
 * heap; shared by the loader's worker threads and the UI thread.
 */
public class MemoryCache {
    /**
     * Access order is on, so get moves an entry to the end and iteration starts at the least
     * recently used bitmap.
     */
    private final Map<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(10, 1.5f, true);
    private long size = 0;
    private final long limit = Runtime.getRuntime().maxMemory() / 4;

    public synchronized Bitmap get(String id) {
        return cache.get(id);
    }

    public synchronized void put(String id, Bitmap bitmap) {
        // Replacing an id first takes off the old bitmap's bytes; a new id gives null, which
        // counts as zero.
        size -= sizeOf(cache.put(id, bitmap));
        size += sizeOf(bitmap);
        Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
        // The new entry is last, so it goes only after every older one has gone and the total is
        // still over the limit.
        while (size > limit && it.hasNext()) {
            size -= sizeOf(it.next().getValue());
            it.remove();
        }
    }

    public synchronized void clear() {
        cache.clear();
        size = 0;
    }

    private static long sizeOf(Bitmap bitmap) {
        return bitmap == null ? 0 : (long) bitmap.getRowBytes() * bitmap.getHeight();
    }
}
