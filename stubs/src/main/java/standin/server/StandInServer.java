/*
 * Stands in for the app's servers (config host, country lookup, Firebase Remote Config values,
 * REST catalogue host and its fallback, primary and secondary storage hosts, more apps, feedback).
 * Plain JDK HTTP server on localhost; answers are computed from standin/ringtones.json, audio and
 * images are generated at request time.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

/**
 * Paths (base = baseUrl()):
 * remote-config, config, config/country/CC, appconfig?lang=xx, ringtonegz/rest/ringtones,
 * fallback/ringtonegz/rest/ringtones, ringtonestorage/mp3/ID.wav, ringstorage/mp3/ID.wav,
 * funnyringinfos, moreapps, images/NAME.png, POST feedback.
 * Text answers are gzipped when the request accepts gzip.
 */
public final class StandInServer {

	private static final String REST_PATH = "ringtonegz/rest/";
	private static final String FALLBACK_REST_PATH = "fallback/ringtonegz/rest/";
	private static final String PRIMARY_STORAGE_PATH = "ringtonestorage/";
	private static final String SECONDARY_STORAGE_PATH = "ringstorage/";

	// Language -> country for the country lookup (a real server would locate the caller).
	private static final Map<String, String> COUNTRY_BY_LANGUAGE = Map.ofEntries(
			Map.entry("en", "US"), Map.entry("vi", "VN"), Map.entry("fr", "FR"), Map.entry("de", "DE"),
			Map.entry("es", "ES"), Map.entry("pt", "BR"), Map.entry("it", "IT"), Map.entry("ru", "RU"),
			Map.entry("ja", "JP"), Map.entry("ko", "KR"), Map.entry("zh", "CN"), Map.entry("hi", "IN"),
			Map.entry("id", "ID"), Map.entry("th", "TH"), Map.entry("tr", "TR"), Map.entry("ar", "SA"));

	private final HttpServer server;
	private final List<Map<String, Object>> ringtones;
	private final List<Map<String, Object>> moreApps;
	private final List<String> feedbackPosts = new CopyOnWriteArrayList<>();
	private final List<String> requests = new CopyOnWriteArrayList<>();
	private final Set<String> failingPrefixes = ConcurrentHashMap.newKeySet();
	private volatile boolean remoteConfigEscaped = true;
	private volatile Integer latestVersion;
	private volatile String updatePackage;

