/*
 * Sends the input's trimmed text when the send button is tapped; blank or whitespace-only input is
 * ignored and stays in the field.
 */
package com.common.ntesfeedback.activities;

import android.view.View;

/**
 * Sends the typed text when 发送 is pressed.
 */
class SendClickListener implements View.OnClickListener {
  final ServiceActivity activity;
  
  SendClickListener(ServiceActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v) {
    String text = activity.inputEdit.getText().toString().trim();
    if (!text.isEmpty()) {
      activity.inputEdit.setText("");
      activity.send(text);
    }
  }
}
