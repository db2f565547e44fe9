/*
 * Handles the auto-reply API result for ServiceActivity. On success it takes the manager's stored
 * reply info as the activity's replyInfo, copies the float message, online flag and result from
 * the response into it, and switches the input hint, worker icon, banner colour and on/off-work
 * layouts by activity.isOffWork(). On failure it calls the activity's failure and banner-hiding
 * hooks instead. When built with isNewMessage it also prepares a FAQ entry holding the auto-reply
 * questions, dates it one second before a message chosen by faqOffset, appends it, re-sorts the
 * list and refreshes the adapter.
 */
package com.common.ntesfeedback.activities;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.document.AutoReplyInfo;
import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.response.AutoReplyResponse;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import plugin.feedback.ApiResponse;
import plugin.feedback.FeedbackLog;
import plugin.feedback.FeedbackManager;
import plugin.feedback.ResponseCallback;

class AutoReplyCallback implements ResponseCallback {
  final ServiceActivity activity;
  /**
   * When true, a FAQ entry is built and merged into the message list; when false only the header
   * styling is refreshed.
   */
  final boolean isNewMessage;
  
  AutoReplyCallback(ServiceActivity activity, boolean isNewMessage) {
    this.activity = activity;
    this.isNewMessage = isNewMessage;
  }
  
  /**
   * 处理自动回复内容
   */
  @Override
  public void onResponse(ApiResponse response) {
    if (response.isSuccess()) {
      AutoReplyInfo autoReplyInfo = ((AutoReplyResponse) response).getAutoReplyInfo();
      // Only three fields are overwritten from the response, so the autoreply questions read below
      // come from the manager's stored instance, not from this response.
      activity.replyInfo = FeedbackManager.getInstance().getAutoReplyInfo();
      activity.replyInfo.setFloatMessage(autoReplyInfo.getFloatMessage());
      activity.replyInfo.setIfOnline(autoReplyInfo.getIfOnline());
      activity.replyInfo.setResult(autoReplyInfo.getResult());
      // The FAQ message is created only on success; on failure the block further down works with
      // whatever faqMessage the activity already holds.
      if (isNewMessage) {
        activity.faqMessage = new FeedbackMessage();
        activity.faqMessage.setAutoResponse(true);
        // Stamped with the current time first; overwritten below when the list is non-empty and
        // faqOffset is nonzero.
        activity.faqMessage.setCreateTime(activity.dateFormat.format(new Date()));
        FeedbackLog.info("count", "onRequestComplete  faqMsg.setCreateTime");
        activity.faqMessage.setAutoResponseQuestions(activity.replyInfo.getAutoreply());
      }
      // 根据是否下班切换样式
      if (activity.isOffWork()) {
        // 当前下班
        activity.inputEdit.setHint("客服下班啦,留言我们会尽快回复您");
        activity.workerIcon.setImageResource(R.drawable.icon_worker_sleepping);
        if (!TextUtils.isEmpty(activity.replyInfo.getFloatMessage())) {
          activity.floatMessageText.setText(activity.replyInfo.getFloatMessage());
        }
        activity.floatMessageLayout.setBackgroundColor(activity.getResources().getColor(R.color.mm_feed_back_yellow));
        activity.getOffWorkLayout().setVisibility(View.VISIBLE);
        activity.getOnWorkLayout().setVisibility(View.GONE);
      } else {
        // 当前上班
        activity.inputEdit.setHint("请输入您的意见");
        activity.workerIcon.setImageResource(R.drawable.icon_worker_working);
        if (!TextUtils.isEmpty(activity.replyInfo.getFloatMessage())) {
          activity.floatMessageText.setText(activity.replyInfo.getFloatMessage());
        }
        activity.floatMessageLayout.setBackgroundColor(Color.WHITE);
        activity.getOffWorkLayout().setVisibility(View.GONE);
        activity.getOnWorkLayout().setVisibility(View.VISIBLE);
      }
    } else {
      // On failure, replyInfo and both layouts keep their previous state.
      activity.onAutoReplyFailed();
      activity.hideFloatMessage();
    }
    if (isNewMessage) {
      // faqOffset counts back from the end of the list: with 5 messages and faqOffset 2 the anchor
      // is index 3; an offset of 9 is clamped to 5, giving index 0.
      if (activity.messages.size() > 0 && activity.faqOffset != 0) {
        FeedbackLog.info("count", "request : " + activity.faqMessage.getCreateTime());
        FeedbackLog.info("count", "onRequestComplete size faqMsg.setCreateTime");
        // 偏移量不超过消息数
        if (activity.faqOffset > activity.messages.size()) {
          activity.faqOffset = activity.messages.size();
        }
        String faqTime =
            activity.messages.get(
                activity.messages.size() - (activity.faqOffset != 0 ? activity.faqOffset : 1))
                .getCreateTime();
        Date faqDate = null;
        try {
          faqDate = activity.dateFormat.parse(faqTime);
        } catch (ParseException e) {
          e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(faqDate);
        // For example, an anchor at 10:00:00 gives the FAQ entry 09:59:59.
        calendar.add(Calendar.SECOND, -1);
        // 自动回复时间比对应消息早1秒
        activity.faqMessage.setCreateTime(activity.dateFormat.format(calendar.getTime()));
      }
      // The entry is appended only when it has questions, but the sort, refresh and scroll run
      // either way.
      if (activity.faqMessage.getAutoResponseQuestions() != null) {
        activity.messages.add(activity.faqMessage);
      }
      Collections.sort(activity.messages, new CreateTimeComparator(this));
      activity.adapter.notifyDataSetChanged();
      activity.scrollToBottom();
    }
  }
}