	@SuppressWarnings("unchecked")
	private StandInServer(HttpServer server) throws IOException {
		this.server = server;
		Map<String, Object> data;
		try (InputStream in = StandInServer.class.getResourceAsStream("/standin/ringtones.json")) {
			if (in == null) throw new IOException("standin/ringtones.json missing from the classpath");
			data = (Map<String, Object>) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
		ringtones = (List<Map<String, Object>>) data.get("ringtones");
		moreApps = (List<Map<String, Object>>) data.get("moreApps");
	}

	/**
	 * Starts on localhost at the given port (0 = a free port).
	 */
	public static StandInServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		StandInServer standIn = new StandInServer(http);
		http.createContext("/", standIn::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		return standIn;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		StandInServer standIn = start(port);
		System.out.println("Stand-in server at " + standIn.baseUrl());
	}

	public String baseUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Bodies of the POSTs to /feedback, in arrival order. */
	public List<String> feedbackPosts() {
		return Collections.unmodifiableList(feedbackPosts);
	}

	/** "METHOD /path?query" of every request, in arrival order. */
	public List<String> requests() {
		return Collections.unmodifiableList(requests);
	}

	/** While set, every path starting with pathPrefix (e.g. "/ringtonestorage/") answers 500; "/config$" fails only /config. */
	public void setFailing(String pathPrefix, boolean failing) {
		if (failing) failingPrefixes.add(pathPrefix);
		else failingPrefixes.remove(pathPrefix);
	}

	/** Makes the served config name a newer app version and the package to update to (null: none). */
	public void setLatestVersion(Integer version, String packageName) {
		latestVersion = version;
		updatePackage = packageName;
	}

	/** Whether remote-config serves "configs" HTML-escaped (&quot;), the default, or plain. */
	public void setRemoteConfigEscaped(boolean escaped) {
		remoteConfigEscaped = escaped;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			String method = exchange.getRequestMethod();
			requests.add(method + " " + path + (query == null ? "" : "?" + query));
			for (String prefix : failingPrefixes) {
				if (path.startsWith(prefix) || (path + "$").equals(prefix)) {
					sendText(exchange, 500, "text/plain", "failing on purpose: " + prefix);
					return;
				}
			}
			route(exchange, method, path.substring(1), queryParams(query));
		} catch (RuntimeException e) {
			sendText(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	private void route(HttpExchange exchange, String method, String path, Map<String, String> params) throws IOException {
		if ("POST".equals(method)) {
			if (path.equals("feedback")) {
				feedbackPosts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				sendText(exchange, 200, "application/json", "{\"status\":\"ok\"}");
			} else {
				sendText(exchange, 404, "text/plain", "not found");
			}
			return;
		}
		if (path.equals("remote-config")) {
			String config = configJson();
			Map<String, Object> values = new LinkedHashMap<>();
			values.put("configs", remoteConfigEscaped ? config.replace("\"", "&quot;") : config);
			sendText(exchange, 200, "application/json", Json.write(values));
		} else if (path.equals("config")) {
			sendText(exchange, 200, "application/json", configJson());
		} else if (path.startsWith("config/country/") && path.substring(15).matches("[A-Za-z]{2}")) {
			sendText(exchange, 200, "application/json", configJson());
		} else if (path.equals("appconfig")) {
			String language = params.getOrDefault("lang", "").toLowerCase(Locale.ROOT);
			sendText(exchange, 200, "text/plain", COUNTRY_BY_LANGUAGE.getOrDefault(language, "US"));
		} else if (path.equals(REST_PATH + "ringtones") || path.equals(FALLBACK_REST_PATH + "ringtones")) {
			sendText(exchange, 200, "application/json", Json.write(catalogue()));
		} else if (path.equals("funnyringinfos")) {
			sendText(exchange, 200, "application/json", Json.write(categories()));
		} else if (path.equals("moreapps")) {
			sendText(exchange, 200, "application/json", Json.write(moreAppsAnswer()));
		} else if ((path.startsWith(PRIMARY_STORAGE_PATH + "mp3/") || path.startsWith(SECONDARY_STORAGE_PATH + "mp3/"))
				&& path.endsWith(".wav") && ringtone(fileStem(path)) != null) {
			sendBytes(exchange, "audio/wav", Tones.wav(fileStem(path)));
		} else if (path.startsWith("images/") && path.endsWith(".png")) {
			sendBytes(exchange, "image/png", Tones.png(fileStem(path)));
		} else {
			sendText(exchange, 404, "text/plain", "not found");
		}
	}

	/** The app's config: common info plus endpoints that point back at this server. */
	private String configJson() {
		String base = baseUrl();
		Map<String, Object> common = new LinkedHashMap<>();
		common.put("server", base + REST_PATH);
		common.put("storage", base + PRIMARY_STORAGE_PATH);
		common.put("awaitSend", 3);
		common.put("maxListen", 5);
		common.put("adCount", 3);
		common.put("nativeAdCount", 10);
		common.put("typeAds", "only_admob");
		common.put("supportNative", false);
		common.put("activeServer", false);
		common.put("supportInter", true);
		common.put("supportApplovin", false);
		common.put("supportAdaptiveBanner", true);
		common.put("waitingShowInter", 60);
		common.put("supportIronsrc", false);
		common.put("storageInterval", 1);
		common.put("isLogPlay", false);
		common.put("isPlayHandler", false);
		common.put("keepScreenOn", false);
		common.put("supportOpenWeb", false);
		common.put("scenarioNotify", "1,3,7");
		common.put("isCoordinator", false);
		common.put("lastUpdate", LocalDate.now().toString());
		common.put("haServers", "");
		common.put("rewardCount", 3);
		common.put("supportAppOpenAds", true);
		common.put("inviteRateCount", 3);
		if (latestVersion != null) {
			common.put("latestVersion", latestVersion);
			if (updatePackage != null) {
				common.put("packageName", updatePackage);
			}
		}

		Map<String, Object> urls = new LinkedHashMap<>();
		urls.put("feedbackUrl", base + "feedback");
		urls.put("serverDomain", base + REST_PATH);
		urls.put("restUrl", base + FALLBACK_REST_PATH);
		urls.put("primaryStorageUrl", base + PRIMARY_STORAGE_PATH);
		urls.put("secondaryStorageUrl", base + SECONDARY_STORAGE_PATH);

		Map<String, Object> config = new LinkedHashMap<>();
		config.put("commonInfo", common);
		config.put("funnyRingInfo", Map.of("url", base + "funnyringinfos"));
		config.put("moreApp", Map.of("url", base + "moreapps"));
		config.put("urls", urls);
		return Json.write(config);
	}

	/** Ringtones as the app reads them (id, name, ringUrl). */
	private List<Object> catalogue() {
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> r : ringtones) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("id", r.get("id"));
			item.put("name", r.get("name"));
			item.put("ringUrl", r.get("ringUrl"));
			list.add(item);
		}
		return list;
	}

	/** The distinct categories of the catalogue as funny ring infos (cateId, name, getImgUrl). */
	private List<Object> categories() {
		Map<String, Object> byId = new LinkedHashMap<>();
		for (Map<String, Object> r : ringtones) {
			String name = (String) r.get("category");
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("cateId", slug(name));
			info.put("name", name);
			info.put("getImgUrl", baseUrl() + "images/" + slug(name) + ".png");
			byId.putIfAbsent(slug(name), info);
		}
		return new ArrayList<>(byId.values());
	}

	private Map<String, Object> moreAppsAnswer() {
		List<Object> apps = new ArrayList<>();
		for (Map<String, Object> a : moreApps) {
			String pkg = (String) a.get("packageName");
			Map<String, Object> app = new LinkedHashMap<>();
			app.put("name", a.get("name"));
			app.put("icon", baseUrl() + "images/" + pkg + ".png");
			app.put("packageName", pkg);
			app.put("link", "market://details?id=" + pkg);
			apps.add(app);
		}
		return Map.of("data", apps);
	}

	private Map<String, Object> ringtone(String id) {
		for (Map<String, Object> r : ringtones) {
			if (id.equals(r.get("id"))) return r;
		}
		return null;
	}

	private static String slug(String name) {
		return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
	}

	private static String fileStem(String path) {
		String file = path.substring(path.lastIndexOf('/') + 1);
		return file.substring(0, file.lastIndexOf('.'));
	}

	private static Map<String, String> queryParams(String rawQuery) {
		Map<String, String> params = new LinkedHashMap<>();
		if (rawQuery == null) return params;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void sendText(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=utf-8");
		// All Accept-Encoding lines count: the app sends its own list plus FallbackInterceptor's "gzip".
		List<String> accept = exchange.getRequestHeaders().get("Accept-Encoding");
		if (accept != null && String.join(",", accept).contains("gzip")) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
				gzip.write(body);
			}
			body = zipped.toByteArray();
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		send(exchange, status, body);
	}

	// Binary answers are never gzipped: FallbackInterceptor unwraps gzip into a String.
	private static void sendBytes(HttpExchange exchange, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		send(exchange, 200, body);
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.sendResponseHeaders(status, -1);
			return;
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** Generated media: a short sine tone per ringtone and a solid-colour icon per name. */
	static final class Tones {

		private static final int SAMPLE_RATE = 8000;

		private Tones() {
		}

		/** 16-bit mono PCM WAV, 2 s, pitch chosen by the id, with 50 ms fades. */
		static byte[] wav(String id) {
			int samples = SAMPLE_RATE * 2;
			double frequency = 330 + 55 * Math.floorMod(id.hashCode(), 8);
			int fade = SAMPLE_RATE / 20;
			ByteBuffer buf = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
			buf.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
					.put("WAVE".getBytes(StandardCharsets.US_ASCII))
					.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
					.putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
					.putShort((short) 2).putShort((short) 16)
					.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
			for (int i = 0; i < samples; i++) {
				double envelope = Math.min(1.0, Math.min(i, samples - 1 - i) / (double) fade);
				double v = Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * envelope * 0.6;
				buf.putShort((short) (v * Short.MAX_VALUE));
			}
			return buf.array();
		}

		/** 48x48 RGB PNG of one colour chosen by the name. */
		static byte[] png(String name) {
			int size = 48;
			int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
			byte[] raw = new byte[size * (1 + size * 3)];
			for (int y = 0, p = 0; y < size; y++) {
				raw[p++] = 0; // filter: none
				for (int x = 0; x < size; x++) {
					raw[p++] = (byte) (rgb >> 16);
					raw[p++] = (byte) (rgb >> 8);
					raw[p++] = (byte) rgb;
				}
			}
			Deflater deflater = new Deflater();
			deflater.setInput(raw);
			deflater.finish();
			ByteArrayOutputStream idat = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			while (!deflater.finished()) {
				idat.write(chunk, 0, deflater.deflate(chunk));
			}
			deflater.end();
			ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(size).putInt(size)
					.put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			writeChunk(out, "IHDR", ihdr.array());
			writeChunk(out, "IDAT", idat.toByteArray());
			writeChunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		}

		private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) {
			byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
			CRC32 crc = new CRC32();
			crc.update(typeBytes);
			crc.update(data);
			out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
			out.writeBytes(typeBytes);
			out.writeBytes(data);
			out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
		}
	}
}
