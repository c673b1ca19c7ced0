/*
 * Small replacement for the app's registration server, which can't be had here: a plain Java
 * HTTP server on loopback. POST /register takes the form fields email, regId, timeZone and
 * country, stores the device under its push id and answers with a text made from it; a post
 * without a push id is refused. Run: java -cp target/classes registrationserver.RegistrationServer [port]
 */
package registrationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RegistrationServer {
  public static final int DEFAULT_PORT = 8765;

  private final HttpServer server;
  /** push id -> the registration's fields */
  private final Map<String, Map<String, String>> devices = new LinkedHashMap<>();

  public RegistrationServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/register", this::register);
  }

  public void start() {
    server.start();
  }

  public void stop() {
    server.stop(0);
  }

  private void register(HttpExchange exchange) throws IOException {
    if (!"POST".equals(exchange.getRequestMethod())) {
      answer(exchange, 405, "Only POST is served");
      return;
    }
    Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
    String regId = form.get("regId");
    if (regId == null || regId.isEmpty()) {
      answer(exchange, 400, "Registration refused: no push id");
      return;
    }
    int count;
    synchronized (this) {
      devices.put(regId, form);
      count = devices.size();
    }
    String email = form.getOrDefault("email", "").trim();
    answer(exchange, 200, "Registered " + (email.isEmpty() ? "push id " + regId : email) + " ("
        + form.get("timeZone") + ", " + form.get("country") + "): " + count
        + " device(s) on the server");
  }

  private static Map<String, String> parseForm(String body) {
    Map<String, String> form = new HashMap<>();
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return form;
  }

  private static String readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    in.transferTo(out);
    return out.toString(StandardCharsets.UTF_8);
  }

  private static void answer(HttpExchange exchange, int status, String text) throws IOException {
    byte[] body = text.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  public static void main(String[] args) throws IOException {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
    new RegistrationServer(port).start();
    System.out.println("Registration server listening on localhost:" + port + "/register");
  }
}
