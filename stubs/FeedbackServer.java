package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the feedback server, not the real one: the JDK's HttpServer on 127.0.0.1.
 * GET /messages: DIR/messages.json (a JSON array), then the messages posted since. POST /messages
 * (form body message=...): keeps the message, answers its time. GET /autoreply:
 * DIR/autoreply.json. Any other path: that file of DIR. Files are read anew on each request.
 * Run alone: java stubs/FeedbackServer.java PORT DIR
 */
public class FeedbackServer {
  public static void main(String[] args) throws IOException {
    start(Integer.parseInt(args[0]), Path.of(args[1]));
  }

  public static HttpServer start(int port, Path dir) throws IOException {
    StringBuilder posted = new StringBuilder();
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      byte[] body = null;
      if (path.equals("/messages") && exchange.getRequestMethod().equals("POST")) {
        String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        String message = URLDecoder.decode(form.substring("message=".length()), UTF_8);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        posted.append(",{\"isUser\":true,\"message\":" + quote(message) + ",\"createTime\":\"" + time
            + "\"}");
        body = ("{\"createTime\":\"" + time + "\"}").getBytes(UTF_8);
      } else if (path.equals("/messages")) {
        String first = Files.readString(dir.resolve("messages.json")).trim();
        String items = first.substring(1, first.length() - 1).trim() + posted;
        body = ("{\"messages\":[" + items.replaceFirst("^,", "") + "]}").getBytes(UTF_8);
      } else {
        Path file = dir.resolve(path.equals("/autoreply") ? "autoreply.json" : path.substring(1));
        if (Files.isRegularFile(file)) {
          body = Files.readAllBytes(file);
        }
      }
      exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        if (body != null) {
          out.write(body);
        }
      }
    });
    server.start();
    return server;
  }

  private static String quote(String text) {
    return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
  }
}
