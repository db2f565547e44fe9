/*
 * Opens the session's more-page address in a view intent started from the adapter's context. The
 * address must be set, as isMoreEnabled reports.
 */
package plugin.feedback;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.common.ntesfeedback.activities.SessionManager;

/**
 * Opens the "more" page address.
 */
class MoreClickListener implements View.OnClickListener {
  final MessageAdapter adapter;
  
  MoreClickListener(MessageAdapter adapter) {
    this.adapter = adapter;
  }
  
  @Override
  public void onClick(View v) {
    adapter.context.startActivity(
        new Intent(Intent.ACTION_VIEW, Uri.parse(SessionManager.getInstance().getMoreUrl())));
  }
}
