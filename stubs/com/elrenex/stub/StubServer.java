/*
 * A stand-in for the app's server, for local runs and tests. It answers the calls the app's network
 * helpers make (login, registration, tackle and pattern sync, trip upload, catch pictures) from
 * stub-data.json next to this file plus whatever is posted to it, kept in memory only.
 * Plain JDK, no libraries. Start: java com.elrenex.stub.StubServer [port] (default 8080), then run
 * the app with -Dmfp.scheme=http -Dmfp.host=127.0.0.1 -Dmfp.port=<port>.
 */
package com.elrenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings("unchecked")
public class StubServer {
	private static final String LOGIN = "/API/Auth/Login/";
	private static final String REGISTER = "/API/Auth/Register";
	private static final String USER_DATA = "/API/Sync/GetUserData/";
	private static final String SYNC_TRIPS = "/API/Sync/SyncTrips";
	private static final String USER_PATTERNS = "/API/Sync/GetUserPatterns/";
	private static final String POST_IMAGE = "/API/Sync/PostImage";
	private static final String IMAGES = "/catchimages/";
	private static final String JSON = "application/json";
	private static final String TEXT = "text/plain";

	private final HttpServer server;
	private final Map<String, Object> data;
	private final List<Map<String, Object>> users;
	private final Map<String, List<Object>> trips = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	public final TwitterStub twitter = new TwitterStub();
	/** The request paths served, as a server's access log keeps them. */
	public final List<String> paths = Collections.synchronizedList(new ArrayList<>());

	/** Port 0 takes any free port; see getPort. Listens on 127.0.0.1 only. */
	public static StubServer start(int port) throws IOException {
		return new StubServer(port);
	}

	private StubServer(int port) throws IOException {
		data = (Map<String, Object>) Json.parse(readData());
		users = (List<Map<String, Object>>) data.get("Users");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.createContext("/twitter/", twitter);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The trips synced so far for a user, as posted (each with its Catches). */
	public synchronized List<Object> getTrips(int userId) {
		return new ArrayList<>(trips.getOrDefault(String.valueOf(userId), new ArrayList<>()));
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub server listening on http://127.0.0.1:" + stub.getPort());
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		paths.add(path);
		try {
			if (path.startsWith(LOGIN)) login(ex, token(ex));
			else if (path.equals(REGISTER)) register(ex);
			else if (path.startsWith(USER_DATA)) userData(ex, path.substring(USER_DATA.length()));
			else if (path.equals(SYNC_TRIPS)) syncTrips(ex);
			else if (path.startsWith(USER_PATTERNS)) patterns(ex, path.substring(USER_PATTERNS.length()));
			else if (path.equals(POST_IMAGE)) postImage(ex);
			else if (path.startsWith(IMAGES) && path.endsWith(".jpg")) image(ex, path.substring(IMAGES.length(), path.length() - 4));
			else reply(ex, 404, TEXT, "Not found");
		} catch (Exception e) {
			reply(ex, 500, TEXT, e.toString());
		}
	}

	/** encoded (the AuthToken header) is Base64 of "username|password"; a mismatch gets an empty body, as the app expects. */
	private void login(HttpExchange ex, String encoded) throws IOException {
		String[] credentials = new String(Base64.getMimeDecoder().decode(encoded), UTF_8).split("\\|", 2);
		Map<String, Object> user = findUser("Username", credentials[0]);
		boolean ok = user != null && credentials.length == 2 && credentials[1].equals(user.get("Password"));
		reply(ex, 200, JSON, ok ? Json.write(user) : "");
	}

	/**
	 * Error codes: 1 user name taken, 2 email already registered, 5 user name or password missing,
	 * 6 email missing or invalid. Otherwise the new user, as login answers it.
	 */
	private void register(HttpExchange ex) throws IOException {
		Map<String, Object> registration = (Map<String, Object>) Json.parse(body(ex));
		String username = (String) registration.get("Username");
		String password = (String) registration.get("Password");
		String email = (String) registration.get("Email");
		String error = isEmpty(username) || isEmpty(password) ? "5"
				: email == null || !email.contains("@") ? "6"
				: findUser("Username", username) != null ? "1"
				: findUser("Email", email) != null ? "2" : null;
		if (error != null) {
			reply(ex, 200, TEXT, error);
			return;
		}
		registration.put("UserID", (long) users.size() + 1);
		users.add(registration);
		reply(ex, 200, JSON, Json.write(registration));
	}

	/** The path ends in the user id; the token comes in the AuthToken header. */
	private void userData(HttpExchange ex, String userId) throws IOException {
		if (authorize(token(ex), userId) == null) {
			reply(ex, 401, TEXT, "Invalid token");
			return;
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("SupportData", data.get("SupportData"));
		answer.put("WaterBodies", data.get("WaterBodies"));
		answer.putAll(ownData("Tackle", userId, "UserRods", "UserBaits"));
		reply(ex, 200, JSON, Json.write(answer));
	}

	/** The body is {"AuthToken", "UserID", "Trips": [{..., "Catches": [...]}]}. */
	private void syncTrips(HttpExchange ex) throws IOException {
		Map<String, Object> userPackage = (Map<String, Object>) Json.parse(body(ex));
		String userId = String.valueOf(userPackage.get("UserID"));
		if (authorize((String) userPackage.get("AuthToken"), userId) == null) {
			reply(ex, 401, TEXT, "Invalid token");
			return;
		}
		List<Object> posted = (List<Object>) userPackage.get("Trips");
		trips.computeIfAbsent(userId, k -> new ArrayList<>()).addAll(posted);
		reply(ex, 200, JSON, "{\"TripsSaved\":" + posted.size() + "}");
	}

	private void patterns(HttpExchange ex, String userId) throws IOException {
		if (authorize(token(ex), userId) == null) {
			reply(ex, 401, TEXT, "Invalid token");
			return;
		}
		reply(ex, 200, JSON, Json.write(ownData("Patterns", userId, "UserPatterns", "PurchasedPatterns")));
	}

	/** One multipart part holding the picture; the answer is the new picture's guid as plain text. */
	private void postImage(HttpExchange ex) throws IOException {
		String boundary = ex.getRequestHeaders().getFirst("Content-Type").replaceFirst(".*boundary=", "");
		byte[] body = ex.getRequestBody().readAllBytes();
		// One char per byte, so string indexes are byte offsets.
		String text = new String(body, ISO_8859_1);
		int start = text.indexOf("\r\n\r\n") + 4;
		int end = text.indexOf("\r\n--" + boundary, start);
		String guid = UUID.randomUUID().toString();
		images.put(guid, Arrays.copyOfRange(body, start, end));
		reply(ex, 200, TEXT, guid);
	}

	private void image(HttpExchange ex, String guid) throws IOException {
		byte[] picture = images.get(guid);
		if (picture == null) reply(ex, 404, TEXT, "Not found");
		else reply(ex, 200, "image/jpeg", picture);
	}

	/** The app's token is Base64 of "username|password"; it must name the user with userId. */
	private Map<String, Object> authorize(String token, String userId) {
		for (Map<String, Object> user : users) {
			String credentials = user.get("Username") + "|" + user.get("Password");
			if (Base64.getEncoder().encodeToString(credentials.getBytes(UTF_8)).equals(token)
					&& String.valueOf(user.get("UserID")).equals(userId)) return user;
		}
		return null;
	}

	private Map<String, Object> findUser(String key, String value) {
		for (Map<String, Object> user : users) {
			if (value.equalsIgnoreCase((String) user.get(key))) return user;
		}
		return null;
	}

	/** The user's own lists from a section of the data file; users without any get empty lists. */
	private Map<String, Object> ownData(String section, String userId, String... keys) {
		Map<String, Object> own = (Map<String, Object>) ((Map<String, Object>) data.get(section)).get(userId);
		Map<String, Object> answer = new LinkedHashMap<>();
		for (String key : keys) answer.put(key, own == null ? new ArrayList<>() : own.get(key));
		return answer;
	}

	private static String token(HttpExchange ex) {
		return String.valueOf(ex.getRequestHeaders().getFirst("AuthToken"));
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), UTF_8);
	}

