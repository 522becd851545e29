// Stand-in for the app's backend (http:// and https://backend.dining.example/client/...) and image host
// (http://server.example/...), for tests and the start command; reached through the HTTP and HTTPS proxy
// settings. HTTPS comes through a CONNECT tunnel to a TLS server whose key and certificate are those of
// the key store that javax.net.ssl.trustStore names (made by the build).
package backendstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStandIn {
	private record Reply(int code, String type, byte[] body) {}
	private record Fav(boolean allow, String token) {}
	private static class User {
		int birthYear;
		String gender, pushToken;
		final Map<String, Fav> favs = new LinkedHashMap<>();
	}

	private static final Gson GSON = new Gson();
	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final ServerSocket tunnel;
	private final ExecutorService executor = Executors.newFixedThreadPool(4), tunnels = Executors.newCachedThreadPool();
	private final List<String> log = Collections.synchronizedList(new ArrayList<>());
	private final List<String> secure = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, JsonObject> restaurants = new LinkedHashMap<>(); // id -> {restaurant, events, feed}
	private final Map<String, User> users = new HashMap<>();
	private final String version;
	private final byte[] photo, icon;
	private int nextUser = 1;

	private BackendStandIn() throws IOException {
		JsonObject data;
		try (InputStream in = resource("restaurants.json")) {
			data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		version = data.get("version").getAsString();
		for (JsonElement e : data.getAsJsonArray("restaurants")) {
			JsonObject entry = e.getAsJsonObject();
			restaurants.put(entry.getAsJsonObject("restaurant").get("id").getAsString(), entry);
		}
		try (InputStream p = resource("photo.png"); InputStream i = resource("icon.png")) {
			photo = p.readAllBytes();
			icon = i.readAllBytes();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
		tlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
		tlsServer.createContext("/", this::handle);
		tlsServer.setExecutor(executor);
		tunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
	}

	private static SSLContext tlsContext() throws IOException {
		try (InputStream in = Files.newInputStream(Path.of(System.getProperty("javax.net.ssl.trustStore")))) {
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, password);
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Answers each CONNECT request and then passes the bytes both ways to the TLS server. */
	private void acceptTunnels() {
		while (!tunnel.isClosed()) {
			try {
				Socket client = tunnel.accept();
				tunnels.execute(() -> {
					try (client; Socket target = new Socket(InetAddress.getByName("127.0.0.1"), tlsServer.getAddress().getPort())) {
						InputStream in = client.getInputStream();
						for (int last = 0, c; last != 0x0d0a0d0a; last = (last << 8) | c) {
							if ((c = in.read()) < 0) return;
						}
						client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
						tunnels.execute(() -> pipe(target, client));
						pipe(client, target);
					} catch (IOException e) {
						// the client went away
					}
				});
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
			to.shutdownOutput();
		} catch (IOException e) {
			// either side closed
		}
	}

	private static InputStream resource(String name) throws IOException {
		InputStream in = BackendStandIn.class.getResourceAsStream("/backendstub/" + name);
		if (in == null) throw new IOException("missing class-path resource backendstub/" + name);
		return in;
	}

	public static BackendStandIn start() {
		try {
			BackendStandIn b = new BackendStandIn();
			b.server.start();
			b.tlsServer.start();
			b.tunnels.execute(b::acceptTunnels);
			return b;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() { return server.getAddress().getPort(); }

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		System.clearProperty("http.nonProxyHosts");
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// already closed
		}
		tunnels.shutdownNow();
		executor.shutdownNow();
	}

	/** "METHOD /path" (decoded path) of every request, in arrival order. */
	public List<String> requests() {
		synchronized (log) { return new ArrayList<>(log); }
	}

	/** The same for the requests that came over TLS. */
	public List<String> secureRequests() {
		synchronized (secure) { return new ArrayList<>(secure); }
	}

	public synchronized String pushToken(String userId) {
		User u = users.get(userId);
		return u == null ? null : u.pushToken;
	}

	public synchronized String favoriteToken(String userId, String restaurantId) {
		User u = users.get(userId);
		Fav f = u == null ? null : u.favs.get(restaurantId);
		return f == null ? null : f.token;
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			log.add(method + " " + path);
			if (ex instanceof HttpsExchange) secure.add(method + " " + path);
			Reply r;
			try {
				r = route(method, path, new String(body, StandardCharsets.UTF_8));
			} catch (RuntimeException e) {
				r = text(400, "Bad request");
			}
			ex.getResponseHeaders().set("Content-Type", r.type);
			ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
			ex.getResponseBody().write(r.body);
		}
	}

	private synchronized Reply route(String method, String path, String body) {
		if (method.equals("GET") && path.startsWith("/client/restaurant_search/")) {
			return search(path.substring("/client/restaurant_search/".length()));
		}
		String[] p = path.split("/");
		String key = method + " " + String.join("/", Arrays.copyOf(p, Math.min(p.length, 3))) + " " + p.length;
		switch (key) {
			case "POST /client/register 3": {
				JsonObject o = JsonParser.parseString(body).getAsJsonObject();
				User u = new User();
				u.birthYear = o.get("birthYear").getAsInt();
				u.gender = o.get("gender").getAsString();
				String id = "u" + nextUser++;
				users.put(id, u);
				JsonObject res = new JsonObject();
				res.addProperty("userId", id);
				return json(res);
			}
			case "POST /client/register_push 5": {
				User u = users.get(p[3]);
				if (u == null) return notFound();
				u.pushToken = p[4];
				return ok();
			}
			case "GET /client/restaurants 4": {
				User u = users.get(p[3]);
				if (u == null) return notFound();
				JsonArray a = new JsonArray();
				for (String id : u.favs.keySet()) a.add(restaurants.get(id).get("restaurant"));
				return json(a);
			}
			case "GET /client/restaurant_list 3": {
				JsonObject res = new JsonObject();
				res.addProperty("version", version);
				JsonArray a = new JsonArray();
				for (JsonObject e : restaurants.values()) a.add(e.get("restaurant"));
				res.add("restaurants", a);
				return json(res);
			}
			case "GET /client/restaurant_photo 4":
				for (JsonObject e : restaurants.values()) {
					JsonElement ph = e.getAsJsonObject("restaurant").get("photo");
					if (ph != null && !ph.isJsonNull() && ph.getAsString().equals(p[3])) return new Reply(200, "image/png", photo);
				}
				return notFound();
			case "GET /api/businesses 5":
				for (JsonObject e : restaurants.values()) {
					JsonObject ic = e.getAsJsonObject("restaurant").getAsJsonObject("icon");
					if (p[3].equals("icons") && ic.get("id").getAsString().equals(p[4])
							&& ic.get("isUserUploadedImage").getAsBoolean()) return new Reply(200, "image/png", icon);
				}
				return notFound();
			case "GET /client/restaurant 5":
			case "POST /client/restaurant_favorite 5":
			case "POST /client/restaurant_unfavorite 5":
			case "POST /client/restaurant_push_update 5":
				return restaurantCall(p[2], restaurants.get(p[3]), p[3], users.get(p[4]), body);
			default:
				return notFound();
		}
	}

	private Reply restaurantCall(String call, JsonObject entry, String id, User u, String body) {
		if (entry == null || u == null) return notFound();
		switch (call) {
			case "restaurant": {
				JsonObject res = new JsonObject();
				res.add("details", entry.get("restaurant"));
				res.add("events", entry.get("events"));
				res.add("feed", entry.get("feed"));
				Fav f = u.favs.get(id);
				res.addProperty("pushAllowed", f != null && f.allow);
				return json(res);
			}
			case "restaurant_favorite": {
				JsonObject push = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("push");
				u.favs.put(id, new Fav(push.get("allow").getAsBoolean(), token(push)));
				return ok();
			}
			case "restaurant_unfavorite":
				u.favs.remove(id);
				return ok();
			default: { // restaurant_push_update: only for a favourite
				JsonObject o = JsonParser.parseString(body).getAsJsonObject();
				boolean allow = o.get("allow").getAsBoolean();
				if (!u.favs.containsKey(id)) return notFound();
				u.favs.put(id, new Fav(allow, token(o)));
				return ok();
			}
		}
	}

	private static String token(JsonObject o) {
		JsonElement t = o.get("token");
		return t == null || t.isJsonNull() ? null : t.getAsString();
	}

	private Reply search(String term) {
		String[] words = term.toLowerCase(Locale.ROOT).trim().split("[\\s+]+");
		JsonArray a = new JsonArray();
		for (JsonObject e : restaurants.values()) {
			JsonObject r = e.getAsJsonObject("restaurant"), addr = r.getAsJsonObject("address");
			String hay = (r.get("name").getAsString() + "\n" + addr.get("street").getAsString() + "\n"
					+ addr.get("locality").getAsString()).toLowerCase(Locale.ROOT);
			if (Arrays.stream(words).anyMatch(w -> !w.isEmpty() && hay.contains(w))) {
				JsonObject s = new JsonObject();
				for (String f : new String[] {"id", "name", "description", "icon", "address"}) s.add(f, r.get(f));
				a.add(s);
			}
		}
		return json(a);
	}

	private static Reply json(JsonElement e) {
		return new Reply(200, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	private static Reply text(int code, String s) {
		return new Reply(code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply ok() { return text(200, "OK"); }

	private static Reply notFound() { return text(404, "Not found"); }

	public static void main(String[] args) throws InterruptedException {
		BackendStandIn b = start();
		b.useAsProxy();
		System.out.println("Backend stand-in on 127.0.0.1:" + b.port());
		Thread.currentThread().join();
	}
}
