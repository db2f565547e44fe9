package plugin.feedback;

import android.view.View;

import com.common.ntesfeedback.document.FeedbackMessage;

/**
 * What the chat list asks of its screen.
 */
public interface ItemActionListener {
  void onImageLoaded();
  
  /**
   * index is the clicked question's number as shown in the row.
   */
  void onAutoReplyClick(int index);
  
  void onResend(FeedbackMessage message);
  
  void onHandleItemClick(View v);
}