	private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
		reply(ex, status, type, body.getBytes(UTF_8));
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** From the classpath when stubs/ is on it, else from the source tree (run from the project root). */
	private static String readData() throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("stub-data.json");
		if (in == null) in = new FileInputStream("stubs/com/elrenex/stub/stub-data.json");
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), UTF_8);
		}
	}

	/** Just enough JSON for this stub: objects become LinkedHashMaps, arrays ArrayLists, numbers Long or Double. */
	static final class Json {
		private final String text;
		private int pos;

		private Json(String text) {
			this.text = text;
		}

		static Object parse(String text) {
			return new Json(text).value();
		}

		private Object value() {
			char c = peek();
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				pos++;
				while (peek() != '}') {
					String key = string();
					peek();
					pos++; // the ':'
					map.put(key, value());
					if (peek() == ',') pos++;
				}
				pos++;
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<>();
				pos++;
				while (peek() != ']') {
					list.add(value());
					if (peek() == ',') pos++;
				}
				pos++;
				return list;
			}
			if (c == '"') return string();
			int start = pos;
			while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) pos++;
			String word = text.substring(start, pos);
			if (word.equals("null")) return null;
			if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
			return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
		}

		private char peek() {
			while (Character.isWhitespace(text.charAt(pos))) pos++;
			return text.charAt(pos);
		}

		private String string() {
			StringBuilder out = new StringBuilder();
			pos = text.indexOf('"', pos) + 1;
			for (char c = text.charAt(pos++); c != '"'; c = text.charAt(pos++)) {
				if (c == '\\') {
					c = text.charAt(pos++);
					if (c == 'u') {
						c = (char) Integer.parseInt(text.substring(pos, pos + 4), 16);
						pos += 4;
					} else if ("bfnrt".indexOf(c) >= 0) {
						c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
					}
				}
				out.append(c);
			}
			return out.toString();
		}

		static String write(Object value) {
			if (value instanceof Map) {
				StringJoiner out = new StringJoiner(",", "{", "}");
				for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
					out.add(write(entry.getKey()) + ":" + write(entry.getValue()));
				}
				return out.toString();
			}
			if (value instanceof List) {
				StringJoiner out = new StringJoiner(",", "[", "]");
				for (Object item : (List<?>) value) out.add(write(item));
				return out.toString();
			}
			if (value instanceof String) {
				StringBuilder out = new StringBuilder("\"");
				for (char c : ((String) value).toCharArray()) {
					if (c == '"' || c == '\\') out.append('\\').append(c);
					else if (c < ' ') out.append(String.format("\\u%04x", (int) c));
					else out.append(c);
				}
				return out.append('"').toString();
			}
			return String.valueOf(value); // numbers, booleans and null
		}
	}
}
