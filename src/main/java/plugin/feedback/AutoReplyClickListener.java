/*
 * Click handler for one auto-reply question row: logs the reply's index, then passes it parsed as
 * an int to the adapter's listener, if one is set.
 */
package plugin.feedback;

import android.view.View;

import com.common.ntesfeedback.document.AutoReply;

class AutoReplyClickListener implements View.OnClickListener {
  final MessageAdapter adapter;
  final AutoReply reply;
  
  AutoReplyClickListener(MessageAdapter adapter, AutoReply reply) {
    this.adapter = adapter;
    this.reply = reply;
  }
  
  @Override
  public void onClick(View v) {
    FeedbackLog.debug("tv", "reply.getId():"
        + reply.getIndex());
    if (adapter.listener != null) {
      adapter.listener.onAutoReplyClick(Integer.parseInt(reply.getIndex()));
    }
  }
}
