/*
 * Keeps one shared instance holding the auto-reply info, the user info and the server address, and
 * sends each request through request on a fresh thread. Answers are posted to the main looper, so
 * callbacks may touch views. setServerUrl must be called before any request, since every URL is
 * built from it.
 */
package plugin.feedback;

import android.os.Handler;
import android.os.Looper;

import com.common.ntesfeedback.document.AutoReplyInfo;
import com.common.ntesfeedback.document.UserInfo;
import com.common.ntesfeedback.response.AutoReplyResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

/**
 * The shared feedback state and the server's requests, run off the main thread, answered on it.
 */
public class FeedbackManager {
  private static final FeedbackManager instance = new FeedbackManager();
  private final AutoReplyInfo autoReplyInfo = new AutoReplyInfo();
  private final UserInfo userInfo = new UserInfo();
  private String serverUrl;
  
  public static FeedbackManager getInstance() {
    return instance;
  }
  
  public AutoReplyInfo getAutoReplyInfo() {
    return autoReplyInfo;
  }
  
  public UserInfo getUserInfo() {
    return userInfo;
  }
  
  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }
  
  public void getMessages(ResponseCallback callback) {
    // History and sending share the messages path; only the presence of a body tells them apart.
    request("messages", null, json -> callback.onResponse(new ApiResponse(json)));
  }
  
  public void sendMessage(String message, ResponseCallback callback) {
    // The text is form-encoded in UTF-8, so "a b" becomes message=a+b.
    request("messages", "message=" + URLEncoder.encode(message, StandardCharsets.UTF_8),
        json -> callback.onResponse(new ApiResponse(json)));
  }
  
  /**
   * Keeps the answer's questions in the shared info before the callback reads it.
   */
  public void getAutoReply(ResponseCallback callback) {
    request("autoreply", null, json -> {
      AutoReplyResponse response = new AutoReplyResponse(json);
      if (response.isSuccess()) {
        // Only the question array is copied into the shared info, and an answer without one sets
        // it to null.
        autoReplyInfo.setAutoreply(response.getAutoReplyInfo().getAutoreply());
      }
      callback.onResponse(response);
    });
  }
  
  /**
   * GETs the path, or POSTs the form body when there is one; an I/O error or a non-200 answer
   * gives null.
   */
  private void request(String path, String body, Consumer<JSONObject> onAnswer) {
    Handler handler = new Handler(Looper.getMainLooper());
    new Thread(() -> {
      JSONObject json = null;
      try {
        HttpURLConnection connection =
            (HttpURLConnection) new URL(serverUrl + "/" + path).openConnection();
        if (body != null) {
          // Enabling output turns the request into a POST; without a body it stays a GET.
          connection.setDoOutput(true);
          connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Any status other than 200 leaves json null, which the callbacks see as a failure.
        if (connection.getResponseCode() == 200) {
          json = new JSONObject(
              new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        }
      } catch (IOException | JSONException e) {
        FeedbackLog.info("request", path + ": " + e);
      }
      // This effectively final copy is needed so the posted lambda can capture the result.
      JSONObject answer = json;
      handler.post(() -> onAnswer.accept(answer));
    }).start();
  }
}
