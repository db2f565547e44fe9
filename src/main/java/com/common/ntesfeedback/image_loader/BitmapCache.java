package com.common.ntesfeedback.image_loader;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The downloaded images, in memory, by TextUtil.toCacheKey of their address.
 */
public class BitmapCache {
  /**
   * A concurrent map, since download threads put while the main thread reads. This class never
   * removes entries.
   */
  private static final ConcurrentHashMap<String, Bitmap> bitmaps = new ConcurrentHashMap<>();
  
  public static Bitmap get(String key) {
    return bitmaps.get(key);
  }
  
  public static void put(String key, Bitmap bitmap) {
    bitmaps.put(key, bitmap);
  }
}
