package plugin.feedback;

/**
 * Receives the answer of one request, on the main thread.
 */
public interface ResponseCallback {
  /**
   * A failed request still calls this, with isSuccess false.
   */
  void onResponse(ApiResponse response);
}
