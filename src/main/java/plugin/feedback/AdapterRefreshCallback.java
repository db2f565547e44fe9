/*
 * Image download callback that, whatever the response, tells the adapter's listener, if set, that
 * an image loaded.
 */
package plugin.feedback;

class AdapterRefreshCallback implements ResponseCallback {
  final MessageAdapter adapter;
  
  AdapterRefreshCallback(MessageAdapter adapter) {
    this.adapter = adapter;
  }
  
  // 图片下载完成后通知监听者
  @Override
  public void onResponse(ApiResponse response) {
    if (adapter.listener != null) {
      adapter.listener.onImageLoaded();
    }
  }
}
