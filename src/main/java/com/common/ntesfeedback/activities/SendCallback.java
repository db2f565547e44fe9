/*
 * Updates a sent message once the server answers. Success takes the server's create time and
 * status 2 (sent), failure sets status 1 (failed), and the list then redraws.
 */
package com.common.ntesfeedback.activities;

import com.common.ntesfeedback.document.FeedbackMessage;

import plugin.feedback.ApiResponse;
import plugin.feedback.ResponseCallback;

/**
 * Marks a sent message with the server's time, or as failed.
 */
class SendCallback implements ResponseCallback {
  final ServiceActivity activity;
  /**
   * This is the same object held in the activity's list, so changing it changes the row on screen.
   */
  final FeedbackMessage message;
  
  SendCallback(ServiceActivity activity, FeedbackMessage message) {
    this.activity = activity;
    this.message = message;
  }
  
  @Override
  public void onResponse(ApiResponse response) {
    if (response.isSuccess()) {
      message.setCreateTime(response.getJson().optString("createTime"));
      message.setSendStatus(2);
    } else {
      message.setSendStatus(1);
    }
    activity.adapter.notifyDataSetChanged();
  }
}
