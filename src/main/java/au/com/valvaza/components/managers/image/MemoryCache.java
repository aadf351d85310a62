/*
 * Holds recently used bitmaps in memory, keyed by cache key, in an `LRUCache` whose capacity is
 * set from the device's memory profile. `get` returns null for absent keys, so callers can fall
 * through to the file cache.
 */
package au.com.valvaza.components.managers.image;

import android.graphics.Bitmap;

import au.com.valvaza.DeviceMeasurement;
import au.com.valvaza.Logger;
import au.com.valvaza.cache.LRUCache;

class MemoryCache
{
    private Logger log = Logger.ImageRepository;
    private LRUCache<String, Bitmap> cache;

    public MemoryCache(DeviceMeasurement memoryProfile)
    {
        // The counts are 100, 50 or 20 bitmaps by profile; a profile matching none of these cases
        // leaves the count at 0.
        int numberOfBitmapsToCache = 0;

        switch(memoryProfile)
        {
            case Awesome:
                numberOfBitmapsToCache = 100;
                log.info("Creating awesome memory cache");
                break;

            case Mediocre:
                numberOfBitmapsToCache = 50;
                log.info("Creating mediocre memory cache");
                break;

            case Crap:
                numberOfBitmapsToCache = 20;
                log.info("Creating crap memory cache");
                break;
        }

        cache = new LRUCache<String, Bitmap>(numberOfBitmapsToCache);
    }

    Bitmap get(String key)
    {
        Bitmap bitmap;

        // The key is checked before `get`, so an absent key yields null and a verbose log line.
        if (!cache.containsKey(key))
        {
            log.verbose("Mem cache - key not found: " + key);
            bitmap = null;
        }
        else
        {
            bitmap = cache.get(key);
        }

        return bitmap;
    }

    void put(String key, Bitmap img)
    {
        log.verbose("Mem cache - Adding key: " + key);
        cache.put(key, img);
    }

    void remove(String key)
    {
        // Removing a key that is not present is a no-op.
        if (cache.containsKey(key))
            cache.remove(key);
    }

    void clear()
    {
        cache.clear();
    }
}
