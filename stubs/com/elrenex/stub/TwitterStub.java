/*
 * A stand-in for Twitter's status update, the one call twitter4j makes for the app: POST
 * statuses/update.json with the form-encoded status, signed with the user's OAuth token. It keeps
 * each tweet in memory (its form parameters, media ones included if sent, and the token that signed
 * it) and answers with the new status as Twitter does. StubServer mounts it at /twitter/; twitter4j
 * is pointed at it with -Dtwitter4j.restBaseURL=http://127.0.0.1:<port>/twitter/.
 */
package com.elrenex.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class TwitterStub implements HttpHandler {
	private static final String UPDATE = "/twitter/statuses/update.json";

	/** The tweets posted so far, oldest first. */
	public final List<Map<String, String>> tweets = new ArrayList<>();

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String authorization = ex.getRequestHeaders().getFirst("Authorization");
		if (!ex.getRequestURI().getPath().equals(UPDATE) || authorization == null || !authorization.contains("oauth_token=\"")) {
			reply(ex, 401, "{\"errors\":[{\"code\":32,\"message\":\"Could not authenticate you.\"}]}");
			return;
		}
		Map<String, String> tweet = new LinkedHashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			tweet.put(URLDecoder.decode(nameValue[0], UTF_8), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], UTF_8) : "");
		}
		tweet.put("oauth_token", authorization.replaceFirst(".*oauth_token=\"([^\"]*)\".*", "$1"));
		tweets.add(tweet);
		reply(ex, 200, "{\"id\":" + tweets.size() + ",\"created_at\":\"Sat Jan 01 00:00:00 +0000 2000\",\"text\":"
				+ StubServer.Json.write(tweet.get("status")) + "}");
	}

	private static void reply(HttpExchange ex, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
