// Stand-in for the internal crash-stats web server (http://crashstats.example), which cannot be had here.
// It answers the two requests that com.welmevex.login.Main sends, with figures computed from a data
// file of lines day,product,os,sv,crashes. A request with no or an empty Cookie header (the sign-in),
// or for a day and version with no data, gets a page with no count.
// Start: java stubs/CrashStats.java PORT [DATAFILE]   (DATAFILE defaults to stubs/crashes.csv)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CrashStats {
	static List<String> data;

	public static void main(String[] args) throws IOException {
		data = Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/crashes.csv"));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/lbspm/apps/crashlog/index.php", CrashStats::answer);
		server.start();
		System.out.println("crash-stats stand-in on http://localhost:" + args[0]);
	}

	static void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : String.valueOf(exchange.getRequestURI().getRawQuery()).split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		boolean signedIn = cookie != null && !cookie.isBlank();
		String day = query.get("day"), os = query.get("os"), sv = query.get("sv");
		String page = "<html><head><title>Crash Stats</title></head><body><p>No data</p></body></html>";
		if (signedIn && "crashlog/crashQuery".equals(query.get("r"))) {
			int crashes = count(day, query.get("product"), os, sv);
			if (crashes >= 0)
				page = "<html><head><title>Crash Stats: Crash Query</title></head><body>\n"
					+ "<div class=\"pull-left\">Crashes&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;:" + crashes + " in total</div>\n</body></html>";
		} else if (signedIn && "crashlog/comCount".equals(query.get("r"))) {
			int navi = count(day, "mapnavi", os, sv), map = count(day, query.get("product"), os, sv);
			if (navi >= 0 && map > 0) {
				String rate = String.format(Locale.ROOT, "%.2f%%", navi * 100.0 / map);
				page = "<html><head><title>Crash Stats: Crash Count</title></head><body>\n"
					+ "<p>Crash Query | Crash Count</p>\n"
					+ "<table><thead><tr><th>OS</th><th>Day</th><th>Version</th><th>Navi Crash</th><th>Navi Crash Rate</th></tr></thead>\n"
					+ "<tbody><tr><th>" + os + "</th><td>" + day + "</td><td>" + sv + "</td><td>" + navi + "</td><td>" + rate + "</td></tr></tbody></table>\n"
					+ "<div>Navi Crash<br> " + navi + " \r\n</div>\n"
					+ "<div>Navi Crash Rate<br> " + rate + " \r\n</div>\n"
					+ "<div>Map Crash<br> " + map + " \r\n</div>\n</body></html>";
			}
		}
		byte[] body = page.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	// The sum of the crashes on the data file's lines for this day, product, os and version; -1 when there are none.
	static int count(String day, String product, String os, String sv) {
		int crashes = -1;
		for (String line : data) {
			String[] field = line.split(",");
			if (field.length == 5 && field[0].equals(day) && field[1].equals(product) && field[2].equals(os) && field[3].equals(sv))
				crashes = Math.max(crashes, 0) + Integer.parseInt(field[4].trim());
		}
		return crashes;
	}
}
