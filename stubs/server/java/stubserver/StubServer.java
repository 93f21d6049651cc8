/*
 * Stand-in for the app's own HTTP server (YunyanConstant.HTTP_URL + path), which can't be had here.
 * A small working replacement: it keeps what the app sends in memory (seeded from stubserver/seed.json)
 * and answers each path the app calls with JSON computed from that state. Runs on 127.0.0.1, port from
 * the system property quhao.server.port (default 8790, as res/raw/application names it).
 * Verification codes, which would go out by SMS, are printed to the console and kept in `codes`.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {
	public static final int DEFAULT_PORT = 8790;

	/** One request: its path, query and form parameters (decoded), and uploaded files by part name. */
	public static class Req {
		public final String path;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();

		Req(String path) {
			this.path = path;
		}

		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}
	}

	/** A path's handler: returns a String sent as it is, bytes sent as an image, or an object sent as JSON. */
	public interface Route {
		Object handle(Req req) throws Exception;
	}

	private static StubServer running;
	public static final Gson GSON = new Gson();

	public final int port;
	public final Map<String, Route> routes = new ConcurrentHashMap<>();
	/** Tables of rows; a row is a map of field name to value, named as the app's VOs name them. */
	public final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
	/** The last verification code issued per phone number. */
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	private final HttpServer http;
	private int lastId = 100000;

	private StubServer(int port) throws Exception {
		this.port = port;
		load("seed.json");
		AccountRoutes.register(this);
		ConsumerRoutes.register(this);
		MerchantRoutes.register(this);
		OrderRoutes.register(this);
		ReportRoutes.register(this);
		StaffRoutes.register(this);
		routes.put("images", req -> {
			Map<String, Object> image = find("images", "id", req.get("id"));
			return image == null ? "false" : image.get("bytes");
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		System.out.println("stub server on http://127.0.0.1:" + port + "/");
	}

	/** Adds the tables of a seed data file (stubserver/NAME on the class path) to the state. */
	public void load(String name) {
		InputStream seed = StubServer.class.getResourceAsStream(name);
		Map<String, List<Map<String, Object>>> data = GSON.fromJson(new InputStreamReader(seed, StandardCharsets.UTF_8),
				new TypeToken<Map<String, List<Map<String, Object>>>>() {}.getType());
		for (Map.Entry<String, List<Map<String, Object>>> e : data.entrySet()) {
			table(e.getKey()).addAll(e.getValue());
		}
	}

	/** Starts the server once per process and returns it. */
	public static synchronized StubServer start() throws Exception {
		if (running == null) {
			running = new StubServer(Integer.getInteger("quhao.server.port", DEFAULT_PORT));
		}
		return running;
	}

	public static void main(String[] args) throws Exception {
		start();
		Thread.currentThread().join();
	}

	public synchronized String newId() {
		return String.valueOf(++lastId);
	}

	public List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> java.util.Collections.synchronizedList(new ArrayList<>()));
	}

	/** The first row of the table whose field equals the value, or null. */
	public Map<String, Object> find(String table, String field, String value) {
		synchronized (table(table)) {
			for (Map<String, Object> row : table(table)) {
				if (value != null && value.equals(str(row.get(field)))) {
					return row;
				}
			}
		}
		return null;
	}

	public List<Map<String, Object>> findAll(String table, String field, String value) {
		List<Map<String, Object>> rows = new ArrayList<>();
		synchronized (table(table)) {
			for (Map<String, Object> row : table(table)) {
				if (value != null && value.equals(str(row.get(field)))) {
					rows.add(row);
				}
			}
		}
		return rows;
	}

	/** Keeps an uploaded image as a row of "images" and returns the address the server serves it at. */
	public String keepImage(byte[] bytes) {
		Map<String, Object> image = new HashMap<>();
		image.put("bytes", bytes);
		return "http://127.0.0.1:" + port + "/images?id=" + insert("images", image).get("id");
	}

	public Map<String, Object> insert(String table, Map<String, Object> row) {
		if (!row.containsKey("id")) {
			row.put("id", newId());
		}
		table(table).add(row);
		return row;
	}

	public static String str(Object o) {
		if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
			return String.valueOf(((Double) o).longValue());
		}
		return o == null ? null : String.valueOf(o);
	}

	/** The {"key","cause"} answer that ApplicationTools.volleyErrorVO and ParseJson.getCase read. */
	public static Map<String, Object> result(String key, String cause) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("key", key);
		m.put("cause", cause);
		return m;
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring(1);
			Req req = new Req(path);
			parseForm(ex.getRequestURI().getRawQuery(), req);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
			} else if (body.length > 0) {
				parseForm(new String(body, StandardCharsets.UTF_8), req);
			}
			Route route = routes.get(path);
			int status = 200;
			Object answer = "no such path: " + path;
			if (route == null) {
				status = 404;
			} else {
				answer = route.handle(req);
			}
			System.out.println("stub server: " + ex.getRequestMethod() + " " + path + " " + req.params.keySet() + " -> " + status);
			boolean image = answer instanceof byte[];
			byte[] bytes = image ? (byte[]) answer
					: (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", image ? "image/jpeg" : "application/json; charset=UTF-8");
			ex.sendResponseHeaders(status, bytes.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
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

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String s, Req req) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			req.params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Req req) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			if (headers.contains("filename=")) {
				req.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				req.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
