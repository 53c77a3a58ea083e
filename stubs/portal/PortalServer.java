/*
 * Stand-in for the campus portal server, which can't be had here: the login service, the
 * subscribed and the other apps, and the storing of a submitted order, from catalogue.xml.
 * Run from the project folder: java -Dfile.encoding=UTF-8 stubs/portal/PortalServer.java [port]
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
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalServer {
	private static final String SERVICE_PATH = "/zftal-mobile/webservice/newmobile/";

	/** Each app's element by id, in catalogue order. */
	private final Map<String, String> apps = new LinkedHashMap<>();
	private final List<String> subscribed = new ArrayList<>();
	private final String profile;

	PortalServer(String catalogue) {
		Matcher app = Pattern.compile("<app id=\"(\\d+)\"[^>]*/>").matcher(catalogue);
		while (app.find()) {
			apps.put(app.group(1), app.group());
		}
		profile = element(catalogue, "profile");
		subscribed.addAll(parseOrder(element(catalogue, "subscribed")));
	}

	/** Serves on this machine's loopback; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		PortalServer portal = new PortalServer(Files.readString(Path.of("stubs/portal/catalogue.xml")));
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
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
		}
		int status = 200;
		String answer;
		switch (exchange.getRequestURI().getPath().substring(SERVICE_PATH.length())) {
		case "MineAppsXMLService":
			answer = groups(subscribed);
			break;
		case "AllAppsXMLService":
			List<String> others = new ArrayList<>(apps.keySet());
			others.removeAll(subscribed);
			answer = groups(others);
			break;
		case "SubmitSubscribeXMLService":
			List<String> order = parseOrder(form.getOrDefault("order", ""));
			status = order == null ? 400 : 200;
			if (order != null) {
				subscribed.clear();
				subscribed.addAll(order);
			}
			answer = "<result>" + (order == null ? "bad order" : "ok") + "</result>";
			break;
		case "MobileLoginXMLService":
			answer = form.getOrDefault("deviceId", "").isEmpty()
					? "<ResultInfo><code>404</code><message>设备未登记，请先登录</message></ResultInfo>"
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
	private String groups(List<String> ids) {
		StringBuilder xml = new StringBuilder("<groups><group>");
		ids.forEach(id -> xml.append(apps.get(id)));
		return xml.append("</group></groups>").toString();
	}

	/** Ids joined with commas; null when one is not in the catalogue or comes twice. */
	private List<String> parseOrder(String order) {
		List<String> ids = order.isEmpty() ? List.of() : Arrays.asList(order.split(","));
		return apps.keySet().containsAll(ids) && new HashSet<>(ids).size() == ids.size() ? ids : null;
	}

	private static String element(String xml, String name) {
		Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">").matcher(xml);
		return matcher.find() ? matcher.group(1) : "";
	}
}
