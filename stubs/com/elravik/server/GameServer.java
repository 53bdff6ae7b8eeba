// Stand-in for the game's servers (not part of this plug-in): the log-in check and the order
// server, in one plain HTTP server on a free port of 127.0.0.1. It answers from what it is sent.
package com.elravik.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
	private final HttpServer mServer;
	private final AtomicInteger mOrders = new AtomicInteger();

	public GameServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/login", exchange -> answer(exchange, true));
		mServer.createContext("/order", exchange -> answer(exchange, false));
		mServer.start();
	}

	/** The address the game hands the framework as Server_Url. */
	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The user id the log-in check gives for a token. */
	public static String uidFor(String token) {
		return UUID.nameUUIDFromBytes(token.getBytes()).toString().substring(0, 8);
	}

	private void answer(HttpExchange exchange, boolean login) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			String[] parts = pair.split("=", 2);
			form.put(URLDecoder.decode(parts[0], "UTF-8"),
					parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
		}
		byte[] body;
		try {
			body = (login ? login(form) : order(form)).toString().getBytes("UTF-8");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject login(Map<String, String> form) throws JSONException {
		String token = form.get("token");
		if (token == null || token.isEmpty()) {
			return refusal(1001, "empty token");
		}
		return new JSONObject().put("status", "ok")
				.put("common", new JSONObject().put("uid", uidFor(token)))
				.put("ext", "channel=" + form.get("channel") + ";plugin_id=" + form.get("plugin_id"));
	}

	private JSONObject order(Map<String, String> form) throws JSONException {
		double price;
		try {
			price = Double.parseDouble(form.get("Product_Price"));
		} catch (RuntimeException e) {
			price = Double.NaN;
		}
		if (!(price > 0)) {
			return refusal(2001, "Product_Price is not a positive number");
		}
		return new JSONObject().put("status", "ok").put("data", new JSONObject()
				.put("order_id", form.get("uid") + "-" + mOrders.incrementAndGet())
				.put("channel_product_id", form.get("plugin_id") + "." + form.get("Product_Id")));
	}

	private static JSONObject refusal(int errorNo, String error) throws JSONException {
		return new JSONObject().put("status", "error")
				.put("data", new JSONObject().put("error_no", errorNo).put("error", error));
	}
}
