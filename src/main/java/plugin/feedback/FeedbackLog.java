package plugin.feedback;

import android.util.Log;

/**
 * Writes the feedback screen's log lines to android.util.Log.
 */
public class FeedbackLog {
  /**
   * The tag and message go to android.util.Log unchanged, at info level.
   */
  public static void info(String tag, String msg) {
    Log.i(tag, msg);
  }
  
  public static void debug(String tag, String msg) {
    Log.d(tag, msg);
  }
}
