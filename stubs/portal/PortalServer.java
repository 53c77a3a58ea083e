/*
 * Stand-in for the campus portal server, which can't be had here: serves the login service, the
 * subscribed and the other apps, and keeps a submitted order, from catalogue.xml beside it.
 * Run from the project folder: java stubs/portal/PortalServer.java [port]   (default 8080)
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
	public static final String SERVICE_PATH = "/zftal-mobile/webservice/newmobile/";
	private static final Path CATALOGUE = Path.of("stubs", "portal", "catalogue.xml");

	/** Each app's element by id, in catalogue order. */
	private final Map<Integer, String> apps = new LinkedHashMap<>();
	private final List<Integer> subscribed = new ArrayList<>();
	private final String profile;

	PortalServer(String catalogue) {
		Matcher app = Pattern.compile("<app id=\"(\\d+)\"[^>]*/>").matcher(catalogue);
		while (app.find()) {
			apps.put(Integer.valueOf(app.group(1)), app.group());
		}
		profile = element(catalogue, "profile");
		subscribed.addAll(parseOrder(element(catalogue, "subscribed")));
	}

	/** Starts a server on this machine's loopback; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		PortalServer portal = new PortalServer(Files.readString(CATALOGUE));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(SERVICE_PATH, portal::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("portal stand-in at http://localhost:" + server.getAddress().getPort());
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		int status = 200;
		String answer;
		switch (exchange.getRequestURI().getPath().substring(SERVICE_PATH.length())) {
		case "MineAppsXMLService":
			answer = groups(subscribed);
			break;
		case "AllAppsXMLService":
			List<Integer> others = new ArrayList<>(apps.keySet());
			others.removeAll(subscribed);
			answer = groups(others);
			break;
		case "SubmitSubscribeXMLService":
			List<Integer> order = parseOrder(form.getOrDefault("order", ""));
			if (order == null) {
				status = 400;
				answer = "<result>bad order</result>";
			} else {
				subscribed.clear();
				subscribed.addAll(order);
				answer = "<result>ok</result>";
			}
			break;
		case "MobileLoginXMLService":
			String deviceId = form.getOrDefault("deviceId", "");
			answer = deviceId.isEmpty() ? "<ResultInfo><code>404</code><message>设备未登记，请先登录</message></ResultInfo>"
					: "<root><mh><app_token>" + UUID.randomUUID() + "</app_token>" + profile + "</mh></root>";
			break;
		default:
			status = 404;
			answer = "<result>no such service</result>";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** One group holding the given apps in the given order. */
	private String groups(List<Integer> ids) {
		StringBuilder xml = new StringBuilder("<groups><group>");
		for (int id : ids) {
			xml.append(apps.get(id));
		}
		return xml.append("</group></groups>").toString();
	}

	/** Ids joined with commas, or null when one is not in the catalogue or comes twice. */
	private List<Integer> parseOrder(String order) {
		List<Integer> ids = new ArrayList<>();
		for (String id : order.isEmpty() ? new String[0] : order.split(",")) {
			Integer value = id.trim().matches("\\d+") ? Integer.valueOf(id.trim()) : null;
			if (!apps.containsKey(value) || ids.contains(value)) {
				return null;
			}
			ids.add(value);
		}
		return ids;
	}

	private static String element(String xml, String name) {
		Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return matcher.find() ? matcher.group(1) : "";
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
