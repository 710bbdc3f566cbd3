package com.ralrenex.stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's own server, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the "?c=CONTROLLER&a=ACTION" calls of LorviNexUrl from data kept in memory (Store), in the
 * JSON shapes the entity classes parse ({"s":1,"err_str":"","d":...}). Each part registers its
 * actions in its own *Actions class. src/main/assets/config.txt points function_urls at it.
 */
public class StubServer {
	/** assets/config.txt names 18080; each parallel test JVM (stub.fork) or a run beside another one (-Dstub.port) takes its own */
	public static final int PORT = Integer.getInteger("stub.port", 18079 + Integer.getInteger("stub.fork", 1));
	private static final Gson GSON = new Gson();
	private static final Map<String, Action> ACTIONS = new HashMap<String, Action>();
	private static HttpServer server;

	public interface Action {
		Object run(Call call) throws Exception;
	}

	/** One request: its parameters (query and form body) and the caller's user id from "user-param". */
	public static class Call {
		public final Map<String, String> params;
		public final int uid;
		/** the bytes of a multipart upload's file part, or null */
		public final byte[] file;
		/** the host and port the caller reached this server at (its Host header) */
		public final String host;

		Call(Map<String, String> params, int uid, byte[] file, String host) {
			this.params = params;
			this.uid = uid;
			this.file = file;
			this.host = host;
		}

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}

		public int getInt(String key) {
			try {
				return (int) Double.parseDouble(get(key));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	public static void register(String controller, String action, Action handler) {
		ACTIONS.put(controller + "." + action, handler);
	}

	public static synchronized void start() throws Exception {
		// Robolectric may load this class once per test sandbox: the server of another copy in this
		// JVM holds the port, so it is stopped and this copy's server (with its own Store) takes over.
		Object running = System.getProperties().get(StubServer.class.getName());
		if (server != null && running == server) {
			return;
		}
		if (running instanceof HttpServer) {
			((HttpServer) running).stop(0);
		}
		ACTIONS.clear();
		AccountActions.register();
		ProfileActions.register();
		PeopleActions.register();
		ChatActions.register();
		GroupsActions.register();
		MoneyActions.register();
		InduceActions.register();
		PartyActions.register();
		GiftActions.register();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", StubServer::handle);
		server.createContext("/pic/", Pictures::handle);
		server.start();
		System.getProperties().put(StubServer.class.getName(), server);
	}

	/** The app's dynamic config (assets/config.txt), pointing at this server's port. */
	public static String config() throws Exception {
		String config = new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/assets/config.txt")), StandardCharsets.UTF_8);
		return config.replace("127.0.0.1:18080", "127.0.0.1:" + PORT);
	}

	public static Map<String, Object> ok(Object d) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("s", 1);
		m.put("err_str", "");
		m.put("d", d);
		return m;
	}

	public static Map<String, Object> err(int s, String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("s", s);
		m.put("err_str", msg);
		return m;
	}

	private static void handle(HttpExchange ex) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			parse(ex.getRequestURI().getRawQuery(), params);
			byte[] file = null;
			try (InputStream in = ex.getRequestBody()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				in.transferTo(body);
				String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				if (type.startsWith("multipart/")) {
					file = parts(type.substring(type.indexOf("boundary=") + 9), body.toByteArray(), params);
				} else {
					parse(body.toString("UTF-8"), params);
				}
			}
			int uid = 0;
			String userParam = ex.getRequestHeaders().getFirst("user-param");
			if (userParam != null && !userParam.isEmpty()) {
				Map<?, ?> up = GSON.fromJson(userParam, Map.class);
				if (up.get("uid") instanceof Number) {
					uid = ((Number) up.get("uid")).intValue();
				}
			}
			String key = params.get("c") + "." + params.get("a");
			Action action = ex.getRequestURI().getPath().endsWith("/config") ? ACTIONS.get("config.get") : ACTIONS.get(key);
			Object answer = action == null ? err(-1, "没有这个接口 " + key) : action.run(new Call(params, uid, file, ex.getRequestHeaders().getFirst("Host")));
			byte[] out = answer instanceof byte[] ? (byte[]) answer : (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/zip" : "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	/** Puts a multipart body's fields into {@code into}; returns the bytes of its part with a file name. */
	private static byte[] parts(String boundary, byte[] body, Map<String, String> into) {
		byte[] file = null;
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find() || name.start() > head) continue;
			byte[] content = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (part.substring(0, head).contains("filename=")) file = content;
			else into.put(name.group(1), new String(content, StandardCharsets.UTF_8));
		}
		return file;
	}

	private static void parse(String query, Map<String, String> into) throws Exception {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}
}
