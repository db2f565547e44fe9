/*
 * Wraps the auto-reply answer and converts its JSON into an AutoReplyInfo, questions included.
 */
package com.common.ntesfeedback.response;

import com.common.ntesfeedback.document.AutoReply;
import com.common.ntesfeedback.document.AutoReplyInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import plugin.feedback.ApiResponse;

/**
 * The answer of the auto-reply request.
 */
public class AutoReplyResponse extends ApiResponse {
  public AutoReplyResponse(JSONObject json) {
    super(json);
  }
  
  public AutoReplyInfo getAutoReplyInfo() {
    // Expects a successful response, since getJson is null otherwise.
    JSONObject json = getJson();
    AutoReplyInfo info = new AutoReplyInfo();
    info.setFloatMessage(json.optString("floatMessage"));
    // A missing ifOnline reads as 0, which ServiceActivity treats as off work.
    info.setIfOnline(json.optInt("ifOnline"));
    info.setResult(json.optInt("result"));
    JSONArray questions = json.optJSONArray("autoreply");
    // Without an autoreply array, the info's questions stay null.
    if (questions != null) {
      AutoReply[] autoreply = new AutoReply[questions.length()];
      for (int i = 0; i < autoreply.length; i++) {
        JSONObject question = questions.optJSONObject(i);
        // The index stays a string, because onAutoReplyClick compares it in text form.
        autoreply[i] = new AutoReply(question.optString("index"), question.optInt("flag"),
            question.optString("question"));
      }
      info.setAutoreply(autoreply);
    }
    return info;
  }
}
