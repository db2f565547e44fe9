/*
 * Click handler on a sent text bubble: only when the message's send status is 1, shown as the
 * failed state, does it ask the adapter's listener, if set, to resend it.
 */
package plugin.feedback;

import android.view.View;

import com.common.ntesfeedback.document.FeedbackMessage;

class SendRetryClickListener implements View.OnClickListener {
  final MessageAdapter adapter;
  final FeedbackMessage message;
  
  SendRetryClickListener(MessageAdapter adapter, FeedbackMessage message) {
    this.adapter = adapter;
    this.message = message;
  }
  
  @Override
  public void onClick(View v) {
    if (message.getSendStatus() == 1) {
      if (adapter.listener != null) {
        adapter.listener.onResend(message);
      }
    }
  }
}
