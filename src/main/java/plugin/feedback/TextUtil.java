package plugin.feedback;

import android.text.Html;
import android.text.TextUtils;

/**
 * Text helpers of the chat list.
 */
public class TextUtil {
  /**
   * The server's HTML markup as plain text.
   */
  public static String formatMessage(String message) {
    // Legacy mode drops the tags and decodes entities, keeping only the text.
    return Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY).toString();
  }
  
  public static boolean isNotEmpty(CharSequence text) {
    return !TextUtils.isEmpty(text);
  }
  
  /**
   * A stable BitmapCache key for an image address.
   */
  public static String toCacheKey(String url) {
    // String.hashCode depends only on the characters, so an address gets the same key in every
    // run.
    return Integer.toHexString(url.hashCode());
  }
}
