/*
 * Checks LruCache's order after gets and puts, its eviction at capacity, and clear, through the
 * index:key listing from toString.
 */
package com.cyrodor.cache;

import static org.junit.Assert.*;

import org.junit.Test;

public class LruCacheTest {
    @Test
    public void promotesOnGetAndEvictsBeforeNewest() {
        LruCache cache = new LruCache(3);
        cache.put("a", 1);
        cache.put("b", 2);
        cache.put("c", 3);
        // With a, b and c put, reading b makes the listing b, a, c.
        assertEquals(2, cache.get("b"));
        assertEquals(" 0:b\n 1:a\n 2:c\n", cache.toString());
        // Putting d at capacity 3 drops a and lists b, c, d.
        cache.put("d", 4);
        assertNull(cache.get("a"));
        assertEquals(" 0:b\n 1:c\n 2:d\n", cache.toString());
        cache.clear();
        assertNull(cache.get("b"));
        assertEquals("", cache.toString());

        // With capacity 1, the second put replaces the first entry.
        LruCache one = new LruCache(1);
        one.put("a", 1);
        one.put("b", 2);
        assertEquals(2, one.get("b"));
        assertNull(one.get("a"));
    }
}
