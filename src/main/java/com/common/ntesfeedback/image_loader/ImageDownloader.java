/*
 * Used by ImageLoader when an address is not in BitmapCache; each start call spawns its own thread
 * and needs no other setup.
 */
package com.common.ntesfeedback.image_loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import plugin.feedback.ApiResponse;
import plugin.feedback.FeedbackLog;
import plugin.feedback.ResponseCallback;
import plugin.feedback.TextUtil;

/**
 * Downloads one image off the main thread, caches it and calls back on the main thread.
 */
public class ImageDownloader {
  private final String url;
  
  public ImageDownloader(String url) {
    this.url = url;
  }
  
  public void start(ResponseCallback callback) {
    Handler handler = new Handler(Looper.getMainLooper());
    new Thread(() -> {
      Bitmap bitmap = null;
      try (InputStream in = new URL(url).openStream()) {
        // decodeStream gives null for data it cannot decode, and that is handled the same way as
        // an I/O failure.
        bitmap = BitmapFactory.decodeStream(in);
      } catch (IOException e) {
        FeedbackLog.info("download", e.toString());
      }
      if (bitmap != null) {
        // The bitmap is cached before the post, so the callback can read it from BitmapCache.
        BitmapCache.put(TextUtil.toCacheKey(url), bitmap);
      }
      // An empty JSON object signals success and null signals failure, matching
      // ApiResponse.isSuccess.
      ApiResponse response = new ApiResponse(bitmap == null ? null : new JSONObject());
      handler.post(() -> callback.onResponse(response));
    }).start();
  }
}
