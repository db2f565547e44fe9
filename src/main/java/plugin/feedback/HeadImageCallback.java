package plugin.feedback;

import com.common.ntesfeedback.image_loader.BitmapCache;

/**
 * Shows the user's head image in a sent row once it is cached.
 */
class HeadImageCallback implements ResponseCallback {
  final MessageAdapter adapter;
  final ViewHolder holder;
  
  HeadImageCallback(MessageAdapter adapter, ViewHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }
  
  @Override
  public void onResponse(ApiResponse response) {
    if (response.isSuccess()) {
      // The head address is read again when the answer comes. On failure the view is left as it
      // was.
      holder.headImage.setImageBitmap(BitmapCache.get(
          TextUtil.toCacheKey(FeedbackManager.getInstance().getUserInfo().getHeadUrl())));
    }
  }
}
