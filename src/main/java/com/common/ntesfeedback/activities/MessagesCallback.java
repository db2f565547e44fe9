/*
 * Turns the server's message history into list rows, then starts the auto-reply request. That
 * request runs whether or not the history arrived, as the second step of the load that onCreate
 * begins.
 */
package com.common.ntesfeedback.activities;

import com.common.ntesfeedback.document.FeedbackMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import plugin.feedback.ApiResponse;
import plugin.feedback.FeedbackManager;
import plugin.feedback.ResponseCallback;

/**
 * Shows the message history, then asks for the auto reply.
 */
class MessagesCallback implements ResponseCallback {
  final ServiceActivity activity;
  
  MessagesCallback(ServiceActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onResponse(ApiResponse response) {
    if (response.isSuccess()) {
      // A missing messages array adds nothing, because the loop condition checks for null.
      JSONArray items = response.getJson().optJSONArray("messages");
      for (int i = 0; items != null && i < items.length(); i++) {
        JSONObject item = items.optJSONObject(i);
        FeedbackMessage message = new FeedbackMessage();
        message.setIsUser(item.optBoolean("isUser"));
        message.setMessage(item.optString("message"));
        message.setCreateTime(item.optString("createTime"));
        // The null default keeps an absent image address null, while the other text fields default
        // to an empty string.
        message.setImageUrl(item.optString("imageUrl", null));
        message.setSendPic(item.optBoolean("sendPic"));
        message.setAutoResponse(item.optBoolean("isAutoResponse"));
        activity.messages.add(message);
      }
      activity.adapter.notifyDataSetChanged();
    }
    FeedbackManager.getInstance().getAutoReply(new AutoReplyCallback(activity, true));
  }
}
