/*
 * Click handler on a sent picture: a missing local file only shows a not-found toast; otherwise
 * status 1 asks the adapter's listener to resend, and any other status opens the adapter's
 * full-screen image popup. The file check comes first, so a failed picture whose file is gone is
 * never resent.
 */
package plugin.feedback;

import android.view.View;
import android.widget.Toast;

import com.common.ntesfeedback.document.FeedbackMessage;

class SendStatusClickListener implements View.OnClickListener {
  final MessageAdapter adapter;
  final FeedbackMessage message;
  
  SendStatusClickListener(MessageAdapter adapter, FeedbackMessage message) {
    this.adapter = adapter;
    this.message = message;
  }
  
  @Override
  public void onClick(View v) {
    FeedbackLog.debug("setOnClickListener", "SendStatus:" + message.getSendStatus());
    if (message.isSendPic() && !adapter.fileExists(message.getImageUrl())) {
      Toast.makeText(adapter.context, "未找到图片", Toast.LENGTH_SHORT).show();
    } else {
      if (message.getSendStatus() == 1) {
        if (adapter.listener != null) {
          adapter.listener.onResend(message);
        }
      } else {
        adapter.showImagePopup(message, v);
      }
    }
  }
}
