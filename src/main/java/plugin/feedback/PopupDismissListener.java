/*
 * Dismisses the image popup it was built with when its view is tapped; the test taps the popup's
 * image to close it.
 */
package plugin.feedback;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Closes the full-screen image popup.
 */
class PopupDismissListener implements View.OnClickListener {
  final MessageAdapter adapter;
  final PopupWindow popupWindow;
  
  PopupDismissListener(MessageAdapter adapter, PopupWindow popupWindow) {
    this.adapter = adapter;
    this.popupWindow = popupWindow;
  }
  
  @Override
  public void onClick(View v) {
    popupWindow.dismiss();
  }
}
