/*
 * Robolectric tests for the static CacheManager: each entry stores a value, an expiry time in
 * milliseconds and a version. The tests cover reading an entry back through getCacheObj, or
 * through getString followed by getCacheStringByValue. They also check how isValid, isEmpty and
 * hasExpired behave for live, past and missing keys.
 */
package com.solnevik.calendar.tv.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void storedObjectKeepsItsVersionAndExpiry() {
        long now = System.currentTimeMillis();
        // A null version is stored as the empty string, as the next assertion on version shows.
        CacheManager.putObject("hot_dream", "[1,2]", now + 60000, null);
        CacheManager.CacheObj<String> cached = CacheManager.getCacheObj("hot_dream");
        assertEquals("[1,2]", cached.obj);
        assertEquals("", cached.version);
        assertTrue(cached.isValid());
        // expired when the expiry lies further from now than the allowed span
        assertTrue(cached.hasExpired(30000));
        assertFalse(cached.hasExpired(120000));
    }

    @Test
    public void pastOrMissingEntryIsNotValid() {
        // An expiry 1 ms in the past makes the entry invalid at once.
        CacheManager.putObject("weather", "x", System.currentTimeMillis() - 1, "1");
        assertFalse(CacheManager.getCacheObj("weather").isValid());
        // A missing key gives back an empty object, never null, and that object counts as expired.
        CacheManager.CacheObj<Object> missing = CacheManager.getCacheObj("absent");
        assertTrue(missing.isEmpty());
        assertTrue(missing.hasExpired());
    }

    @Test
    public void stringReadBackIsTheStoredEntry() {
        CacheManager.putString("city", "101020100", System.currentTimeMillis() + 60000, "2");
        // getString returns the stored raw entry, and getCacheStringByValue parses it back into
        // the value and its version.
        CacheManager.CacheObj<String> cached = CacheManager.getCacheStringByValue(CacheManager.getString("city", 0, "2"));
        assertEquals("101020100", cached.obj);
        assertEquals("2", cached.version);
        assertTrue(CacheManager.getCacheStringByValue(CacheManager.getString("none", 0, "2")).isEmpty());
    }
}
