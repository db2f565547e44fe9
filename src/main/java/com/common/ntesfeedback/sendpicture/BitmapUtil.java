package com.common.ntesfeedback.sendpicture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.common.ntesfeedback.image_loader.BitmapCache;

import plugin.feedback.TextUtil;

/**
 * Loads and sizes the chat's pictures.
 */
public class BitmapUtil {
  private static final int MAX_SIZE = 300;
  
  /**
   * The cached bitmap for the address, else the local file decoded.
   */
  public static Bitmap loadBitmap(String path) {
    // The cache is checked first under the path's key, so a downloaded address and a local file
    // share one call.
    Bitmap bitmap = BitmapCache.get(TextUtil.toCacheKey(path));
    return bitmap != null ? bitmap : BitmapFactory.decodeFile(path);
  }
  
  /**
   * Scales the bitmap down to fit a row, keeping its ratio.
   */
  public static Bitmap resize(Bitmap bitmap) {
    // The longest side maps to 300: a 600x400 bitmap gives scale 0.5 and becomes 300x200.
    float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
    // Bitmaps already within 300 are returned as they are, never enlarged.
    if (scale >= 1) {
      return bitmap;
    }
    return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
        Math.round(bitmap.getHeight() * scale), true);
  }
}
