/*
 * Sorts feedback messages by create time: both strings are parsed with the activity's date format,
 * reached through the auto-reply callback, and the two dates are compared.
 */
package com.common.ntesfeedback.activities;

import com.common.ntesfeedback.document.FeedbackMessage;

import java.text.ParseException;
import java.util.Comparator;

/**
 * Orders messages by create time, parsed with the screen's date format.
 */
class CreateTimeComparator implements Comparator<FeedbackMessage> {
  final AutoReplyCallback callback;
  
  CreateTimeComparator(AutoReplyCallback callback) {
    this.callback = callback;
  }
  
  @Override
  public int compare(FeedbackMessage a, FeedbackMessage b) {
    try {
      return callback.activity.dateFormat.parse(a.getCreateTime())
          .compareTo(callback.activity.dateFormat.parse(b.getCreateTime()));
    } catch (ParseException e) {
      // If either time fails to parse, the two messages compare as equal.
      return 0;
    }
  }
}
