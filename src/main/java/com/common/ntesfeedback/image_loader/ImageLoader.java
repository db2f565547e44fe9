package com.common.ntesfeedback.image_loader;

import org.json.JSONObject;

import plugin.feedback.ApiResponse;
import plugin.feedback.ResponseCallback;
import plugin.feedback.TextUtil;

/**
 * Gives a cached image at once, or downloads it first.
 */
public class ImageLoader {
  public static void load(String url, ResponseCallback callback) {
    // A cache hit calls back at once on the caller's thread. A miss calls back later on the main
    // thread.
    if (BitmapCache.get(TextUtil.toCacheKey(url)) != null) {
      callback.onResponse(new ApiResponse(new JSONObject()));
    } else {
      new ImageDownloader(url).start(callback);
    }
  }
}
