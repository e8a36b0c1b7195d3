/*
 * Stand-in forum server for the app's forum screens: plain HTTP with JSON answers, on the JDK's own
 * HTTP server. Its config flags and members are in forum.properties beside this file.
 */
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ForumServer {
	public final Properties data = new Properties();
	/** The open sessions by cookie: their token and member name. */
	public final Map<String, String[]> sessions = new ConcurrentHashMap<>();
	public final HttpServer server;
	private final Path dir;

	public ForumServer(Path dir, int port) throws IOException {
		this.dir = dir;
		try (Reader reader = Files.newBufferedReader(dir.resolve("forum.properties"))) {
			data.load(reader);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String[] session = cookie == null ? null : sessions.get(cookie);
		boolean signedIn = session != null && session[0].equals(exchange.getRequestHeaders().getFirst("X-Token"));
		if (path.equals("/config")) {
			StringBuilder json = new StringBuilder();
			for (String key : data.stringPropertyNames()) {
				if (!key.startsWith("member.")) json.append(json.length() == 0 ? "" : ",").append(quote(key)).append(':').append(quote(data.getProperty(key)));
			}
			send(exchange, 200, "{" + json + "}");
		} else if (path.equals("/login")) {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] parts = pair.split("=", 2);
				if (parts.length == 2) form.put(parts[0], URLDecoder.decode(parts[1], StandardCharsets.UTF_8));
			}
			String[] member = member(form.get("userName"));
			if (member == null || !member[0].equals(form.get("password"))) {
				send(exchange, 403, "{\"error\":\"Wrong user name or password\"}");
				return;
			}
			String newCookie = "session=" + UUID.randomUUID();
			String token = UUID.randomUUID().toString();
			sessions.put(newCookie, new String[] { token, form.get("userName") });
			exchange.getResponseHeaders().add("Set-Cookie", newCookie);
			send(exchange, 200, "{\"token\":" + quote(token) + "}");
		} else if ((path.equals("/user") || path.equals("/logout")) && !signedIn) {
			send(exchange, 401, "{\"error\":\"Not signed in\"}");
		} else if (path.equals("/user")) {
			String[] member = member(session[1]);
			String avatarUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatar/" + member[2];
			send(exchange, 200, "{\"userId\":" + member[1] + ",\"userName\":" + quote(session[1]) + ",\"avatarUrl\":" + quote(avatarUrl) + "}");
		} else if (path.equals("/logout")) {
			sessions.remove(cookie);
			send(exchange, 200, "{}");
		} else if (path.startsWith("/avatar/") && Files.isRegularFile(dir.resolve(Path.of(path).getFileName()))) {
			send(exchange, 200, "image/png", Files.readAllBytes(dir.resolve(Path.of(path).getFileName())));
		} else {
			send(exchange, 404, "{\"error\":\"Not found\"}");
		}
	}

	/** A member's password, id and avatar image, or null. */
	private String[] member(String name) {
		String member = data.getProperty("member." + name);
		return member == null ? null : member.split(",");
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int code, String json) throws IOException {
		send(exchange, code, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		new ForumServer(Path.of("stubs/server/forumserver"), Integer.parseInt(args[0]));
	}
}
