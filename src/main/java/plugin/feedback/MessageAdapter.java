/*
 * Binds a list of FeedbackMessage objects to chat rows of three kinds: the user's own messages,
 * messages from others, and auto-reply entries listing clickable questions. getItemViewType picks
 * the kind, and getView inflates a layout and caches a ViewHolder for that kind when no view is
 * recycled, then fills the holder on every call. Taps on text, images, resend and auto-reply
 * questions all end up at the shared ItemActionListener, either through this adapter's onClick or
 * through small listener classes that keep a reference back to it. The list passed in is kept as
 * the same object, so changes to it show after notifyDataSetChanged.
 */
package plugin.feedback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.ntesfeedback.R;
import com.common.ntesfeedback.activities.SessionManager;
import com.common.ntesfeedback.document.AutoReply;
import com.common.ntesfeedback.document.FeedbackMessage;
import com.common.ntesfeedback.image_loader.BitmapCache;
import com.common.ntesfeedback.image_loader.ImageDownloader;
import com.common.ntesfeedback.image_loader.ImageLoader;
import com.common.ntesfeedback.sendpicture.BitmapUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class MessageAdapter extends BaseAdapter implements View.OnClickListener {
  final String shortTimePattern = "MM-dd HH:mm:ss";
  private SimpleDateFormat shortTimeFormat =
      new SimpleDateFormat(shortTimePattern, Locale.CHINA);
  private SimpleDateFormat fullTimeFormat =
      new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
  /**
   * Characters accepted at the end of an extracted link; only lowercase letters are listed, which
   * is why extractCaipiaoLink lowercases the text first.
   */
  private String urlCharset = "&.:/?0123456789abcdefghijklmnopqrstuvwxyz";
  
  private ArrayList<FeedbackMessage> messages;
  Context context;
  /**
   * May be null; each shown path that calls it checks for null first.
   */
  ItemActionListener listener;
  // 自动回复筛选标志，为0时显示全部
  private int autoReplyFlag;
  
  public MessageAdapter(ArrayList<FeedbackMessage> messages, Context activity,
      ItemActionListener listener, int autoReplyFlag) {
    this.messages = messages;
    this.context = activity;
    this.listener = listener;
    this.autoReplyFlag = autoReplyFlag;
  }
  
  @Override
  public int getCount() {
    return messages.size();
  }
  
  @Override
  public Object getItem(int position) {
    return messages.get(position);
  }
  
  @Override
  public long getItemId(int position) {
    return 0;
  }
  
  @Override
  public int getItemViewType(int position) {
    // When the lookup throws, the default type from BaseAdapter is returned.
    int type = super.getItemViewType(position);
    // Mapping: 0 for the user's own message, 1 for another sender, 2 for an auto reply; values
    // must stay below getViewTypeCount so the list recycles views of the matching layout.
    try {
      FeedbackMessage msg = messages.get(position);
      if (msg.getIsUser()) {
        type = 0; // 自己发的
      } else {
        if (msg.isAutoResponse) {
          type = 2; // 自动回复
        } else {
          type = 1; // 他人发的
        }
      }
    } catch (Exception e) {
    }
    return type;
  }
  
  @Override
  public int getViewTypeCount() {
    // Must cover the three type values above, since the list recycles convert views per type.
    return 3;
  }
  
  @SuppressLint("InflateParams")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    FeedbackMessage msg = messages.get(position);
    ViewHolder holder = null;
    int type = getItemViewType(position);
    // A layout is inflated only when no view is recycled; a recycled view already carries a holder
    // of the same type.
    if (convertView == null) {
      switch (type) {
        case 0:// 自己发的
          convertView =
              LayoutInflater.from(context).inflate(
                  R.layout.item_service_send, null);
          // Only own-message holders get pictureView and headImage; the other kinds leave those
          // fields null.
          holder = new ViewHolder(this);
          holder.position = position;
          holder.contentText = convertView.findViewById(R.id.text_content);
          holder.pictureView =
              convertView.findViewById(R.id.pic_content);
          holder.timeText = convertView.findViewById(R.id.text_time);
          holder.imageView = convertView.findViewById(R.id.image);
          holder.headImage =
              convertView.findViewById(R.id.head_img);
          convertView.setTag(holder);
          break;
        case 1:// 他人发的
          convertView =
              LayoutInflater.from(context).inflate(
                  R.layout.item_service_receive, null);
          holder = new ViewHolder(this);
          holder.contentText = convertView.findViewById(R.id.text_content);
          holder.timeText = convertView.findViewById(R.id.text_time);
          holder.imageView = convertView.findViewById(R.id.image);
          convertView.setTag(holder);
          break;
        case 2:// 自动回复
          convertView =
              LayoutInflater.from(context).inflate(
                  R.layout.item_service_auto, null);
          holder = new ViewHolder(this);
          holder.timeText = convertView.findViewById(R.id.text_time);
          holder.contentLayout = convertView.findViewById(R.id.layout_content);
          holder.onlineText = convertView.findViewById(R.id.online_text);
          convertView.setTag(holder);
          break;
      }
    }
    // Read back from the tag for both fresh and recycled views, so binding below always uses the
    // cached holder.
    holder = (ViewHolder) convertView.getTag();
    
    // Only own-message rows have a pictureView; a new listener is set on each bind so it refers to
    // the current message.
    if (holder.pictureView != null) {
      holder.pictureView.setOnClickListener(new SendStatusClickListener(this, msg));
    }
    switch (type) {
      case 0:
        // Picture messages show a placeholder until the local file exists, then the decoded
        // bitmap, and hide the text bubble.
        if (msg.isSendPic()) {
          holder.pictureView.setVisibility(View.VISIBLE);
          if (!fileExists(msg.getImageUrl())) {
            holder.pictureView.setImageResource(R.drawable.image_loading_icon);
          } else {
            holder.pictureView.setImageBitmap(BitmapUtil.loadBitmap(msg.getImageUrl()));
          }
          holder.contentText.setVisibility(View.GONE);
        } else {
          holder.contentText.setText(TextUtil.formatMessage(msg.getMessage()));
          holder.contentText.setOnClickListener(new SendRetryClickListener(this, msg));
          holder.contentText.setVisibility(View.VISIBLE);
          holder.pictureView.setVisibility(View.GONE);
        }
        
        // Status 0 means sending, 1 failed with a retry prompt, 2 sent and shows the create time.
        switch (msg.getSendStatus()) {
          case 0:
            holder.timeText.setText("正在发送");
            break;
          case 1:
            holder.timeText.setText("发送失败，点击重试");
            break;
          case 2:
            holder.timeText.setText(msg.getCreateTime());
            break;
          default:
            break;
        }
        // Runs after the status switch so a missing picture file overrides any status text.
        if (msg.isSendPic() && !fileExists(msg.getImageUrl())) {
          holder.timeText.setText("未找到图片");
        }
        // The marker image shows only for the failed status 1.
        holder.imageView
            .setVisibility(msg.getSendStatus() == 1 ? View.VISIBLE : View.GONE);
        // The head image is requested only when the session has an account; the callback receives
        // this holder.
        if (SessionManager.getInstance().getAccount() != null) {
          // 下载头像
          ImageLoader.load(FeedbackManager.getInstance().getUserInfo().getHeadUrl(), new HeadImageCallback(this, holder));
        }
        break;
      case 1:
        String content = TextUtil.formatMessage(msg.getMessage());
        holder.contentText.setText(content);
        holder.contentText.setAutoLinkMask(Linkify.ALL);
        holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // 检测文本中的 caipiao 网址
        String caipiao = extractCaipiaoLink(content);
        if (msg.getUrl() == null && caipiao != null) {
          msg.setUrl(caipiao);
        }
        holder.timeText.setText(msg.getCreateTime());
        holder.imageView.setVisibility(TextUtil.isNotEmpty(msg.getImageUrl()) ? View.VISIBLE : View.GONE);
        holder.contentText.setOnClickListener(this);
        // The tag carries the row position for the shared onClick handler, which passes the view
        // on.
        holder.contentText.setTag(position);
        // 图片信息下载
        if (TextUtil.isNotEmpty(msg.getImageUrl())) {
          // A cached bitmap is shown at once and made tappable; on a miss a download starts and
          // its callback only notifies the listener, so nothing is set on the image view in this
          // bind.
          Bitmap bitmap = BitmapCache.get(TextUtil.toCacheKey(msg.getImageUrl()));
          if (bitmap == null) {
            ImageDownloader downloader = new ImageDownloader(msg.getImageUrl());
            downloader.start(new AdapterRefreshCallback(this));
          } else {
            holder.imageView.setImageBitmap(BitmapUtil.resize(bitmap));
            msg.setImage(bitmap);
            holder.imageView.setOnClickListener(this);
            holder.imageView.setTag(position);
          }
        }
        break;
      case 2:// 自动回复
        holder.timeText.setText(msg.getCreateTime());
        // Recycled rows keep their added children, so they are cleared before the content is
        // rebuilt.
        holder.contentLayout.removeAllViews();
        if (TextUtil.isNotEmpty(msg.getMessage())) {
          TextView view = new TextView(context);
          view.setTextColor(context.getResources().getColor(R.color.mm_color_v2_text_black));
          view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
          view.setText(TextUtil.formatMessage(msg.getMessage()));
          view.setAutoLinkMask(Linkify.WEB_URLS);
          view.setMovementMethod(LinkMovementMethod.getInstance());
          holder.contentLayout.addView(view, new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The online label and question rows appear only when the message has a questions array;
        // null entries are skipped.
        holder.onlineText.setVisibility(View.GONE);
        AutoReply[] questions = msg.getAutoResponseQuestions();
        if (questions != null) {
          holder.onlineText.setVisibility(View.VISIBLE);
          for (AutoReply reply : questions) {
            if (reply != null) {
              if (autoReplyFlag == 0) {
                // 全部显示
                addAutoReplyView(holder, reply);
              } else {
                // 只显示与标志匹配的回复
                if (autoReplyFlag == reply.getFlag()) {
                  addAutoReplyView(holder, reply);
                }
              }
            }
          }
          // The 更多 entry follows the questions and is added only when the session enables it.
          if (SessionManager.getInstance().isMoreEnabled()) {
            TextView moreTextView =
                (TextView) LayoutInflater.from(context).inflate(
                    R.layout.item_service_auto_title, null);
            moreTextView.setText("更多");
            moreTextView.setOnClickListener(new MoreClickListener(this));
            holder.contentLayout.addView(moreTextView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
          }
        }
        break;
    }
    return convertView;
  }
  
  private void addAutoReplyView(ViewHolder holder, AutoReply reply) {
    TextView view =
        (TextView) LayoutInflater.from(context).inflate(R.layout.item_service_auto_title, null);
    view.setText(reply.getQuestion());
    view.setOnClickListener(new AutoReplyClickListener(this, reply));
    holder.contentLayout.addView(view, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }
  
  /**
   * Treats the url as a local file path; null or empty gives false without touching the file
   * system.
   */
  final boolean fileExists(String url) {
    if ((url == null) || url.equals("")) {
      return false;
    }
    File file = new File(url);
    return file.exists();
  }
  
  /**
   * 截取从关键字开始到最后一个网址字符为止的内容
   */
  private String extractAfter(String content, String filter) {
    // Returns null when the keyword is absent; otherwise it steps back from the end past every
    // character not in urlCharset and takes the text from the first keyword occurrence up to the
    // last kept character.
    String autoLink = null;
    if (content.contains(filter)) {
      int endPosition = content.length() - 1;
      char lastChar = content.charAt(endPosition);
      while (urlCharset.indexOf(lastChar) == -1) {
        endPosition--;
        lastChar = content.charAt(endPosition);
      }
      int startIndex = content.indexOf(filter);
      autoLink = content.substring(startIndex, endPosition + 1);
    }
    return autoLink;
  }
  
  private String extractCaipiaoLink(String content) {
    // Lowercasing with Locale.US lets the lowercase keyword and urlCharset match text of any case;
    // the returned link is lowercase too.
    return extractAfter(content.toLowerCase(Locale.US), "ntescaipiao");
  }
  
  public void showImagePopup(FeedbackMessage message, View parent) {
    // Nothing shows without an image URL; the popup fills the window, is anchored at the bottom of
    // the parent's window and closes on an outside touch or a tap on the image.
    if (message.getImageUrl() != null) {
      // 放大图片
      View view = LayoutInflater.from(context).inflate(R.layout.activity_show_image_popup, null);
      final PopupWindow popupWindow =
          new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      ImageView imageView = (ImageView) view.findViewById(R.id.listview_popup_show_iv);
      popupWindow.setOutsideTouchable(true);
      popupWindow.setFocusable(true);
      imageView.setImageBitmap(BitmapUtil.loadBitmap(message.getImageUrl()));
      imageView.setOnClickListener(new PopupDismissListener(this, popupWindow));
      popupWindow
          .showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
  }
  
  @Override
  public void onClick(View v) {
    // Shared handler for text bubbles and received images; the tapped view, whose tag holds the
    // row position, is passed on.
    if (listener != null) {
      listener.onHandleItemClick(v);
    }
  }
}
