// Stand-in for the back ends the app calls by host name: push and product files (and.vendor.example), reward service (api.reward-service.example, app.example), AppDriver ad server (ads.jalnedor.example).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Serves the paths the app requests, from the data file server-data.txt beside this class (a properties
 * file, UTF-8) and from what it records. Data keys: points.ADID, ticket.APP.TICKET_ID (required points,name),
 * flag.APP, walls.APP (rows of network,sdk no,stars,note), ads.ping (the ad server's ping answer),
 * ads.campaign.CROSS_MEDIA_ID (campaign ids), file.HOSTPATH (a plain file's content).
 */
public class StandInServer {

	static final String DATA = "stubs/server/server-data.txt";

	private final int requestedPort;
	private final String dataFile;
	private HttpServer server;
	private final Properties data = new Properties();
	private final List<Map<String, String>> registrations = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> receiveLogs = new ArrayList<Map<String, String>>();
	private final List<String> adRequests = new ArrayList<String>();

	public StandInServer() throws IOException {
		this(80, null);
	}

	/** @param port 0 for any free port; @param dataFile null for the data beside this class */
	public StandInServer(int port, String dataFile) throws IOException {
		this.requestedPort = port;
		this.dataFile = dataFile;
		reset();
	}

	/** Reloads the data and forgets what was recorded. */
	public synchronized void reset() throws IOException {
		data.clear();
		registrations.clear();
		receiveLogs.clear();
		adRequests.clear();
		InputStream in = dataFile != null ? new FileInputStream(dataFile)
				: StandInServer.class.getResourceAsStream("server-data.txt");
		if (in == null) {
			in = new FileInputStream(DATA);
		}
		try {
			data.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
	}

	public synchronized StandInServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public synchronized int port() {
		return server != null ? server.getAddress().getPort() : requestedPort;
	}

	/** A data value (e.g. "points." + adId), or null. */
	public synchronized String get(String key) {
		return data.getProperty(key);
	}

	/** Sets a data value; null removes it. */
	public synchronized void set(String key, String value) {
		if (value == null) {
			data.remove(key);
		} else {
			data.setProperty(key, value);
		}
	}

	/** Parameters of each /push/message_register.php request (deviceId, appName). */
	public synchronized List<Map<String, String>> registrations() {
		return new ArrayList<Map<String, String>>(registrations);
	}

	/** Parameters of each /push/put_receivelog.php request (app_id). */
	public synchronized List<Map<String, String>> receiveLogs() {
		return new ArrayList<Map<String, String>>(receiveLogs);
	}

	/** Each request to the ad server, as sent: path and query (e.g. "/ping?site_id=5&digest=..."). */
	public synchronized List<String> adRequests() {
		return new ArrayList<String>(adRequests);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		// the raw target: the reward URLs give "//reward/...", which URI would read as an authority
		String[] target = ex.getRequestURI().toString().split("\\?", 2);
		String path = target[0].replaceAll("/+", "/");
		Map<String, String> params = new HashMap<String, String>();
		parseParams(target.length > 1 ? target[1] : null, params);
		parseParams(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), params);
		String app = params.getOrDefault("app_id", "");
		String body = null;
		if (host.equals("ads.jalnedor.example")) {
			adRequests.add(ex.getRequestURI().toString());
		}
		switch (host + path) {
		case "and.vendor.example/push/message_register.php":
			registrations.add(params);
			body = "1";
			break;
		case "and.vendor.example/push/put_receivelog.php":
			receiveLogs.add(params);
			body = isRegistered(app) ? "1" : "0";
			break;
		case "api.reward-service.example/reward/api/v2/find_user_point.php":
			body = "" + points(params.get("myAdId"));
			break;
		case "api.reward-service.example/reward/api/v2/find_ticket_name.php":
			String ticket = data.getProperty("ticket." + app + "." + params.get("ticket_id"), ",");
			body = ticket.substring(ticket.indexOf(',') + 1);
			break;
		case "api.reward-service.example/reward/api/v2/find_ticket_info.php":
			body = ticketInfo(app);
			break;
		case "api.reward-service.example/reward/api/v2/exchange_ticket.php":
			body = exchange(app, params.get("myAdId"), params.get("ticket_id"));
			break;
		case "api.reward-service.example/reward/api/v2/find_reward_flag.php":
			body = data.getProperty("flag." + app, "0");
			break;
		case "app.example/reward/api/v2/find_reward_list.php":
			String walls = data.getProperty("walls." + app, "");
			body = walls.isEmpty() ? "0" : walls + "," + walls.split(",", -1).length / 4;
			break;
		case "ads.jalnedor.example/ping":
			body = data.getProperty("ads.ping", "1");
			break;
		case "ads.jalnedor.example/analytics":
			body = "1";
			break;
		case "ads.jalnedor.example/campaign":
			body = data.getProperty("ads.campaign." + params.get("cross_media_id"), "");
			break;
		default:
			body = data.getProperty("file." + host + path);
		}
		String type = path.endsWith(".txt") || path.endsWith(".php") ? "text/plain" : "text/html";
		byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(body == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parseParams(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private boolean isRegistered(String app) {
		for (Map<String, String> r : registrations) {
			if (!app.isEmpty() && app.equals(r.get("appName"))) {
				return true;
			}
		}
		return false;
	}

	private int points(String adId) {
		return Integer.parseInt(data.getProperty("points." + adId, "0").trim());
	}

	// [{"ticket_id":..,"ticket_name":..,"required_points":..}] of the app's tickets, by ticket id
	private String ticketInfo(String app) {
		String prefix = "ticket." + app + ".";
		TreeMap<String, String> tickets = new TreeMap<String, String>();
		for (String key : data.stringPropertyNames()) {
			if (key.startsWith(prefix)) {
				tickets.put(key.substring(prefix.length()), data.getProperty(key));
			}
		}
		StringBuilder sb = new StringBuilder("[");
		for (Map.Entry<String, String> t : tickets.entrySet()) {
			String[] v = t.getValue().split(",", 2);
			sb.append(sb.length() > 1 ? "," : "").append("{\"ticket_id\":").append(quote(t.getKey()))
					.append(",\"ticket_name\":").append(quote(v.length > 1 ? v[1] : ""))
					.append(",\"required_points\":").append(quote(v[0].trim())).append('}');
		}
		return sb.append(']').toString();
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	// "1" and the points spent when the ad id's points cover the ticket, "0" otherwise
	private String exchange(String app, String adId, String ticketId) {
		String ticket = data.getProperty("ticket." + app + "." + ticketId);
		if (ticket == null) {
			return "0";
		}
		int required = Integer.parseInt(ticket.split(",", 2)[0].trim());
		int have = points(adId);
		if (have < required) {
			return "0";
		}
		data.setProperty("points." + adId, "" + (have - required));
		return "1";
	}

	/** Arguments: [port (80)] [data file (the one beside this class)]; runs until stopped. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		StandInServer s = new StandInServer(port, args.length > 1 ? args[1] : null).start();
		System.out.println("StandInServer listening on port " + s.port());
	}
}
