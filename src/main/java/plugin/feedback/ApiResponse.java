package plugin.feedback;

import org.json.JSONObject;

/**
 * One request's answer: the parsed JSON, or none when the request failed.
 */
public class ApiResponse {
  private final JSONObject json;
  
  public ApiResponse(JSONObject json) {
    this.json = json;
  }
  
  public boolean isSuccess() {
    // A null body is the only failure signal, so any parsed JSON counts as success.
    return json != null;
  }
  
  public JSONObject getJson() {
    return json;
  }
}
