// Stand-in for the app's backend server (which cannot be had): a small loopback HTTP server.
package com.ralreren.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stand-in for the app's backend, which cannot be had: a small HTTP server on loopback that
 * answers from the request and its data folder.
 * <pre>
 *   app.json     {"versionCode": n, "versionName": "...", "url": "...", "notes": "..."}
 *   vmc.json     {"version": "...", "url": "...", "msg": "..."}  (the latest area database)
 *   noanswer.txt phone models that cannot answer calls through the app, one a line
 *   themes/      the store's theme packages, ID.ralreren.theme (zips holding config.json)
 * </pre>
 * POST /config, GET /softupdate?code=&amp;name=, GET /vmcupdate?ver=, GET /answerphone?model=,
 * GET /themes and GET /themes/ID. Run: java stubs/com/ralreren/backend/BackendStub.java PORT DIR
 */
public class BackendStub {
	private final File dir;
	private final HttpServer server;

	public BackendStub(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendStub stub = new BackendStub(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("backend stand-in on http://127.0.0.1:" + stub.getPort() + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		try {
			if (path.equals("/config") && ex.getRequestMethod().equals("POST")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				if (!body.contains("\"vmcver\"")) {
					send(ex, 400, "{\"result\":\"0\"}");
				} else {
					send(ex, 200, "{\"result\":\"1\",\"time\":" + System.currentTimeMillis() + "}");
				}
			} else if (path.equals("/softupdate")) {
				String app = read("app.json");
				int latest = Integer.parseInt(field(app, "versionCode"));
				if (Integer.parseInt(q.get("code")) < latest) {
					send(ex, 200, "{\"result\":\"1\",\"url\":" + quote(field(app, "url")) + ",\"oldInfo\":"
							+ quote("当前版本：" + q.get("name")) + ",\"newInfo\":"
							+ quote("最新版本：" + field(app, "versionName") + "\n" + field(app, "notes")) + "}");
				} else {
					send(ex, 200, "{\"result\":\"0\"}");
				}
			} else if (path.equals("/vmcupdate")) {
				String vmc = read("vmc.json");
				String latest = field(vmc, "version");
				String ver = q.containsKey("ver") ? q.get("ver") : "";
				if (ver.length() < latest.length() || ver.length() == latest.length() && ver.compareTo(latest) < 0) {
					send(ex, 200, "{\"result\":\"1\",\"downurl\":" + quote(field(vmc, "url")) + ",\"msg\":"
							+ quote(field(vmc, "msg")) + "}");
				} else {
					send(ex, 200, "{\"result\":\"0\"}");
				}
			} else if (path.equals("/answerphone")) {
				boolean can = true;
				for (String line : read("noanswer.txt").split("\n")) {
					if (line.trim().equalsIgnoreCase(q.get("model"))) {
						can = false;
					}
				}
				send(ex, 200, "{\"result\":\"1\",\"canAnswer\":" + can + "}");
			} else if (path.equals("/themes")) {
				StringBuilder sb = new StringBuilder();
				File[] files = new File(dir, "themes").listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					String id = files[i].getName().replace(".ralreren.theme", "");
					try (ZipFile zip = new ZipFile(files[i])) {
						ZipEntry e = zip.getEntry("config.json");
						String config = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
						sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":").append(quote(id)).append(",\"name\":")
								.append(quote(field(config, "name"))).append(",\"url\":")
								.append(quote(base + "themes/" + id)).append("}");
					}
				}
				send(ex, 200, "{\"result\":\"1\",\"themes\":[" + sb + "]}");
			} else if (path.startsWith("/themes/") && new File(dir, "themes" + path.substring(7) + ".ralreren.theme").isFile()) {
				byte[] zip = Files.readAllBytes(new File(dir, "themes" + path.substring(7) + ".ralreren.theme").toPath());
				ex.sendResponseHeaders(200, zip.length);
				ex.getResponseBody().write(zip);
				ex.close();
			} else {
				send(ex, 404, "{\"result\":\"0\"}");
			}
		} catch (RuntimeException e) {
			send(ex, 400, "{\"result\":\"0\"}");
		}
	}

	private String read(String name) throws IOException {
		File f = new File(dir, name);
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** A string or number field of a flat JSON object. */
	private static String field(String json, String name) {
		Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.]+)").matcher(json);
		if (!m.find()) {
			throw new IllegalArgumentException("no " + name);
		}
		return m.group(2) != null ? m.group(2).replace("\\n", "\n").replace("\\\"", "\"").replace("\\\\", "\\") : m.group(1);
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static void send(HttpExchange ex, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		ex.close();
	}
}
