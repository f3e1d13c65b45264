/*
 * Stand-in for the Sina Weibo binding server, a sign-in service that is not rebuilt here: a plain HTTP
 * server on 127.0.0.1 serving /11/sinaweibo/gettoken for the tests. The SDK reaches it through the JVM's
 * proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=getPort()), with its URL as written.
 * The player tokens that it knows stand in bindings.properties beside this file.
 */
package bindserver;

import com.qihoo.gamecenter.sdk.login.plugin.net.HttpHelper;
import com.qihoo.gamecenter.sdk.login.plugin.tools.RequestUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingServer {
	/** The errno of an answer to a request without access_token. */
	public static final int ERRNO_NO_TOKEN = 4010201;
	private final Properties bindings = new Properties();
	private final HttpServer server;

	public BindingServer() throws IOException {
		try (Reader in = new FileReader("stubs/bindserver/bindings.properties", StandardCharsets.UTF_8)) {
			bindings.load(in);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/11/sinaweibo/gettoken", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String key = exchange.getRequestHeaders().getFirst(HttpHelper.DES_KEY_HEADER);
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		String token = parse(RequestUtils.decrypt(query.get(RequestUtils.SECRET_PARAM), key)).get("access_token");
		String answer;
		if (token == null) {
			answer = RequestUtils.createErrorJson(ERRNO_NO_TOKEN, "access_token missing");
		} else {
			// a binding is "status weibo_token"; a token it doesn't know is not bound: status 0
			String[] binding = bindings.getProperty(token, "0").split(" ");
			try {
				JSONObject data = new JSONObject().put("status", Integer.parseInt(binding[0])).put("bindurl",
						"http://" + exchange.getRequestHeaders().getFirst("Host") + "/11/sinaweibo/bind?access_token="
								+ URLEncoder.encode(token, StandardCharsets.UTF_8));
				if (binding.length > 1) {
					data.put("weibo_token", binding[1]);
				}
				answer = new JSONObject().put("errno", 0).put("data", data).toString();
			} catch (JSONException e) {
				throw new IOException(e);
			}
		}
		byte[] body = RequestUtils.encrypt(answer, key).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] nv = pair.split("=", 2);
			params.put(nv[0], nv.length > 1 ? URLDecoder.decode(nv[1], StandardCharsets.UTF_8) : "");
		}
		return params;
	}
}
