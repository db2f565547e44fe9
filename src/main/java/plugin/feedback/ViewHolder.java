/*
 * Keeps one chat row's views and position, so callbacks such as HeadImageCallback can update the
 * row after an image loads.
 */
package plugin.feedback;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one chat row.
 */
class ViewHolder {
  final MessageAdapter adapter;
  int position;
  TextView contentText, timeText, onlineText;
  ImageView pictureView, imageView, headImage;
  LinearLayout contentLayout;
  
  ViewHolder(MessageAdapter adapter) {
    this.adapter = adapter;
  }
}
